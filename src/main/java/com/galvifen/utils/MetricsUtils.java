package com.galvifen.utils;

import android.content.Context;

public class MetricsUtils {
	
	/**
	 * Converts DP units to display pixels
	 * 
	 * @param	dpUnit A density units to convert to display pixels
	 * 
	 * @see		android.util.TypedValue#applyDimension(int unit, float value, DisplayMetrics metrics) for FLAG docs
	 */
	public static int dpToPixels(Context context, float dpUnit) {
		// 160 dpi is the baseline density, where one dp equals one pixel. For example, at 480 dpi
		// 10 dp gives 30 px. The cast truncates, so 1.5 px becomes 1.
		return (int) (context.getResources().getDisplayMetrics().densityDpi / 160f * dpUnit);
	}
	
	/**
	 * Converts display pixels to density pixels
	 * 
	 * @param	pixels A display pixels to convert to density pixels
	 * 
	 * @see		android.util.TypedValue#applyDimension(int unit, float value, DisplayMetrics metrics) for FLAG docs
	 */
	public static float pixelsToDp(Context context, int pixels) {
		// This is the inverse of dpToPixels, with no rounding. For example, at 480 dpi 30 px gives
		// 10.0 dp.
		return pixels / (context.getResources().getDisplayMetrics().densityDpi / 160f);
	}
	
}
