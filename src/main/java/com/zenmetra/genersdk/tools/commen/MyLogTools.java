/*
 * Passes debug messages straight to android.util.Log under the caller's tag.
 */
package com.zenmetra.genersdk.tools.commen;

import android.util.Log;

public class MyLogTools {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
