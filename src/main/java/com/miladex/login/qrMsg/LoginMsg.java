package com.miladex.login.qrMsg;

/** A login request from a logged-in device: its account token c and, over MQTT, its reply topic tp. */
public class LoginMsg {
    public String c;
    public String tp;
}
