/*
 * Clips an ImageView's drawing to a rounded rectangle that covers the whole view. The corner
 * radius, 8 dp, is converted to pixels once in the constructor.
 */
package com.android.mainbo.ui.roundImg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：按圆角裁剪后再画图片（头像等）
 */
public class RoundCornerImage extends ImageView {

	/** 圆角半径(dp) */
	private static final float RADIUS_DP = 8;

	private final Path mPath = new Path();
	private final RectF mRect = new RectF();
	private final float mRadius;

	public RoundCornerImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts dp to pixels with the screen density, so at density 2.0 the radius is 16 px.
		mRadius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		// The clip is set between save and restoreToCount, so it applies only to the image drawn
		// by super and not to later drawing on the same canvas.
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
