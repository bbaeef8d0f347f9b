/*
 * Carries the paint used to stroke one arc plus its start and sweep, which CircleProgress1.onDraw
 * reads directly.
 */
package com.quanelio.controls;

import android.graphics.Paint;

/**
 * CircleProgress1环上的一段弧，角度以度为单位
 */
public class CircleArc {
	public Paint paint;
	public int startAngle;
	public int sweepAngle;
}
