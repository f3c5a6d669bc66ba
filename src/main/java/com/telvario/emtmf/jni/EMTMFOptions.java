/*
 * Wraps a native library with status codes and a Java entry point that starts SDK setup. initSDK
 * turns the caller's four strings, their joined form and the external storage root into byte
 * arrays through FSKOptions. It runs InitSDKCode on the calling thread, then hands the arrays to
 * initSDKJNI on a new thread. After a fixed 200 ms pause it returns whatever getCurInitSDKCode
 * reports, and EMTMFSDK later compares that value with the constants declared here.
 */
package com.telvario.emtmf.jni;

import android.content.Context;
import android.os.Environment;

public class EMTMFOptions {
	
	static{System.loadLibrary("larksmarkemtmfJNI");}

	/**
	 * The negative codes and 1, 160 and 161 are among the values EMTMFSDK.sendWifiSet tests
	 * against getCurInitSDKCode; only INITSDK_ERRCOE_ENABLE lets a send go ahead.
	 */
	public static final int INITSDK_ERRCOE_NOINIT=-1;  //未进行初始化
	public static final int INITSDK_ERRCOE_WIFIDISABLE=-2; // wifi不可用
	public static final int INITSDK_INVAILDDATA=-3; //初始化传入的参数非法
	
	public static final int INITSDK_ERRCOE_ENABLE=1;//初始化后可用
	public static final int INITSDK_ERRCOE_OVERLOAD=160;//登记的设备超了
	public static final int INITSDK_ERRCOE_UNENABLE=161;//授权验证不通过
	
	public static final int INITSDK_OVERDUE=50009;
	public static final int HTTP_CODE_ERRTOTALDEVICE=50008;//授权的设备超了
	public static final int INITSDK_LICENSE_FORBIDDEN=50006;
	
	/**
	 * Read once when the class loads, then passed to the native side as bytes during initSDK.
	 */
	public static final String ROOT_PATH=Environment.getExternalStorageDirectory().getAbsolutePath();
	
	/**
	 * 销毁SDK
	 * */
	public static native void exitEMTMFJNI();
	
	/**
	 * 初始化jni数据，随机码等
	 * @param context 
	 */
	public static native void InitSDKCode(Context context);
	
	public static native void initSDKJNI(Context context,byte[] byteArray,byte[] manufacturerByteArray,byte[] clientByteArray,byte[] productModelByteArray,byte[] liencenceByteArray,byte[] rootpathArray);
	public static native void addrecordConunts();
	
	public static native int getCurrentRandomCode();
	public static native int checkSDKEnable();
	public static native int getCurInitSDKCode();
	
	public static native void writeFile(byte[] wave);
	public static native byte[] getFileContent(byte[] recivedKey);
	public static native void writeFileByStruct();
	public static native FileEntity[] getFileContentByStruct(byte[] recivedKey);
	public static native String getMacAddr(Context context);
	public static native byte[] getSDKVersion();
	
	public static native byte[] getCurTime();
	
	public static native String getStringUTF8();
	public static native byte[] getEncrypttStr(byte[] originStr);
	public static native byte[] getDescrptStr(byte[] encryptStr);
	public static native byte[] updateDescrptStr(byte[] encryptStr);
	
	/**
	 * 初始化SDK
	 * @param context
	 * @param manufacturer 设备厂商
	 * @param client 客户名称
	 * @param productModel 产品型号
	 * @param liencence key
	 * @return 初始化返回码
	 */
	public static int initSDK(final Context context,String manufacturer, String client, String productModel,
			String liencence) {
		
		// The four strings are joined with no separator, so ("ab","c","d","e") and
		// ("a","bc","d","e") give the same text; a null argument joins as the text "null".
		final byte[] totalbytearray=FSKOptions.getFinalGBKByteArray(manufacturer+client+productModel+liencence);
		
		final byte[] manufacturerByteArray=FSKOptions.getFinalGBKByteArray(manufacturer);
		final byte[] clientByteArray=FSKOptions.getFinalGBKByteArray(client);
		final byte[] productModelByteArray=FSKOptions.getFinalGBKByteArray(productModel);
		final byte[] liencenceByteArray=FSKOptions.getFinalGBKByteArray(liencence);
		
		final byte[] rootpathArray=FSKOptions.getFinalGBKByteArray(ROOT_PATH);
		
		// Runs synchronously on the caller's thread before the worker thread starts.
		InitSDKCode(context);
		Thread thr=new Thread( new Runnable() {
			
			@Override
			public void run() {
				initSDKJNI(context,totalbytearray,manufacturerByteArray,clientByteArray,productModelByteArray,liencenceByteArray,rootpathArray);	
			}
		});
		thr.start();
		try {
			// The worker is not joined, so the code read below reflects the native state after 200
			// ms, whether or not initSDKJNI has finished.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return getCurInitSDKCode();
	}

}
