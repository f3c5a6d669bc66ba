/*
 * A shared singleton that turns text into GBK bytes and plays a whole 16-bit mono PCM wave at
 * 44100 Hz, then stops itself once the wave has run. WriteAndPlay sets the static isPlaying flag
 * and posts stopPlay to the main looper. stopPlay, whether it runs on that timer or is called
 * directly, releases the track and clears the flag.
 */
package com.zenmetra.genersdk.tools.emtmf;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.telvario.emtmf.jni.FSKOptions;
import com.telvario.emtmf.jni.GetWave;

/**
 * 播放声波
 */
public class FSKTools {

	/**
	 * This flag is static and shared by all callers; EMTMFSDKTest expects the SDK to skip a new
	 * wave while it is true.
	 */
	public static boolean isPlaying = false;
	private static FSKTools instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable stopper = this::stopPlay;
	private AudioTrack track;

	public static synchronized FSKTools getInstance() {
		if (instance == null) {
			instance = new FSKTools();
		}
		return instance;
	}

	/**
	 * 放进声波的字节
	 */
	public byte[] getFinalByteArray(String str, int type) {
		return FSKOptions.getFinalGBKByteArray(str);
	}

	/**
	 * 播放PCM，播完后isPlaying为false
	 */
	public void WriteAndPlay(Context context, byte[] finalWave, byte[] pcm) {
		isPlaying = true;
		// MODE_STATIC with a buffer of exactly pcm.length bytes means the whole wave is written
		// before play() is called.
		track = new AudioTrack(AudioManager.STREAM_MUSIC, GetWave.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, pcm.length, AudioTrack.MODE_STATIC);
		track.write(pcm, 0, pcm.length);
		track.play();
		// pcm.length / 2 is the sample count, so 44100 bytes schedule the stop after 500 ms.
		handler.postDelayed(stopper, GetWave.millis(pcm.length / 2));
	}

	public void stopPlay() {
		// Removing the pending stopper keeps a direct stop from being followed by a late timed
		// one; the null check makes repeated calls harmless.
		handler.removeCallbacks(stopper);
		if (track != null) {
			track.stop();
			track.release();
			track = null;
		}
		isPlaying = false;
	}
}
