package com.galvifen.utils;

import android.util.Patterns;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StringUtils {
	
	/**
	 * Returns true if the string is an e-mail address, false otherwise or if it is null
	 */
	public static boolean emailValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	
	/**
	 * Returns a stream over the UTF-8 bytes of a string
	 */
	public static InputStream stringToInputStream(String string) {
		return new ByteArrayInputStream(string.getBytes(StandardCharsets.UTF_8));
	}
}
