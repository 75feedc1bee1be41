package com.miladex.main.devices;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One device of the account: its name, its user, its address (jid) and account, and its plan.
 */
public class Device implements Parcelable {
    public String deviceName;
    public String username;
    public String jid;
    public String account;
    public int plan;

    public Device() {
    }

    protected Device(Parcel in) {
        deviceName = in.readString();
        username = in.readString();
        jid = in.readString();
        account = in.readString();
        plan = in.readInt();
    }

    public void setPlan(int plan) {
        this.plan = plan;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceName);
        dest.writeString(username);
        dest.writeString(jid);
        dest.writeString(account);
        dest.writeInt(plan);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
