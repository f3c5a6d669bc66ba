package standin;

import com.telvario.emtmf.jni.EMTMFOptions;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the embedded device, which is not rebuilt: once it has joined the Wi-Fi it connects
 * to the phone's port 8189 (here on loopback), sends one line encrypted with getEncrypttStr, and
 * closes.
 */
public class Device {

	public static void answer(String text) throws IOException {
		byte[] encrypted = EMTMFOptions.getEncrypttStr(text.getBytes(StandardCharsets.ISO_8859_1));
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 8189)) {
			OutputStream out = socket.getOutputStream();
			out.write(encrypted);
			out.write('\n');
		}
	}
}
