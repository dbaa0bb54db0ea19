/*
 * Callback pair notified when a scroll begins and when it ends.
 */
package com.valroro.iphone;

public interface ScrollListener {

	public void onScrollStart();

	public void onScrollEnd();

}
