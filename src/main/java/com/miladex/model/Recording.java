// Recording: one recorded video or sound file of a device.
package com.miladex.model;

public class Recording {
    private final String filename;
    private final String nickname;
    private final String date;

    /** filename: the file's full path; nickname: the device that recorded it. */
    public Recording(String filename, String nickname, String date) {
        this.filename = filename;
        this.nickname = nickname;
        this.date = date;
    }

    public String getFilename() {
        return filename;
    }

    public String getNickname() {
        return nickname;
    }

    public String getDate() {
        return date;
    }
}
