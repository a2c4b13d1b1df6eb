/*
 * Static helpers with no shared state: MD5 and Base64 encoding, network and storage checks,
 * resolving image URIs to paths, date formatting, lenient JSON reads and linear array searches.
 * ImageUtils.getImagePath forwards to getPicPathFromUri.
 */
package com.android.mainbo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 常用工具
 */
public class Utils {

	/**
	 * 32位小写十六进制的MD5
	 */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff maps negative bytes to 0..255, and %02x pads to two digits.
				// The 16-byte digest therefore always becomes 32 characters: byte -1 gives "ff"
				// and byte 10 gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Java requires both MD5 and UTF-8 to be present, so checked exceptions are rethrown
			// as unchecked ones.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 是否有可用的网络
	 */
	public static boolean hasInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the result is null, which counts as offline. A network that
		// exists but is not yet connected also gives false.
		return info != null && info.isConnected();
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 是否有应用能处理该Intent
	 */
	public static boolean isIntentSafe(Context context, Intent intent) {
		// Querying with flags 0 lists the matching activities. An empty list means startActivity
		// would throw ActivityNotFoundException.
		return !context.getPackageManager().queryIntentActivities(intent, 0)
				.isEmpty();
	}

	/**
	 * 图片Uri（file:或媒体库的content:）对应的文件路径，查不到时为null
	 */
	public static String getPicPathFromUri(Uri uri, Activity activity) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			// A file: URI carries the path itself, so no query is made.
			return uri.getPath();
		}
		String path = null;
		// Other URIs are queried for the DATA column and only the first row is read. A null cursor
		// or an empty result leaves the path null.
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 位图转为JPEG后的Base64文本
	 */
	public static String getBase64ToBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		// NO_WRAP keeps the output on one line instead of breaking it every 76 characters.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 用separator连接各项
	 */
	public static String listToString(List<String> list, String separator) {
		return TextUtils.join(separator, list);
	}

	public static String getNowTime(String pattern) {
		// A new formatter is made on each call, because SimpleDateFormat is not thread-safe. For
		// example, "yyyy-MM-dd" gives today's date in the device's time zone.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 键不存在或为null时返回""
	 */
	public static String getStrFromJson(JSONObject json, String key) {
		// isNull is true both for a missing key and for JSON null. optString would turn JSON null
		// into the text "null".
		return json.isNull(key) ? "" : json.optString(key);
	}

	public static int getIntFromJson(JSONObject json, String key, int defValue) {
		// optInt returns defValue when the key is missing or the value cannot be converted.
		// Numeric strings such as "12" are converted.
		return json.optInt(key, defValue);
	}

	/**
	 * 键不存在或不是对象时返回null
	 */
	public static JSONObject getJSObjectFromJson(JSONObject json, String key) {
		return json.optJSONObject(key);
	}

	/**
	 * value在数组中的下标，没有时为-1
	 */
	public static int searchIndexFromArray(int[] array, Integer value) {
		if (array != null && value != null) {
			for (int i = 0; i < array.length; i++) {
				// value is unboxed for the comparison, which is why null was excluded above.
				if (array[i] == value) {
					return i;
				}
			}
		}
		return -1;
	}

	public static int searchIndexFromArray(String[] array, String value) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				// Matches with equals and returns the first hit, so {"a","b","a"} searched for "a"
				// gives 0.
				if (array[i].equals(value)) {
					return i;
				}
			}
		}
		return -1;
	}
}
