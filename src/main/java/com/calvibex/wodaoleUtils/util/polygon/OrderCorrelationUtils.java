package com.calvibex.wodaoleUtils.util.polygon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class OrderCorrelationUtils {

	/**
	 * Count the image scaling
	 * 
	 * @param bitmapWidth
	 * @param layoutWidth
	 * @return siding scaling
	 */
	public static float getImageScale(float bitmapWidth, float layoutWidth) {
		return layoutWidth / bitmapWidth;
	}

	/**
	 * <p>
	 * layout_width是根据背景图的宽来得到按一定比例缩放后的布局宽<br />
	 * layout_height是原始布局高 ;
	 * 
	 * imageWidth是原始背景图的宽 ; imageHeight是原始背景图的高<br/>
	 * 
	 * layoutWidth/imageWidth <br />
	 * 是布局和背景图宽度缩放比例 imageHeight乘以 layoutWidth/imageWidth <br />
	 * 为按比例缩放后背景图的高 ;
	 * 
	 * <i> layoutHeight/2-(layoutWidth/imageWidth*imageHeight)/2 <br /> 得到的是按背景图的高定义的
	 * 上下两个裁掉部分各自占布局高的 ; </i>
	 * </p>
	 * 
	 * @param imageView
	 * @param srcBitmapWidth
	 * @param srcBitmapHeight
	 * @param layoutWidth
	 * @param layoutHeight
	 * @return best img's matrix
	 */
	public static Matrix initImg(ImageView imageView, float srcBitmapWidth,
			float srcBitmapHeight, float layoutWidth, float layoutHeight) {
		Matrix imageMatrix = new Matrix(imageView.getImageMatrix());
		float srcImgScale = OrderCorrelationUtils.getImageScale(srcBitmapWidth,
				layoutWidth);
		imageMatrix.postScale(srcImgScale, srcImgScale);
		imageMatrix.postTranslate(0, layoutHeight / 2 - layoutWidth
				/ srcBitmapWidth * srcBitmapHeight / 2);
		imageView.setImageMatrix(imageMatrix);
		imageView.setVisibility(View.VISIBLE);
		return imageMatrix;
	}

	/**
	 * Estimated motion event is happening in imgView
	 * 
	 * @param event
	 * @return if true that is imgView
	 */
	public static boolean selectImageView(MotionEvent event, RectF rectF) {
		float x = event.getX();
		float y = event.getY();
		return rectF.contains(x, y);
	}

	/**
	 * Estimated two point is in the imgView
	 * 
	 * @param event
	 * @param rectF
	 * @return if ture that is two all in imgView
	 */
	public static boolean estimatePoint(MotionEvent event, RectF rectF) {
		boolean isFlag = false;
		float one_x = event.getX(0);
		float one_y = event.getY(0);
		float two_x = event.getX(1);
		float two_y = event.getY(1);
		if (rectF.contains((int) one_x, (int) one_y)
				&& rectF.contains((int) two_x, (int) two_y)) {
			isFlag = true;
		}
		return isFlag;
	}

	/**
	 * Count two fingers in the distance
	 * 
	 * @param event
	 * @return distance
	 */
	public static float spacing(MotionEvent event) {
		float x = 0;
		float y = 0;
		try {
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
		} catch (Exception e) {
		}
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Count the two points in the midpoint
	 * 
	 * @param point
	 * @param event
	 */
	public static void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Count the two points in the length
	 * 
	 * @param point1_x
	 * @param point1_y
	 * @param point2_x
	 * @param point2_y
	 * @return point1 to point2 distance
	 */
	public static double getLength(int point1_x, int point1_y, int point2_x,
			int point2_y) {
		int diff_x = Math.abs(point2_x - point1_x);
		int diff_y = Math.abs(point2_y - point1_y);
		double length_pow = Math.pow(diff_x, 2) + Math.pow(diff_y, 2);
		return Math.sqrt(length_pow);
	}

	/**
	 * point to point line to line (cos)
	 * 
	 * @param point1_x
	 * @param point1_y
	 * @param point2_x
	 * @param point2_y
	 * @param point3_x
	 * @param point3_y
	 * @return
	 */
	public static double getCos(int point1_x, int point1_y, int point2_x,
			int point2_y, int point3_x, int point3_y) {
		// distance to point(点到点的距离)
		double length1_2 = getLength(point1_x, point1_y, point2_x, point2_y);
		double length1_3 = getLength(point1_x, point1_y, point3_x, point3_y);
		double length2_3 = getLength(point2_x, point2_y, point3_x, point3_y);
		return (Math.pow(length1_2, 2) + Math.pow(length1_3, 2) - Math.pow(
				length2_3, 2))
				/ (length1_2 * length1_3 * 2);
	}

	/**
	 * point to point line to line (角度)
	 * 
	 * @param point1_x
	 * @param point1_y
	 * @param point2_x
	 * @param point2_y
	 * @param point3_x
	 * @param point3_y
	 * @return
	 */
	public static double getAngle(int point1_x, int point1_y, int point2_x,
			int point2_y, int point3_x, int point3_y) {
		double pi180 = 180 / Math.PI;
		double _cos1 = getCos(point1_x, point1_y, point2_x, point2_y, point3_x,
				point3_y);
		return Math.acos(_cos1) * pi180;
	}

	/**
	 * polygon all interior angles
	 * 
	 * @param d_x
	 * @param d_y
	 * @param point
	 * @return
	 */
	public static double getAllAngleSum(int d_x, int d_y, android.graphics.Point point[]) {
		double d = 0;
		for (int i = 0; i < point.length; i++) {
			if (i == point.length - 1) {
				d += getAngle(d_x, d_y, point[i].x, point[i].y, point[0].x,
						point[0].y);
			} else {
				d += getAngle(d_x, d_y, point[i].x, point[i].y,
						point[i + 1].x, point[i + 1].y);
			}
		}
		return d;
	}

	/**
	 * image synthesis
	 * 
	 * @param srcBitmap
	 * @param dstBitmap
	 * @return bmp(null is failed, others is success)
	 */
	public static Bitmap compositeImages(Bitmap srcBitmap, Bitmap dstBitmap,float scale,int rotate,float point_x,float point_y) {
		Bitmap bmp = null;
		if (srcBitmap != null && dstBitmap != null) {
			bmp = Bitmap.createBitmap(srcBitmap.getWidth(),
					srcBitmap.getHeight(), srcBitmap.getConfig());
			Paint paint = new Paint();
			Canvas canvas = new Canvas(bmp);
			canvas.drawBitmap(srcBitmap, 0, 0, paint);
			
			// create new bitmap for scale and rotate
			Matrix matrixBmp = new Matrix();
			matrixBmp.postScale(scale, scale);
			matrixBmp.postRotate(rotate);
			Bitmap copyDstBitmap = Bitmap.createBitmap(dstBitmap, 0, 0,
					dstBitmap.getWidth(), dstBitmap.getHeight(),matrixBmp,true);
			canvas.drawBitmap(copyDstBitmap, point_x, point_y, paint);

		}
		return bmp;
	}
}
