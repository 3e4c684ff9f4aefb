package com.dorvenia.util;

/**
 * Shifts in eight bits per dotted part; a non-numeric part throws NumberFormatException.
 */
public class IpUtil {

	/**
	 * 点分十进制地址转为int，第一段在最高位
	 */
	public static int ipToInt(String ip) {
		int n = 0;
		for (String part : ip.trim().split("\\.")) {
			n = (n << 8) | Integer.parseInt(part);
		}
		return n;
	}
}
