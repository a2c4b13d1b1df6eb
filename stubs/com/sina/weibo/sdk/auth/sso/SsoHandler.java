// Plain stand-in for the Sina Weibo SDK (not available here). There is no Weibo app to sign in
// with, so authorize only keeps the listener and starts nothing; authorizeCallBack hands the
// listener the result that comes back under REQUEST_CODE_SSO_AUTH (the extras when it is
// RESULT_OK, a cancel otherwise). No sign-in is made up.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	public static final int REQUEST_CODE_SSO_AUTH = 32973;

	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
			return;
		}
		WeiboAuthListener l = listener;
		listener = null;
		if (resultCode == Activity.RESULT_OK && data != null) {
			l.onComplete(data.getExtras());
		} else {
			l.onCancel();
		}
	}
}
