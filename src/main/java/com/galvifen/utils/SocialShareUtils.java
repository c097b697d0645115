package com.galvifen.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares through web URLs opened with ACTION_VIEW, so a browser or an app that claims the URL
 * handles them.
 */
public class SocialShareUtils {
	
	/**
	 * String.format fills each %s in order with the argument exactly as given. Callers pass text
	 * that is already URL-encoded when it holds spaces or &.
	 */
	public static final String kSocialShareFacebookBaseLink = "https://m.facebook.com/sharer.php?u=%s&t=%s";
	public static final String kSocialShareTwitterBaseLink = "http://twitter.com/home?status=%s";
	public static final String kSocialShareGooglePlusBaseLink = "https://plus.google.com/share?url=%s";
	
	/**
	 * Share a link on Facebook
	 * 
	 * @param context The current context
	 * @param link The link to promote
	 * 
	 * @return true if an activity was started to share the link, false otherwise
	 */
	public static boolean shareLinkWithFacebook(Context context, String link) {
		// The empty message leaves the t parameter blank.
		return shareWithFacebook(context, link, "");
	}
	
	/**
	 * Share a link with a message on Facebook
	 * 
	 * @param context The current context
	 * @param link The link to promote
	 * @param message A message to share the link with
	 * 
	 * @return true if an activity was started to share the link, false otherwise
	 */
	public static boolean shareWithFacebook(Context context, String link, String message) {
		try {
			Intent facebookIntent = new Intent(Intent.ACTION_VIEW, 
												Uri.parse(String.format(kSocialShareFacebookBaseLink, link, message)));
			
			context.startActivity(facebookIntent);
			return true;
			
		} catch (ActivityNotFoundException ae) {
			// The failure is only printed; callers learn of it through the false return.
			ae.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Post a status on Twitter
	 * 
	 * @param context The current context
	 * @param status The status to post and share with link
	 * 
	 * @return true if an activity was started to post the status, false otherwise
	 */
	public static boolean postStatusWithTwitter(Context context, String status) {
		try {
			Intent twitterIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(String.format(kSocialShareTwitterBaseLink, status)));
			
			context.startActivity(twitterIntent);
			return true;
			
		} catch (ActivityNotFoundException ae) {
			ae.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Share a link on Google+
	 * 
	 * @param context The current context
	 * @param link The link to promote
	 * 
	 * @return true if an activity was started to share the link, false otherwise
	 */
	public static boolean shareLinkWithWebGooglePlus(Context context, String link) {
		try {
			Intent googlePlusIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(String.format(kSocialShareGooglePlusBaseLink, link)));
			
			context.startActivity(googlePlusIntent);
			return true;
			
		} catch (ActivityNotFoundException ae) {
			ae.printStackTrace();
		}
		
		return false;
	}
	
	
}
