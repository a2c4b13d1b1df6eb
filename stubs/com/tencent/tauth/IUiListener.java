// Plain stand-in for the Tencent QQ open SDK (not available here): only the members the app uses.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);
}
