/*
 * A ViewGroup that turns a list of strings into rounded TextView tags and wraps them into rows.
 * Callers set data and style first, then call addAllTextView or addTextView. createTag reads the
 * style fields when each tag is built, so style changed later only affects tags created
 * afterwards. When clicking is allowed, each tap toggles a tag's selected state, repaints it and
 * reports every selected tag in child order to the listener. onMeasure and onLayout use the same
 * wrapping rule, so the measured height matches the positions given.
 */
package com.android.mainbo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 标签布局：每个标签一个 TextView，一行放不下时换行。
 * 允许点击时点标签选中/取消，选中的标签为蓝底白字，并把已选标签以 "标签1,标签2," 的形式交给监听器。
 */
public class FlowTagLayout extends ViewGroup {

	/** 标签选择监听：str 为已选标签，每个后跟一个逗号，未选时为空串 */
	public interface IOnChooseTagListener {
		void setTag(String str);
	}

	private static final int COLOR_GRAY = 0xFFE5E5E5;
	private static final int COLOR_LIGHT_BLUE = 0xFFCDE3F7;
	private static final int COLOR_SELECTED = 0xFF3A8EE6;

	private IOnChooseTagListener mListener;
	private List<String> mData = new ArrayList<String>();
	private boolean mAllowedClick = true;
	private int mBgColor = COLOR_GRAY;
	private int mTextColor = 0xFF333333;
	/** 字号(sp)，0 为默认 */
	private float mTextSize;
	private int mPadding;
	private final float mDensity;
	/** 每个标签的外边距(px) */
	protected int mMarginLeft, mMarginTop, mMarginRight, mMarginBottom;

	public FlowTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		// Defaults are rounded to whole pixels, e.g. at density 2 the padding is 10 px and the
		// right and bottom margins are 16 px.
		mPadding = (int) (5 * mDensity + 0.5f);
		mMarginRight = mMarginBottom = (int) (8 * mDensity + 0.5f);
	}

	public void setOnChooseTagListener(IOnChooseTagListener listener) {
		mListener = listener;
	}

	public void setData(String[] data) {
		// setData only stores the list, and no tags appear until addTextView or addAllTextView
		// runs. A null argument becomes an empty list.
		mData = data == null ? new ArrayList<String>() : Arrays.asList(data);
	}

	public void setData(List<String> data) {
		mData = data == null ? new ArrayList<String>() : data;
	}

	/** 灰色背景(可选的标签) */
	public void setTextViewGrayBG() {
		mBgColor = COLOR_GRAY;
	}

	/** 浅蓝背景 */
	public void setTextViewBlueBg() {
		mBgColor = COLOR_LIGHT_BLUE;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public void setAllowedClick(boolean allowed) {
		mAllowedClick = allowed;
	}

	/** 标签内边距：dp 乘以屏幕密度 scale */
	public void setTextViewPadding(int padding, float scale) {
		// E.g. 5 dp at scale 3 gives (int)(15.5) = 15 px.
		mPadding = (int) (padding * scale + 0.5f);
	}

	/** 标签字号(sp) */
	public void setTextViewSize(float size) {
		mTextSize = size;
	}

	/** 清空后按数据重建全部标签 */
	public void addAllTextView() {
		removeAllViews();
		addTextView();
	}

	/** 追加数据中还没有显示的标签，已有的标签及其选中状态不变 */
	public void addTextView() {
		// Starting from the texts already shown means a tag is added only once, even when mData
		// lists it twice. Null or empty entries are skipped.
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < getChildCount(); i++) {
			shown.add(((TextView) getChildAt(i)).getText().toString());
		}
		for (String tag : mData) {
			if (!TextUtils.isEmpty(tag) && !shown.contains(tag)) {
				shown.add(tag);
				addView(createTag(tag));
			}
		}
	}

	private TextView createTag(String tag) {
		TextView tv = new TextView(getContext());
		tv.setText(tag);
		tv.setGravity(Gravity.CENTER);
		// A size of 0 or less leaves TextView's default size.
		if (mTextSize > 0) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		}
		tv.setPadding(mPadding, mPadding, mPadding, mPadding);
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(4 * mDensity);
		// Each tag has its own GradientDrawable, so recolouring one tag leaves the others
		// unchanged.
		tv.setBackgroundDrawable(bg);
		// paint casts the background to GradientDrawable, so the background must be set before
		// this call.
		paint(tv);
		if (mAllowedClick) {
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is toggled first and then repainted. The listener receives the whole
					// current selection, not just this tag.
					v.setSelected(!v.isSelected());
					paint((TextView) v);
					if (mListener != null) {
						mListener.setTag(getChooseTags());
					}
				}
			});
		}
		return tv;
	}

	/** 按选中状态上色 */
	private void paint(TextView tv) {
		((GradientDrawable) tv.getBackground()).setColor(tv.isSelected() ? COLOR_SELECTED : mBgColor);
		tv.setTextColor(tv.isSelected() ? Color.WHITE : mTextColor);
	}

	/** 已选标签，按显示顺序，每个后跟一个逗号 */
	private String getChooseTags() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.isSelected()) {
				// E.g. with the first and third of tags A, B, C selected the result is "A,C,".
				sb.append(((TextView) child).getText()).append(',');
			}
		}
		return sb.toString();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an unspecified width no row ever wraps, so all tags share one row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, lineHeight = 0, usedWidth = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// measureChild subtracts this view's padding but not the tag margins. The margins are
			// added to each tag's footprint below.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth() + mMarginLeft + mMarginRight;
			int h = child.getMeasuredHeight() + mMarginTop + mMarginBottom;
			// A tag starts a new row only when the current row already holds one, so a tag wider
			// than maxWidth still gets a row of its own. E.g. with maxWidth 300 and footprints
			// 120, 120, 120, the third would make x 360, so it wraps and the height is two row
			// heights.
			if (x > 0 && x + w > maxWidth) {
				height += lineHeight;
				x = 0;
				lineHeight = 0;
			}
			x += w;
			// usedWidth is the widest row, so a short single row can leave the view narrower than
			// its parent when the spec allows it.
			usedWidth = Math.max(usedWidth, x);
			lineHeight = Math.max(lineHeight, h);
		}
		// The loop never closes the last row, so its height is added here. With no children the
		// height is just the padding.
		height += lineHeight;
		setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Wrapping uses the width actually assigned and the same test as onMeasure, so the rows
		// here match the measured ones.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth() + mMarginLeft + mMarginRight;
			int h = child.getMeasuredHeight() + mMarginTop + mMarginBottom;
			if (x > 0 && x + w > maxWidth) {
				y += lineHeight;
				x = 0;
				lineHeight = 0;
			}
			// The margins offset the child inside its footprint, and the child keeps its measured
			// size.
			int left = getPaddingLeft() + x + mMarginLeft;
			int top = getPaddingTop() + y + mMarginTop;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += w;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
