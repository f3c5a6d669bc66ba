/*
 * Robolectric tests of the SDK's init codes and alerts, its exit, a device answer over loopback
 * port 8189, the 60-second timeout, the play time, and one-at-a-time playback. The EMTMFSDK
 * instance, cur_set_STATE, FSKTools.isPlaying and the server port are static and shared, so each
 * test first sets what it relies on. Work posted to the main looper runs only when a test idles
 * it.
 */
package com.zenmetra.genersdk.tools.emtmf;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioTrack;
import android.net.wifi.WifiManager;

import com.telvario.emtmf.jni.EMTMFOptions;
import com.telvario.emtmf.jni.GetWave;
import com.zenmetra.genersdk.tools.SDKTools;
import com.zenmetra.genersdk.tools.network.tcp.TCPServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class EMTMFSDKTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> results = new ArrayList<>();
	private final EMTMFSDKListener listener = new EMTMFSDKListener() {
		@Override
		public void didSetWifiResult(int errcode, String errMsg) {
			results.add(errcode + " " + errMsg);
		}
	};

	/**
	 * Sends once and returns the latest dialog's title, so each init outcome can be checked by the
	 * alert it causes.
	 */
	private String alertOfSend() {
		EMTMFSDK.getInstance(context).sendWifiSet(context, "HomeNet", "secret123");
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void initCodesEachShowTheirAlert() {
		// With all arguments filled in, the test expects code 161 and the authorization-failed
		// alert.
		assertEquals(161, EMTMFSDK.initSDK(context, "Acme", "Home", "CAM-1", "LIC-1"));
		assertEquals("授权验证不通过", alertOfSend());
		// An empty client alone gives -3 and the invalid-parameters alert.
		assertEquals(-3, EMTMFSDK.initSDK(context, "Acme", "", "CAM-1", "LIC-1"));
		assertEquals("SDK初始化的参数非法", alertOfSend());
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// With Wi-Fi turned off through the shadow WifiManager, the same arguments give -2; Wi-Fi
		// stays off for the rest of this test.
		assertEquals(-2, EMTMFSDK.initSDK(context, "Acme", "Home", "CAM-1", "LIC-1"));
		assertEquals("WIFI未连接", alertOfSend());
		// After exit the send reports no initialization, so exit drops the earlier code.
		EMTMFSDK.getInstance(context).exitEMTFSDK(context);
		assertEquals("SDK没有初始化", alertOfSend());
	}

	@Test
	public void exitClosesTheServerAndResets() throws Exception {
		EMTMFSDK sdk = EMTMFSDK.getInstance(context);
		EMTMFSDK.initSDK(context, "Acme", "Home", "CAM-1", "LIC-1");
		TCPServer.getInstance(context).setSDKListener(listener);
		// Connecting and closing at once shows that the server listens on 8189 after init.
		new Socket(InetAddress.getLoopbackAddress(), 8189).close();
		sdk.exitEMTFSDK(context);
		assertEquals(EMTMFOptions.INITSDK_ERRCOE_NOINIT, EMTMFOptions.getCurInitSDKCode());
		assertNotSame(sdk, EMTMFSDK.getInstance(context));
		// After exit the port refuses connections, the init code is back to no-init, and
		// getInstance builds a new object.
		assertThrows(ConnectException.class, () -> new Socket(InetAddress.getLoopbackAddress(), 8189));
	}

	@Test
	public void deviceAnswerReportsSuccess() throws Exception {
		EMTMFSDK.initSDK(context, "Acme", "Home", "CAM-1", "LIC-1");
		// Starting from SET_FAILD lets the final assertion show that the answer changed the state.
		EMTMFSDK.cur_set_STATE = EMTMFSDK.SET_FAILD;
		TCPServer.getInstance(context).setSDKListener(listener);
		Device.answer("device 01 online");
		// The line arrives on another thread and reaches the listener through the main looper. The
		// loop therefore sleeps 100 ms and idles, up to 50 times (about 5 s), until a result
		// appears.
		for (int i = 0; i < 50 && results.isEmpty(); i++) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
		}
		// The socket is closed before the assertions, so a failed assertion does not leave port
		// 8189 held.
		TCPServer.getInstance(context).closeSocket();
		assertEquals("1 配置成功", results.get(0));
		assertEquals(EMTMFSDK.SET_SUCCESS, EMTMFSDK.cur_set_STATE);
	}

	@Test
	public void noAnswerFailsAfterSixtySeconds() throws Exception {
		EMTMFSDK sdk = EMTMFSDK.getInstance(context);
		sdk.setListener(listener);
		EMTMFSDK.cur_set_STATE = EMTMFSDK.SET_FAILD;
		sdk.startConnectTimeOutListener(context);
		// Real sleeps with an idle after each: there is nothing at 59 s and failure code 2 by 61
		// s, so the timeout falls between them. The test takes over a minute.
		Thread.sleep(59_000);
		shadowOf(getMainLooper()).idle();
		assertTrue(results.isEmpty());
		Thread.sleep(2_000);
		shadowOf(getMainLooper()).idle();
		assertTrue(results.get(0).startsWith("2 配置失败"));
	}

	@Test
	public void playTimeMatchesTheWave() {
		byte[] data = FSKTools.getInstance().getFinalByteArray("HomeNetsecret123", 1);
		// A 23-byte payload: code 9, four zero address bytes, two zero port bytes, then the 16
		// text bytes; this is the 1 + 4 + 2 layout that FSKOptions.getPlayTime counts.
		byte[] payload = SDKTools.add4Byte(new byte[] { 9 }, new byte[4], new byte[2], data);
		byte[] wave = GetWave.WavGen(payload, (short) payload.length, (short) 7, (short) 1);
		EMTMFSDK sdk = EMTMFSDK.getInstance(context);
		// The wave is 229320 bytes, or 114660 samples, and 114660 × 1000 / 44100 gives 2600 ms.
		assertEquals(wave.length / 2 * 1000 / GetWave.SAMPLE_RATE, sdk.getPlayTime("HomeNet", "secret123"));
		// One more password byte adds two tones, which is 100 ms more.
		assertTrue(sdk.getPlayTime("HomeNet", "secret1234") > sdk.getPlayTime("HomeNet", "secret123"));
		// 9 and 10 differ in the low nibble (3400 Hz against 3600 Hz), so the first byte alone
		// changes the wave.
		payload[0] = 10;
		assertFalse(java.util.Arrays.equals(wave, GetWave.WavGen(payload, (short) payload.length, (short) 7, (short) 1)));
	}

	@Test
	public void handlerPlaysOneWaveAtATimeAndStopSendStops() {
		List<byte[]> written = new ArrayList<>();
		List<AudioTrack> tracks = new ArrayList<>();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			written.add(data);
			tracks.add(track);
			assertEquals(GetWave.SAMPLE_RATE, format.getSampleRate());
		});
		// Each 2-byte wave is 22050 samples, 44100 bytes and 500 ms.
		byte[] first = GetWave.WavGen(new byte[] { 1, 2 }, (short) 2, (short) 1, (short) 1);
		byte[] second = GetWave.WavGen(new byte[] { 3, 4 }, (short) 2, (short) 1, (short) 1);
		post(first);
		post(second);
		// Only the first wave is written: the second message arrives while isPlaying is true and
		// plays nothing.
		shadowOf(getMainLooper()).idle();
		assertEquals(1, written.size());
		assertArrayEquals(first, written.get(0));
		// Advancing the looper by the wave's 500 ms runs the stop that WriteAndPlay scheduled.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(GetWave.millis(first.length / 2)));
		assertFalse(FSKTools.isPlaying);
		post(second);
		shadowOf(getMainLooper()).idle();
		assertArrayEquals(second, written.get(1));
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, tracks.get(1).getPlayState());
		EMTMFSDK.getInstance(context).stopSend();
		assertFalse(FSKTools.isPlaying);
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, tracks.get(1).getPlayState());
	}

	/**
	 * Builds what myHandler receives: what=2 and a map holding the entity under ENTITY and the
	 * context under CONTEXT. The entity's second array is the PCM that gets written.
	 */
	private void post(byte[] pcm) {
		HashMap<String, Object> temp = new HashMap<>();
		temp.put("ENTITY", new WifiSendEntity(new byte[0], pcm));
		temp.put("CONTEXT", context);
		EMTMFSDK.myHandler.obtainMessage(2, temp).sendToTarget();
	}
}
