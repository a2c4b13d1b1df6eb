/*
 * Counter badge added to the overlay of the target's parent, so it floats above the layout without
 * taking part in it. place() measures the badge at its natural size and sets it at the target's
 * top-right, in the parent's coordinates. It runs on show() and on every layout change of the
 * target, and does nothing until show() has attached the badge.
 */
package com.android.mainbo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 角标：在目标 View 的右上角显示的小计数，show() 后出现；目标不可见时角标也不画
 */
public class BadgeView extends TextView {

	private final View mTarget;

	public BadgeView(Context context, View target) {
		super(context);
		mTarget = target;
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are dp values rounded to the nearest pixel. At density 3 the padding is 12 px and
		// the minimum size is 54 px.
		int pad = (int) (4 * density + 0.5f);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(10 * density);
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		setPadding(pad, 0, pad, 0);
		setMinWidth((int) (18 * density + 0.5f));
		setMinHeight((int) (18 * density + 0.5f));
		// Starts GONE, so nothing appears until show() is called.
		setVisibility(View.GONE);
		// 目标移动或改变大小时跟着移动
		target.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				place();
			}
		});
	}

	/** 显示角标(放在目标父布局的浮层上，不改动原有布局) */
	public void show() {
		// The badge is added to the overlay only once. Later show() calls just make it visible and
		// move it again.
		if (getParent() == null) {
			((ViewGroup) mTarget.getParent()).getOverlay().add(this);
		}
		setVisibility(View.VISIBLE);
		place();
	}

	/** 按当前文字量出大小，放到目标右上角 */
	private void place() {
		if (getParent() == null) {
			return;
		}
		// UNSPECIFIED lets the badge take the width its text needs, but never less than the 18 dp
		// minimum.
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		// The right edges line up: a target right edge of 300 and a badge width of 54 give a left
		// of 246.
		int left = mTarget.getRight() - w;
		int top = mTarget.getTop();
		layout(left, top, left + w, top + h);
	}

	@Override
	public void draw(Canvas canvas) {
		if (mTarget.isShown()) {
			super.draw(canvas);
		}
	}
}
