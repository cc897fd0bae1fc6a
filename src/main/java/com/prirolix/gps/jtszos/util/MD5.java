/*
 * Hashes text to a 32-character lower-case hex string.
 */
package com.prirolix.gps.jtszos.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要.
 */
public class MD5 {

	/**
	 * The lower-case hex MD5 of the string's UTF-8 bytes.
	 */
	public static String getMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Fixed to UTF-8, so the digest does not depend on the device's default charset.
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// & 0xff turns the signed byte into 0 to 255 first, and %02x pads it, so 0x0a
				// gives "0a" and 16 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rethrown unchecked, since MD5 and UTF-8 are required on
			// every Java platform.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
