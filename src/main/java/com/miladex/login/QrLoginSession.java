package com.miladex.login;

import com.miladex.base.BaseApplication;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.action.Logger;
import app.main.AppPrefs;
import events.EventBus;
import events.QrCodeExpiredEvent;
import tv.familynk.R;

/**
 * The MQTT side of QR login: connects to the broker ("host[:port]"; by default the setting
 * PREF_QR_BROKER, else string qr_broker) and subscribes to a new topic of its own on each
 * connect. Connects and disconnects of all sessions run in order on one worker thread; callbacks
 * come off the UI thread. A lost connection expires the QR code that shows the topic.
 */
public class QrLoginSession {

    public interface QrLoginListener {
        void onFailed();

        void onSubscribed();

        void onMessage(String msg);
    }

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private String host = AppPrefs.getMainPrefs().getString("PREF_QR_BROKER",
            BaseApplication.getString2(R.string.qr_broker));
    private volatile String topic;
    private volatile QrLoginListener listener;
    private volatile MqttClient client;

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public String getTopic() {
        return topic;
    }

    public void setListener(QrLoginListener listener) {
        this.listener = listener;
    }

    public void connect() {
        final String url = "tcp://" + (host.contains(":") ? host : host + ":1883");
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final QrLoginListener sessionListener = listener;
                topic = "qrlogin/" + UUID.randomUUID();
                try {
                    MqttClient mqttClient = new MqttClient(url, MqttClient.generateClientId(), new MemoryPersistence());
                    mqttClient.setCallback(new MqttCallback() {
                        @Override
                        public void connectionLost(Throwable cause) {
                            EventBus.post(new QrCodeExpiredEvent());
                        }

                        @Override
                        public void messageArrived(String t, MqttMessage message) {
                            sessionListener.onMessage(new String(message.getPayload(), StandardCharsets.UTF_8));
                        }

                        @Override
                        public void deliveryComplete(IMqttDeliveryToken token) {
                        }
                    });
                    MqttConnectOptions options = new MqttConnectOptions();
                    options.setConnectionTimeout(5);
                    mqttClient.connect(options);
                    mqttClient.subscribe(topic, 1);
                    client = mqttClient;
                } catch (MqttException e) {
                    Logger.error("qr login mqtt connect failed: %s", e);
                    sessionListener.onFailed();
                    return;
                }
                sessionListener.onSubscribed();
            }
        });
    }

    public void publish(String toTopic, String payload) {
        MqttClient mqttClient = client;
        if (mqttClient == null) return;
        try {
            mqttClient.publish(toTopic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (MqttException e) {
            Logger.error("qr login publish failed: %s", e);
        }
    }

    /** Safe from any thread, also from this session's own callbacks; twice is harmless. */
    public void disconnectOnWorker() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                MqttClient mqttClient = client;
                client = null;
                if (mqttClient == null) return;
                try {
                    mqttClient.disconnect();
                    mqttClient.close();
                } catch (MqttException e) {
                    Logger.error("qr login disconnect failed: %s", e);
                }
            }
        });
    }
}
