// Stands in for the WebRTC video engine's renderer (org.webrtc.videoengine.ViERenderer): a plain
// SurfaceView that the remote video would be drawn on, turned by Rotate().
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {
    private static SurfaceView renderer;

    public static SurfaceView CreateRenderer(Context context) {
        renderer = new SurfaceView(context);
        return renderer;
    }

    /** Turns the remote picture a quarter turn clockwise. */
    public static void Rotate() {
        if (renderer != null) renderer.setRotation((renderer.getRotation() + 90) % 360);
    }
}
