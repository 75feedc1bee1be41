/*
 * Handles the scanning side of a QR login. handleScanResult parses the scanned text into
 * connection messages and starts a socket login, an MQTT login, or a socket attempt with MQTT as
 * fallback. When two messages are scanned, the first is tried over a socket while
 * SocketLoginClient holds the second. If the socket fails, it posts QrConnectionEvent with that
 * message, and the listener here starts MQTT with it or posts LoginFailedEvent. register must have
 * been called for that fallback to run, and cancel stops whichever clients exist.
 */
package com.miladex.login;

import android.content.Context;

import com.miladex.base.BaseApplication;
import com.miladex.login.qrMsg.ConnectionMsg;
import com.miladex.main.MainActivity;

import java.util.List;

import analytics.Analytics;

import events.EventBus;
import events.LoginFailedEvent;
import events.QrConnectionEvent;

import qrlogin.QrCodeValidator;

import tv.familynk.R;

public class QrCodeScanHandler {

    private SocketLoginClient socketClient;
    private QrLoginSession mqttClient;
    private Context context = BaseApplication.getInstance();

    EventBus.EventBusSubscriber eventListener = new EventBus.EventBusSubscriber() {
        public void onEventMainThread(QrConnectionEvent event) {
            ConnectionMsg msg = event.msg;
            // A null message arrives when a single socket-only login fails, since that client was
            // given no fallback; it is reported as a failed login.
            if (msg == null || !msg.isMqttConfig()) {
                Analytics.logEvent("QR_LOGIN_RESULT", 1);
                EventBus.post(new LoginFailedEvent());
                return;
            }
            startMqttLogin(msg.s, msg.tp);
        }
    };

    /**
     * Each call makes a new session and replaces the field, so cancel only disconnects the latest
     * one.
     */
    private void startMqttLogin(String brokerHost, final String topic) {
        mqttClient = new QrLoginSession();
        mqttClient.setHost(brokerHost);
        mqttClient.setListener(new QrLoginSession.QrLoginListener() {
            @Override
            public void onFailed() {
                Analytics.logEvent("QR_LOGIN_RESULT", 1);
                EventBus.post(new LoginFailedEvent());
            }

            @Override
            public void onSubscribed() {
                // Once subscribed, the login request is published to the scanned topic with this
                // session's own topic as the reply address.
                String response = QrCodeValidator.buildLoginRequest(false, mqttClient.getTopic());
                mqttClient.publish(topic, response);
                EventBus.post(new MainActivity.QrRemoteStartEvent());
            }

            @Override
            public void onMessage(String msg) {
                // The first message received is taken as the login reply. It is applied and the
                // session is closed, so later messages are not handled.
                EventBus.post(new MainActivity.QrRemoteEndEvent());
                QrCodeValidator.applyLoginInfo(QrCodeValidator.parseLoginInfo(msg));
                mqttClient.disconnectOnWorker();
            }
        });
        mqttClient.connect();
    }

    private void startSocketLogin(String ip, int port, final ConnectionMsg connectionMsg) {
        // Socket requests pass true and no reply topic, because the answer comes back over the
        // same connection.
        String loginMessage = QrCodeValidator.buildLoginRequest(true, null);
        socketClient = new SocketLoginClient(ip, port, loginMessage,context, connectionMsg);
        socketClient.start();
    }

    public void register() {
        EventBus.register(eventListener);
    }

    public void unregister() {
        EventBus.unregister(eventListener);
    }

    public void cancel() {
        if (socketClient != null) socketClient.cancel();
        if (mqttClient == null) return;
        mqttClient.disconnectOnWorker();
    }

    public void handleScanResult(String result) {
        List<ConnectionMsg> msgs = QrCodeValidator.parseConnectionMsgs(result);
        // Text that does not parse into connection messages only shows a hint toast.
        if (msgs == null) {
            BaseApplication.showToast(R.string.qr_hint_err_code);
            return;
        }
        // With two entries, a non-socket first entry skips the socket step and hands the second
        // entry straight to the fallback listener.
        if (msgs.size() == 2) {
            ConnectionMsg socketInfo = msgs.get(0);
            if (socketInfo.isSocketConfig()) {
                startSocketLogin(socketInfo.s, socketInfo.pt, msgs.get(1));
            } else {
                // let the event listener try the second config
                EventBus.post(new QrConnectionEvent(msgs.get(1)));
            }
        } else if (msgs.size() == 1) {
            ConnectionMsg myInfo = msgs.get(0);
            // Protocol 0 means socket and 1 means MQTT; other values, and list sizes other than
            // one or two, start nothing.
            int protocol = myInfo.p;
            if (protocol == 0) {
                startSocketLogin(myInfo.s, myInfo.pt, null);
            } else if (protocol == 1) {
                startMqttLogin(myInfo.s, myInfo.tp);
            }
        }
    }
}
