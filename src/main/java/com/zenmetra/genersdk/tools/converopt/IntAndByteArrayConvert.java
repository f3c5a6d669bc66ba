/*
 * Splits an int into four bytes, high byte first: 0x0A0B0C0D gives {0x0A, 0x0B, 0x0C, 0x0D}.
 */
package com.zenmetra.genersdk.tools.converopt;

public class IntAndByteArrayConvert {

	/**
	 * int转4个字节，高位在前
	 */
	public static byte[] intToBytes2(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}
}
