// Plain stand-in for the WeChat OpenSDK (not available here): only the members the app uses.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
