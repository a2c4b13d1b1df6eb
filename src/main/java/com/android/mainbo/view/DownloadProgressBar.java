/*
 * Wraps a Dialog that shows download progress for an AnnexActivity.MyThread. The constructor only
 * creates the dialog. initDialog must run next, because it inflates the layout, looks up the views
 * every setter uses and shows the dialog. The download side then calls setFilePath, setTitle and
 * setProgress. The cancel button stops the thread, deletes the partial file named by setFilePath
 * and dismisses the dialog.
 */
package com.android.mainbo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.mainbo.activity.AnnexActivity;
import com.android.mainbo.ziyue.R;

import java.io.File;

public class DownloadProgressBar {
	private Context mContext;
	private Dialog mDialog;
	private ProgressBar mProgressBar;
	private TextView tv_title, tv_path, tv_percent;
	private Button btn_cancel;// 取消

	private AnnexActivity.MyThread mThread;// 下载线程

	private String mFilePath;

	/**
	 * Dismisses the dialog on cancel; because initDialog calls setCancelable(false), the back key
	 * does not trigger it.
	 */
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			dialog.dismiss();
		}
	};

	public DownloadProgressBar(Context context) {

		this.mContext = context;
		this.mDialog = new Dialog(context, R.style.dialog);
		mDialog.setOnCancelListener(onCancelListener);
	}

	public void initDialog(AnnexActivity.MyThread thread) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.item_progressbar, null);
		mDialog.setContentView(v);
		mDialog.setCancelable(false);
		mThread = thread;

		// The cast requires the context to be an Activity.
		WindowManager wm = ((Activity) mContext).getWindowManager();
		Display display = wm.getDefaultDisplay();

		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		// The width leaves 200 px of the screen uncovered; a 1080 px wide display gives 880.
		lp.width = display.getWidth() - 200;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mDialog.getWindow().setAttributes(lp);

		mProgressBar = (ProgressBar) mDialog.findViewById(R.id.progressBar1);
		tv_title = (TextView) mDialog.findViewById(R.id.tv_title);
		tv_path = (TextView) mDialog.findViewById(R.id.tv_path);
		tv_percent = (TextView) mDialog.findViewById(R.id.tv_percent);
		btn_cancel = (Button) mDialog.findViewById(R.id.btn_cancel);

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mThread.stopDwonload();
				// 取消时删除未下载完的文件
				if (!TextUtils.isEmpty(mFilePath)) {
					File file = new File(mFilePath);
					if (file.exists()) {
						file.delete();
					}
				}
				colseDialog();
			}
		});
		// The bar uses a 0 to 100 scale, so setProgress expects a percentage and also shows the
		// same number with a percent sign.
		mProgressBar.setIndeterminate(false);
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);

		mDialog.show();
	}

	public void showFilePath(String path) {
		tv_path.setText(path);
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setProgress(int progress) {
		mProgressBar.setProgress(progress);
		tv_percent.setText(progress+"%");
	}
	public void colseDialog() {
		mDialog.dismiss();
	}
	public boolean isShowing(){
		return mDialog.isShowing();
	}
	/**
	 * The full path is kept only so the file can be deleted on cancel; the label shows rootPath
	 * instead.
	 */
	public void setFilePath(String fileFullPath,String rootPath){
		this.mFilePath=fileFullPath;
		showFilePath(rootPath);
	}
}
