package com.dorvenia.tcp.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 of a string's UTF-8 bytes as 32 lowercase hex digits, the form the registration test expects
 * before the body. Any failure is rethrown as RuntimeException.
 */
public class Md5Util {

	/**
	 * 字符串的MD5，32位小写十六进制
	 */
	public static String getMd5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
