/*
 * Runs one login over a plain TCP socket on a worker thread. It connects with a one-second
 * timeout, writes the login message with writeUTF and blocks on readUTF for the reply, which is
 * then applied as login info. A failure before the reply, unless cancelled, posts
 * QrConnectionEvent with the fallback message; QrCodeScanHandler turns that into an MQTT attempt
 * or a failure. cancel closes the socket from another thread, which makes a blocked connect or
 * read throw.
 */
package com.miladex.login;

import android.content.Context;

import com.miladex.login.qrMsg.ConnectionMsg;
import com.miladex.main.MainActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import app.action.CrashLogger;

import events.EventBus;
import events.QrConnectionEvent;

import qrlogin.QrCodeValidator;

public class SocketLoginClient {

    private String host;
    private int port;
    private Socket socket = null;
    private String loginMessage;
    private Context context;
    private ConnectionMsg connectionMsg;
    private String response;
    /**
     * Volatile because cancel sets the flag on one thread while the worker thread reads it.
     */
    private volatile boolean cancelled;


    SocketLoginClient(String host, int port, String loginMessage, Context context, ConnectionMsg connectionMsg) {
        this.host = host;
        this.port = port;
        this.loginMessage = loginMessage;
        this.context = context;
        this.connectionMsg = connectionMsg;
    }

    /**
     * Close errors are swallowed, since closing is only cleanup on paths that have already ended.
     */
    private void closeSocket() {
        if(socket == null) return ;
        try {
            socket.close();
        } catch (IOException e){

        }
    }

    /** Closes the socket; a cancelled login reports nothing and applies nothing. */
    public void cancel() {
        // The flag is set before closing, so the exception that close causes in the worker finds
        // cancelled true and posts no fallback event.
        cancelled = true;
        closeSocket();
    }

    /**
     * Returns at once; connecting, sending and reading all happen on a thread named
     * SocketClientThread.
     */
    public void start() {
        //Starting the socket connection and reading happen in a worker thread
        new Thread(new SocketConnectTask(), "SocketClientThread").start();
    }

    private class SocketConnectTask extends Thread {
        @Override
        public void run() {
            try {
                socket = new Socket();
                // The connect gives up after 1000 ms, so an unreachable host falls back quickly.
                socket.connect(new InetSocketAddress(host, port), 1000);
            } catch (Exception e) {
                if (!cancelled) EventBus.post(new QrConnectionEvent(connectionMsg));
                closeSocket();
                return ;
            }

            try {
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeUTF(loginMessage);

                // Posted after the request is sent and before the blocking read, so the UI can
                // show the remote login as under way.
                EventBus.post(new MainActivity.QrRemoteStartEvent());

                DataInputStream input = new DataInputStream(socket.getInputStream());
                response = input.readUTF();
                // A reply that arrives after cancel is discarded without ending the remote-login
                // state or applying it.
                if (cancelled) return;
                EventBus.post(new MainActivity.QrRemoteEndEvent());
                QrCodeValidator.applyLoginInfo(QrCodeValidator.parseLoginInfo(response));
            } catch (IOException e) {
                e.printStackTrace();
                if (!cancelled) EventBus.post(new QrConnectionEvent(connectionMsg));
                CrashLogger.log(e);
            } finally {
                // The socket is closed on every path once connected, including success and
                // cancellation.
                closeSocket();
            }
        }
    }
}
