/*
 * Lists the attachments passed in through the intent and downloads or opens the one the user taps.
 * onCreate reads one encoded string, and createAnnexBean splits it into name/link maps that feed
 * the list adapter. A tap builds a target path under DOWNLOAD_PATH and rejects any name that
 * resolves outside it. If the file already exists, a dialog offers to open it. Otherwise a
 * MyThread runs DownFile while a DownloadProgressBar is shown. Download progress, completion and
 * failure come back as Handler messages, and the handler updates the bar, opens the file or shows
 * an error toast.
 */
package com.android.mainbo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mainbo.adapter.AnnexAdapter;
import com.android.mainbo.constants.Constants;
import com.android.mainbo.utils.CallOtherOpenFile;
import com.android.mainbo.utils.DownFile;
import com.android.mainbo.utils.ToastUtil;
import com.android.mainbo.utils.Utils;
import com.android.mainbo.view.DownloadProgressBar;
import com.android.mainbo.ziyue.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * [Functional Description] 
 * 显示下载的附件
 */
public class AnnexActivity extends BaseActivity implements View.OnClickListener{

	public static String TAG = AnnexActivity.class.getSimpleName();
	
	/**
	 * 多个附件之间的分隔符
	 */
	public static final String MORE_ANNEX_SEPERATE = "\\|";
	
	/**
	 * 附件名称和链接之间的分隔符
	 */
	public static final String LINK_ANNEX_SEPERATE = ",";
	
	/**
	 * Map key for the attachment's display name. It is also used as the file name under
	 * DOWNLOAD_PATH.
	 */
	public static final String ANNEX_NAME = "annex";
	
	/**
	 * Map key for the download URL. The item click handler reads the same key through the literal
	 * "annex_link".
	 */
	public static final String ANNEX_LINK = "annex_link";
	
	/**
	 * 附件地址
	 */
	public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iziyue/";

	private ListView mListView;
	
	private String mAnnex;
	
	private AnnexAdapter mAdapter;
	
	private TextView mTitle;
	
	/**
	 * Replaced in onCreate by the list returned from createAnnexBean, and the adapter is built on
	 * that list.
	 */
	private List<HashMap<String,String>> mData = new ArrayList<HashMap<String,String>>();
	
	/**
	 * Holds the URL of the most recently tapped item. Each tap overwrites it, and the download
	 * runnable reads it when the thread starts.
	 */
	private String mUrl = "";
	
	/**
	 * Holds the target path of the most recently tapped item. It is shared by the download
	 * runnable, the open dialog and the handler's completion case.
	 */
	private String mFilePath = "";
	
	private DownloadProgressBar mProgressbar;
	
	private Handler mHandler;
	
	/**
	 * 下载线程类
	 */
	private MyThread mThread;
	
	/**
	 * Runs the given Runnable and carries a running flag. The same instance is passed both to
	 * DownFile.start and to the progress dialog.
	 */
	public class MyThread extends Thread {
		
		/**
		 * Volatile so that a change made on one thread is seen by the thread running the download.
		 */
		private volatile boolean isRunning = false;
		
		public Runnable runable;

		public MyThread(Runnable run) {
			runable = run;
		}

		@Override
		public void run() {
			runable.run();
		}

		public void stopDwonload() {
			isRunning = false;
		}

		public void startDownload() {
			isRunning = true;
		}

		public boolean getDownloadFlag() {
			return isRunning;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annex);
		
		// The view, adapter and handler are set up only when receiveData returns true.
		if(receiveData()){
			
			if(Utils.hasSDCard()){
				
				//检查iziyue 目录是否存在，不存在就创建
				File dir = new File(DOWNLOAD_PATH);
				if(!dir.exists()){
					// mkdir creates only the last directory level, so the external storage root
					// must already exist.
					dir.mkdir();
				}
			}
			
			initView();
			
			mData = createAnnexBean(mAnnex);
			
			mAdapter = new AnnexAdapter(this, mData);
			
			mListView.setAdapter(mAdapter);
			
			initHandler();
		}
	}
	
	/**
	 * @Description receiveData 接收数据
	 */
	private boolean receiveData(){

		Intent intent = getIntent();

		Bundle bundle = intent.getExtras();

		if (bundle != null && bundle.containsKey(Constants.KEY_ANNEX)) {

			mAnnex = bundle.getString(Constants.KEY_ANNEX);
			
			if(TextUtils.isEmpty(mAnnex)){
				return false;
			}

		} else {
			ToastUtil.ShowNormalToast(this, "接收数据异常，请重新尝试");
		}
		
		return true;
	}
	
	/**
	 * @Description initView 初始化 view
	 */
	private void initView() {
		
		mListView = (ListView) findView(R.id.lv_annex);
		
		findViewById(R.id.left_back_lay).setOnClickListener(this);
		
		mTitle =  (TextView) findView(R.id.left_title_txt);
		
		mTitle.setText("附件");
		
		mTitle.setVisibility(View.VISIBLE);
		
		mProgressbar = new DownloadProgressBar(this);
		
		// The tap flow is: check the SD card, take the item's link, resolve the file path, then
		// open the existing file or start a new download.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
				if(!Utils.hasSDCard()){
					ToastUtil.showToast(AnnexActivity.this, "没有SD卡，不支持下载");
					
				} else {
				
					/**
					 * 1、先判断，文件是否已经存在了
					 * 2、如果存在就弹出一个对话框，提示打开
					 * 3、不存在就弹出一个进度条下载框
					 */
					mUrl = mData.get(position).get("annex_link");
					
					Log.v(TAG, "访问的url: " + mUrl);
					
					// An empty link stops here before any path is built.
					if(TextUtils.isEmpty(mUrl)){
						ToastUtil.showToast(AnnexActivity.this, "链接地址有误，请联系管理员！");
						
					} else {
						
						String filename = mData.get(position).get(AnnexActivity.ANNEX_NAME);
						
						mFilePath = AnnexActivity.DOWNLOAD_PATH + filename;
						
						File file = new File(mFilePath);
						
						// A name such as "../x.pdf" resolves outside the attachment directory and
						// is refused before any file access.
						if(!isInsideDownloadPath(file)){
							ToastUtil.showToast(AnnexActivity.this, "附件名称有误，请联系管理员！");
							
						} else if(file.exists()){
							
							new AlertDialog.Builder(AnnexActivity.this)
							.setTitle("文件已存在")
							.setMessage("文件路径: " + AnnexActivity.DOWNLOAD_PATH)
							.setPositiveButton("打开", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									// The path is rebuilt from mFilePath when the button is
									// clicked, so it uses whatever item was tapped last.
									File file = new File(mFilePath);
									CallOtherOpenFile.openFile(AnnexActivity.this, file);
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
							.show();
							
						} else {
							
							// The runnable reads the mThread field, so this assignment must happen
							// before mThread.start() below.
							mThread = new MyThread(new Runnable() {

								@Override
								public void run() {
									DownFile down = new DownFile(mUrl,mFilePath,mHandler);
									try {
										// The flag is set before DownFile.start receives the
										// thread.
										mThread.startDownload();
										down.start(mThread);

									} catch (Exception e) {
										// 下载失败：删掉不完整的文件，告知失败并关闭进度框
										new File(mFilePath).delete();
										// what -1 routes to the handler's failure case, which
										// shows the "error" string and closes the dialog.
										Message msg = mHandler.obtainMessage(-1);
										msg.getData().putString("error", "下载失败");
										mHandler.sendMessage(msg);
										Thread.currentThread().interrupt();
									}
								}
							});
							
							//弹出进度条
							
							//将数据传给进度条
							mProgressbar.initDialog(mThread);
							
							//初始化下载的文件路径
							mProgressbar.setFilePath(mFilePath, AnnexActivity.DOWNLOAD_PATH);
							
							//通过filename，获取下载的文件名称
							String fullname = mData.get(position).get(AnnexActivity.ANNEX_NAME);
							
							// The dialog title is the name up to the first dot, so "report.v2.pdf"
							// gives "report". A name with no dot leaves the title unset.
							if(!TextUtils.isEmpty(fullname)){
								
								if(fullname.indexOf(".") != -1){
									
									String name = fullname.substring(0,fullname.indexOf("."));
									
									//将文件名称写入弹出框里面
									mProgressbar.setTitle(name);
								}
							}
							
							//启动线程下载
							mThread.start();
						}
					}
				}
			}
		});
	}
	
	/**
	 * @Description isInsideDownloadPath 判断文件是否位于附件目录下
	 */
	private static boolean isInsideDownloadPath(File file) {
		try {
			// A separator is appended so that a sibling such as "/iziyue2/a" does not pass the
			// prefix test for "/iziyue/".
			String base = new File(DOWNLOAD_PATH).getCanonicalPath() + File.separator;
			// Canonical paths resolve ".." and symbolic links before the comparison.
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// If a path cannot be resolved, the file is treated as outside the directory.
			return false;
		}
	}
	
	/**
	 * @Description initHandler 初始化handler
	 */
	private void initHandler(){
		
		// The handler is built on the UI thread, so download messages are handled where views can
		// be touched.
		mHandler = new Handler(){
		
			@Override
			public void handleMessage(Message msg) {
				
				// No message is handled while the current thread's interrupted flag is set.
				if (!Thread.currentThread().isInterrupted()) {
					
					switch (msg.what) {
				
					// 更新进度
					case 0:
					case 1:
						// Both codes 0 and 1 carry the progress value in arg1.
						mProgressbar.setProgress(msg.arg1);
						break;

					// 下载完毕后，提示
					case 2:
						
						// On completion the file is handed to another app and the progress dialog
						// is closed.
						File file = new File(mFilePath);		
						CallOtherOpenFile.openFile(AnnexActivity.this, file);
						mProgressbar.colseDialog();
						break;

					// 下载失败
					case -1:
						String error = msg.getData().getString("error");
						Toast.makeText(AnnexActivity.this, error, Toast.LENGTH_LONG).show();
						mProgressbar.colseDialog();
						break;
					}
				}
				
				super.handleMessage(msg);
			}
		};
	}
	
	/**
	 * @Description 处理附件的数据
	 * 1、先判断是否为空
	 * 2、不能为空
	 *                 数据格式：附件名称,下载链接
	 * 3、可能有多个附件，格式：附件名称,下载链接 | 附件名称,下载链接 | 附件名称,下载链接
	 * 4、需要通过正则分割，创建相应的实体
	 */
	public static List<HashMap<String,String>> createAnnexBean(String annex){
		
		// Stays null for empty input, so callers get null rather than an empty list.
		List<HashMap<String,String>> mDatas = null;
		
		if(TextUtils.isEmpty(annex)){
		
			Log.v(TAG, "附件为空");
			
		} else {
			
			mDatas = new ArrayList<HashMap<String,String>>();
			
			// indexOf checks for a literal "|", while split needs the regex-escaped form in
			// MORE_ANNEX_SEPERATE.
			if(annex.indexOf("|") != -1){
			
				try {
					
					//多个附件
					String[] arrAnnex = annex.split(AnnexActivity.MORE_ANNEX_SEPERATE);
					
					// For example, "a.pdf,u1|b.doc,u2" gives two maps: a.pdf→u1 and b.doc→u2.
					for(String item: arrAnnex){
						
						// Empty segments and segments without a comma are skipped.
						if(!TextUtils.isEmpty(item) && item.indexOf(AnnexActivity.LINK_ANNEX_SEPERATE) != -1){
						
							// Only the first two comma parts are used. A segment like "a.pdf,"
							// splits to one element, so reading index 1 throws.
							String[] arrItem = item.split(AnnexActivity.LINK_ANNEX_SEPERATE);
							
							HashMap<String,String> map = new HashMap<String,String>();
							
							map.put(AnnexActivity.ANNEX_NAME, arrItem[0]);
							
							map.put(AnnexActivity.ANNEX_LINK, arrItem[1]);
							
							mDatas.add(map);
						
						}
					}
		           
				} catch (Exception e) {
					// An exception ends the loop, but the maps already added are kept and
					// returned.
					Log.v(TAG, "创建附件实体异常 " + e.getMessage());
				}
				
			} else { //单个附件
			
				try {
					
					// A single entry with no comma yields an empty list.
					if(annex.indexOf(AnnexActivity.LINK_ANNEX_SEPERATE) != -1){
						
						String[] arrAnnex = annex.split(AnnexActivity.LINK_ANNEX_SEPERATE);
						
						HashMap<String,String> map = new HashMap<String,String>();
						
						map.put(AnnexActivity.ANNEX_NAME, arrAnnex[0]);
						
						map.put(AnnexActivity.ANNEX_LINK, arrAnnex[1]);
						
						mDatas.add(map);
					}
					
		        } catch (Exception e) {
		        	Log.v(TAG, "创建附件实体异常 " + e.getMessage());
		        }
			}
		}
		return mDatas;

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.left_back_lay:
				finish();
				break;
		}
	}
}
