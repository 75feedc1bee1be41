/*
 * Runs a two-way video call for either side. A null device at initViews is taken to mean an
 * incoming call, so the screen rebuilds the caller's Device from stored values and acts as the
 * callee. bindDevice then accepts the incoming call, while the caller instead starts an outgoing
 * call and shows an interstitial. Local video goes into a media-overlay SurfaceView in _localCtn.
 * A HangupEvent on the event bus ends the call without sending a hangup back.
 */
package com.miladex.call;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.ViewGroup;

import app.main.AppPrefs;
import app.main.DeviceInfo;
import app.main.ConnectionHelper;

import com.miladex.ads.AdsManager;
import com.miladex.base.BaseApplication;
import com.miladex.main.devices.Device;

import analytics.Analytics;

import org.webrtc.videoengine.VideoCaptureAndroid;

import app.action.CrashLogger;
import app.action.ViewUtils;

import events.EventBus;

public class DualVideoActivity extends BaseVideoActivity {

    @Override
    protected int getLayoutId() {
        return tv.familynk.R.layout.activity_call;
    }

    public static class HangupEvent {}

    @Override
    protected void initViews() {
        super.initViews();

        // The rebuilt profile uses the last stored username together with the caller name and jid
        // that the application keeps.
        if (device == null) {
            isCallee = true;

            // restore calling profile
            device = new Device();
            device.username = AppPrefs.getLastUsername();
            device.deviceName = application.getCallerName();
            device.jid = application.getCallerJid();
        } else {
            isCallee = false;
        }

        dualVideo = true;

        videoEngine.setDualMode(true);

        _leftBar.setMode(3);

        onVideoEnabled();
        applyCallSettings();

        // For the callee, the loading view is hidden right away and the bottom bar is shown, then
        // hidden after 4 seconds.
        if (isCallee) {
            handler.postDelayed(hideLoadingTask, 1800);
            ViewUtils.setVisible(_loadingContainer, false);

            ViewUtils.setVisible(_bottomBarWrapper, true);

            handler.postDelayed(hideBarTask, 4000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();

        // listen to hangup
        EventBus.register(hangupListener);
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(hangupListener);
        super.onDestroy();
    }

    void applyCallSettings() {}

    @Override
    protected void onBackAction() {
        if (!DeviceInfo.isGooglePlayBuild()) {
            super.onBackAction();
        }
    }

    @Override
    protected void setAudioSend(boolean enable) {
        application.setAudioSend(enable);
    }

    void endCallCleanup() {
    }

    @Override
    void onCallEnded(boolean userCancelled) {
        // userhangup is sent only on a local hangup. A HangupEvent ends with userCancelled false, so a
        // hangup from the peer is not echoed back. The callee addresses the caller jid; the caller's
        // hangup went to the peer jid from cancelOutgoingCall in cleanup.
        if (userCancelled) {
            if (isCallee) {
                ConnectionHelper.send(application.getCallerJid(), "userhangup");
            }
        }

        endCallCleanup();
    }

    EventBus.EventBusSubscriber hangupListener =
            new EventBus.EventBusSubscriber() {
                public void onEventMainThread(HangupEvent event) {
                    endCall(false);
                }
            };

    @Override
    protected void onVideoDisabled() {
        localSurface = null;

        _localCtn.removeAllViews();

        ViewUtils.setVisible(_localCtn, false);
        ViewUtils.setVisible(localSurface, false);
    }

    @Override
    protected void onVideoEnabled() {
        updateLocalPreviewSize();

        localSurface = new SurfaceView(this);
        // Media-overlay z-order draws this preview surface above the window's ordinary
        // SurfaceViews, so it stays visible on top of them.
        localSurface.setZOrderMediaOverlay(true);
        ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        try {
            _localCtn.removeAllViews();
            _localCtn.addView(localSurface, lp);
            VideoCaptureAndroid.setLocalPreview(localSurface.getHolder());
        } catch (Exception e) {
            Analytics.logEvent("ERR_SURFACE_ADDVIEW");
            CrashLogger.report(e);
        }

        ViewUtils.setVisible(_localCtn, true);
        ViewUtils.setVisible(localSurface, true);
    }

    /**
     * Standard builds and landscape use width by height; other cases swap the two for portrait. A
     * 160 by 120 preview, for example, becomes 120 wide and 160 high.
     */
    void updateLocalPreviewSize() {
        int w = BaseApplication.getDimensionPixels(tv.familynk.R.dimen.preview_width);
        int h = BaseApplication.getDimensionPixels(tv.familynk.R.dimen.preview_height);
        if (DeviceInfo.isStandardBuild() || DeviceInfo.isLandscape()) {
            _localCtn.getLayoutParams().width = w;
            _localCtn.getLayoutParams().height = h;
        } else {
            _localCtn.getLayoutParams().width = h;
            _localCtn.getLayoutParams().height = w;
        }
    }

    @Override
    void bindDevice() {
        super.bindDevice();
        // Only the caller shows the interstitial; the callee sets up the remote view and then
        // accepts the incoming call right after binding.
        if (isCallee) {
            setupRemoteView();
            application.acceptIncomingCall();
        } else {
            startCallIfNotBusy();

            AdsManager.getInstance().showPreInterstitial();
        }
    }
}
