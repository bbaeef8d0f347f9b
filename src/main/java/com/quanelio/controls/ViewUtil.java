/*
 * Holds the callback that receives a view's computed width and height.
 */
package com.quanelio.controls;

public final class ViewUtil {
	public interface ViewWHcomputedListner {
		public void onComputed(int[] size);
	}
}
