/*
 * Settings screen whose rows open the browse, push and feedback activities, show a location popup,
 * check the app version or log out. Unlike the other fragments, it finds its views in its own
 * inflated layout, so initView runs inside onCreateView. The popup dims the window through
 * backgroundAlpha, and a dismiss listener restores full opacity however it closes. Logout clears
 * the stored user keys and the local user table, then restarts HomeActivity.
 */
package com.android.mainbo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.activity.SettingBrowseActivity;
import com.android.mainbo.activity.SettingFeedbackActivity;
import com.android.mainbo.activity.SetupPushMsgActivity;
import com.android.mainbo.db.helper.UserDbHelper;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.utils.UpdateManager;
import com.android.mainbo.ziyue.R;

public class SettingAppFragment extends Fragment implements OnClickListener {

	private View view;
	private TextView tv_browse,tv_push,tv_loc,tv_version,tv_suggestion,tv_logout;
	/**
	 * Built once on the first location click and reused afterwards.
	 */
	private PopupWindow mPromptPopWindow;
	private LinearLayout left_back_lay;
	private TextView leftTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_setting_app, null);
		
		// Must run after view is inflated, since every lookup goes through it.
		initView();
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	private void initView() {
		
		tv_browse = (TextView) view.findViewById(R.id.tv_browse);
		tv_push = (TextView) view.findViewById(R.id.tv_push);
		tv_loc = (TextView) view.findViewById(R.id.tv_loc);
		tv_version = (TextView) view.findViewById(R.id.tv_version);
		tv_suggestion = (TextView) view.findViewById(R.id.tv_suggestion);
		tv_logout = (TextView) view.findViewById(R.id.tv_logout);
		
		leftTitle = (TextView) view.findViewById(R.id.left_title_txt);
		leftTitle.setText("设置");
		leftTitle.setVisibility(View.VISIBLE);
		
		view.findViewById(R.id.left_back_lay).setOnClickListener(this);
		tv_browse.setOnClickListener(this);
		tv_push.setOnClickListener(this);
		tv_loc.setOnClickListener(this);
		tv_version.setOnClickListener(this);
		tv_suggestion.setOnClickListener(this);
		tv_logout.setOnClickListener(this);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_browse:
			
			Intent intent1 = new Intent(getActivity(), SettingBrowseActivity.class);
			getActivity().startActivity(intent1);

			break;

		case R.id.tv_push:
			
			Intent intent2 = new Intent(getActivity(), SetupPushMsgActivity.class);
			getActivity().startActivity(intent2);
			
			break;

		case R.id.tv_loc:
			
			setLocInfoPopWindow();
			
			break;

		case R.id.tv_version:

			// Passes a fixed message, URL and version id 3, so an update is offered only while the
			// installed versionCode is below 3.
			checkVersion("有新版本", "www.baidu.com", 3);
			
			break;

		case R.id.left_back_lay:
			
			((HomeActivity)getActivity()).getSlidingMenu().toggle();
			
			break;

		case R.id.tv_suggestion:
			
			Intent intent3_ = new Intent(getActivity(), SettingFeedbackActivity.class);
			getActivity().startActivity(intent3_);
			
			break;

		case R.id.tv_logout:
			
			showquit();      //退出提示
			
			break;
		}
	}
	/**
	 * Sets the whole window's alpha, from 0 (transparent) to 1 (opaque); 0.6 dims the screen
	 * behind the popup and 1 restores it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}
	
	/**
	 * Restores full opacity on any dismissal, including a back press or an outside touch, which
	 * the buttons do not handle.
	 */
	public class poponDismissListener implements PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
	
	// 设置位置popupwindow
	private void setLocInfoPopWindow() {
		
		// Dims before the popup is shown so the change is visible as it opens.
		backgroundAlpha(0.6f);
		
		if(mPromptPopWindow == null) {
			LinearLayout popView = (LinearLayout) View.inflate(getActivity(), R.layout.item_setting_loc, null);
			mPromptPopWindow = new PopupWindow(getActivity());
			mPromptPopWindow
					.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mPromptPopWindow.setContentView(popView);
			// The popup is nine tenths of the display width; a 1080-pixel-wide display gives 972.
			mPromptPopWindow.setWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth()*9/10);
			mPromptPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
			// Focusable and outside-touchable let back and outside touches close the popup, which
			// then triggers the dismiss listener.
			mPromptPopWindow.setFocusable(true);
			mPromptPopWindow.setOutsideTouchable(true);
			
			TextView tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
			TextView tv_submit = (TextView) popView.findViewById(R.id.tv_submit);
			
			// Both buttons do the same thing: restore opacity and dismiss the popup.
			tv_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					backgroundAlpha(1f);
					
					mPromptPopWindow.dismiss();
					
				}
			});
			tv_submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					backgroundAlpha(1f);
					
					mPromptPopWindow.dismiss();
				}
			});
			
		}

		// Set on every show, so the dismiss listener stays in place even though the popup is
		// reused.
		mPromptPopWindow.setOnDismissListener(new poponDismissListener());
		
		// Anchored to tv_push's parent only to reach its window; the popup is centred and shifted
		// 60 pixels up.
		mPromptPopWindow.showAtLocation((View)tv_push.getParent(), Gravity.CENTER, 0, -60);

	}
	
	private void checkVersion(String versionContent, String pathUrl,
			int versionId) {

		// 提示有更新
		try {
			String appName = "com.android.mainbo.ziyue";
			// Reads the installed versionCode; if the hard-coded package name is not installed,
			// the exception is only logged and nothing is shown.
			int version = getActivity().getPackageManager()
					.getPackageInfo(appName, 0).versionCode;
			
			Log.v("SettingAppFragment", "当前应用包的版本号是: " + version);

			// With versionId 3, installed version 2 opens UpdateManager, while version 3 or later
			// gets the up-to-date toast.
			if (versionId > version) {
				UpdateManager updateManager = new UpdateManager(getActivity(),
						versionContent, pathUrl);
				updateManager.checkUpdateInfo();
			} else {
				Toast.makeText(getActivity(), "已是最新版本", Toast.LENGTH_SHORT).show();
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void showquit() {
		// The positive button has a null listener, so it only closes the dialog; the negative
		// button is the one that runs exitApp.
		new AlertDialog.Builder(getActivity())
				.setMessage("确定要退出吗？")
				.setPositiveButton("取消", null)
				.setNegativeButton("退出",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								exitApp();
							}

						}).create().show();
	}

	private void exitApp() {
		
		// Removes the four stored user keys so other screens reading "USERID" fall back to their
		// defaults.
		SharedPreferencesUtils.getInstance().remove("USERID");	//登录账号用户ID
		SharedPreferencesUtils.getInstance().remove("USERNAME");	//登录账号
		SharedPreferencesUtils.getInstance().remove("USER_FIGHT");	//个人资料签名
		SharedPreferencesUtils.getInstance().remove("USER_HEAD_IMG");				//用户头像路径
		
		// Clears the locally stored user rows as well as the preferences.
		UserDbHelper.getInstance(getActivity()).deleteAllUser();
		
		((HomeActivity)getActivity()).getSlidingMenu().toggle();
		
		Intent intent_ = new Intent();
		// CLEAR_TOP finishes any activities above an existing HomeActivity in the task before it
		// receives this intent.
		intent_.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent_.setClass(getActivity(), HomeActivity.class);
		startActivity(intent_);
		getActivity().overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);
		
		
	}

}
