/*
 * Settings screen that links to the browse, push and feedback screens and offers a location prompt
 * popup, a version check and logout. On creation it asks the server through Volley for the latest
 * version number and download URL, and stores them in fields that the version row later compares
 * with the installed versionCode. Logout removes the stored user keys and the user table, then
 * returns to HomeActivity. The popup dims the window, and its dismiss listener restores full
 * opacity.
 */
package com.android.mainbo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mainbo.MainApplication;
import com.android.mainbo.db.helper.UserDbHelper;
import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.utils.UpdateManager;
import com.android.mainbo.utils.Utils;
import com.android.mainbo.ziyue.R;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private View view;
	private TextView tv_browse, tv_push, tv_version, tv_suggestion, tv_logout,
			tv_loc;
	private TextView leftTitle;
	private PopupWindow mPromptPopWindow;
	private LinearLayout left_back_lay;
	/**
	 * Filled by getAppVerson only on a 200 reply. Until then versionNumber stays 0 and downloadUrl
	 * stays null, so the version check reports the latest version for any non-negative installed
	 * versionCode.
	 */
	private String downloadUrl;
	private int versionNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_setting_app);
		initView();
		getAppVerson();
	}

	private void initView() {
		tv_browse = (TextView) findViewById(R.id.tv_browse);
		tv_push = (TextView) findViewById(R.id.tv_push);
		tv_loc = (TextView) findViewById(R.id.tv_loc);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_suggestion = (TextView) findViewById(R.id.tv_suggestion);
		tv_logout = (TextView) findViewById(R.id.tv_logout);

		leftTitle = (TextView) findViewById(R.id.left_title_txt);
		leftTitle.setText("设置");
		leftTitle.setVisibility(View.VISIBLE);
		findViewById(R.id.left_back_lay).setOnClickListener(this);
		setOnClickListener();
	}

	private void setOnClickListener() {
		tv_browse.setOnClickListener(this);
		tv_push.setOnClickListener(this);
		tv_loc.setOnClickListener(this);
		tv_version.setOnClickListener(this);
		tv_suggestion.setOnClickListener(this);
		tv_logout.setOnClickListener(this);

		// Logout is offered only to a logged-in user.
		if (!IntentUtils.isLogin()) {
			tv_logout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_browse: {
			Intent intent = new Intent(this, SettingBrowseActivity.class);
			startActivity(intent);
			break;
		}

		case R.id.tv_push: {
			Intent intent = new Intent(this, SetupPushMsgActivity.class);
			startActivity(intent);
			break;
		}

		case R.id.tv_loc: {
			setLocInfoPopWindow();
			break;
		}
		case R.id.tv_version: {
			// Uses whatever getAppVerson has stored by the time of the tap.
			checkVersion("有新版本", downloadUrl, versionNumber);
			break;
		}
		case R.id.tv_suggestion:

			// Feedback requires login; otherwise the login dialog is shown.
			if (IntentUtils.isLogin()) {
				Intent intent = new Intent(this, SettingFeedbackActivity.class);
				startActivity(intent);
			} else {
				IntentUtils.showLoginDialog(this);
			}
			break;
		case R.id.tv_logout:
			showquit();
			break;
		case R.id.left_back_lay: {
			finish();
			break;
		}
		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 *            透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Alpha applies to the whole activity window: 0.6 dims it behind the popup, and 1 restores
		// it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;// 0.0-1.0
		getWindow().setAttributes(lp);
	}

	private void setLocInfoPopWindow() {
		backgroundAlpha(0.6f);// 设置屏幕透明度
		// The popup is built and its buttons wired only on first use; later taps reuse the same
		// window.
		if (mPromptPopWindow == null) {
			LinearLayout popView = (LinearLayout) View.inflate(
					SettingActivity.this, R.layout.item_setting_loc, null);
			mPromptPopWindow = new PopupWindow(SettingActivity.this);
			mPromptPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mPromptPopWindow.setContentView(popView);
			// Width is 90% of the display width, e.g. 1080 px becomes 972 px.
			mPromptPopWindow.setWidth(getWindowManager().getDefaultDisplay()
					.getWidth() * 9 / 10);
			mPromptPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// With focus, outside touches and a background drawable set, tapping outside dismisses
			// the popup, which fires the dismiss listener.
			mPromptPopWindow.setFocusable(true);
			mPromptPopWindow.setOutsideTouchable(true);

			final TextView tv_cancel = (TextView) popView
					.findViewById(R.id.tv_cancel);
			final TextView tv_submit = (TextView) popView
					.findViewById(R.id.tv_submit);

			// Both buttons restore opacity and dismiss; dismissing also triggers
			// poponDismissListener, which sets alpha 1 again.
			tv_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					backgroundAlpha(1f);
					mPromptPopWindow.dismiss();
				}
			});
			tv_submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					backgroundAlpha(1f);
					mPromptPopWindow.dismiss();
				}
			});
		}

		// Set on every show so that each way of dismissing, including back and outside taps,
		// undims the window.
		mPromptPopWindow.setOnDismissListener(new poponDismissListener());
		// Centred on the parent of the push row and shifted 60 px up.
		mPromptPopWindow.showAtLocation((View) tv_push.getParent(),
				Gravity.CENTER, 0, -60);
	}

	/**
	 * Restores full window opacity whenever the location popup closes.
	 */
	public class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}

	/**
	 * Reads the installed versionCode and hands off to UpdateManager only when the server's number
	 * is strictly greater; equal or lower numbers show the up-to-date toast.
	 */
	private void checkVersion(String versionContent, String pathUrl,
			int versionId) {
		PackageManager pm = this.getPackageManager();
		PackageInfo pi = null;
		try {
			// The package name is fixed here; if it is not found, the stack trace is printed and
			// the user gets no message.
			pi = pm.getPackageInfo("com.android.mainbo.ziyue", 0);
			int version = pi.versionCode;
			Log.v("SettingAppFragment", "当前应用包的版本号是: " + version);
			if (versionId > version) {
				UpdateManager updateManager = new UpdateManager(this,
						versionContent, pathUrl);
				updateManager.checkUpdateInfo();
			} else {
				Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	private void showquit() {
		// The "cancel" button has a null listener and only closes the dialog; the "exit" button
		// runs exitApp.
		new AlertDialog.Builder(this).setMessage("确定要退出吗？")
				.setPositiveButton("取消", null)
				.setNegativeButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitApp();
					}
				}).create().show();
	}

	/**
	 * 退出应用
	 */
	private void exitApp() {
		// Clears the login keys; IntentUtils.isLogin presumably reads these, so later screens
		// treat the user as logged out.
		SharedPreferencesUtils.getInstance().remove("USERID");
		SharedPreferencesUtils.getInstance().remove("USERNAME");
		SharedPreferencesUtils.getInstance().remove("USER_FIGHT");
		SharedPreferencesUtils.getInstance().remove("USER_HEAD_IMG");
		SharedPreferencesUtils.getInstance().remove("NICKNAME");

		UserDbHelper.getInstance(this).deleteAllUser();
		Intent intent = new Intent();
		// CLEAR_TOP finishes any activities above an existing HomeActivity in the task, including
		// this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, HomeActivity.class);
		startActivity(intent);
	}

	private void getAppVerson() {
		String url = "http://203.0.113.10/android/version_update.do?";
		Uri.Builder builder = Uri.parse(url).buildUpon();
		// key is the MD5 of the same string sent as sign, both passed in the query string.
		builder.appendQueryParameter("key", Utils.getMD5("version_update"));
		builder.appendQueryParameter("sign", "version_update");

		// POST with a null JSON body, so all parameters travel in the URL built above.
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(
				Request.Method.POST, builder.toString(), (JSONObject) null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Replies without a status field, or with a status other than 200, leave
						// the stored version fields unchanged.
						if (response.has("status")) {
							try {
								int status = response
										.optInt("status");
								response.optString("info");
								if (status == 200) {
									versionNumber = response.optInt("versionNumber");
									downloadUrl = response.optString("downloadUrl");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Progress is dismissed on both the success and error paths.
						dismissProgress();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgress();
					}
				});
		// Queued on the application-wide Volley queue; the listeners update this activity's fields
		// when the reply arrives.
		MainApplication.getInstance().addToRequestQueue(jsonObjRequest);
	}

}
