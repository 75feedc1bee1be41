/*
 * Keeps two sets of motion and sound switches and owns the camera used for detection. The stored
 * pair lives in AppPrefs and is read once when the singleton is built. The live pair is copied
 * from it when live mode turns on. The static getters pick whichever pair live mode says, and
 * every setter posts ModeChangedEvent so listeners re-read. startPreview opens the camera and,
 * with a frame, shows it there; release undoes that, removing the view before freeing the camera,
 * and posts PreviewEvent and StatusChangedEvent.
 */
package detection;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.miladex.base.BaseApplication;
import com.miladex.view.ObservableFrameLayout;

import java.io.IOException;

import app.action.Logger;
import app.main.AppPrefs;
import events.EventBus;
import events.PreviewEvent;

/**
 * The motion and sound detection switchboard. The settings are stored in AppPrefs; while a live
 * view is on (startPreview with a frame), the switches change that live session only and
 * setLiveMode(false) goes back to the stored settings. The camera is the one AppPrefs names.
 */
public class DetectionManager {

    /** A setting changed. */
    public static class ModeChangedEvent {
    }

    /** The camera started or stopped. */
    public static class StatusChangedEvent {
    }

    /**
     * Renaming either key makes the switches stored under the old key read as false, the default
     * in the field initializers below.
     */
    private static final String PREF_MOTION = "PREF_MOTION_DETECTION";
    private static final String PREF_SOUND = "PREF_SOUND_DETECTION";
    private static DetectionManager instance;

    /**
     * Read once, when getInstance first builds the singleton; with nothing stored both switches
     * start off.
     */
    private boolean motion = AppPrefs.getMainPrefs().getBoolean(PREF_MOTION, false);
    private boolean sound = AppPrefs.getMainPrefs().getBoolean(PREF_SOUND, false);
    /**
     * The live pair only counts while liveMode is true; setLiveMode(true) fills it from the stored
     * pair.
     */
    private boolean liveMode;
    private boolean liveMotion;
    private boolean liveSound;
    private Camera camera;
    private SurfaceView preview;

    /**
     * Synchronized so two threads calling at once cannot each build an instance and read AppPrefs
     * twice.
     */
    public static synchronized DetectionManager getInstance() {
        if (instance == null) {
            instance = new DetectionManager();
        }
        return instance;
    }

    /** A camera is there and the app may use it. */
    public static boolean isAvailable() {
        // Short-circuits: with zero cameras the permission is not checked.
        return Camera.getNumberOfCameras() > 0 && BaseApplication.getInstance()
                .checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isMotionEnabled() {
        DetectionManager d = getInstance();
        // Example: motion true, liveMode true, liveMotion false gives false; after
        // setLiveMode(false) it gives true again.
        return d.liveMode ? d.liveMotion : d.motion;
    }

    public static boolean isSoundEnabled() {
        DetectionManager d = getInstance();
        return d.liveMode ? d.liveSound : d.sound;
    }

    /**
     * Saves at once but leaves liveMotion alone, so during a live session isMotionEnabled does not
     * show this change until live mode ends.
     */
    public void setMotionEnabled(boolean on) {
        motion = on;
        save();
        EventBus.post(new ModeChangedEvent());
    }

    public void setSoundEnabled(boolean on) {
        sound = on;
        save();
        EventBus.post(new ModeChangedEvent());
    }

    /**
     * Not saved: the value is dropped when the next setLiveMode(true) copies the stored pair over
     * it.
     */
    public void setMotionEnabledLive(boolean on) {
        liveMotion = on;
        EventBus.post(new ModeChangedEvent());
    }

    public void setSoundEnabledLive(boolean on) {
        liveSound = on;
        EventBus.post(new ModeChangedEvent());
    }

    public void setLiveMode(boolean on) {
        // Copies only when live mode goes from off to on, so a repeated setLiveMode(true) keeps
        // changes made during the session; turning it off leaves the live values in place but
        // unread.
        if (on && !liveMode) {
            liveMotion = motion;
            liveSound = sound;
        }
        liveMode = on;
        EventBus.post(new ModeChangedEvent());
    }

    public void save() {
        // Both keys are written in one edit; apply() writes to disk in the background.
        AppPrefs.getMainPrefs().edit().putBoolean(PREF_MOTION, motion).putBoolean(PREF_SOUND, sound).apply();
    }

    /** Opens the camera; with a frame its preview shows there and the live view is on. */
    public void startPreview(ObservableFrameLayout container) {
        try {
            // Camera.open throws a RuntimeException when the camera is busy or cannot be opened;
            // then the method returns with no event posted and live mode unchanged.
            camera = Camera.open(cameraId());
        } catch (RuntimeException e) {
            Logger.error("DetectionManager: camera %s", e.getMessage());
            return;
        }
        if (container != null) {
            // Live mode goes on before the view is added, so listeners of the events below already
            // read the live pair.
            setLiveMode(true);
            preview = new SurfaceView(container.getContext());
            // The camera can only be bound to the surface once it exists; the null check covers a
            // release() that comes before the surface is created.
            preview.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    try {
                        if (camera != null) {
                            camera.setPreviewDisplay(holder);
                            camera.startPreview();
                        }
                    } catch (IOException e) {
                        Logger.error("DetectionManager: preview %s", e.getMessage());
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                }
            });
            // Index 0 puts the preview behind the frame's other children.
            container.addView(preview, 0);
            EventBus.post(new PreviewEvent());
        } else {
            // Without a frame the camera runs with no display attached.
            camera.startPreview();
        }
        EventBus.post(new StatusChangedEvent());
    }

    public void release() {
        // Removing the view posts PreviewEvent; release does not end live mode, which takes its
        // own setLiveMode(false).
        if (preview != null) {
            ((ViewGroup) preview.getParent()).removeView(preview);
            preview = null;
            EventBus.post(new PreviewEvent());
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            EventBus.post(new StatusChangedEvent());
        }
    }

    /** The back or front camera as AppPrefs says; the only one on a one-camera device. */
    private static int cameraId() {
        // Example: with isDefaultBackCam false on a device that has only a back camera, no index
        // matches and 0 is returned.
        int facing = AppPrefs.isDefaultBackCam() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }
}
