// Stands in for the WebRTC video engine's Java API (org.webrtc.videoengineapp): no media flows; it keeps
// the call's state (peer, what is sent, camera, remote surface) and answers the status query.
package org.webrtc.videoengineapp;

import android.view.SurfaceView;

public class ViEAndroidJavaAPIPlayFile {
    private static final ViEAndroidJavaAPIPlayFile instance = new ViEAndroidJavaAPIPlayFile();

    public String peer;
    public SurfaceView remoteSurface;
    public boolean dualMode, videoSend, audioSend;
    /** The camera in use: -1 none, 0 back, 1 front. */
    public int camera = -1;

    public static ViEAndroidJavaAPIPlayFile get() {
        return instance;
    }

    public void SetRemoteSurface(SurfaceView surface) {
        remoteSurface = surface;
    }

    public void setDualMode(boolean dual) {
        dualMode = dual;
    }

    public void StartCall(String jid) {
        peer = jid;
    }

    public void StopCall() {
        peer = null;
        videoSend = audioSend = false;
    }

    public void SetVideoSend(boolean send) {
        videoSend = send;
    }

    public void SetAudioSend(boolean send) {
        audioSend = send;
    }

    public void StartCamera() {
        if (camera < 0) camera = 1;
    }

    public void StopCamera() {
        camera = -1;
    }

    public void SwitchCamera() {
        if (camera >= 0) camera = 1 - camera;
    }

    /** Nothing records here, so there is nothing to stop. */
    public void StopRecording() {
    }

    /** "get_video_status": "width height fps" of the received video while a call runs, else null. */
    public String Query(String request) {
        return "get_video_status".equals(request) && peer != null ? "640 480 15" : null;
    }
}
