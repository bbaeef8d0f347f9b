/*
 * ViewPager subclass that keeps its constructing context and a touch-intercept flag. Both
 * constructors mirror the ViewPager ones.
 */
package com.quanelio.controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MessageViewPager extends ViewPager {

	private Context context;
	/**
	 * Starts true and is changed only through setTouchIntercept.
	 */
	private boolean willIntercept = true;
	
	public void setTouchIntercept(boolean intercept)
	{
		willIntercept = intercept;
	}
	
	public MessageViewPager(Context context)
	{
		super(context);
		this.context = context;
	}
	
	public MessageViewPager(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		this.context = context;
	}
}
