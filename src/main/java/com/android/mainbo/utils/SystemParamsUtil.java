/*
 * Reads display metrics from an Activity into static fields once, on the first getInstance call,
 * and returns the cached instance after that. getNewInstance discards the cache and measures
 * again, rewriting every static field.
 */
package com.android.mainbo.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * 系统参数计算类
 * 
 */
public class SystemParamsUtil {

	/** 横屏 */
	public static final int SCREEN_ORIENTATION_HORIZONTAL = 2;
	/** 竖屏 */
	public static final int SCREEN_ORIENTATION_VERTICAL = 1;
	/** 屏幕宽 */
	public static int screenWidth;
	/** 屏幕高 */
	public static int screenHeight;
	/** 设备像素密度 */
	public static int densityDpi;
	/** 缩放因子 */
	public static float scale;
	/** 缩放因子 */
	public static float fontScale;

	private static SystemParamsUtil params;
	private final String TAG = "SystemParams";

	/** 屏幕方向 */
	public int screenOrientation = SCREEN_ORIENTATION_VERTICAL;

	private SystemParamsUtil(Activity activity) {

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		densityDpi = dm.densityDpi;
		scale = dm.density;
		fontScale = dm.scaledDensity;
		// Height greater than width means vertical, so 1080x1920 is vertical; a square screen
		// counts as horizontal.
		screenOrientation = screenHeight > screenWidth ? SystemParamsUtil.SCREEN_ORIENTATION_VERTICAL
				: SystemParamsUtil.SCREEN_ORIENTATION_HORIZONTAL;

	}

	public static SystemParamsUtil getInstance(Activity activity) {
		// Later calls ignore their activity and return the first measurement, even if the screen
		// has since rotated.
		if (null == params) {
			params = new SystemParamsUtil(activity);
		}
		Log.e("density scale", "" + SystemParamsUtil.scale + "  ");
		Log.e("density fontScale", "" + SystemParamsUtil.fontScale + "  ");

		return params;
	}

	public static SystemParamsUtil getNewInstance(Activity activity) {

		if (null != params) {
			// Clearing params forces getInstance to build a new instance and measure again.
			params = null;
		}

		return getInstance(activity);
	}

	

}
