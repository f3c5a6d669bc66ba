/*
 * Byte helpers for the sound payload: the GBK bytes of text, the wave's play time worked out
 * through GetWave, and decryption of device text through EMTMFOptions.
 */
package com.telvario.emtmf.jni;

import com.zenmetra.genersdk.tools.emtmf.FSKTools;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class FSKOptions {

	/**
	 * 字符串的GBK字节
	 */
	public static byte[] getFinalGBKByteArray(String str) {
		return str.getBytes(Charset.forName("GBK"));
	}

	/**
	 * SSID和密码的声波播放时长：随机码1字节、IP 4字节、端口2字节，再加ssid+psw的字节
	 * @return 毫秒
	 */
	public static int getPlayTime(String ssid, String psw) {
		// For HomeNet + secret123 the text is 16 GBK bytes, so length is 23, which gives 52 tones
		// and 2600 ms.
		int length = 1 + 4 + 2 + FSKTools.getInstance().getFinalByteArray(ssid + psw, 1).length;
		return GetWave.millis(GetWave.samples(length));
	}

	/**
	 * 解密设备发来的信息；一个字符对应一个字节
	 */
	public static String getdescrptStr(String str) {
		// Using ISO-8859-1 both ways maps each char from 0 to 255 to exactly one byte, so the
		// bytes come back unchanged.
		byte[] plain = EMTMFOptions.getDescrptStr(str.getBytes(StandardCharsets.ISO_8859_1));
		return new String(plain, StandardCharsets.ISO_8859_1);
	}
}
