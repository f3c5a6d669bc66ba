/*
 * Splits a short into two bytes, high byte first: 0x1234 gives {0x12, 0x34}.
 */
package com.zenmetra.genersdk.tools.converopt;

public class ConvertTools {

	/**
	 * short转2个字节，高位在前
	 */
	public static byte[] shortToByte(short value) {
		return new byte[] { (byte) (value >> 8), (byte) value };
	}
}
