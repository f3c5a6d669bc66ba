/*
 * Reads the phone's Wi-Fi IPv4 address from WifiManager, either as the raw int or as dotted text.
 */
package com.zenmetra.genersdk.tools.commen;

import android.content.Context;
import android.net.wifi.WifiManager;

public class NetUtils {

	/**
	 * 本机WIFI的IP地址（第一段在最低字节）
	 */
	public static int getIntLocalIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo().getIpAddress();
	}

	/**
	 * 本机WIFI的IP地址，如192.168.1.2
	 */
	public static String getLocalIpAddress(Context context) {
		int ip = getIntLocalIpAddress(context);
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}
}
