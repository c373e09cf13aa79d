/*
 * Callbacks that mark the start and the end of a wheel's scrolling.
 */
package com.calvibex.wodaole.view.custom.wheelview;

public interface OnWheelScrollListener {

	public void onScrollingStarted(WheelView wheel);

	public void onScrollingFinished(WheelView wheel);
}
