/*
 * Holds two arrays as given, without copying them; in the tests, the second one (result) is the
 * PCM that gets played.
 */
package com.zenmetra.genersdk.tools.emtmf;

/**
 * 要发送的数据和由它生成的声波
 */
public class WifiSendEntity {
	private final byte[] finalWave;
	private final byte[] result;

	public WifiSendEntity(byte[] finalWave, byte[] result) {
		this.finalWave = finalWave;
		this.result = result;
	}

	public byte[] getFinalWave() {
		return finalWave;
	}

	public byte[] getResult() {
		return result;
	}
}
