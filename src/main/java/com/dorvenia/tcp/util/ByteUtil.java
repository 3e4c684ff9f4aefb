/*
 * Static helpers for building and slicing byte arrays; each returns a new array and leaves its
 * input unchanged.
 */
package com.dorvenia.tcp.util;

import java.util.List;

/**
 * 字节数组工具：int在线路上为高位在前（toHH），getInt按低位在前读取，两者相互还原。
 */
public class ByteUtil {

	/**
	 * int转为4字节，高位在前
	 */
	public static byte[] toHH(int n) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			// Example: 0x01020304 gives {1, 2, 3, 4}.
			b[i] = (byte) (n >> (24 - 8 * i));
		}
		return b;
	}

	/**
	 * 4字节转为int，低位在前
	 */
	public static int getInt(byte[] b) {
		int n = 0;
		for (int i = 3; i >= 0; i--) {
			// Reads b[3] first, so it ends up most significant: {4, 3, 2, 1} gives 0x01020304, and
			// bytes after index 3 are ignored.
			n = (n << 8) | (b[i] & 0xff);
		}
		return n;
	}

	/**
	 * 从begin开始截取count个字节
	 */
	public static byte[] subBytes(byte[] src, int begin, int count) {
		byte[] bs = new byte[count];
		// An out-of-range begin or count throws IndexOutOfBoundsException from System.arraycopy.
		System.arraycopy(src, begin, bs, 0, count);
		return bs;
	}

	/**
	 * 字节顺序反转，返回新数组
	 */
	public static byte[] bytesReverseOrder(byte[] b) {
		byte[] bs = new byte[b.length];
		for (int i = 0; i < b.length; i++) {
			bs[i] = b[b.length - 1 - i];
		}
		return bs;
	}

	/**
	 * 按顺序合并多个字节数组
	 */
	public static byte[] mergeByteArray(List<byte[]> list) {
		int length = 0;
		for (byte[] b : list) {
			length += b.length;
		}
		// The total is summed first, so one array of the exact size is filled.
		byte[] bs = new byte[length];
		int pos = 0;
		for (byte[] b : list) {
			System.arraycopy(b, 0, bs, pos, b.length);
			pos += b.length;
		}
		return bs;
	}

	/**
	 * double转为8字节，低位在前
	 */
	public static byte[] doubleToByte(double d) {
		return longToByte(Double.doubleToLongBits(d));
	}

	/**
	 * long转为8字节，低位在前
	 */
	public static byte[] longToByte(long l) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) {
			b[i] = (byte) (l >> (8 * i));
		}
		return b;
	}
}
