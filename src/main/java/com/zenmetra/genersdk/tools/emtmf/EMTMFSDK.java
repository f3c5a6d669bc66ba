/*
 * Drives Wi-Fi setup by sound: credentials and the phone's address are encoded into a wave that is
 * played, and results reach an EMTMFSDKListener. sendWifiSet first checks the native init code; on
 * success a worker thread builds the payload, gets a wave from GetWave.WavGen and posts it to the
 * static myHandler, which plays it through FSKTools. The worker then sleeps for the play time, and
 * on the main looper it passes the listener to TCPServer and calls didEndOfPlay.
 * startConnectTimeOutListener reports failure after 60 s if the shared static cur_set_STATE still
 * holds SET_FAILD, and exitEMTFSDK cancels the timer and shuts down the TCP server and native
 * side.
 */
package com.zenmetra.genersdk.tools.emtmf;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telvario.emtmf.jni.EMTMFOptions;
import com.telvario.emtmf.jni.FSKOptions;
import com.telvario.emtmf.jni.GetWave;
import com.zenmetra.genersdk.tools.SDKTools;
import com.zenmetra.genersdk.tools.commen.AlertUtils;
import com.zenmetra.genersdk.tools.commen.MyLogTools;
import com.zenmetra.genersdk.tools.commen.NetUtils;
import com.zenmetra.genersdk.tools.converopt.ConvertTools;
import com.zenmetra.genersdk.tools.converopt.IntAndByteArrayConvert;
import com.zenmetra.genersdk.tools.network.tcp.TCPServer;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class EMTMFSDK{
	private Timer timer ;
	private EMTMFSDKListener listener ;
	static EMTMFSDK instance;
	public static  final int CONNECTWAITTIME = 60;
	
	public static  final int SET_SUCCESS=1;
	public static  final int SET_FAILD=2;
	/**
	 * Static and shared with any code that reads or sets it; sendWifiSet resets it to SET_FAILD
	 * before each send, and the timeout reports only if it still holds that value when it fires.
	 */
	public static  int cur_set_STATE=SET_FAILD;
	
	/**
	 * The context argument is not used; the first call creates the object and later calls return
	 * it until exitEMTFSDK sets it to null.
	 */
	public static EMTMFSDK getInstance(Context context){
		if(instance==null){
			instance = new EMTMFSDK();
		}
		return instance;
	}
	public static int initSDK(Context context,String manufacturer,String client,String product_code,String licence){
	
		return EMTMFOptions.initSDK(context, manufacturer, client, product_code, licence);
	}
	
	public int getConnectTime(){
		return CONNECTWAITTIME ;
	}
	public void startConnectTimeOutListener(final Context context) {
		// Cancelling the old timer first means only the most recent call's timeout can fire.
		if(timer!=null){
			timer.cancel();
			MyLogTools.d("EMTMFLOG","timer cancle");
		}
		timer = new Timer();
		MyLogTools.d("EMTMFLOG","Creat timer ...");
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The state is checked when the timer fires, not when it is scheduled; listener is
				// used without a null check, so setListener must have been called by then.
				if(cur_set_STATE==SET_FAILD){
					Handler handler = new Handler(context.getMainLooper());
					handler.post(new Runnable() {
						public void run() {
							listener.didSetWifiResult(SET_FAILD, "配置失败,可能造成失败的原因：\n\n"
									+ "\t\t\t\t1.您输入的网络密码可能有误；\n"
									+ "\t\t\t\t2当前的网络信号不好；\n\n"
									+ "请检查后,重新发送声波进行配置！");
						}
					});
				}
			}
		}, CONNECTWAITTIME*1000);
	}
	public void setListener(EMTMFSDKListener listener) {
		this.listener = listener ;
	}
	
	public void exitEMTFSDK(Context context){
		// Clearing the singleton makes the next getInstance build a new object, and a pending
		// timeout is cancelled. The TCP loop flags are lowered before the socket is closed.
		if(timer!=null){
			timer.cancel();
		}
		instance = null ;
		TCPServer.mainThreadFlag=false;
		TCPServer.ioThreadFlag=false;
		TCPServer.getInstance(context).closeSocket();
		// The native exit call runs last, after the Java timer and socket are shut down.
		EMTMFOptions.exitEMTMFJNI();
	}
	
	/**
	 * 获取SSID和密码的播放时间
	 * @param SSID
	 * @param psw
	 * @return 播放时间毫秒
	 */
	public int getPlayTime(String SSID,String psw){
		int playtime=FSKOptions.getPlayTime(SSID, psw);
		MyLogTools.d("EMTMFLOG", "EMTMF 播放的时长为"+playtime+"ms");
		return playtime;
	}
	/**
	 * 终止发送
	 */
	public void stopSend(){
		FSKTools.getInstance().stopPlay();
	}
	
	
	
	public void sendWifiSet(final Context context, final String ssid,final String psw){
		MyLogTools.d("EMTMFLOG", "当前错误码为："+EMTMFOptions.getCurInitSDKCode());
		// Only INITSDK_ERRCOE_ENABLE starts a send; each listed error shows an alert, and any
		// other value, such as HTTP_CODE_ERRTOTALDEVICE, results in no action.
		if(EMTMFOptions.getCurInitSDKCode() == EMTMFOptions.INITSDK_ERRCOE_ENABLE){
			// SSID and password are joined with no separator, e.g. "home" + "pw12" gives
			// "homepw12"; the SSID's encoded length is passed to WavGen separately.
			final String sendData=ssid+psw;
			cur_set_STATE=SET_FAILD;
			
			final String ipStr=NetUtils.getLocalIpAddress(context);
			MyLogTools.d("EMTMFLOG", "本机的IP地址为"+ipStr);
			int ip=NetUtils.getIntLocalIpAddress(context);
			final byte[] ips=IntAndByteArrayConvert.intToBytes2(ip);
			for(int i=0;i<ips.length;i++){
				MyLogTools.d("EMTMFLOG", "ip 的第"+i+"个为"+ips[i]);
			}
			EMTMFOptions.writeFileByStruct();
			
			//加socket 端口
			final byte[] ports=ConvertTools.shortToByte((short) 8189);
			Thread t = new Thread(new Runnable() {
				public void run() {
					byte[] bytessid=FSKTools.getInstance().getFinalByteArray(ssid ,1);
					byte[] bytedata=FSKTools.getInstance().getFinalByteArray(sendData ,1);
					//jni的随机码
					byte[] randomcodes=new byte[1];
					// The cast keeps only the low 8 bits, so a code of 300 becomes 44.
					randomcodes[0]=(byte) EMTMFOptions.getCurrentRandomCode();
					
					// The random code, IP bytes, port bytes and data are passed in this order.
					byte[] finalwave=SDKTools.add4Byte(randomcodes,ips,ports,bytedata);			
					Log.d("EMTMFLOG", "before getWave finalwave[0]="+finalwave[0]);
					// Lengths are cast to short, so an array longer than 32767 bytes would wrap to
					// a negative value.
					byte[] result = GetWave.WavGen(finalwave,(short)finalwave.length,( short)bytessid.length,(short) 1);
					Log.d("EMTMFLOG", "after getWave");
					 long time1=System.currentTimeMillis();
					// what = 2 must match the case in myHandler, and the "ENTITY" and "CONTEXT"
					// keys must match the ones it reads back.
					final Message msg = myHandler.obtainMessage();
					msg.what = 2 ;
					HashMap<String, Object> temp = new HashMap<String, Object>();
						temp.put("ENTITY", new WifiSendEntity(finalwave,result));
						temp.put("CONTEXT", context);
					msg.obj=temp ;
					myHandler.sendMessage(msg);
					
					long time2=System.currentTimeMillis();
            		MyLogTools.d("time2", String.valueOf(time2-time1));
            		
					try {
						Log.d("EMTMFLOG", " getWave time is"+getPlayTime(ssid, psw));
						// The wait is the play time plus a 200 ms margin, e.g. 3000 ms of sound
						// gives 3200 ms; getPlayTime is computed twice, once for the log line
						// above.
						Thread.sleep(getPlayTime(ssid, psw)+200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					Handler handler = new Handler(context.getMainLooper());
					handler.post(new Runnable() {
						public void run() {
							// The listener goes to TCPServer only after the playback wait, just
							// before didEndOfPlay is called.
							TCPServer.getInstance(context).setSDKListener(listener);
							listener.didEndOfPlay();
						}
					});
				}
			});
			t.start();
		}else if(EMTMFOptions.getCurInitSDKCode()==EMTMFOptions.INITSDK_ERRCOE_UNENABLE){
			AlertUtils.SimpleAlert(context, "授权验证不通过","授权验证不通过，请使用正确的授权方式，并重启软件~");
		}else if(EMTMFOptions.getCurInitSDKCode()==EMTMFOptions.INITSDK_ERRCOE_OVERLOAD){
			AlertUtils.SimpleAlert(context, "认证设备数量超限","认证设备数量超限，需要申请更多的设备授权请联系我们，并重启软件~");
		}else if(EMTMFOptions.getCurInitSDKCode()==EMTMFOptions.INITSDK_ERRCOE_NOINIT){
			AlertUtils.SimpleAlert(context, "SDK没有初始化","使用本SDK前请先进行初始化，并重启软件~");
		}else if(EMTMFOptions.getCurInitSDKCode()==EMTMFOptions.INITSDK_INVAILDDATA){
			AlertUtils.SimpleAlert(context, "SDK初始化的参数非法","请检查SDK初始化时传入的参数是否正确，并重启软件~");
		}else if(EMTMFOptions.getCurInitSDKCode()==EMTMFOptions.INITSDK_ERRCOE_WIFIDISABLE){
			AlertUtils.SimpleAlert(context, "WIFI未连接","为了保证您能正常使用EMTMF配置，请先将手机连接上WIFI网络，并重启软件~");
		}else if(EMTMFOptions.getCurInitSDKCode()==EMTMFOptions.INITSDK_LICENSE_FORBIDDEN){
			AlertUtils.SimpleAlert(context, "license被禁用","当前license已被禁用，如需继续使用，请联系我们~");
		}else if(EMTMFOptions.getCurInitSDKCode()==EMTMFOptions.INITSDK_OVERDUE){
			AlertUtils.SimpleAlert(context, "license超过使用期限","当前license已超过使用期限，如需继续使用，请联系我们~");
		}
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that first loads this class.
	 */
	public static Handler myHandler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
				
			switch (msg.what) {
			case 2: // WifiSet
				// If a wave is already playing, the new message is dropped and that wave is not
				// played.
				if(!FSKTools.isPlaying){
					HashMap<String, Object> hashMap =  (HashMap<String, Object>) msg.obj;
					WifiSendEntity entity = (WifiSendEntity)hashMap.get("ENTITY") ;
					Context context = (Context)hashMap.get("CONTEXT") ;
					FSKTools.getInstance().WriteAndPlay(context,entity.getFinalWave(),entity.getResult());
				}
				break;
			}
			super.handleMessage(msg);
		}
					
	};

}
