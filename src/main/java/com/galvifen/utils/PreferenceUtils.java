/*
 * Reads, writes and removes single values in Android SharedPreferences opened in private mode.
 * Each operation has one overload taking an explicit preferences name and one using the static
 * name set by setSharedPrefName, which stays null until that setter runs. Writes pick a typed
 * putter from the value's runtime class and save with commit.
 */
package com.galvifen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PreferenceUtils {
	
	/**
	 * One name for the whole process, read by every overload that has no name argument.
	 */
	private static String _sharedPrefName = null;
	
	public static void setSharedPrefName(String sharedPrefName) {
		_sharedPrefName = sharedPrefName;
	}
	
	public static void setPref(Context context, String key, Object value) {
		setPref(context, _sharedPrefName, key, value);
	}
	
	public static void setPref(Context context, String sharedPrefName, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE).edit();
		
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			// Other types only print a message; a null value throws NullPointerException at
			// getClass, before commit.
			System.out.println("(" + value.getClass() + ") not supported by setPrefs");
		}
		
		editor.commit();
	}
	
	public static void removePref(Context context, String key) {
		removePref(context, _sharedPrefName, key);
	}
	
	public static void removePref(Context context, String sharedPrefName, String key) {
		if (context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE).contains(key)) {
			context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE).edit().remove(key).commit();
		}
	}
	
	public static Object getPref(Context context, String key) {
		return getPref(context, _sharedPrefName, key);
	}
	
	@SuppressWarnings("unchecked")
	public static Object getPref(Context context, String sharedPrefName, String key) {
		// getAll hands back each value with the type it was stored as, and a missing key gives
		// null.
		Map<String, Object> prefsMap = (Map<String, Object>) context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE).getAll();
		
		return prefsMap.get(key);
	}
	
	public static Object getPrefOrDefault(Context context, String key, Object defaultValue) {
		return getPrefOrDefault(context, _sharedPrefName, key, defaultValue);
	}
	
	public static Object getPrefOrDefault(Context context, String sharedPrefName, String key, Object defaultValue) {
		// Checking contains first returns defaultValue only for a missing key.
		return prefContainsKey(context, sharedPrefName, key) ? getPref(context, sharedPrefName, key) : defaultValue;
	}
	
	public static boolean prefContainsKey(Context context, String key) {
		return prefContainsKey(context, _sharedPrefName, key);
	}
	
	public static boolean prefContainsKey(Context context, String sharedPrefName, String key) {
		return context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE).contains(key);
	}
	
}
