/*
 * Wraps android.util.Log so that the d, i, e and w calls all log under one shared TAG, and only
 * while the compile-time ENABLE flag is true.
 */
package com.galvifen.utils;

import android.util.Log;

/**
 * Custom log
 * 
 */
public final class L {
	public static final String TAG = "MMSSportApp";
	
	public static final boolean ENABLE = true;
	
	public static void d(String s) {
		if (ENABLE) {
			Log.d(TAG, s);
		}
	}
	
	public static void i(String s) {
		if (ENABLE) {
			Log.i(TAG, s);
		}
	}
	
	public static void e(String s) {
		if (ENABLE) {
			Log.e(TAG, s);
		}
	}
	
	public static void w(String s) {
		if (ENABLE) {
			Log.w(TAG, s);
		}
	}
}
