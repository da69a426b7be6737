/*
 * Writes each int as two big-endian bytes, keeping only its low 16 bits, then Base64-encodes the
 * whole buffer; for example, 1 and 256 become the bytes 00 01 01 00.
 */
package com.comm.util;

import java.nio.ByteBuffer;

/**
 * 把一组采样值(每个两字节，高位在前)编成 Base64 文本
 */
public class B64Str {

	public static String getString(int... values) {
		ByteBuffer buffer = ByteBuffer.allocate(values.length * 2);
		for (int v : values) {
			buffer.putShort((short) v);
		}
		return java.util.Base64.getEncoder().encodeToString(buffer.array());
	}
}
