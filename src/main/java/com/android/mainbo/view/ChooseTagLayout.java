/*
 * Adapts FlowTagLayout to its own listener type: the parent's selection callback is forwarded to a
 * listener given here, and the margin and text-size setters write the parent's fields. Selection,
 * wrapping and painting all happen in the parent.
 */
package com.android.mainbo.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 注册后选择兴趣标签用的标签布局：即 FlowTagLayout，只是方法和监听器换了名字
 */
public class ChooseTagLayout extends FlowTagLayout {

	/** 标签选择监听：str 为已选标签，每个后跟一个逗号，未选时为空串 */
	public interface IOnChooseTagListener {
		void setData(String str);
	}

	public ChooseTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The adapter makes each tag click pass the same comma-terminated selection string to
	 * listener.setData.
	 */
	public void setOnChooseTagListener(final IOnChooseTagListener listener) {
		setOnChooseTagListener(new FlowTagLayout.IOnChooseTagListener() {
			@Override
			public void setTag(String str) {
				listener.setData(str);
			}
		});
	}

	/** 标签外边距：dp 乘以屏幕密度 scale */
	public void setTextViewMargin(int left, int top, int right, int bottom, float scale) {
		// Each value is rounded to the nearest pixel, e.g. 5 dp at scale 1.5 gives (int)(7.5 +
		// 0.5) = 8. Nothing here requests a layout, so new margins show at the next measure and
		// layout pass.
		mMarginLeft = (int) (left * scale + 0.5f);
		mMarginTop = (int) (top * scale + 0.5f);
		mMarginRight = (int) (right * scale + 0.5f);
		mMarginBottom = (int) (bottom * scale + 0.5f);
	}

	public void setTextSize(float size) {
		setTextViewSize(size);
	}
}
