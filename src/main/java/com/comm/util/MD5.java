/*
 * Hashes bytes with MD5 and writes the 16-byte digest as 32 lowercase hex digits; getMD5 hashes a
 * string's UTF-8 bytes.
 */
package com.comm.util;

import java.security.MessageDigest;

public class MD5 {

	/** 小写十六进制的 MD5 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(buffer);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns a negative byte into the range 0 to 255 so %02x always gives two
				// digits; for example, -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Null is returned whenever the digest cannot be made, for example for a null buffer.
			return null;
		}
	}

	public static String getMD5(String str) {
		return str == null ? null : getMessageDigest(str.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}
