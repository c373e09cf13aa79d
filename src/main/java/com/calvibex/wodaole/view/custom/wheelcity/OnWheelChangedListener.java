/*
 * Callback that receives a wheel's old and new values when it changes.
 */
package com.calvibex.wodaole.view.custom.wheelcity;

public interface OnWheelChangedListener {

	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
