/*
 * An AdapterView that lays every adapter item side by side in one row and lets a horizontal drag
 * scroll that row between 0 and mMaxScroll. fillViews rebuilds all children whenever an adapter is
 * set or reports a change. onMeasure then sizes them, onLayout places them left to right and
 * derives mMaxScroll, and the touch methods turn drags past the touch slop into scrollTo calls.
 * Item clicks come from a listener set on each child, which calls performItemClick with that
 * item's position and id.
 */
package com.android.mainbo.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：适配器的各行从左到右排成一排，可左右拖动，点击一行回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private final int mTouchSlop;
	private float mDownX, mLastX;
	/**
	 * True once the finger has moved more than mTouchSlop from mDownX in the current gesture.
	 * mLastX holds the x used for the last scroll step.
	 */
	private boolean mDragging;
	/** 最大横向滚动距离 */
	private int mMaxScroll;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering first stops the old adapter's changes from rebuilding this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillViews();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** 按适配器重建全部行，旧的行作为 convertView 复用 */
	private void fillViews() {
		// Old children are kept by index and offered as convertView to the item at the same
		// position. removeAllViewsInLayout avoids a layout request for each removal, and a single
		// requestLayout follows the rebuild.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				// Items without layout params get wrap-content width and match-parent height.
				lp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			final int position = i;
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is captured per child, and the item id is read from the adapter
					// when the click happens.
					performItemClick(v, position, mAdapter.getItemId(position));
				}
			});
			addViewInLayout(child, -1, lp, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int vertical = getPaddingTop() + getPaddingBottom();
		int width = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// The width is measured as unspecified so each item takes its natural width however
			// long the row gets. The height follows the parent's spec minus the vertical padding.
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
					getChildMeasureSpec(heightMeasureSpec, vertical, lp.height));
			// The widths are summed and the tallest height is kept, so the view asks for the whole
			// row when the spec allows it.
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + vertical, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// E.g. items totalling 900 px with 20 px right padding, no left padding and a 600 px view
		// give 900 + 20 - 600 = 320. The current scroll is re-clamped so a shrunken row is not
		// left scrolled past its end.
		mMaxScroll = Math.max(0, x + getPaddingRight() - (r - l));
		scrollTo(Math.min(getScrollX(), mMaxScroll), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Interception only starts once a move passes the slop, so taps still reach the
			// children's click listeners. From then on the gesture comes to onTouchEvent, and the
			// parent is asked not to intercept it.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging) {
				// Moving the finger left increases scrollX, and the result is clamped to
				// 0..mMaxScroll. E.g. scrollX 100, mLastX 200 and x 150 give 150.
				int x = getScrollX() + (int) (mLastX - ev.getX());
				scrollTo(Math.max(0, Math.min(x, mMaxScroll)), 0);
				mLastX = ev.getX();
			}
			return true;
		// UP, CANCEL and any other action end the drag.
		default:
			mDragging = false;
			return true;
		}
	}
}
