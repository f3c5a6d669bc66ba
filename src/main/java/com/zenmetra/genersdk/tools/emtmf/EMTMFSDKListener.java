package com.zenmetra.genersdk.tools.emtmf;

/**
 * wifi配置结果回调接口，当配置成功回返回成功，如果超时或失败返回失败
 *
 */
public class EMTMFSDKListener {
	
	/**
	 * 播放声波结束之后，该函数会被调用
	 */
	public void didEndOfPlay() {};
	
	/**
	 * 返回配置结果时，该函数会被调用
	 * @param errcode 错误码SET_SUCCESS   配置成功  SET_FAILD=2	配置失败
	 * @param errMsg  返回的信息
	 */
	public void didSetWifiResult(int errcode,String errMsg) {};
	
	/**
	 *已经与设备建立起连接的情况下，设备离线，该函数会被调用
	 * @param ip 设备的IP
	 */
	public void didDeviceOffline(String ip) {};

	/**
	 * 当手机连接的WIFI发生变化时，该函数回被调用（此时会返回新的SSID）
	 * @param oldSsid 原来的WIFI名称
	 * @param newSsid 新的WIFI名称
	 */
	public void didWIFIChanged(String oldSsid, String newSsid) {};
	
	/**
	 * 设备重新连接上时，该函数会被调用
	 * @param ip 设备的IP
	 */
	public void didDeviceReConnected(String ip) {};

	/**
	 * 未收到设备信息时，该函数会被调用
	 */
	public void didNoDeviceInfoRecived(){};
	
	/**
	 * WIFI已被禁用	
	 */
	public void didWifiDisabled(){};
}
