/*
 * An EditText that shows the platform delete icon as its right compound drawable only while it is
 * focused and holds text. Releasing a touch over that icon's side clears the text. Visibility is
 * recomputed after every text change and every focus change.
 */
package com.android.mainbo.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有文字且获得焦点时右侧显示清除图标，点它清空文字
 */
public class DeletableEditText extends EditText {

	private Drawable mClear;

	public DeletableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClear = context.getResources().getDrawable(android.R.drawable.ic_delete);
		mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
		// Sets the starting state, which hides the icon unless the view is already focused with
		// text.
		updateClear();
	}

	/** 显示或隐藏清除图标，其余方向的图标不变 */
	private void updateClear() {
		if (mClear == null) {
			return; // 父类构造时
		}
		Drawable[] d = getCompoundDrawables();
		boolean show = isFocused() && length() > 0;
		setCompoundDrawables(d[0], d[1], show ? mClear : null, d[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClear();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The clear only happens on release, only while the icon is showing, and only when x falls
		// in the total right padding, which includes the icon's width. The event still goes to
		// super, so cursor and focus handling continue as usual.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClear
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
