package com.galvifen.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Static checks of device capabilities through a Context. Each check returns false instead of
 * throwing when a permission is missing, and logs which permission it was.
 */
public class ContextManagerUtils {
	
	/**
	 * Return true if an Internet connection is available
	 * and false if all permissions are not granted or if there are no available connection
	 * 
	 * Note: INTERNET and ACCESS_NETWORK_STATE permissions are needed 
	 * 
	 * @param	context The context calling the method
	 * 
	 * @return	true if an Internet connection is available, false otherwise
	 */
	public static boolean internetConnectionIsAvailable(Context context) {
		// INTERNET is checked before ACCESS_NETWORK_STATE, so when both are missing only INTERNET
		// is reported.
		if (context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_DENIED) {
			System.err.println("internetConnectionIsAvailable returns false caused by missing permission: " + android.Manifest.permission.INTERNET);
			
			return false;
		} else if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_DENIED) {
			System.err.println("internetConnectionIsAvailable returns false caused by missing permission: " + android.Manifest.permission.ACCESS_NETWORK_STATE);
			
			return false;
		}
		
		// getActiveNetworkInfo requires ACCESS_NETWORK_STATE, which is why both permission checks
		// come first.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		
		// A null NetworkInfo means there is no active network. A network that exists but is still
		// connecting also gives false.
		return netInfo != null && netInfo.isConnected();
	}
	
	/**
	 * Return true if the device reports a line 1 phone number, false otherwise
	 * 
	 * Note: READ_PHONE_STATE permission is needed 
	 * 
	 * @param	context The context calling the method
	 * 
	 * @return	true if a line 1 phone number is known, false otherwise or if the permission is missing
	 */
	public static boolean deviceCanMakePhoneCall(Context context) {
		if (context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
			System.err.println("deviceCanMakePhoneCall returns false caused by missing permission: " + android.Manifest.permission.READ_PHONE_STATE);
			
			return false;
		}
		
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		System.out.println("telManager.getLine1Number() = " + telManager.getLine1Number());
		
		// Only null counts as unknown, so an empty number still returns true. getLine1Number is
		// called twice, once for the log line.
		return telManager.getLine1Number() != null;
	}
	
}
