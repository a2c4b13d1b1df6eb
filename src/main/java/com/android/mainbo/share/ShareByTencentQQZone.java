/*
 * Builds a Qzone image-and-text share from a ShareContent and passes it to the Tencent instance
 * that ShareByTencentQQ provides. The title goes in as the title, the keyword as the summary, the
 * URL as the link, and at most one image URL is added. ShareByTencentQQ's own listener receives
 * the result.
 */
package com.android.mainbo.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.mainbo.bean.ShareContent;
import com.tencent.connect.share.QzoneShare;

import java.util.ArrayList;

/**
 * 分享到QQ空间：图文（标题、内容、链接和图片地址）
 */
public class ShareByTencentQQZone {
	private static ShareByTencentQQZone instance;

	/**
	 * Creates the single shared instance on first use. It is synchronized so that two threads
	 * calling at the same moment cannot both create one.
	 */
	public static synchronized ShareByTencentQQZone getInstance() {
		if (instance == null) {
			instance = new ShareByTencentQQZone();
		}
		return instance;
	}

	public void share(Activity activity, ShareContent content) {
		Bundle params = new Bundle();
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, content.getTitle());
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, content.getKeyword());
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, content.getUrl());
		ArrayList<String> images = new ArrayList<String>();
		// A null or empty image URL is left out, so the list handed to the SDK can be empty but
		// never holds a blank entry.
		if (!TextUtils.isEmpty(content.getImageUrl())) {
			images.add(content.getImageUrl());
		}
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
		ShareByTencentQQ.getTencent(activity).shareToQzone(activity, params,
				new ShareByTencentQQ.ShareListener(activity));
	}
}
