/*
 * Pixel conversions that round to the nearest integer instead of truncating.
 */
package com.android.mainbo.utils;

/**
 * dp、sp与像素的换算；scale、fontScale取自SystemParamsUtil
 */
public class DisplayUtil {

	public static int dip2px(float dpValue, float scale) {
		// Adding 0.5 before the cast rounds to nearest: 3 dp at scale 1.5 is 4.5, which becomes 5
		// px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2sp(float pxValue, float fontScale) {
		return (int) (pxValue / fontScale + 0.5f);
	}
}
