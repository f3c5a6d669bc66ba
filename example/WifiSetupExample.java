/*
 * Runs the SDK's Wi-Fi setup once under Robolectric, reading the maker, client, product, licence,
 * SSID and password from -D system properties. The steps go in this order: initSDK, then the
 * shared instance, a listener, the expected play time, the send, any alert the send raised, and
 * exit. A property that is not given reaches the SDK as null.
 */
import android.app.AlertDialog;
import android.content.Context;

import com.zenmetra.genersdk.tools.emtmf.EMTMFSDK;
import com.zenmetra.genersdk.tools.emtmf.EMTMFSDKListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What an app does with the SDK, run under Robolectric:
 * mvn -q test -Dtest=WifiSetupExample -Dmanufacturer=Acme -Dclient=Home -Dproduct=CAM-1 -Dlicence=LIC-1 -Dssid=HomeNet -Dpsw=secret123
 */
@RunWith(RobolectricTestRunner.class)
public class WifiSetupExample {

	@Test
	public void run() {
		Context context = RuntimeEnvironment.getApplication();
		String ssid = System.getProperty("ssid"), psw = System.getProperty("psw");
		int code = EMTMFSDK.initSDK(context, System.getProperty("manufacturer"), System.getProperty("client"),
				System.getProperty("product"), System.getProperty("licence"));
		System.out.println("initSDK: " + code);
		EMTMFSDK sdk = EMTMFSDK.getInstance(context);
		// The listener is set before sendWifiSet, so a result reported for this send reaches it.
		sdk.setListener(new EMTMFSDKListener() {
			@Override
			public void didEndOfPlay() {
				System.out.println("didEndOfPlay");
			}

			@Override
			public void didSetWifiResult(int errcode, String errMsg) {
				System.out.println("didSetWifiResult: " + errcode + " " + errMsg);
			}
		});
		System.out.println("getPlayTime: " + sdk.getPlayTime(ssid, psw) + " ms");
		sdk.sendWifiSet(context, ssid, psw);
		// Gives null if no dialog has been shown; EMTMFSDKTest shows that a send after a failed or
		// missing init raises one.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		if (alert != null) {
			System.out.println("alert: " + Shadows.shadowOf(alert).getTitle() + ": " + Shadows.shadowOf(alert).getMessage());
		}
		// EMTMFSDKTest expects exit to close port 8189 and reset the init code, so a later run has
		// to call initSDK again.
		sdk.exitEMTFSDK(context);
		System.out.println("exitEMTFSDK");
	}
}
