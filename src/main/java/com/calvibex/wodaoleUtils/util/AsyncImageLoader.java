/*
 * Decodes bitmaps from file paths off the UI thread and returns them as Drawables through a
 * callback. Each loadDrawable call starts a new thread, which checks a synchronized map of soft
 * references keyed by path and decodes the file only when no live cached bitmap exists, then
 * caches the result. The Drawable is posted to a Handler created during static initialization, so
 * the callback runs on the looper of the thread that first loaded this class. Nothing is delivered
 * when the path is blank or decoding fails.
 */
package com.calvibex.wodaoleUtils.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步图片加载类
 */
public class AsyncImageLoader {

	// 单例
	private static AsyncImageLoader loader = new AsyncImageLoader();
	// 显示加载后图片
	Handler handler = new Handler();
	// 图片缓存
	private final Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	public static AsyncImageLoader getInstance() {
		return loader;
	}

	// 私有化构造方法
	private AsyncImageLoader() {
	}

	public void loadDrawable(final String imagePath, final ImageCallback imageCallback) {
		new Thread() {
			@Override
			public void run() {
				Log.i("com.calvibex.displayer", "新线程后台解析图片.........");
				Bitmap bitmap = null;
				//判断是否有bitmap图片缓存引用
				if (imageCache.containsKey(imagePath)) {
					SoftReference<Bitmap> softReference = imageCache.get(imagePath);
					// The collector may have cleared the soft reference under memory pressure,
					// leaving bitmap null so the file is decoded again below.
					bitmap = softReference.get();
					if (bitmap != null) {// 判断缓存引用是否为null
						Log.i("com.calvibex.displayer", "找到bitmap缓存，直接用。。。......");
					} else {
						Log.w("com.calvibex.displayer", "引用为空，重新加载解析图片。。。。");
					}
				}
				if (StringUtils.isNotBlank(imagePath) && bitmap == null) {
					bitmap = BitmapFactory.decodeFile(imagePath);
					if (bitmap != null) {
						imageCache.put(imagePath, new SoftReference<Bitmap>(bitmap));

					}
				}
				if (bitmap != null) {
					// 获取bitmap并且设置图片
					Drawable drawable = new BitmapDrawable(null,bitmap);
					doDrawable(drawable, imageCallback);
				}
			}
		}.start();
	}

	/**
	 * Any exception from the callback is caught and dropped, so it does not propagate on the
	 * handler's thread.
	 */
	private void doDrawable(final Drawable drawable, final ImageCallback imageCallback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					imageCallback.imageLoaded(drawable);
				} catch (Exception e) {
				}
			}
		});
	}

	// 回调接口
	public interface ImageCallback {
		void imageLoaded(Drawable drawable);
	}
}
