/*
 * Runs an update in three steps. checkUpdateInfo shows the release notes. The download button
 * opens a progress dialog that Back cannot dismiss and starts a background thread. That thread
 * streams the package into app storage. The thread never touches the UI itself. It posts
 * DOWN_UPDATE, DOWN_OVER or DOWN_ERROR to a Handler on the main looper, which updates or dismisses
 * the dialog and starts installation on success. The dialog's Cancel button reaches the thread
 * only through interceptFlag.
 */
package com.android.mainbo.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：显示新版本说明，下载安装包并显示进度，下载完成后交给系统安装
 */
public class UpdateManager {
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = -1;

	private Context mContext;
	private String mContent;   // 新版本说明
	private String mApkUrl;    // 安装包地址
	private File mApkFile;
	private ProgressDialog mDownloadDialog;
	/**
	 * volatile, so the download thread sees the value set by the Cancel button on the UI thread
	 * without locking.
	 */
	private volatile boolean interceptFlag = false;   // 取消下载

	/**
	 * Bound to the main looper, so messages are handled on the UI thread whichever thread posts
	 * them.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mDownloadDialog.setProgress(msg.arg1);
				break;
			case DOWN_OVER:
				mDownloadDialog.dismiss();
				installApk();
				break;
			case DOWN_ERROR:
				mDownloadDialog.dismiss();
				ToastUtil.showToast(mContext, "下载失败");
				break;
			}
		}
	};

	public UpdateManager(Context context, String content, String apkUrl) {
		mContext = context;
		mContent = content;
		mApkUrl = apkUrl;
	}

	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新").setMessage(mContent)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	private void showDownloadDialog() {
		mDownloadDialog = new ProgressDialog(mContext);
		mDownloadDialog.setTitle("正在下载新版本");
		mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDownloadDialog.setMax(100);
		// Back cannot close the dialog, so its Cancel button is the way to stop the download.
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				interceptFlag = true;
			}
		});
		mDownloadDialog.show();
		new Thread(mDownApkRunnable).start();
	}

	private Runnable mDownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(mApkUrl).openConnection();
				// The length is -1 when the server sends none, and then no progress messages are
				// posted.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File dir = mContext.getExternalFilesDir(null);
				// getExternalFilesDir gives null when external storage is unavailable, and the
				// internal files folder is used instead.
				mApkFile = new File(dir != null ? dir : mContext.getFilesDir(), "iziyue.apk");
				FileOutputStream fos = new FileOutputStream(mApkFile);
				byte[] buf = new byte[1024];
				int count = 0, percent = 0, numread;
				while (!interceptFlag && (numread = is.read(buf)) != -1) {
					fos.write(buf, 0, numread);
					count += numread;
					// Progress is posted only when the whole percentage changes. The long
					// arithmetic keeps count * 100 from overflowing int. For example, 5,000,000 of
					// 20,000,000 bytes gives 25.
					if (length > 0 && count * 100L / length != percent) {
						percent = (int) (count * 100L / length);
						mHandler.obtainMessage(DOWN_UPDATE, percent, 0).sendToTarget();
					}
				}
				fos.close();
				is.close();
				conn.disconnect();
				// After a cancel, the partial file is deleted and no message is sent, so
				// installApk is not called.
				if (interceptFlag) {
					mApkFile.delete();
				} else {
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (IOException e) {
				// Any IO failure ends here and posts DOWN_ERROR. This includes an error status
				// that makes getInputStream throw.
				mHandler.sendEmptyMessage(DOWN_ERROR);
			}
		}
	};

	/**
	 * 交给系统安装
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The file URI of the downloaded package is given the package-archive MIME type. NEW_TASK
		// lets this start from a context that is not an activity.
		intent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
