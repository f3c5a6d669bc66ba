package standin;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.telvario.emtmf.jni.EMTMFOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Random;

/**
 * Stand-in for the maker's native library larksmarkemtmfJNI, which can't be had: a Robolectric
 * shadow of the natives of EMTMFOptions that the SDK calls. Its licence check always refuses
 * (INITSDK_ERRCOE_UNENABLE). Its cipher is a stand-in too: every byte is XOR-ed with the low 8 bits
 * of the current random code, the code that the wave carries as its first byte.
 */
@Implements(EMTMFOptions.class)
public class ShadowEMTMFOptions {
	private static final Random RANDOM = new Random();
	private static volatile int initCode = EMTMFOptions.INITSDK_ERRCOE_NOINIT;
	private static volatile int randomCode;
	private static volatile WifiManager wifi;

	@Implementation
	protected static void InitSDKCode(Context context) {
		initCode = EMTMFOptions.INITSDK_ERRCOE_NOINIT;
		randomCode = RANDOM.nextInt(256);
		wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	@Implementation
	protected static void initSDKJNI(Context context, byte[] byteArray, byte[] manufacturer, byte[] client,
			byte[] productModel, byte[] licence, byte[] rootpath) {
		if (manufacturer.length == 0 || client.length == 0 || productModel.length == 0 || licence.length == 0) {
			initCode = EMTMFOptions.INITSDK_INVAILDDATA;
		} else if (!wifi.isWifiEnabled()) {
			initCode = EMTMFOptions.INITSDK_ERRCOE_WIFIDISABLE;
		} else {
			initCode = EMTMFOptions.INITSDK_ERRCOE_UNENABLE;
		}
	}

	@Implementation
	protected static int getCurInitSDKCode() {
		return initCode;
	}

	@Implementation
	protected static int getCurrentRandomCode() {
		return randomCode;
	}

	@Implementation
	protected static void exitEMTMFJNI() {
		initCode = EMTMFOptions.INITSDK_ERRCOE_NOINIT;
	}

	@Implementation
	protected static byte[] getEncrypttStr(byte[] originStr) {
		return xor(originStr);
	}

	@Implementation
	protected static byte[] getDescrptStr(byte[] encryptStr) {
		return xor(encryptStr);
	}

	private static byte[] xor(byte[] in) {
		byte[] out = new byte[in.length];
		for (int i = 0; i < in.length; i++) {
			out[i] = (byte) (in[i] ^ randomCode);
		}
		return out;
	}
}
