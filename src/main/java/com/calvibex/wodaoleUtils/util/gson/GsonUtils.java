package com.calvibex.wodaoleUtils.util.gson;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Parses server answers with Gson's default mapping.
 */
public class GsonUtils {

	private static final Gson gson = new Gson();

	public static <T> T parseJsonObj(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	/**
	 * Strings stay strings, numbers become Double.
	 */
	public static Map<String, Object> parseJsonMap(String json) {
		return gson.fromJson(json, new TypeToken<Map<String, Object>>() {
		}.getType());
	}
}
