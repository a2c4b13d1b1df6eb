/*
 * Null-safe emptiness checks for text and collections, plus the fallback used for share titles.
 */
package com.android.mainbo.utils;

import java.util.Collection;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

	public static boolean isNotEmpty(Collection<?> list) {
		return list != null && !list.isEmpty();
	}

	/**
	 * 分享的标题：有标题用标题，否则用内容
	 */
	public static String shareTitle(String title, String content) {
		// Null and "" both count as missing, while a title of " " is kept as it is.
		return isEmpty(title) ? content : title;
	}
}
