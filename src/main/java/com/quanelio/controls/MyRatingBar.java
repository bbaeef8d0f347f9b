/*
 * RatingBar for display only: it swallows no touches and so never lets the user change the rating.
 */
package com.quanelio.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RatingBar;

import com.quanelio.R;

public class MyRatingBar extends RatingBar {

	public MyRatingBar (Context context)
	{
		super(context);
	}

	public MyRatingBar (Context context, AttributeSet attrs)
	{
		// Falls back to the platform rating bar style when no style is given.
		this(context, attrs, android.R.attr.ratingBarStyle);
	}
	public MyRatingBar (Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning false means the bar never handles a touch, so the rating stays as set in code.
		return false;
	}
}
