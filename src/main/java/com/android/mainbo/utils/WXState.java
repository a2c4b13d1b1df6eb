/*
 * Stores one share-target flag, SESSION or TIMELINE, in a private preferences file named wxstate,
 * under a key with the same name.
 */
package com.android.mainbo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.mainbo.MainApplication;

public class WXState {
	public static final int SESSION = 1;
	public static final int TIMELINE = 2;
	public final static String WXSTATE = "wxstate";

	public static void changeWXState(int state) {
		SharedPreferences share = MainApplication.getInstance()
				.getSharedPreferences(WXSTATE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putInt(WXSTATE, state);
		edit.commit();
	}

	public static int getWXState() {
		SharedPreferences share = MainApplication.getInstance()
				.getSharedPreferences(WXSTATE, Context.MODE_PRIVATE);
		// Returns 0 when nothing was saved, which matches neither constant.
		return share.getInt(WXSTATE, 0);
	}
}
