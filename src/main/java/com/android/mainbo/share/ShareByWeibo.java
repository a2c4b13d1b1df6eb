/*
 * Shares to Weibo in two stages. share() builds the complete request first and then starts SSO
 * authorization. The request is sent only from the onComplete callback, and only when the parsed
 * token is valid. A cancel or an invalid token ends with a toast and nothing is sent. The message
 * carries text plus link, and the bitmap is attached only when one exists.
 */
package com.android.mainbo.share;

import android.app.Activity;
import android.os.Bundle;

import com.android.mainbo.bean.ShareContent;
import com.android.mainbo.constants.Constants;
import com.android.mainbo.utils.ToastUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 分享到新浪微博：先经微博授权，授权成功后发出文字（内容和链接）和图片。
 * 授权结果回到调用方的 onActivityResult，由它交给返回的 SsoHandler。
 */
public class ShareByWeibo {
	private static final String SCOPE = "all";
	private static ShareByWeibo instance;

	public static synchronized ShareByWeibo getInstance() {
		if (instance == null) {
			instance = new ShareByWeibo();
		}
		return instance;
	}

	public SsoHandler share(final Activity activity, ShareContent content) {
		final AuthInfo authInfo = new AuthInfo(activity, Constants.WEIBO_APP_KEY, Constants.WEIBO_REDIRECT_URL, SCOPE);
		final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds, as text, serves as the transaction id that tells
		// requests apart.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = buildMessage(content);

		SsoHandler ssoHandler = new SsoHandler(activity, authInfo);
		ssoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				// The token is parsed from the bundle the authorization returns. A session that is
				// not valid shows a failure toast instead of sending.
				if (token.isSessionValid()) {
					IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(activity, Constants.WEIBO_APP_KEY);
					// The app is registered with the share API before sending. The request goes
					// out with the new token string, the same AuthInfo and no response listener.
					api.registerApp();
					api.sendRequest(activity, request, authInfo, token.getToken(), null);
				} else {
					ToastUtil.showToast(activity, "微博授权失败");
				}
			}

			@Override
			public void onCancel() {
				ToastUtil.showToast(activity, "已取消微博授权");
			}
		});
		return ssoHandler;
	}

	private WeiboMultiMessage buildMessage(ShareContent content) {
		WeiboMultiMessage message = new WeiboMultiMessage();
		TextObject text = new TextObject();
		// Text and link are joined by one space, so text "Good" and URL "u" become "Good u".
		text.text = content.getText() + " " + content.getUrl();
		message.textObject = text;
		if (content.getImage() != null) {
			ImageObject image = new ImageObject();
			image.setImageObject(content.getImage());
			message.imageObject = image;
		}
		return message;
	}
}
