/*
 * One-shot layout listener: on the first global layout after it is registered, it unregisters
 * itself. It then writes the view's width and height into sizes[0] and sizes[1] and hands that
 * array to the listener.
 */
package com.quanelio.controls;

import android.view.View;
import android.view.ViewTreeObserver;

final class ViewUtilGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
	
	
	private final View view;
	/**
	 * The array must have at least two slots and is filled in place.
	 */
	private final int[] sizes;
	private final ViewUtil.ViewWHcomputedListner listener;
	ViewUtilGlobalLayoutListener(View view,int[] sizes,ViewUtil.ViewWHcomputedListner listener)
	{
		this.view = view;
		this.sizes = sizes;
		this.listener = listener;
	}
	
	@Override
	public final void onGlobalLayout(){
		ViewTreeObserver obs = view.getViewTreeObserver();
		// Removing first makes this run once instead of after every layout pass.
		obs.removeGlobalOnLayoutListener(this);
		sizes[0] = view.getWidth();
		sizes[1] = view.getHeight();
		listener.onComputed(sizes);
	}
}
