/*
 * Puts a drawable resource at the left of a TextView at its own size, clearing the other three
 * sides.
 */
package com.quanelio.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * 把图片设为TextView左侧的图标
 */
public final class DrawableUtils {
	public static void setTextDrawable(Context context, int drawableId, TextView view) {
		view.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(drawableId), null, null, null);
	}
}
