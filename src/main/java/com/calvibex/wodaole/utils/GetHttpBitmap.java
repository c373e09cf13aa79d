/*
 * Downloads head images over HttpURLConnection and returns them as Bitmaps. setOnUserIcon stores
 * the caller's callback, joins the path onto NetInterface.HEAD_INFO and starts getHttpBitmap,
 * which fetches in an AsyncTaskUtils task and passes the bitmap, or null, to the callback from
 * endExec. Downloads are kept per URL in a static map of soft references that all instances share,
 * and clearCache empties it. getStreamFromURL is a separate fetch that runs on the caller's thread
 * and skips that map.
 */
package com.calvibex.wodaole.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.util.AsyncTaskUtils;
import com.calvibex.wodaoleUtils.util.BitmapUtils;
import com.calvibex.wodaoleUtils.util.IAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class GetHttpBitmap {
	private static final Logger logger = Logger.getLogger(GetHttpBitmap.class);
	/**
	 * Soft references let the system reclaim bitmaps under memory pressure; their map entries stay
	 * in place with a null referent until the URL is downloaded again or clearCache runs.
	 */
	private static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private SetUserPhoneCallBack back;

	/**
	 * Returns null for any status other than 200 and for any exception; only a 6000 ms connect
	 * timeout is set.
	 */
	public static Bitmap getStreamFromURL(String path) {
		Bitmap bitmap = null;
		try {
			/* 建立HTTPURLConnection连接 */
			URL myFileURL = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();
			conn.setConnectTimeout(6000);
			// getResponseCode sends the request, so the connect timeout above must be set before
			// it.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Always returns null; the bitmap reaches the caller only through back.
	 */
	private Bitmap getHttpBitmap(final String url) {
		AsyncTaskUtils.getInstances().setOnExecListener(new IAsyncTask() {
			@Override
			public Message startExec() {
				Bitmap bitmap = null;
				try {
					/* 建立HTTPURLConnection连接 */
					URL myFileURL = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) myFileURL
							.openConnection();
					conn.setConnectTimeout(6000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// The cache is checked only after the server answers 200, so a cached
						// image still costs a request, and an unreachable server yields null even
						// when a copy is cached.
						if (imageCache.containsKey(url)) {
							SoftReference<Bitmap> reference = imageCache
									.get(url);
							Bitmap cachedBitmap = reference.get();
							// When the soft reference has been cleared, the code falls through to
							// a new download, which replaces the map entry.
							if (null != cachedBitmap) {
								conn.disconnect();
								Message msg = Message.obtain();
								msg.obj = cachedBitmap;
								return msg;
							}
						}
						InputStream is = conn.getInputStream();
						bitmap = BitmapUtils.readBitMap(is);
						imageCache.put(url, new SoftReference<Bitmap>(bitmap));
						is.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = Message.obtain();
				msg.obj = bitmap;
				return msg;
			}

			@Override
			public void endExec(Message msg) {
				Bitmap bitmap = (Bitmap) msg.obj;
				// back must be set before the task finishes; setOnUserIcon assigns it before
				// starting the fetch.
				back.setUserIcon(bitmap);
			}

		});
		return null;
	}

	public interface SetUserPhoneCallBack {
		void setUserIcon(Bitmap bm);
	}

	/**
	 * Each call returns a new instance, so concurrent requests each keep their own callback while
	 * still sharing the static cache.
	 */
	public static GetHttpBitmap getInstance() {
		return new GetHttpBitmap();
	}

	public void setOnUserIcon(String path, SetUserPhoneCallBack back) {
		this.back = back;
		// For example, path "u1.jpg" becomes HEAD_INFO + "/" + "u1.jpg", the same URL that
		// GetBitmap.setImageBitmap builds.
		String url = NetInterface.HEAD_INFO + File.separator + path;
		logger.debug("头像路径：" + url);
		getHttpBitmap(url);
	}

	public static void clearCache() {
		imageCache.clear();
	}
}
