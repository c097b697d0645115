package com.galvifen.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Thin wrappers over Toast.makeText that show at once. They need a thread with a Looper, normally
 * the main thread.
 */
public class ToastUtils {
	
	/**
	 * Shows a long toast with a given text or string resource
	 */
	public static void longToast(Context ctx, int contentId) {
		toast(ctx, contentId, Toast.LENGTH_LONG);
	}
	public static void longToast(Context ctx, String contentTxt) {
		toast(ctx, contentTxt, Toast.LENGTH_LONG);
	}
	
	/**
	 * Shows a short toast with a given text or string resource
	 */
	public static void shortToast(Context ctx, int contentId) {
		toast(ctx, contentId, Toast.LENGTH_SHORT);
	}
	public static void shortToast(Context ctx, String contentTxt) {
		toast(ctx, contentTxt, Toast.LENGTH_SHORT);
	}
	
	/**
	 *	Toast a (string resource id) content for a given duration
	 */
	public static void toast(Context ctx, int contentId, int duration) {
		// The resource is resolved here, so an unknown id throws Resources.NotFoundException
		// before any toast appears.
		Toast.makeText(ctx, ctx.getString(contentId), duration).show();
	}
	public static void toast(Context ctx, String contentTxt, int duration) {
		Toast.makeText(ctx, contentTxt, duration).show();
	}
	
}
