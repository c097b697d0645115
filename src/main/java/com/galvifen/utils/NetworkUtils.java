package com.galvifen.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class NetworkUtils {
	
	/**
	 * Returns true if an Internet connection is available
	 * and false if all permissions are not granted or if there are no available connection
	 * 
	 * Note: INTERNET and ACCESS_NETWORK_STATE permissions are needed
	 * 
	 * @param	context The context calling the method
	 * 
	 * @return	true if an Internet connection is available, false otherwise
	 */
	@Deprecated
	public static boolean internetConnected(Context context) {
		// Makes the same checks as ContextManagerUtils.internetConnectionIsAvailable, but does not
		// log which permission is missing.
		if (context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_DENIED) {
			return false;
		} else if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_DENIED) {
			return false;
		}
		
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		
		return netInfo != null && netInfo.isConnected();
	}
	
	/**
	 * Returns a new stream that allows you to read the data from an URL
	 * 
	 * @param	url The URL to read data from
	 * 
	 * @return	new stream that allows you to read the data from an URL
	 */
	public static InputStream getInputStreamFromUrl(URL url) throws IOException {
		// The caller owns the returned stream and must close it. The call blocks on network I/O,
		// so on Android it must run off the main thread.
		return url.openConnection().getInputStream();
	}
}
