/*
 * Holds process-wide helpers that are created lazily on first request: a timer, a cached thread
 * pool, an HTTP client, a caching bitmap loader and key bytes read from a raw resource. exitApp
 * tears most of them down; afterwards getTimer and getThreadPool build fresh instances on demand,
 * so callers should fetch them through the getters rather than keep references. None of the
 * getters are synchronized.
 */
package com.calvibex.wodaoleUtils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.calvibex.wodaoleUtils.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class GlobalContext {
	
	private static Logger logger = Logger.getLogger(GlobalContext.class);
	
	public static final long SPLASH_DELAY_MILLIS = 1000;
	
	/**
	 * Cached after the first successful read and stays null while loading fails.
	 */
	private static byte[] securitKey = null;
	
	public static final String SHAREDPREFERENCES_NAME = "first_pref";
	
	/**
	 * Named global timer; after exitApp cancels it, getTimer replaces it with an unnamed one.
	 */
	private static Timer timer = new Timer("全局定时器");
	
	private static BitmapUtils bitmapCache = null;
	
	private static HttpUtils httpUtils = null;
	
	private static ExecutorService threadPool = null;
	
	public static HttpHandler httpHandler = null;
	
	/**
	 * Cancels the pending request, drops the HTTP client, cancels the timer and shuts the pool
	 * down; the next getter call rebuilds whatever it needs.
	 */
	public static void exitApp() {
		logger.debug(Thread.currentThread().getName() + " --> 调用销毁");
		
		if (httpHandler != null) {
			httpHandler.cancel();
			httpHandler = null;
		}
		
		if (httpUtils != null) {
			httpUtils = null;
		}
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		closeThreadPool();
		System.gc();
	}
	
	public static void closeThreadPool() {
		if (null != threadPool) {
			threadPool.shutdown();
			// shutdownNow interrupts running tasks and returns the queued ones that never started,
			// which are then logged.
			List<Runnable> unExecRunn = threadPool.shutdownNow();
			for (Runnable runnable : unExecRunn) {
				logger.info("未执行的任务信息：=" + unExecRunn.toString());
			}
			logger.info("Is shutdown ? = " + String.valueOf(threadPool.isShutdown()));
			threadPool = null;
		}
	}
	
	
	public static Timer getTimer() {
		if (null == timer) {
			timer = new Timer();
		}
		return timer;
	}
	
	public static byte[] getSecuritKey(Context context) {
		InputStream inputStream = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		
		// Once the key is set, the resource is not read again; after a failure securitKey is still
		// null, so the next call retries.
		if (securitKey != null) {
			return securitKey;
		}
		
		byte[] temp = new byte[1024 * 4];
		try {
			inputStream = context.getResources().openRawResource(R.raw.security_key);
			byteArrayOutputStream = new ByteArrayOutputStream();
			
			int length = -1;
			
			// Reads in 4 KB chunks until read returns -1, so a key of any size is gathered whole.
			while ((length = inputStream.read(temp)) != -1) {
				byteArrayOutputStream.write(temp, 0, length);
				logger.debug("read license key length:" + length);
			}
			
			byteArrayOutputStream.flush();
			securitKey = byteArrayOutputStream.toByteArray();
		} catch (Exception e) {
			logger.error("", e);
		}finally { 
			IOUtils.closeQuietly(inputStream);
			IOUtils.closeQuietly(byteArrayOutputStream);
		}
		return securitKey;
	}
	
	public static ExecutorService getThreadPool() {
		if (threadPool == null) {
			threadPool = Executors.newCachedThreadPool();
		}
		return threadPool;
	}
	
	/**
	 * The same client is reconfigured on every call: no cache expiry, a 3000 ms timeout, a 5000 ms
	 * socket timeout and one retry.
	 */
	public static HttpUtils getHttpUtils() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configSoTimeout(1000 * 5);
		httpUtils.configTimeout(1000 * 3);
		httpUtils.configRequestRetryCount(1);
		return httpUtils;
	}
	
	/**
	 * Each call returns a new loader with memory and disk caching switched off and any existing
	 * caches cleared.
	 */
	public static BitmapUtils getBitmapUtils(Context context) {
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		
		bitmapUtils.configDefaultShowOriginal(false);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configMemoryCacheEnabled(false);
		
		bitmapUtils.clearCache();
		bitmapUtils.clearDiskCache();
		bitmapUtils.clearMemoryCache();
		bitmapUtils.closeCache();
		bitmapUtils.flushCache();
		
		return bitmapUtils;
	}
	
	/**
	 * Unlike getBitmapUtils, this reuses one shared instance with both caches enabled;
	 * clearBitmapUtilsCache empties it.
	 */
	public static BitmapUtils getBitmapUtilsCache(Context context) {
		if (bitmapCache == null) {
			bitmapCache = new BitmapUtils(context);
		}
		
		bitmapCache.configDefaultShowOriginal(false);
		bitmapCache.configDiskCacheEnabled(true);
		bitmapCache.configMemoryCacheEnabled(true);
		
		bitmapCache.flushCache();
		
		return bitmapCache;
		
	}
	
	public static void clearBitmapUtilsCache() {
		if (bitmapCache != null) {
			bitmapCache.clearMemoryCache();
			bitmapCache.clearDiskCache();
			bitmapCache.clearCache();
		}
	}
	
	
	
	public static final String UPDATA_NAME = "VersionHint";
	
	public static final int indexToCaptureRequestCode = 0x211; 
	public static final int captureToReserverResultCode = 0x223;
	public static final int captureToPersonCenterResultCode = 0x224;
	public static final int captureToMyReserverResultCode = 0x225;
	
	
}
