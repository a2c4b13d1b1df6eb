// Plain stand-in for the Sina Weibo SDK (not available here): only the members the app uses.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
