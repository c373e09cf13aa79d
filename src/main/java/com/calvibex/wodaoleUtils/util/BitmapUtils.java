package com.calvibex.wodaoleUtils.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 图片读取与压缩
 */
public class BitmapUtils {

	/**
	 * Memory-lean decode options: RGB_565 (images with alpha still decode with alpha), purgeable.
	 */
	private static BitmapFactory.Options getOptions() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}

	/**
	 * 读取本地资源的图片
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, getOptions());
		} finally {
			IOUtils.closeQuietly(is);
		}
	}

	/**
	 * 读取文件中的图片
	 */
	public static Bitmap readBitMap(File file) {
		return BitmapFactory.decodeFile(file.getAbsolutePath(), getOptions());
	}

	/**
	 * 读取流中的图片
	 */
	public static Bitmap readBitMap(InputStream is) {
		return BitmapFactory.decodeStream(is, null, getOptions());
	}

	/**
	 * A hash of the picture's pixels, to tell two pictures of the same size apart.
	 */
	public static int pixelHash(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return Arrays.hashCode(pixels);
	}

	/**
	 * Re-encodes as JPEG, lowering the quality in steps of 10 until it is at most size KB.
	 */
	public static Bitmap compressImage(Bitmap image, int size) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() / 1024 > size && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return readBitMap(new ByteArrayInputStream(baos.toByteArray()));
	}
}
