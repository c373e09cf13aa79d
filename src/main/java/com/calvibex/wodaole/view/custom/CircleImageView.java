/*
 * Subclasses NetworkImageView to change two steps: drawing is clipped to a circle, and the
 * parent's layout step is skipped whenever no image URL is set.
 */
package com.calvibex.wodaole.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆形头像：图片裁成视图中央的圆形绘制。继承 Volley 的 NetworkImageView，
 * 因为 item_seat_tag_label 里的同一个控件也被当作 NetworkImageView 使用。
 */
public class CircleImageView extends NetworkImageView {

	private final Path mClipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * NetworkImageView 在每次布局时若没有图片地址就清空图片；
	 * 多数头像是 setImageBitmap 设置的，没有地址时不交给它处理。
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (getImageURL() != null) {
			super.onLayout(changed, left, top, right, bottom);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no drawable there is nothing to clip or draw.
		if (getDrawable() == null) {
			return;
		}
		// The path is reused on every draw, so it is reset first to avoid stacking circles from
		// earlier draws.
		mClipPath.reset();
		// The radius is half the shorter side. A 100x80 view gets a circle centred at (50, 40)
		// with radius 40.
		mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// Saving and restoring confines the clip to super.onDraw, so later drawing on the same
		// canvas is not clipped.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
