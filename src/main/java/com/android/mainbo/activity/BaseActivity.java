/*
 * Base screen for the app: onCreate fills the screen parameters, and a single ProgressDialog is
 * created on first show and reused. checkInternet closes that dialog when the network is down, so
 * callers can start a spinner before they check.
 */
package com.android.mainbo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.mainbo.utils.SystemParamsUtil;
import com.android.mainbo.utils.ToastUtil;
import com.android.mainbo.utils.Utils;
import com.android.mainbo.ziyue.R;

/**
 * Activity基类：屏幕参数、进度框、查找控件、检测网络
 */
public class BaseActivity extends FragmentActivity {

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemParamsUtil.getInstance(this); // 屏幕参数（scale、screenWidth）
	}

	/**
	 * 显示进度条
	 */
	public void showProgress(String msg) {
		// One dialog is reused, so a second call only replaces its message.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	/**
	 * 关闭进度条
	 */
	public void dismissProgress() {
		// Does nothing if the dialog was never created or is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public View findView(int id) {
		return findViewById(id);
	}

	/**
	 * 检测网络，无网络时提示并关闭进度条
	 */
	public boolean checkInternet() {
		if (!Utils.hasInternet(this)) {
			ToastUtil.showToast(this, R.string.network_error);
			dismissProgress();
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy closes the dialog while its window still belongs to a
		// live activity.
		dismissProgress();
		super.onDestroy();
	}
}
