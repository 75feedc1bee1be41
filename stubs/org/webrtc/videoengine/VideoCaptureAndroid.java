// Stands in for the WebRTC video engine's camera capture (org.webrtc.videoengine.VideoCaptureAndroid):
// it only keeps the surface the local camera preview is shown on (null: no preview).
package org.webrtc.videoengine;

import android.view.SurfaceHolder;

public class VideoCaptureAndroid {
    public static SurfaceHolder localPreview;

    public static void setLocalPreview(SurfaceHolder holder) {
        localPreview = holder;
    }
}
