// Plain stand-in for the Tencent QQ open SDK (not available here): there is no QQ app to hand a
// share to, so each share is kept (lastShareToQQ, lastShareToQzone) and answered as done to the
// listener, with the shared parameters as the response.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
	public static Bundle lastShareToQQ;
	public static Bundle lastShareToQzone;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastShareToQQ = params;
		listener.onComplete(params);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		lastShareToQzone = params;
		listener.onComplete(params);
	}
}
