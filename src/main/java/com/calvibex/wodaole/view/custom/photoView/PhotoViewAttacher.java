/*
 * The image matrix is the base fit-center matrix followed by the user's scale and translation in
 * the supplementary matrix, and getDrawMatrix combines the two. Touches go through
 * ScaleDragDetector into onScale, onDrag or onFling, which change mSuppMatrix. Each change goes
 * through checkAndDisplayMatrix, which clamps the translation, applies the matrix and notifies the
 * listener. A size change refits through update and discards the user's zoom. cleanup detaches the
 * listeners, cancels any fling and drops the view.
 */
package com.calvibex.wodaole.view.custom.photoView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.calvibex.wodaole.view.custom.photoView.gestures.GestureDetector;
import com.calvibex.wodaole.view.custom.photoView.gestures.OnGestureListener;

/**
 * 给 ImageView 加上双指缩放、拖动、惯性滑动和点击（平面图用）。图片先按视图大小居中适配；
 * 每次矩阵变化后报告图片在视图中的显示区域，点击落在图片上时报告点击的视图坐标（像素）。
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener, OnGestureListener {

	public interface OnMatrixChangedListener {
		/**
		 * @param rect 图片在视图中的显示区域
		 */
		void onMatrixChanged(RectF rect);
	}

	public interface OnPhotoTapListener {
		/**
		 * @param x 点击处的视图横坐标（像素）
		 * @param y 点击处的视图纵坐标（像素）
		 */
		void onPhotoTap(View view, float x, float y);
	}

	/**
	 * Scales are relative to the fitted size. At 1 the whole image fits the view, and at 3 it is
	 * three times larger.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 3.0f;

	private ImageView mImageView;
	private final GestureDetector mScaleDragDetector;
	/** 适配视图的基础矩阵 */
	private final Matrix mBaseMatrix = new Matrix();
	/** 用户缩放、拖动的矩阵 */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Reused on every call. It holds the base matrix followed by the supplementary one.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	private OnMatrixChangedListener mMatrixChangeListener;
	private OnPhotoTapListener mPhotoTapListener;
	private FlingRunnable mFlingRunnable;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		// MATRIX is required for setImageMatrix to take effect.
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mImageView.setOnTouchListener(this);
		mImageView.addOnLayoutChangeListener(this);
		mScaleDragDetector = new ScaleDragDetector(imageView.getContext());
		mScaleDragDetector.setOnGestureListener(this);
		// If the view is not measured yet, update returns early. The fit then happens in
		// onLayoutChange once the size changes from zero.
		update();
	}

	public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
		mMatrixChangeListener = listener;
		// 适配在构造时已经做过，先报告一次当前区域
		if (listener != null && getDisplayRect() != null) {
			listener.onMatrixChanged(getDisplayRect());
		}
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	public void cleanup() {
		if (mImageView == null) {
			return;
		}
		cancelFling();
		mImageView.setOnTouchListener(null);
		mImageView.removeOnLayoutChangeListener(this);
		mMatrixChangeListener = null;
		mPhotoTapListener = null;
		mImageView = null;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Only size changes refit. A move that keeps the size keeps the user's zoom.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A new touch stops a running fling. The parent is asked not to intercept, so a
			// scrolling container does not take the drag.
			cancelFling();
			if (v.getParent() != null) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		mScaleDragDetector.onTouchEvent(ev);
		// Returning true on every event keeps the rest of each gesture coming to this listener.
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// dx and dy are finger movement in pixels. checkAndDisplayMatrix then clamps the result to
		// the image bounds.
		mSuppMatrix.postTranslate(dx, dy);
		checkAndDisplayMatrix();
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		RectF rect = getContentRect();
		if (rect == null) {
			return;
		}
		// The new runnable replaces mFlingRunnable, and any older runnable stops at its next frame
		// because run checks that it is still current.
		mFlingRunnable = new FlingRunnable(rect, (int) velocityX, (int) velocityY);
		mImageView.postOnAnimation(mFlingRunnable);
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// At a limit, only gestures moving back toward the range are applied. At scale 3, a factor
		// of 1.1 is ignored and 0.9 is applied.
		if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE || scaleFactor > 1f)) {
			// The factor is clamped so the result stays between 1 and 3. At scale 2.8, a factor of
			// 1.2 becomes min(3/2.8, 1.2) ≈ 1.071, giving exactly 3.
			scaleFactor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, scaleFactor));
			mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			checkAndDisplayMatrix();
		}
	}

	private void onTap(float x, float y) {
		RectF rect = getDisplayRect();
		// Taps on the empty bands outside the fitted image are ignored. x and y are view
		// coordinates, which is why they are compared with the padded display rect.
		if (mPhotoTapListener != null && rect != null && rect.contains(x, y)) {
			mPhotoTapListener.onPhotoTap(mImageView, x, y);
		}
	}

	/**
	 * 用户缩放倍数（相对适配后的大小）
	 */
	private float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		// MSCALE_X equals the zoom because the supplementary matrix only ever gets uniform scales
		// and translations.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * 按视图大小重新适配，用户的缩放拖动清零
	 */
	private void update() {
		Drawable d = mImageView.getDrawable();
		if (d == null || getViewWidth() <= 0 || getViewHeight() <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, getViewWidth(), getViewHeight());
		// CENTER keeps the aspect ratio. A 1000x500 drawable in a 500x500 view is scaled by 0.5 to
		// 500x250 and moved down 125.
		mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		mSuppMatrix.reset();
		checkAndDisplayMatrix();
	}

	/**
	 * 限制平移：图片比视图小的方向居中，比视图大的方向不留空白；然后应用并报告
	 */
	private void checkAndDisplayMatrix() {
		RectF rect = getContentRect();
		if (rect == null) {
			return;
		}
		// Adds whatever translation brings the image back inside the limits, measured on the
		// current matrix.
		mSuppMatrix.postTranslate(fixTranslation(rect.left, rect.right, getViewWidth()),
				fixTranslation(rect.top, rect.bottom, getViewHeight()));
		// Applied after clamping, so the view never shows an unclamped position.
		mImageView.setImageMatrix(getDrawMatrix());
		if (mMatrixChangeListener != null) {
			mMatrixChangeListener.onMatrixChanged(getDisplayRect());
		}
	}

	private int getViewWidth() {
		return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
	}

	private int getViewHeight() {
		return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
	}

	private static float fixTranslation(float start, float end, int viewSize) {
		// A smaller side is centred. Width 400 starting at 30 in a 500 view gives
		// (500-400)/2-30=20, so the image starts at 50.
		if (end - start <= viewSize) {
			return (viewSize - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	/**
	 * 图片在视图内容区（去掉内边距）中的区域
	 */
	private RectF getContentRect() {
		// Null after cleanup or before a drawable is set, and callers treat null as nothing to do.
		if (mImageView == null || mImageView.getDrawable() == null) {
			return null;
		}
		Drawable d = mImageView.getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// The result is in content-area coordinates, with padding excluded, which is where the
		// image matrix applies.
		getDrawMatrix().mapRect(rect);
		return rect;
	}

	/**
	 * 图片在视图中的显示区域（视图坐标）
	 */
	private RectF getDisplayRect() {
		RectF rect = getContentRect();
		if (rect != null) {
			// Shifted by the padding into view coordinates, the same space as touch events.
			rect.offset(mImageView.getPaddingLeft(), mImageView.getPaddingTop());
		}
		return rect;
	}

	private void cancelFling() {
		if (mFlingRunnable != null) {
			// Also clearing mFlingRunnable makes a pending run call return on its currency check.
			mFlingRunnable.mScroller.forceFinished(true);
			mFlingRunnable = null;
		}
	}

	/**
	 * 由系统的 ScaleGestureDetector 和 GestureDetector 得到缩放、拖动、惯性滑动；单击交给 onTap
	 */
	private class ScaleDragDetector implements GestureDetector {

		private final ScaleGestureDetector mScaleDetector;
		private final android.view.GestureDetector mDetector;
		private OnGestureListener mListener;

		ScaleDragDetector(Context context) {
			mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					// The factor is the change since the previous scale event, so it is applied
					// incrementally.
					mListener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
					return true;
				}
			});
			mDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					// GestureDetector reports scrolls and flings only for gestures whose down
					// returned true.
					return true;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
					// Pans are ignored while a pinch is in progress, so finger motion during a
					// pinch does not also move the image.
					if (!isScaling()) {
						mListener.onDrag(-distanceX, -distanceY);
					}
					return true;
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					if (!isScaling()) {
						mListener.onFling(e2.getX(), e2.getY(), velocityX, velocityY);
					}
					return true;
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					// Single taps are confirmed only after the double-tap timeout, so the tap
					// reaches onTap slightly after the finger lifts.
					onTap(e.getX(), e.getY());
					return true;
				}
			});
		}

		@Override
		public boolean isScaling() {
			return mScaleDetector.isInProgress();
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// The scale detector runs first so isScaling is current when the gesture detector's
			// callbacks ask it.
			mScaleDetector.onTouchEvent(ev);
			mDetector.onTouchEvent(ev);
			return true;
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			mListener = listener;
		}
	}

	/**
	 * 惯性滑动：每帧按滚动器的位置平移
	 */
	private class FlingRunnable implements Runnable {

		private final OverScroller mScroller;
		private int mCurrentX;
		private int mCurrentY;

		FlingRunnable(RectF rect, int velocityX, int velocityY) {
			mScroller = new OverScroller(mImageView.getContext());
			// The position is expressed as a scroll offset: how far the image's left and top edges
			// lie beyond the content area. For example, rect.left of -150 gives 150.
			mCurrentX = Math.round(-rect.left);
			mCurrentY = Math.round(-rect.top);
			// The range runs from 0 to the overflow. An image no wider than the view gets a
			// maximum of 0 and cannot move sideways.
			int maxX = Math.max(0, Math.round(rect.width() - getViewWidth()));
			int maxY = Math.max(0, Math.round(rect.height() - getViewHeight()));
			// Velocities are negated because moving the image right lowers the scroll offset.
			mScroller.fling(mCurrentX, mCurrentY, -velocityX, -velocityY, 0, maxX, 0, maxY);
		}

		@Override
		public void run() {
			// Stops once the fling has been cancelled or replaced, the attacher has been cleaned
			// up, or the scroller has finished.
			if (mFlingRunnable != this || mImageView == null || !mScroller.computeScrollOffset()) {
				return;
			}
			int newX = mScroller.getCurrX();
			int newY = mScroller.getCurrY();
			// Only the change since the last frame is applied. An offset that grew by 10
			// translates the image by -10.
			mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
			checkAndDisplayMatrix();
			mCurrentX = newX;
			mCurrentY = newY;
			// Reposted each animation frame until the check above ends it.
			mImageView.postOnAnimation(this);
		}
	}
}
