package com.calvibex.wodaoleUtils.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	/**
	 * Shows a short toast; a null text (e.g. a missing server msg) shows as empty.
	 */
	public static void show(Context context, String text) {
		Toast.makeText(context, text == null ? "" : text, Toast.LENGTH_SHORT).show();
	}
}
