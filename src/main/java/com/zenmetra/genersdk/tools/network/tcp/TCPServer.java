/*
 * Runs a TCP server on port 8189 that takes client connections and reports a successful setting to
 * the registered listener. setSDKListener stores the listener and starts listening. An accept
 * thread gives each connection its own IOSocket thread, along with the main-thread handler. When
 * the handler gets a message with what == 1, it logs the decoded payload under the shared lock,
 * sets EMTMFSDK.cur_set_STATE to SET_SUCCESS and calls the listener. The listener must therefore
 * be set before any such message arrives.
 */
package com.zenmetra.genersdk.tools.network.tcp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telvario.emtmf.jni.FSKOptions;
import com.zenmetra.genersdk.tools.commen.MyLogTools;
import com.zenmetra.genersdk.tools.commen.SyncLock;
import com.zenmetra.genersdk.tools.emtmf.EMTMFSDK;
import com.zenmetra.genersdk.tools.emtmf.EMTMFSDKListener;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class TCPServer {
    public String msg_handler ;
    public Context context;
    public static final String[] DOMAIN_NAMES = {"general"};

    public static TCPServer instance = null;

    EMTMFSDKListener listener;

    SyncLock synclock;

    public static final String Handler_MSG = "MSG";

    public Handler handler ;

    public static Socket cursocket = null;
    /**
     * Creates the instance lazily from the first context passed; later contexts are not used here.
     */
    public static TCPServer getInstance(Context context){
        if (instance == null) {
            instance = new TCPServer(context);
        }
        return instance;
    }

    public TCPServer(Context context){
        msg_handler = "";
        this.context = context;
        synclock = new SyncLock();
        setHandler(this.context);
    }

    public void startConnectTimeOutListener(){
    }

    public void setHandler(Context context){
        this.context = context;
        // The handler is bound to the main looper, so handleMessage runs on the main thread
        // whichever IOSocket thread sends the message.
        handler = new Handler(this.context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The lock is held for the whole message; messages with other codes only take and
                // release it.
                synclock.lock();
                if (msg.what == 1) {
                    msg_handler = msg.getData().getString(Handler_MSG);
                    String descrptmsg = FSKOptions.getdescrptStr(msg_handler);
                    MyLogTools.d("EMTMFLOG","接收到的信息为" +descrptmsg );
                    EMTMFSDK.cur_set_STATE = EMTMFSDK.SET_SUCCESS;
                    listener.didSetWifiResult(EMTMFSDK.SET_SUCCESS,"配置成功");
                }
                synclock.unlock();
            }
        };
    }



    public static volatile Boolean mainThreadFlag = true ;
    public static volatile Boolean ioThreadFlag = true;
    public ServerSocket serverSocket = null;

    public void setSDKListener(EMTMFSDKListener listener) {
        this.listener =listener ;
        // Setting the listener also starts the server; a later call while the socket is still open
        // only logs.
        doListen();
    }

    public void closeSocket(){
        if (serverSocket != null) {
            try {
                serverSocket.close();
                MyLogTools.d("EMTMFLOG","已关闭了TCP服务端");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The field is cleared even if close threw, so the next doListen binds a new socket.
            serverSocket = null;
        }
    }

    public void doListen(){

        if (serverSocket == null || serverSocket.isClosed() )
        {
            try {
                serverSocket = new ServerSocket(8189);
                MyLogTools.d("EMTMFLOG","已开启TCP服务端"+serverSocket.getLocalSocketAddress().toString() );
                // accept loop: each client connection is handled on its own thread, until this
                // server socket is closed
                final ServerSocket server = serverSocket;
                new Thread( new Runnable() {
                    @Override
                    public void run() {
                        mainThreadFlag = true;
                        // The loop checks the captured socket, not the field, so clearing the
                        // field does not stop it; closing that socket does.
                        while (mainThreadFlag && !server.isClosed()){
                            Socket socket=null;
                            try {
                                MyLogTools.d("EMTMFLOG","已开启TCP服务端监听");
                                socket = server.accept();
                                MyLogTools.d("EMTMFLOG","已连接上一个客户端");
                            } catch (IOException e) {
                                // Once the socket is closed, accept throws, socket stays null and
                                // the loop condition then ends the thread.
                                e.printStackTrace();
                            }
                            if (socket != null) {
                                new Thread(new IOSocket(handler,socket)).start();
                            }
                        }
                    }
                } ).start();
            } catch (IOException e) {
                // If binding fails, serverSocket stays null or closed, so a later doListen call
                // tries again.
                MyLogTools.d("EMTMFLOG","socket创建失败， 已创建...");
                e.printStackTrace();
            }
        }else {
            MyLogTools.d("EMTMFLOG","socket不为空， 已创建...");
        }

    }


}
