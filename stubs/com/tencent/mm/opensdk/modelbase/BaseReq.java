// Plain stand-in for the WeChat OpenSDK (not available here): only the members the app uses.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
