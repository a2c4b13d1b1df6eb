/*
 * Wrappers over Toast.makeText that show a string or a string resource id for a short or long
 * time. The overloads that take a Toast reuse it when one is given.
 */
package com.android.mainbo.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(Context context,String content){
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();

	}

	public static void showToastR(Context context,String content){
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context,int resId){
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToastR(Context context,int resId){
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 短时间显示Toast
	 * @param c
	 * @param s
	 */
	public static final void ShowNormalToast(Context c, String s) {

		Toast.makeText(c, s, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时间显示Toast
	 * @param c
	 * @param s
	 */
	public static final void ShowNormalLongToast(Context c, String s) {

		Toast.makeText(c, s, Toast.LENGTH_LONG).show();
	}

	/**
	 * 长时间显示Toast
	 * @param c
	 * @param resId
	 */
	public static final void ShowNormalLongToast(Context c, int resId) {

		Toast.makeText(c, resId, Toast.LENGTH_LONG).show();
	}
	
	public static void showToast(Context context, String str, int duration, Toast toast) {

		// With a null toast a new one is made but kept local, so the caller's variable stays null.
		// An existing toast has its text and duration changed and is shown again, so repeated
		// calls update one toast instead of queueing new ones.
		if (toast == null) {
			toast = Toast.makeText(context, str, duration);
		} else {
			toast.setText(str);
			toast.setDuration(duration);
		}

		
		toast.show();
	}

	public static void showToast(Context context, int resId, int duration, Toast toast) {

		if (toast == null) {
			toast = Toast.makeText(context, resId, duration);
		} else {
			// resId must name a string resource, since setText(int) looks the text up.
			toast.setText(resId);
			toast.setDuration(duration);
		}

		toast.show();
	}


}
