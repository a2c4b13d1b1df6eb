/*
 * Lays out two full-height FrameLayouts at the origin: the content at full width and the menu at
 * three quarters of that width. The menu is hidden until it is opened. Opening and closing never
 * trigger a new layout. They set the content's translationX to the menu width or to zero, then
 * play a TranslateAnimation from the old offset. mMenuShowing is the one state that slide(),
 * onLayout and the touch methods all read.
 */
package com.android.mainbo.ui.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：内容视图下面压着一个菜单视图。showMenu() 把内容滑向右侧露出左边的菜单，
 * showContent() 滑回，toggle() 在两者间切换；菜单打开时点露出的内容也会滑回。
 * attachToActivity(Activity) 把 Activity 已设置的内容装进本视图。
 */
public class SlidingMenu extends ViewGroup {

	private static final int DURATION = 250;

	private final FrameLayout mContent;
	private final FrameLayout mMenu;
	private boolean mMenuShowing;

	public SlidingMenu(Context context) {
		super(context);
		mContent = new FrameLayout(context);
		mMenu = new FrameLayout(context);
		// 内容在前：findViewById 先找到内容里的同名 id；菜单只在打开时可见，二者不重叠
		addView(mContent);
		addView(mMenu);
		mMenu.setVisibility(View.INVISIBLE);
		// Both layers get the theme's windowBackground drawable. The TypedArray is recycled right
		// after being read.
		TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		mContent.setBackgroundDrawable(a.getDrawable(0));
		mMenu.setBackgroundDrawable(a.getDrawable(0));
		a.recycle();
	}

	/** 把 activity 当前的内容(setContentView 设置的)移入本视图的内容区，本视图代替它放进窗口 */
	public void attachToActivity(Activity activity) {
		// Children are moved from index 0 one at a time. Each one is removed from the frame before
		// mContent.addView, because adding a view that still has a parent throws
		// IllegalStateException.
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		while (root.getChildCount() > 0) {
			View child = root.getChildAt(0);
			root.removeViewAt(0);
			mContent.addView(child);
		}
		root.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 设置菜单视图 */
	public void setMenu(View view) {
		mMenu.removeAllViews();
		mMenu.addView(view);
	}

	/** 由布局资源设置菜单视图 */
	public void setMenu(int layoutResID) {
		// Inflating with mMenu as parent but attachToRoot false applies the layout's FrameLayout
		// params without adding the view. setMenu(View) then does the single add.
		setMenu(LayoutInflater.from(getContext()).inflate(layoutResID, mMenu, false));
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		slide(true);
	}

	public void showContent() {
		slide(false);
	}

	private void slide(boolean menuShowing) {
		// A request for the state already in effect returns early, so repeated showMenu calls do
		// not restart the animation.
		if (mMenuShowing == menuShowing) {
			return;
		}
		mMenuShowing = menuShowing;
		float from = mContent.getTranslationX();
		// The final offset is set first. The animation then starts at the old offset relative to
		// it and ends at zero. For example, opening at width 1080 moves translationX from 0 to 810
		// and animates the x delta from -810 to 0.
		mContent.setTranslationX(menuShowing ? menuWidth() : 0);
		// The menu appears or hides at once while the content is still animating.
		mMenu.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
		TranslateAnimation anim = new TranslateAnimation(from - mContent.getTranslationX(), 0, 0, 0);
		anim.setDuration(DURATION);
		mContent.startAnimation(anim);
	}

	/** 菜单宽度：内容滑开后仍露出四分之一 */
	private int menuWidth() {
		// Three quarters of the width in integer math: 1080 gives 1080 - 270 = 810, and 1001 gives
		// 1001 - 250 = 751.
		return getWidth() - getWidth() / 4;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		// The menu width uses the same expression as menuWidth(), so an opened content view starts
		// exactly at the menu's right edge.
		mMenu.measure(MeasureSpec.makeMeasureSpec(width - width / 4, MeasureSpec.EXACTLY), heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mContent.layout(0, 0, r - l, b - t);
		mMenu.layout(0, 0, mMenu.getMeasuredWidth(), b - t);
		// After a relayout, such as a size change, the offset is recomputed from the new width so
		// that an open menu stays open.
		if (mMenuShowing) {
			mContent.setTranslationX(menuWidth());
		}
	}

	/** 菜单打开时，点在露出的内容上只用来关闭菜单 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the menu is open, only touches at or right of the content's shifted left edge are
		// taken. Touches on the menu still reach its children.
		return mMenuShowing && ev.getX() >= mContent.getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The menu closes on ACTION_UP rather than DOWN, so the tap on the exposed content
		// finishes before the content slides back.
		if (ev.getAction() == MotionEvent.ACTION_UP && mMenuShowing) {
			showContent();
		}
		// Returning true keeps the rest of the gesture coming here. While closed, an unhandled
		// DOWN returns false so the touch passes up to the parent.
		return mMenuShowing || ev.getAction() != MotionEvent.ACTION_DOWN;
	}
}
