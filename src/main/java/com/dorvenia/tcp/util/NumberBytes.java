package com.dorvenia.tcp.util;

/**
 * Reads the first eight bytes, most significant first, as an IEEE 754 double.
 */
public class NumberBytes {

	/**
	 * 8字节转为double，高位在前
	 */
	public static double bytesToDouble(byte[] b) {
		long l = 0;
		for (int i = 0; i < 8; i++) {
			l = (l << 8) | (b[i] & 0xff);
		}
		return Double.longBitsToDouble(l);
	}
}
