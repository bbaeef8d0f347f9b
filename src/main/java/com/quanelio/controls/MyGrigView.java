/*
 * GridView that measures itself tall enough to hold all its rows, and implements scroll callbacks
 * that do nothing.
 */
package com.quanelio.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

public class MyGrigView extends GridView implements AbsListView.OnScrollListener{

	public MyGrigView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGrigView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGrigView(Context context) {
		super(context);
	}
	
	// Let the grid take its full height so it can sit inside a scrolling parent
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {       
	    // A MeasureSpec keeps its size in the low 30 bits, so Integer.MAX_VALUE >> 2 is the
	    // largest size that fits. With AT_MOST the grid reports the height of all its rows instead
	    // of a clipped, scrollable height.
	    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);       
	} 

	/**
	 * Both scroll callbacks are empty, so scrolling triggers no behaviour here.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		
	}
}
