package com.miladex.login.qrMsg;

/**
 * One way to reach a device showing a login QR code: p 0 is its local socket (s = IP, pt = port),
 * p 1 its MQTT session (s = broker host, tp = topic).
 */
public class ConnectionMsg {
    public int p;
    public String s;
    public int pt;
    public String tp;

    public boolean isSocketConfig() {
        return p == 0;
    }

    public boolean isMqttConfig() {
        return p == 1;
    }
}
