/*
 * InputFilter that, on each edit, adds up the weighted length of the text kept on either side of
 * the replaced range. It then accepts new characters one by one while the total stays within max.
 */
package com.android.mainbo.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制输入长度：汉字等非ASCII字符算2，其余算1；超出时截掉并提示
 */
public class NameLengthFilter implements InputFilter {

	private Context context;
	private int max;

	public NameLengthFilter(Context context, int max) {
		this.context = context;
		this.max = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		int length = length(dest, 0, dstart) + length(dest, dend, dest.length());
		int i = start;
		while (i < end && length + length(source, i, i + 1) <= max) {
			length += length(source, i, i + 1);
			i++;
		}
		// Returning null accepts the whole input. Otherwise only the prefix that fits is returned.
		// For example, with max 10, 8 already used and input "ab中", it keeps "ab", because 中 would
		// bring the total to 12.
		if (i == end) {
			return null;
		}
		ToastUtil.showToast(context, "字数已达上限");
		return source.subSequence(start, i);
	}

	private static int length(CharSequence s, int start, int end) {
		int length = 0;
		for (int i = start; i < end; i++) {
			length += s.charAt(i) < 128 ? 1 : 2;
		}
		return length;
	}
}
