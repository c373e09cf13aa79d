/*
 * Contract for touch detectors that report drag, fling and scale gestures to a listener.
 */
package com.calvibex.wodaole.view.custom.photoView.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean isScaling();

	boolean onTouchEvent(MotionEvent ev);

	void setOnGestureListener(OnGestureListener listener);

}
