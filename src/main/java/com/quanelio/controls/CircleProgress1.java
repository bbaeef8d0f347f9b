/*
 * Custom view that strokes a background circle and then each arc listed in mCircleAttribute, all
 * inside the largest centred square. A reveal counter, mSweep, limits how far past the ring's
 * start angle any arc may be drawn. startCartoom resets the counter to zero, and a runnable that
 * posts itself again raises it until it reaches 360, redrawing at each step.
 */
package com.quanelio.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quanelio.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 环形图：按arcs画出各段弧，startCartoom让环从0度逐步画满
 */
public class CircleProgress1 extends View {

	public static class CircleAttribute {
		public int startAngle;
		public float strokeWidth;
		public List<CircleArc> arcs = new ArrayList<CircleArc>();
	}

	public CircleAttribute mCircleAttribute = new CircleAttribute();
	private Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();
	/**
	 * Starts at 360, so arcs draw in full until an animation is started.
	 */
	private int mSweep = 360;
	private int mInterval;

	private Runnable mStep = new Runnable() {
		@Override
		public void run() {
			// Clamped so the last step lands exactly on 360, which stops the runnable from posting
			// itself again.
			mSweep = Math.min(360, mSweep + 4);
			invalidate();
			if (mSweep < 360) {
				postDelayed(this, mInterval);
			}
		}
	};

	public CircleProgress1(Context context) {
		this(context, null);
	}

	public CircleProgress1(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ringAttrs: ring_width, ring_color, ring_bg_color, ring_max, ring_start_angle
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.ringAttrs);
		// Index 0 is the ring width; the default is 20dp converted to pixels.
		mCircleAttribute.strokeWidth = a.getDimension(0, 20 * getResources().getDisplayMetrics().density);
		// Index 2 is the background ring colour; index 4 below is the ring start angle, whose
		// default of -90 is the top, since Canvas angles run clockwise from three o'clock.
		mBgPaint.setColor(a.getColor(2, 0xffe5e5e5));
		mCircleAttribute.startAngle = a.getInt(4, -90);
		a.recycle();
		mBgPaint.setStyle(Paint.Style.STROKE);
	}

	/** 动画：每interval毫秒多画4度 */
	public void startCartoom(int interval) {
		mInterval = interval;
		mSweep = 0;
		removeCallbacks(mStep);
		post(mStep);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = mCircleAttribute.strokeWidth / 2;
		float size = Math.min(getWidth(), getHeight());
		// Insets by half the stroke so the thick line stays inside the view; the offset then
		// centres the square, so a 300x200 view gets a 200 square shifted 50 to the right.
		mRect.set(half, half, size - half, size - half);
		mRect.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
		mBgPaint.setStrokeWidth(mCircleAttribute.strokeWidth);
		canvas.drawOval(mRect, mBgPaint);
		for (CircleArc arc : mCircleAttribute.arcs) {
			// An arc shows only the part of mSweep beyond its offset from the ring start. With
			// ring start -90, arc start 0 and mSweep 120, the offset is 90, so at most 30 degrees
			// draw, and nothing draws until mSweep passes 90.
			int sweep = Math.min(arc.sweepAngle, mSweep - (arc.startAngle - mCircleAttribute.startAngle));
			if (sweep > 0) {
				canvas.drawArc(mRect, arc.startAngle, sweep, false, arc.paint);
			}
		}
	}
}
