/*
 * Wrapper over java.util.Base64: encode uses the basic encoder, and decode uses the MIME decoder,
 * which skips line breaks and other characters outside the alphabet.
 */
package com.comm.util;

/**
 * 标准 Base64 编解码
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decode(String data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
