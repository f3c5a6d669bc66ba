/*
 * Reads one client connection line by line and posts each line to the handler as a what=1 message,
 * with the text in its Bundle under TCPServer.Handler_MSG. It stops at end of stream or when the
 * shared static TCPServer.ioThreadFlag is false. On the way out it closes both the socket and the
 * reader.
 */
package com.zenmetra.genersdk.tools.network.tcp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenmetra.genersdk.tools.commen.MyLogTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * 读取一个客户端发来的每一行，作为what=1的消息交给handler
 */
public class IOSocket implements Runnable {
    private final Handler handler;
    private final Socket socket;

    public IOSocket(Handler handler, Socket socket) {
        this.handler = handler;
        this.socket = socket;
    }

    @Override
    public void run() {
        // Each new connection sets the shared flag again, which re-enables reading for every
        // reader that uses it.
        TCPServer.ioThreadFlag = true;
        // ISO-8859-1 maps every byte to one char, so FSKOptions.getdescrptStr can recover the
        // exact bytes that were sent.
        try (Socket s = socket; BufferedReader reader = new BufferedReader(
                new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1))) {
            String line;
            // The flag is only checked between lines, so clearing it ends the loop only after the
            // next line arrives or the stream ends.
            while (TCPServer.ioThreadFlag && (line = reader.readLine()) != null) {
                Message msg = handler.obtainMessage(1);
                Bundle data = new Bundle();
                data.putString(TCPServer.Handler_MSG, line);
                msg.setData(data);
                handler.sendMessage(msg);
            }
            MyLogTools.d("EMTMFLOG", "客户端已断开");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
