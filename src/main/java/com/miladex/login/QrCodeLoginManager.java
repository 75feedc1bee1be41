/*
 * Drives the QR-code login on the side that shows the code. startLogin checks the network, posts
 * LoginReadyEvent and fills a list of connection messages that is drawn as one QR image: first
 * from the local session when on Wi-Fi, then from the MQTT session once it subscribes. When a
 * login message arrives over MQTT, the callback posts QrCodeLoginEvent. A worker thread then
 * blocks on waitLock until a LoginSucceededEvent or LoginFailedEvent sets connected and answered,
 * publishes the outcome, disconnects and, on failure, refreshes the code. start must run before
 * startLogin so the result events reach the listener, and each method on the manager returns at
 * once when QrCodeValidator.IS_FREE is false.
 */
package com.miladex.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.miladex.base.BaseApplication;
import com.miladex.login.qrMsg.ConnectionMsg;
import com.miladex.login.qrMsg.LoginMsg;

import java.util.ArrayList;
import java.util.List;

import app.action.CrashLogger;
import app.action.Logger;
import app.action.ViewUtils;

import network.NetworkUtils;

import events.EventBus;
import events.LoginFailedEvent;
import events.LoginSucceededEvent;
import events.QrCodeLoginEvent;

import qrcode.QrCode;

import qrlogin.LocalLoginSession;
import qrlogin.QrCodeValidator;

import tv.familynk.R;

public class QrCodeLoginManager {

    private LocalLoginSession localSession = new LocalLoginSession();
    /**
     * Created fresh by startLogin and set back to null by reset; its entries, in order, make up
     * the QR content.
     */
    private List<ConnectionMsg> scannedMsgs;
    QrLoginSession mqttClient = new QrLoginSession();

    /**
     * Monitor guarding answered; MqttWaitTask waits on it and the event listener notifies it.
     */
    Object waitLock = new Object();
    /**
     * Outcome of the last login, read by MqttWaitTask only after answered turns true.
     */
    boolean connected = false;
    boolean answered = false;

    /**
     * Registered in start and removed in stop. Each handler writes connected before setting
     * answered inside waitLock, so the woken task reads the outcome of this event.
     */
    private EventBus.EventBusSubscriber eventListener = new EventBus.EventBusSubscriber() {
        public void onEventMainThread(LoginSucceededEvent event) {
            connected = true;
            // unblock, and resume execution
            synchronized(waitLock){
                answered = true;
                waitLock.notify();
            }
        }

        public void onEventMainThread(LoginFailedEvent event) {
            connected = false;
            // unblock, and resume execution
            synchronized(waitLock){
                answered = true;
                waitLock.notify();
            }
        }
    };

    public static class LoginReadyEvent {

    }

    public static class NoNetworkEvent {

    }

    /**
     * Appends the message and redraws the whole code, so the QR always carries every connection
     * gathered so far, for example the local entry followed by the MQTT entry.
     */
    final void addConnectionAndShow(ConnectionMsg myInfoMsg, ImageView target) {
        if (!QrCodeValidator.IS_FREE) return ;
        scannedMsgs.add(myInfoMsg);
        String content = QrCodeValidator.buildQrContent(scannedMsgs);
        showQrCode(content, target);
    }

    final void postNoNetwork() {
        if (!QrCodeValidator.IS_FREE) return ;
        EventBus.post(new NoNetworkEvent());
    }

    /**
     * Uses the launcher icon as a centred logo and renders a 500-pixel code off the calling path.
     * The finished bitmap is handed to the UI thread through the activity that owns target; if
     * there is no such activity, the result is dropped.
     */
    public void showQrCode(String content, ImageView target) {
        if (!QrCodeValidator.IS_FREE) return ;
        // create bitmap from resource
        Bitmap bitmap = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.ic_launcher);
        new QrCode.Builder().setLogo(bitmap)
                .setLogoStyle(0)
                .setLogoScale(0.3f)
                .setContent("http://www.appsite.example/chome/chome.html?qr=" + content)
                .setSize(500)
                .setMargin(10).setDotScale(1f).renderAsync(new QrCode.Callback() {
                    @Override
                    public void onSuccess(QrCode.Builder builder, final Bitmap qrBitmap) {
                        final Activity activity = ViewUtils.getActivity(target);
                        if (activity == null) return ;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                target.setImageBitmap(qrBitmap);
                            }
                        });
                    }

                    @Override
                    public void onError(QrCode.Builder builder, Exception e) {
                        // On a render error the view keeps whatever image it had; the error is
                        // only logged and reported.
                        Logger.error("generate awesome qrcode error: " + e.getMessage());
                        CrashLogger.log(e);
                    }
                });
    }

    /**
     * Registers the result listener before starting the local session, so no result event is
     * missed once the session runs.
     */
    public void start() {
        if (!QrCodeValidator.IS_FREE) return ;
        EventBus.register(eventListener);
        localSession.start();
    }

    public void stop() {
        if (!QrCodeValidator.IS_FREE) return ;
        EventBus.unregister(eventListener);
        localSession.stop();
    }

    /**
     * Order matters: the network check comes first, so a disconnected device only sees
     * NoNetworkEvent and never LoginReadyEvent or a QR image.
     */
    public void startLogin(ImageView qrcodeIv) {
        if (!QrCodeValidator.IS_FREE) return ;
        if (!NetworkUtils.isConnected()) {
            postNoNetwork();
            return;
        }
        EventBus.post(new LoginReadyEvent());
        // A new list each attempt keeps entries from an earlier attempt out of the new code.
        scannedMsgs = new ArrayList<>();
        // A local entry is added only on Wi-Fi with the local session available; otherwise the
        // first image appears when MQTT subscribes.
        if (NetworkUtils.isWifiConnected() && localSession.isAvailable()) {
            ConnectionMsg localMsg = QrCodeValidator.createLocalMsg(localSession);
            scannedMsgs.add(localMsg);
            String content = QrCodeValidator.buildQrContent(scannedMsgs);
            showQrCode(content, qrcodeIv);
        }
        // The callback keeps the target view so later subscribe and retry steps can redraw into
        // it.
        mqttClient.setListener(new QrLoginCallback(this, qrcodeIv));
        mqttClient.connect();
    }

    /**
     * Leaves the listener registered and the local session started, so startLogin can follow
     * directly, as refresh does.
     */
    public void reset() {
        if (!QrCodeValidator.IS_FREE) return ;
        scannedMsgs = null;
        localSession.reset();
        mqttClient.disconnectOnWorker();
    }

    public void refresh(ImageView qrcodeIv) {
        if (!QrCodeValidator.IS_FREE) return ;
        reset();
        startLogin(qrcodeIv);
    }

    class QrLoginCallback implements QrLoginSession.QrLoginListener {
        final QrCodeLoginManager manager;
        final ImageView view;

        QrLoginCallback(QrCodeLoginManager manager, ImageView view) {
            this.manager = manager;
            this.view = view;
        }

        @Override
        public void onFailed() {
            // An MQTT failure is shown to the user the same way as a missing network.
            manager.postNoNetwork();
        }

        @Override
        public void onSubscribed() {
            ConnectionMsg myMsg = QrCodeValidator.createMqttMsg(manager.mqttClient);
            manager.addConnectionAndShow(myMsg, view);
        }

        @Override
        public void onMessage(String msg) {
            final LoginMsg loginMsg = QrCodeValidator.parseLoginMsg(msg);
            if (loginMsg != null) {
                Logger.info("QrCodeLoginEvent mqtt");
                // answered is cleared before the event is posted, so the wait below blocks until
                // the reply to this login and not an earlier one.
                manager.answered = false;
                EventBus.post(new QrCodeLoginEvent(loginMsg.c));

                //Perform mqtt publish on a worker thread
                new Thread(new MqttWaitTask(this, loginMsg), "MqttClientWaitingThread").start();
            }
        }

        class MqttWaitTask implements Runnable {
            final QrLoginCallback callback;
            final LoginMsg msg;
            MqttWaitTask(QrLoginCallback callback, LoginMsg msg) {
                this.callback = callback;
                this.msg = msg;
            }

            @Override
            public void run() {
                // The loop re-checks answered after each wake-up. If the wait is interrupted, the
                // task goes on with whatever connected holds.
                synchronized(callback.manager.waitLock){
                    try {
                        while (!callback.manager.answered) callback.manager.waitLock.wait();
                    } catch (InterruptedException e) {
                        Logger.error("mqttclient wait exception: " + e.getMessage());
                        CrashLogger.log(e);
                    }
                }

                // Sends the outcome plus this client's own topic back to the topic named in the
                // login message. It then disconnects; after a failure, refresh shows a fresh code.
                String response = QrCodeValidator.buildResponse(callback.manager.connected, false, callback.manager.mqttClient.getTopic());
                callback.manager.mqttClient.publish(msg.tp, response);
                callback.manager.mqttClient.disconnectOnWorker();
                if (!callback.manager.connected ) {
                    callback.manager.refresh(callback.view);
                }
            }
        }
    }
}
