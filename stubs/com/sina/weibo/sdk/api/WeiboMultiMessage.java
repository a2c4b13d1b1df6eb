// Plain stand-in for the Sina Weibo SDK (not available here): only the members the app uses.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
}
