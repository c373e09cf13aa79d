/*
 * Static helpers for window setup, screen measurement, a tap-rate guard, a device id and saving a
 * bitmap. The only shared state is lastClickTime, which isFastClick reads and writes. Each call to
 * isFastClick, fast or not, moves the reference point. getDeviceId may write the preference file
 * "device_pref" once and reads it on later calls.
 */
package com.calvibex.wodaoleUtils.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.calvibex.wodaoleUtils.Constants;

import org.apache.log4j.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

/**
 * 界面相关的帮助类
 */
public class UIUtils {

	private static Logger logger = Logger.getLogger(UIUtils.class);

	// 上次点击时间
	private static long lastClickTime;

	/**
	 * 设置语言
	 */
	public static void setLanguage(Context context, Locale locale) {
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		config.setLocale(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	/**
	 * 透明状态栏 (API 19+)
	 */
	public static void transStatusBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * 透明导航栏 (API 19+)
	 */
	public static void transNavigationBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	/**
	 * True if the previous call was less than ms ago.
	 */
	public static boolean isFastClick(long ms) {
		long time = SystemClock.elapsedRealtime();
		// With ms 500 and a previous call at 1000 ms, a call at 1300 gives 300 < 500, so true. The
		// time is stored anyway, so taps every 300 ms all count as fast.
		boolean fast = time - lastClickTime < ms;
		lastClickTime = time;
		return fast;
	}

	public static float dip2px(Context context, float dpValue) {
		// The 0.5 rounds to nearest when the caller casts to int. The returned float itself is 0.5
		// larger, e.g. 10 dp at density 2 gives 20.5.
		return dpValue * context.getResources().getDisplayMetrics().density + 0.5f;
	}

	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// An identifier of 0 means the platform has no such dimen, so the height falls back to 0.
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	public static int getActionBarHeight(Context context) {
		TypedValue tv = new TypedValue();
		// Returns 0 when the theme defines no actionBarSize.
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
		}
		return 0;
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * A stable device id (login token and push alias): ANDROID_ID, or, where the device has none,
	 * a random id kept in the preferences "device_pref".
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Falls back to the stored id when ANDROID_ID is null or empty. Once generated, the random
		// id is reused, so it stays the same until the app's data is cleared.
		if (StringUtils.isEmpty(id)) {
			SharedPreferences sp = context.getSharedPreferences("device_pref", Context.MODE_PRIVATE);
			id = sp.getString("deviceId", "");
			if (StringUtils.isEmpty(id)) {
				// Removing the hyphens leaves 32 hex characters.
				id = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("deviceId", id).apply();
			}
		}
		return id;
	}

	/**
	 * 保存图片为JPEG到 Constants.LOCALPATH + fileName
	 */
	public static void saveMyBitmap(String fileName, Bitmap bitmap) {
		File dir = new File(Constants.LOCALPATH);
		if (!dir.exists()) {
			// The result of mkdirs is not checked. If the directory is missing, opening the stream
			// throws an IOException, which is logged.
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			logger.error("保存图片失败", e);
		} finally {
			IOUtils.closeQuietly(out);
		}
	}
}
