/*
 * Sends a ShareContent to WeChat as a web-page message. It goes to a friend chat or to Moments,
 * depending on the flag. The API handle is created and registered once, in the private
 * constructor, with the application context, and every later share reuses it. The chosen scene is
 * written to WXState before the request is built. A send that fails at once is reported through
 * the application context, because share() takes no Context.
 */
package com.android.mainbo.share;

import android.graphics.Bitmap;

import com.android.mainbo.MainApplication;
import com.android.mainbo.bean.ShareContent;
import com.android.mainbo.constants.Constants;
import com.android.mainbo.utils.ToastUtil;
import com.android.mainbo.utils.WXState;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享到微信：好友会话或朋友圈，以网页形式（标题、内容、链接、缩略图）
 */
public class ShareByWeixin {
	/**
	 * Edge length of the thumbnail in pixels. The image is scaled to a 120×120 square whatever its
	 * aspect ratio.
	 */
	private static final int THUMB_SIZE = 120;
	private static ShareByWeixin instance;
	private IWXAPI api;

	private ShareByWeixin() {
		api = WXAPIFactory.createWXAPI(MainApplication.getInstance(), Constants.WEIXIN_APP_ID, true);
		api.registerApp(Constants.WEIXIN_APP_ID);
	}

	public static synchronized ShareByWeixin getInstance() {
		if (instance == null) {
			instance = new ShareByWeixin();
		}
		return instance;
	}

	/**
	 * @param toSession true 分享给好友，false 分享到朋友圈
	 */
	public void share(ShareContent content, boolean toSession) {
		// 记下分享去向
		WXState.changeWXState(toSession ? WXState.SESSION : WXState.TIMELINE);

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = content.getUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = content.getTitle();
		msg.description = content.getKeyword();
		if (content.getImage() != null) {
			// Only a scaled copy is attached, with filtering on, so a 600×400 image becomes
			// 120×120.
			msg.setThumbImage(Bitmap.createScaledBitmap(content.getImage(), THUMB_SIZE, THUMB_SIZE, true));
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		// A false return from sendReq is the only failure caught here. The toast uses the
		// application context.
		if (!api.sendReq(req)) {
			ToastUtil.showToast(MainApplication.getInstance(), "分享到微信失败");
		}
	}
}
