/*
 * Runs the caller side of a call with dual mode off and no local preview. When the device is
 * bound, it saves and switches off motion and sound detection, starts the call unless busy and
 * shows a pre-call interstitial. It also starts a keep-alive that calls FeatureGate.initIfEnabled
 * every 10 seconds until the call ends. A ConnectFailureEvent posted on the event bus shows the
 * failure view.
 */
package com.miladex.call;

import android.os.Bundle;

import app.main.AppPrefs;
import app.main.DeviceInfo;
import app.main.FeatureGate;

import com.miladex.ads.AdsManager;
import com.miladex.base.DeviceRoster;

import detection.DetectionManager;

import org.webrtc.videoengine.VideoCaptureAndroid;

import events.ConnectFailureEvent;
import events.EventBus;

public class CallActivity extends BaseVideoActivity {

    public static class CallRequestEvent {}

    public static class CallEndEvent {}

    @Override
    protected int getLayoutId() {
        return tv.familynk.R.layout.activity_call;
    }

    @Override
    protected void initViews() {
        super.initViews();

        VideoCaptureAndroid.setLocalPreview(null);
        videoEngine.setDualMode(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.register(callEventListener);

        isCallee = false;
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(callEventListener);
        super.onDestroy();
    }

    EventBus.EventBusSubscriber callEventListener =
            new EventBus.EventBusSubscriber() {
                public void onEventMainThread(ConnectFailureEvent event) {
                    showConnectFailure();
                }
            };

    private Runnable hideBarRunnable =
            new Runnable() {
                @Override
                public void run() {
                    hideBar();
                }
            };

    @Override
    void bindDevice() {
        super.bindDevice();
        applyCallSettings();
        startCallIfNotBusy();

        // The runnable re-posts itself, so this first post starts a 10-second loop that only
        // onCallEnded stops.
        handler.postDelayed(keepAliveRunnable, 10000);

        // show interstitial
        AdsManager.getInstance().showPreInterstitial();
    }

    @Override
    void onCallEnded(boolean userCancelled) {
        handler.removeCallbacks(keepAliveRunnable);
    }

    Runnable keepAliveRunnable =
            new Runnable() {
                @Override
                public void run() {
                    FeatureGate.initIfEnabled();

                    handler.postDelayed(keepAliveRunnable, 10 * 1000);
                }
            };

    @Override
    protected void onBackAction() {
        // On Google Play builds, back does nothing.
        if (!DeviceInfo.isGooglePlayBuild()) {
            super.onBackAction();
        }
    }

    private void applyCallSettings() {
        // The previous detection states are saved before they are switched off, so they can be
        // restored later. The save and the roster flags are written only when at least one of the
        // two was on.
        AppPrefs.setMdModeRestore(DetectionManager.isMotionEnabled());
        AppPrefs.setSdModeRestore(DetectionManager.isSoundEnabled());
        if (DetectionManager.isMotionEnabled() || DetectionManager.isSoundEnabled()) {
            DetectionManager.getInstance().setMotionEnabled(false);
            DetectionManager.getInstance().setSoundEnabled(false);
            DetectionManager.getInstance().save();
            DeviceRoster.getInstance().setInfoFlag("c_lmm", false);
            DeviceRoster.getInstance().setInfoFlag("c_lms", false);
        }
    }
}
