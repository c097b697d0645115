package com.galvifen.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the platform SMS and e-mail composers. The user still sends the message; these methods
 * only start the activity.
 */
public class MessageUtils {
	
	/**
	 * Displays an SMS message editor
	 * 
	 * @param	context The current context
	 * @param	text A string to put in intent
	 * 
	 * @return	True if a valid activity was found, false otherwise
	 */
	public static boolean sendSms(Context context, String text) {
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		// An "sms:" URI with no number leaves the recipient for the user to fill in.
		smsIntent.setData(Uri.parse("sms:"));
		// "sms_body" is the extra that SMS apps read as prefilled text.
		smsIntent.putExtra("sms_body", text);
		
		// Returning false instead of throwing lets callers fall back when no SMS app is installed.
		try { 
            context.startActivity(smsIntent);
            return true;
        } catch (ActivityNotFoundException ex) {
            // No activity can handle the SMS intent
        }
		
		return false;
	}
	
	/**
	 * Displays an email composer
	 * Note: Equivalent of sendMail(context, mailType, null, null, subject, text)
	 * 
	 * @param	context The current context
	 * @param	mailType A string describing the MIME type of the email, "text/plain" if null
	 * @param	subject The e-mail subject
	 * @param	text The e-mail message body
	 * 
	 * @return	True if a valid activity was found, false otherwise
	 */
	public static boolean sendMail(Context context, String mailType, String subject, String text) {
		return sendMail(context, mailType, null, null, subject, text);
	}
	
	/**
	 * Displays an email composer
	 * 
	 * @param	context The current context
	 * @param	mailType A string describing the MIME type of the email, "text/plain" if null
	 * @param	to An array containing the mail recipients
	 * @param	cc An array containing the mail CC recipients
	 * @param	subject The e-mail subject
	 * @param	text The e-mail message body
	 * 
	 * @return	True if a valid activity was found, false otherwise
	 */
	public static boolean sendMail(Context context, String mailType, String[] to, String[] cc, String subject, String text) {
		Intent emailIntent;
		
		emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		
		// The MIME type decides which apps offer to handle the intent.
		emailIntent.setType(mailType == null ? "text/plain" : mailType); // "message/rfc822" or "text/plain"
		
		if (subject != null) {
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		}
		// The body is always added, even when null. Subject, to and cc are added only when
		// non-null.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		
		if (to != null) {
			// EXTRA_EMAIL takes a String array of addresses, not a single string.
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
		}
		if (cc != null) {
			emailIntent.putExtra(android.content.Intent.EXTRA_CC, cc);
		}
	    
	    try { 
            context.startActivity(emailIntent);
            return true;
        } catch (ActivityNotFoundException ex) {
            // No activity can handle the e-mail intent
        }
	    
	    return false;
	}
}
