// Plain stand-in for the Sina Weibo SDK (not available here): the token read from an
// authorization result.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String token;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken result = new Oauth2AccessToken();
		result.token = values != null ? values.getString("access_token") : null;
		return result;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token);
	}

	public String getToken() {
		return token;
	}
}
