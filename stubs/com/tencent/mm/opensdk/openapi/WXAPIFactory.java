// Plain stand-in for the WeChat OpenSDK (not available here): there is no WeChat app to hand a
// request to, so the API keeps the last request it was sent in lastReq and reports it as sent.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (registered == null || !registered.equals(appId)) {
					return false;
				}
				lastReq = req;
				return true;
			}
		};
	}
}
