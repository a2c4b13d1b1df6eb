/*
 * Singleton helper for the application's default preferences. The preferences are looked up
 * through MainApplication on every call, so callers need no Context. Each write uses commit(),
 * which writes synchronously before it returns. Reads return the given default when the key is
 * absent.
 */
package com.android.mainbo.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.mainbo.MainApplication;

/**
 * 应用的默认 SharedPreferences（MainApplication 的）的读写
 */
public class SharedPreferencesUtils {

	private static SharedPreferencesUtils instance;

	public static SharedPreferencesUtils getInstance() {
		if (instance == null) {
			instance = new SharedPreferencesUtils();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance());
	}

	public int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public void putInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	public void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public void remove(String key) {
		prefs().edit().remove(key).commit();
	}
}
