/*
 * Callback that receives the index of the wheel item that was clicked.
 */
package com.calvibex.wodaole.view.custom.wheelcity;

public interface OnWheelClickedListener {

	public void onItemClicked(WheelView wheel, int itemIndex);
}
