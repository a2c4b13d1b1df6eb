/*
 * A single method that returns the ShareContent a share action will send.
 */
package com.android.mainbo.interfacers;

import com.android.mainbo.bean.ShareContent;

/**
 * 提供要分享的内容
 */
public interface IShareContentProvider {
	ShareContent getShareContent();
}
