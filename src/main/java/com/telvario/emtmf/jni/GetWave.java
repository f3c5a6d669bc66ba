/*
 * Builds the PCM wave that samples and millis measure: one 50 ms tone for the start mark, one for
 * each nibble of the 2-byte header and the data, and one for the end mark. FSKOptions.getPlayTime
 * and the stop delay in FSKTools rely on this same count, so they agree with WavGen.
 */
package com.telvario.emtmf.jni;

/**
 * 生成声波：16位单声道PCM（小端）。先是起始音，然后type、ssid长度和数据的每个字节，
 * 每字节高4位、低4位各一个音（16个频率之一），最后是结束音。每个音等长。
 */
public class GetWave {

	public static final int SAMPLE_RATE = 44100;
	static final int TONE_SAMPLES = SAMPLE_RATE / 20; // 50ms
	static final int START_FREQ = 1000, END_FREQ = 5000, NIBBLE_FREQ = 1600, NIBBLE_STEP = 200;

	/** 长度为length字节的数据生成的采样数 */
	public static int samples(int length) {
		// There are two marks plus two nibble tones per frame byte. Length 2 gives (2 + 8) × 2205
		// = 22050 samples, which is 500 ms.
		return (2 + 2 * (2 + length)) * TONE_SAMPLES;
	}

	/** 采样数对应的毫秒数 */
	public static int millis(int samples) {
		// The long product keeps samples × 1000 from overflowing an int above about 2.1 million
		// samples; the division truncates.
		return (int) (samples * 1000L / SAMPLE_RATE);
	}

	public static byte[] WavGen(byte[] data, short length, short ssidLength, short type) {
		// data must hold at least length bytes or arraycopy throws; type and ssidLength keep only
		// their low byte.
		byte[] pcm = new byte[2 * samples(length)];
		int pos = tone(pcm, 0, START_FREQ);
		byte[] frame = new byte[2 + length];
		frame[0] = (byte) type;
		frame[1] = (byte) ssidLength;
		System.arraycopy(data, 0, frame, 2, length);
		for (byte b : frame) {
			// Nibble n plays at 1600 + 200n Hz, from 1600 to 4600 Hz, which stays clear of the
			// 1000 Hz start mark and the 5000 Hz end mark.
			pos = tone(pcm, pos, NIBBLE_FREQ + NIBBLE_STEP * ((b >> 4) & 0xF));
			pos = tone(pcm, pos, NIBBLE_FREQ + NIBBLE_STEP * (b & 0xF));
		}
		tone(pcm, pos, END_FREQ);
		return pcm;
	}

	private static int tone(byte[] pcm, int pos, int freq) {
		for (int i = 0; i < TONE_SAMPLES; i++) {
			// The amplitude is 16383, half of full scale, and every tone restarts at phase zero;
			// the low byte of each sample is written first.
			short s = (short) (Short.MAX_VALUE / 2 * Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE));
			pcm[pos++] = (byte) s;
			pcm[pos++] = (byte) (s >> 8);
		}
		return pos;
	}
}
