/*
 * Filters touches at ACTION_DOWN. A press on a transparent pixel of the shape bitmap, scaled to
 * the button's size, makes dispatchTouchEvent return false, so this view takes no part in that
 * gesture. The bitmap is fetched from the TouchChecker on the first press and kept until
 * setTouchChecker replaces the checker.
 */
package com.calvibex.wodaole.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * 不规则按钮：只在自身图片不透明的地方接受点击，透明处的按下交给下面重叠的按钮。
 */
public class IrregularButton extends Button {

	/**
	 * 提供按钮形状的图片
	 */
	public interface TouchChecker {
		Bitmap getBitmap();
	}

	private TouchChecker mTouchChecker;
	/** getBitmap() 每次都重新解码，这里只取一次 */
	private Bitmap mBitmap;

	public IrregularButton(Context context) {
		super(context);
	}

	public IrregularButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IrregularButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTouchChecker(TouchChecker touchChecker) {
		mTouchChecker = touchChecker;
		// Dropping the cached bitmap makes the next press read the shape from the new checker.
		mBitmap = null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only the down event is tested. Once a press is accepted, the rest of the gesture passes
		// through even over transparent areas. Rejecting the down means this view receives no
		// further events of that gesture.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !isInShape(event.getX(), event.getY())) {
			return false;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 按下点（按图片缩放到按钮大小换算）是否落在图片的不透明处
	 */
	private boolean isInShape(float x, float y) {
		// With no checker, or before layout gives the button a size, the whole button counts as a
		// hit.
		if (mTouchChecker == null || getWidth() == 0 || getHeight() == 0) {
			return true;
		}
		if (mBitmap == null) {
			mBitmap = mTouchChecker.getBitmap();
			if (mBitmap == null) {
				return true;
			}
		}
		// For example, a 200 px wide button with a 100 px wide bitmap maps a touch at x=150 to
		// bx=75.
		int bx = (int) (x * mBitmap.getWidth() / getWidth());
		int by = (int) (y * mBitmap.getHeight() / getHeight());
		// A touch at x equal to the width maps to bx equal to the bitmap width. That falls outside
		// the bitmap, so it is rejected here instead of reaching getPixel.
		if (bx < 0 || by < 0 || bx >= mBitmap.getWidth() || by >= mBitmap.getHeight()) {
			return false;
		}
		// Any non-zero alpha counts as inside the shape; only fully transparent pixels pass the
		// press on.
		return Color.alpha(mBitmap.getPixel(bx, by)) != 0;
	}
}
