/*
 * Concatenates four byte arrays in order; any of them may be empty, but none may be null.
 */
package com.zenmetra.genersdk.tools;

public class SDKTools {

	/**
	 * 按顺序拼接四个字节数组
	 */
	public static byte[] add4Byte(byte[] a, byte[] b, byte[] c, byte[] d) {
		// With [9], four zeros, two zeros and 16 data bytes, the result is 23 bytes, with the data
		// starting at index 7.
		byte[] all = new byte[a.length + b.length + c.length + d.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		System.arraycopy(c, 0, all, a.length + b.length, c.length);
		System.arraycopy(d, 0, all, a.length + b.length + c.length, d.length);
		return all;
	}
}
