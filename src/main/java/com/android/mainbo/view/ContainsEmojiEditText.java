/*
 * An EditText whose extra input filter removes emoji code points from any text typed, pasted or
 * set. The filters declared in XML stay in place and run ahead of it.
 */
package com.android.mainbo.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不接受表情符号(emoji)的输入框：输入或设置的文字中的表情符号被去掉
 */
public class ContainsEmojiEditText extends EditText {

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 保留 XML 设置的过滤器(如 maxLength)
		InputFilter[] old = getFilters();
		// The emoji filter is appended last, so earlier filters such as a length limit still
		// apply.
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = new EmojiFilter();
		setFilters(filters);
	}

	private static class EmojiFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// kept stays null until the first emoji. At that point the text before it is copied,
			// and each later non-emoji code point is appended. E.g. "a😀b" gives "ab". If every
			// code point is an emoji, the result is empty and nothing is inserted.
			StringBuilder kept = null;
			int i = start;
			while (i < end) {
				// Stepping by code point rather than char keeps surrogate pairs together, so an
				// emoji above U+FFFF is tested as one value.
				int cp = Character.codePointAt(source, i);
				int len = Character.charCount(cp);
				if (isEmoji(cp)) {
					if (kept == null) {
						kept = new StringBuilder(source.subSequence(start, i));
					}
				} else if (kept != null) {
					kept.appendCodePoint(cp);
				}
				i += len;
			}
			return kept; // null 表示原样接受
		}
	}

	private static boolean isEmoji(int cp) {
		return (cp >= 0x1F000 && cp <= 0x1FAFF) // 表情、图形符号、国旗
				|| (cp >= 0x2600 && cp <= 0x27BF) // 杂项符号、装饰符号
				|| (cp >= 0x2300 && cp <= 0x23FF) // 杂项技术符号(⌚⏰等)
				|| (cp >= 0x2B00 && cp <= 0x2BFF) // 箭头、星形等
				|| (cp >= 0xFE00 && cp <= 0xFE0F) // 变体选择符
				|| (cp >= 0xE0020 && cp <= 0xE007F) // 标签字符
				|| cp == 0x200D || cp == 0x20E3 || cp == 0x3030 || cp == 0x303D;
	}
}
