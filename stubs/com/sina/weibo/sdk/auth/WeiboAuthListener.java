// Plain stand-in for the Sina Weibo SDK (not available here): only the members the app uses.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onCancel();
}
