/*
 * Sends a link share to a QQ friend through the Tencent SDK. share fills a Bundle with a title,
 * summary, target URL and an optional image URL, then passes it to the shared Tencent instance
 * together with a listener that shows a toast on completion. The sharer and the Tencent instance
 * are both created lazily and then reused.
 */
package com.android.mainbo.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.mainbo.bean.ShareContent;
import com.android.mainbo.constants.Constants;
import com.android.mainbo.utils.ToastUtil;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * 分享给QQ好友：标题、内容、链接和图片地址
 */
public class ShareByTencentQQ {
	private static ShareByTencentQQ instance;
	/**
	 * Static so that other code in this package can reuse it; it is created once, from the
	 * application context.
	 */
	private static Tencent mTencent;

	/**
	 * Synchronized so that two threads cannot each create their own instance.
	 */
	public static synchronized ShareByTencentQQ getInstance() {
		if (instance == null) {
			instance = new ShareByTencentQQ();
		}
		return instance;
	}

	public void share(final Activity activity, ShareContent content) {
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, content.getTitle());
		// The summary is taken from the content's keyword.
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content.getKeyword());
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, content.getUrl());
		// The image key is set only for a non-empty address, so a share without an image leaves it
		// out.
		if (!TextUtils.isEmpty(content.getImageUrl())) {
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, content.getImageUrl());
		}
		// The listener holds the activity so it can show its toast.
		getTencent(activity).shareToQQ(activity, params, new ShareListener(activity));
	}

	/**
	 * QQ好友与QQ空间共用的 Tencent 实例
	 */
	static synchronized Tencent getTencent(Activity activity) {
		if (mTencent == null) {
			// Uses the application context, so the cached instance does not keep the first
			// activity alive after that activity closes.
			mTencent = Tencent.createInstance(Constants.QQ_APP_ID, activity.getApplicationContext());
		}
		return mTencent;
	}

	/**
	 * 分享完成后提示
	 */
	static class ShareListener implements IUiListener {
		private Activity activity;

		ShareListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onComplete(Object response) {
			ToastUtil.showToast(activity, "分享成功");
		}
	}
}
