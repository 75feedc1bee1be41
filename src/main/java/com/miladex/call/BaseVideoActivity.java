/*
 * Runs the on-screen side of a video call: onCreate reads the device from saved state or the
 * intent extras, calls setupViews, initViews and bindDevice, registers eventListener on the
 * EventBus and arms a 5 s connect timeout. Bus events then drive the call (acceptance, reconnects,
 * recording, toggles, device messages), and each UI timer is a Runnable posted on one shared
 * Handler. cleanup, guarded by cleanedUp, stops those timers and the call, and runs from hang-up,
 * the status-3 error path and onDestroy. Subclasses hook in through onCallEnded, onVideoEnabled,
 * onVideoDisabled and setAudioSend.
 */
package com.miladex.call;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import settings.DeviceSettings;

import com.miladex.ads.AdsManager;
import com.miladex.ads.ComboBannerView;
import com.miladex.base.BaseApplication;
import com.miladex.base.DeviceRoster;
import com.miladex.base.VFragmentActivity;
import com.miladex.base.VieApplication;
import com.miladex.billing.PurchaseManager;
import com.miladex.call.view.BaseCallBottomBar;
import com.miladex.call.view.CallBottomBar;
import com.miladex.call.view.CallLeftBar;
import com.miladex.main.devices.Device;
import com.miladex.main.me.AdvancedSettingsActivity;

import app.main.AppConstants;
import app.main.AppPrefs;
import app.main.DeviceInfo;
import app.main.ConnectionHelper;
import app.main.DeviceRenamer;

import java.util.Locale;

import org.webrtc.videoengine.ViERenderer;
import org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile;

import app.action.CrashLogger;
import util.ValueFormat;
import app.action.DialogFactory;
import app.action.Logger;
import app.action.Navigator;
import app.action.ViewUtils;

import events.PushTalkEvent;
import events.CallAcceptedEvent;
import events.CallStatusEvent;
import events.AudioPermissionEvent;
import events.NoVideoDataEvent;
import events.CallTimeoutEvent;
import events.CallStateEvent;
import events.DeviceMessageEvent;
import events.ReconnectEvent;
import events.RecordingEvent;
import events.EventBus;

import analytics.Analytics;
import account.AccountInfo;
import controller.CallController;
import controls.RotateEvent;
import controls.SwitchCameraEvent;
import controls.ToggleEvent;
import dialog.AlertDialogBuilder;
import state.DeviceStateManager;
import store.PreferenceStore;

import tv.familynk.R;

public abstract class BaseVideoActivity extends VFragmentActivity {
    @BindView(R.id.remote_container)
    FrameLayout _remoteCtn;

    @BindView(R.id.local_container)
    FrameLayout _localCtn;

    @BindView(R.id.left_bar_wrapper)
    FrameLayout _leftBarWrapper;

    @BindView(R.id.bottom_bar_wrapper)
    FrameLayout _bottomBarWrapper;

    @BindView(R.id.left_bar)
    CallLeftBar _leftBar;

    @BindView(R.id.timer_tv)
    TextView _timerTv;

    @BindView(R.id.timer_tv2)
    TextView _timerTv2;

    @BindView(R.id.tip_press_talk)
    View _micTip;

    @BindView(R.id.stop_call_bt)
    ImageButton _stopCallBt;

    @BindView(R.id.loading_container)
    View _loadingContainer;

    @BindView(R.id.loading_pb)
    View _loadingPb;

    @BindView(R.id.loading_tv)
    TextView _loadingTv;

    @BindView(R.id.bg_call_notify_tv)
    TextView _bgCallNotifyTv;

    @BindView(R.id.image_hd)
    ImageView _imageHD;

    @BindView(R.id.rec_iv)
    View _recIv;

    @BindView(R.id.window)
    ViewGroup _windowVw;

    @BindView(R.id.comboBanner)
    protected ComboBannerView _comboBanner;

    /**
     * Created fresh in setupViews; roster changes, disconnects and acks from the device are
     * forwarded to it.
     */
    CallController callController;

    /**
     * Renderer surface created by setupRemoteView; it is replaced on every startCall, including
     * reconnects.
     */
    SurfaceView remoteSurface;
    SurfaceView localSurface;
    /**
     * The engine instance is fetched once when the activity is constructed.
     */
    ViEAndroidJavaAPIPlayFile videoEngine = ViEAndroidJavaAPIPlayFile.get();

    ObjectAnimator barHideAnimator;
    ObjectAnimator barShowAnimator;
    ObjectAnimator leftBarHideAnimator;
    ObjectAnimator leftBarShowAnimator;

    BaseCallBottomBar bottomBar;
    /**
     * Set the first time captureBarPositions runs, so the default positions are read only once,
     * from the first completed layout.
     */
    boolean layoutCaptured;
    /**
     * Resting Y of the bottom bar; hideBar slides it to this value plus its height, and showBar
     * brings it back here.
     */
    float barDefaultY;
    float leftBarDefaultY;
    boolean barShown = true;
    /**
     * Created with no looper argument while the activity is being constructed, so every task
     * posted here runs on that thread's looper.
     */
    Handler handler = new Handler();
    /**
     * Set by endCall before cleanup, and passed to cancelOutgoingCall.
     */
    boolean finishing = false;
    long recStartTime = 0;
    long callStartTime = 0;
    /**
     * Night-vision control visibility saved by hideBar and restored by showBar.
     */
    int nightVisionSbVis;
    private ObjectAnimator recAnimator;
    private AlertDialogBuilder notConnectDialog;
    boolean dualVideo = false;
    /**
     * Makes the CALL_ACCEPTED2 analytics event fire once per call, and stops connectTimeoutTask
     * from showing its dialog after acceptance; bindDevice resets it.
     */
    boolean callAccepted = false;
    /**
     * Allows one low-resolution reading from hdStatusCheckTask before the user is warned.
     */
    boolean firstHdCheck = true;
    boolean deviceFlag;
    VieApplication application;

    Device device;
    /**
     * Makes cleanup run once; bindDevice clears it for a new call.
     */
    boolean cleanedUp;
    protected boolean autoStart;
    boolean isCallee;

    /**
     * Shows the time since recStartTime in _timerTv and reposts itself every second until a
     * stopped RecordingEvent or cleanup removes it.
     */
    Runnable recTimerTask = new Runnable()
    {
        @Override
        public void run() {
            _timerTv.setText(formatElapsed(recStartTime));
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Same pattern as recTimerTask, for callStartTime and _timerTv2.
     */
    Runnable callTimerTask = new Runnable()
    {
        @Override
        public void run() {
            _timerTv2.setText(formatElapsed(callStartTime));
            handler.postDelayed(this, 1000);
        }
    };

    void reportVideoState() {
        DeviceStateManager.getInstance().report(device, "video");
    }

    /**
     * All handlers use EventBus main-thread delivery, so they share fields with the Handler tasks
     * without locking.
     */
    EventBus.EventBusSubscriber eventListener = new EventBus.EventBusSubscriber() {
        public void onEventMainThread(CallStatusEvent event) {
            hideConnectDialog();
            // Status 3 shows an error dialog whose button hangs up. cleanup runs at once, so the
            // later hangUp only finishes the activity.
            if (event.getStatus() == 3) {
                DeviceSettings.showErrorDialog(BaseVideoActivity.this, (d, w) -> hangUp());
                cleanup(true);
                handler.post(hideLoadingTask);
            }
        }

        public void onEventMainThread(CallActivity.CallRequestEvent event) {
            showLeftBar();
        }

        public void onEventMainThread(CallActivity.CallEndEvent event) {
            _leftBar.refresh();
        }

        public void onEventMainThread(ReconnectEvent event) {
            // Standard builds ignore reconnects; in other builds the event's device replaces the
            // current one.
            if (DeviceInfo.isStandardBuild()) return;

            device = event.device;
            Logger.info("reconnect to: " + device.jid + " reason: " + event.reason);
            Analytics.eventValue("CALL_RECONNECT", event.reason);
            // reset
            ViewUtils.setVisibility(_loadingPb, View.VISIBLE);
            // Drops the current outgoing call and stops HD polling before startCall builds a new
            // remote view and places the call again.
            application.cancelOutgoingCall(finishing);
            ViewUtils.setVisible(_imageHD, false);
            if (DeviceInfo.isHdAvailable()) {
                handler.removeCallbacks(hdStatusCheckTask);
            }

            startCall();
            _leftBar.reset();
        }

        public void onEventMainThread(PushTalkEvent event) {
            // While push-to-talk is on, the pending auto-hide is cancelled so the bars stay
            // visible with the mic tip.
            if (event.enabled) {
                cancelHideBarTask();
                _micTip.setVisibility(View.VISIBLE);
            } else {
                _micTip.setVisibility(View.GONE);
            }
        }

        public void onEventMainThread(AudioPermissionEvent event) {
            if (event.shouldRequest()) {
                CallPermissions.requestAudioPermission(BaseVideoActivity.this);
            } else {
                // When no permission request is needed and push-to-talk is enabled, audio send and
                // push-to-talk are switched off, and the PushTalkEvent(false) that is posted comes
                // back to this listener and hides the mic tip.
                if (DeviceSettings.isPushTalkEnabled()) {
                    application.setAudioSend(false);
                    application.setPushToTalk(false);
                    EventBus.post(new PushTalkEvent(false));
                }
            }
        }

        public void onEventMainThread(RecordingEvent event) {
            if (_timerTv == null) return;
            // The pulsing alpha animator (1 to 0.4 to 1 over 1 s, repeating forever) is built once
            // and reused for later recordings.
            if (recAnimator == null) {
                recAnimator = ObjectAnimator.ofFloat(_recIv, "alpha", 1f, 0.4f, 1f);
                recAnimator.setDuration(1000);
                recAnimator.setRepeatCount(ValueAnimator.INFINITE);
            }
            if (event.started) {
                cancelHideBarTask();
                ViewUtils.setVisible(_recIv, true);
                ViewUtils.setVisible(_timerTv, true);

                // The timer starts at "0:00" and recTimerTask first ticks 1 s later, so after 65 s
                // it reads "1:05".
                recStartTime = SystemClock.uptimeMillis();
                _timerTv.setText("0:00");
                handler.postDelayed(recTimerTask, 1000);
                recAnimator.start();
            } else {
                ViewUtils.setVisible(_recIv, false);
                ViewUtils.setVisible(_timerTv, false);

                handler.removeCallbacks(recTimerTask);
                recAnimator.cancel();
            }
        }

        public void onEventMainThread(DeviceRoster.TextEvent event) {
            Logger.info("Finishing call: AccessNotPermitted");
            hangUp();
        }

        public void onEventMainThread(NoVideoDataEvent event) {
            Logger.info("CallActivity got NoVideoDataEvent %d", event.code);
            Analytics.event("ERR_CALL_NODATA");
            AdsManager.getInstance().markAdError();
            // Only standard builds end the call here, with a network-problem toast; other builds
            // just record the error.
            if (DeviceInfo.isStandardBuild() && !isFinishing()) {
                BaseApplication.showToast(R.string.network_problem);
                finish();
            }
        }

        public void onEventMainThread(DeviceRoster.RosterChangedEvent event) {
            // Copies device to a local before the null check.
            Device d = device;
            if (d == null) return;
            callController.updateDevice(d);
        }

        public void onEventMainThread(CallTimeoutEvent event) {
            Logger.info("CallActivity CallTimeoutEvent");
            AdsManager.getInstance().markAdError();
        }

        public void onEventMainThread(CallStateEvent event) {
            if (!event.connected) callController.reset();
        }

        public void onEventMainThread(RotateEvent event) {
            ViERenderer.Rotate();
        }

        public void onEventMainThread(CallAcceptedEvent event) {
            // Analytics fires on the first acceptance only; hideConnectDialog also removes the
            // pending connectTimeoutTask.
            if (!callAccepted) {
                callAccepted = true;
                Analytics.eventValue("CALL_ACCEPTED2", ValueFormat.ofBoolean(deviceFlag));
            }
            hideConnectDialog();
            // The loading view goes away after 1.8 s. At the same moment the bottom bar appears
            // and is auto-hidden 4 s later, and the first HD check comes 5 s after that. A call
            // already cleaned up by then starts none of it.
            handler.postDelayed(hideLoadingTask, 1800);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cleanedUp) return;
                    ViewUtils.setVisible(_bottomBarWrapper, true);
                    handler.postDelayed(hideBarTask, 4000);
                    ViewUtils.setVisible(_imageHD, !DeviceInfo.isStandardBuild());
                    if (DeviceInfo.isHdAvailable()) {
                        if (isHdAvailable()) handler.postDelayed(hdStatusCheckTask, 5000);
                    }
                }
            }, 1800);
        }

        public void onEventMainThread(ToggleEvent event) {
            Logger.info("ToggleEvent:%s %b", event.type, event.enabled);
            // In dual-video mode the video and audio toggles act on the local engine; otherwise
            // they become text commands to device.jid. Flash, long exposure and night vision
            // always go to the remote device.
            switch (event.type) {
                case FLASH:
                    ConnectionHelper.send(device.jid, event.enabled ? "enableflash" : "disableflash");
                    break;
                case NIGHT_VISION:
                    application.sendLowLatency(device.jid, event.enabled);
                    break;
                case LONG_EXPOSURE:
                    ConnectionHelper.send(device.jid, event.enabled ? "enablelongexposure" : "disablelongexposure");
                    break;
                case VIDEO:
                    if (dualVideo) {
                        application.setVideoSend(event.enabled);
                        if (event.enabled) {
                            onVideoEnabled();
                            application.startCamera();
                        } else {
                            onVideoDisabled();
                            application.stopCamera();
                        }
                    } else {
                        ConnectionHelper.send(device.jid, event.enabled ? "enablevideosend\n" : "disablevideosend\n");
                    }
                    break;
                case AUDIO:
                    if (dualVideo) {
                        application.setAudioSend(event.enabled);
                    } else {
                        setAudioSend(event.enabled);
                    }
                    break;
                case HANGUP:
                    // HANGUP goes through onBackPressed, which hangs up.
                    onBackPressed();
                    break;
            }
        }

        public void onEventMainThread(DeviceMessageEvent event) {
            // Only the parsed command word is examined; other commands are ignored.
            String command = ConnectionHelper.parse(event.message).command;
            if ("cameraerror".equals(command)) {
                showRemoteCameraError();
            } else if ("ack".equals(command)) {
                callController.onAck(event.from, device);
            } else if ("devicebusy".equals(command)) {
                showUserUnavailable();
                hangUp();
            }
        }

        public void onEventMainThread(SwitchCameraEvent event) {
            Logger.info("BaseVideoActivity.SwitchCameraEvent dualvideo %b, isCallee %b", dualVideo, isCallee);
            if (dualVideo) {
                application.switchCameraLocal();
            } else {
                // Without dual video the switch request goes to the remote side: to the caller's
                // JID when this side was called, otherwise to the device being called.
                if (isCallee) {
                    VieApplication.sendSwitchCamera(application.getCallerJid());
                } else {
                    VieApplication.sendSwitchCamera(device.jid);
                }
            }
            BaseApplication.showToast(R.string.switching_camera);
        }
    };

    /**
     * Posted 1.8 s after acceptance, and directly on the status-3 error path.
     */
    Runnable hideLoadingTask = new Runnable() {
        @Override
        public void run() {
            ViewUtils.setVisible(_loadingContainer, false);
            if (remoteSurface != null) {
                // Clears the black background set in setupRemoteView so the remote video shows through.
                remoteSurface.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    };

    /**
     * Posted 5 s after onCreate; it shows the failure dialog only if no acceptance arrived, and
     * hideConnectDialog removes it.
     */
    Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!callAccepted) {
                showConnectFailure();
            }
        }
    };

    /**
     * Posted 4 s after the bars appear; any tap, key or push-to-talk cancels it through
     * cancelHideBarTask.
     */
    Runnable hideBarTask = new Runnable() {
        @Override
        public void run() {
            hideBar();
        }
    };

    View.OnClickListener windowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancelling first means a tap that shows the bars is not undone by an older pending
            // hide.
            cancelHideBarTask();
            toggleBar();
        }
    };

    @OnClick(R.id.image_hd)
    void OnImageHDClick() {
        Analytics.eventFlag("ICON_HD_VIDEO", DeviceInfo.isHdAvailable());
        showHdDialog();
    }

    @OnClick(R.id.stop_call_bt)
    void OnStopCallClick() {
        onBackPressed();
    }

    private void hideConnectDialog() {
        // Removing the timeout task first keeps the failure dialog from appearing after this call;
        // a dialog already showing is hidden.
        handler.removeCallbacks(connectTimeoutTask);
        if (notConnectDialog != null) {
            if (notConnectDialog.isShowing())
                notConnectDialog.hide();
        }
    }

    private void showRemoteCameraError() {
        // Informational only: the OK button has no listener, so the call continues.
        AlertDialogBuilder builder = DialogFactory.create(this);
        builder.setTitle(R.string.remote_camera_error_title);
        builder.setMessage(R.string.remote_camera_error_text);
        builder.setPositiveButton(R.string.ok, null);
        builder.show(this);
    }

    /**
     * Builds a full-size renderer, registers it with the video engine and puts it in the remote
     * container, replacing any earlier surface. It stays black until hideLoadingTask makes it
     * transparent. If creation or insertion fails, only analytics and the crash log record it; the
     * screen is still kept on.
     */
    void setupRemoteView() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        remoteSurface = ViERenderer.CreateRenderer(this);
        if (remoteSurface == null) {
            Analytics.event("ERR_CREATE_SURFACE");
        } else {
            try {
                ViEAndroidJavaAPIPlayFile.get().SetRemoteSurface(remoteSurface);
                remoteSurface.setBackgroundColor(Color.BLACK);
                _remoteCtn.removeAllViews();
                _remoteCtn.addView(remoteSurface, layoutParams);
            } catch (Exception e) {
                Analytics.event("ERR_SURFACE_ADDVIEW");
                CrashLogger.report(e);
            }
        }
        Navigator.keepScreenOn(this);
    }

    void cancelHideBarTask() {
        handler.removeCallbacks(hideBarTask);
    }

    /**
     * Idempotent through cleanedUp. It removes every pending Handler task, stops recording and
     * saves the last call. Only the caller cancels its outgoing call. The onCallEnded hook runs
     * before the flag is set.
     */
    void cleanup(boolean userCancelled) {
    	if (cleanedUp) return;
    	
    	Logger.info("CallActivity cleanup");
        hideConnectDialog();
        handler.removeCallbacks(recTimerTask);
        Analytics.event("CALL_END");
        saveLastCall();
        cancelHideBarTask();
        handler.removeCallbacks(hideLoadingTask);
        application.stopRecording();
        if (!isCallee) {
            application.cancelOutgoingCall(finishing);
        }
        if (DeviceInfo.isHdAvailable()) {
            handler.removeCallbacks(hdStatusCheckTask);
        }

        Navigator.clearKeepScreenOn(this);
        onCallEnded(userCancelled);
        cleanedUp = true;
    }

    /**
     * Hook for subclasses; empty here.
     */
    void onCallEnded(boolean userCancelled) {
    }

    public void hangUp() {
        endCall(true);
    }

    public void endCall(boolean userCancelled) {
        // finishing is set first so cleanup passes true to cancelOutgoingCall.
        finishing = true;
        cleanup(userCancelled);
        finish();
    }

    /**
     * Runs from onCreate before initViews and before the device is checked, so the application,
     * controller and bottom bar exist even when the activity finishes at once.
     */
    @Override
    protected void setupViews() {
        application = (VieApplication) getApplication();
        finishing = false;
        callController = new CallController();

        _windowVw.setOnClickListener(windowClickListener);

        // init after layout ready
        _windowVw.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewUtils.removeLayoutListener(_windowVw, this);
                captureBarPositions();
                relayoutLeftBar();
            }
        });

        _imageHD.setImageResource(DeviceInfo.isHdAvailable() ? R.drawable.ic_hd : R.drawable.ic_sd);

        bottomBar = new CallBottomBar(this);
        _bottomBarWrapper.addView(bottomBar);
    }

    void relayoutLeftBar() {
        layoutLeftBar();
    }

    /**
     * Sets the left margin and moves the left bar down by its own height from the captured default
     * Y; showLeftBar and showBar start from this parked position.
     */
    void layoutLeftBar() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) _leftBarWrapper.getLayoutParams();
        lp.leftMargin = AppConstants.globalPaddingPx;
        _leftBar.setY(leftBarDefaultY + _leftBar.getHeight());
    }

    /**
     * Whole seconds since a SystemClock.uptimeMillis start time, as minutes and two-digit seconds;
     * 125000 ms gives 125 s, which gives "2:05". Minutes are not capped at 59.
     */
    String formatElapsed(long startTime) {
        int elapsed = (int) ((SystemClock.uptimeMillis() - startTime) / 1000);
        int minutes = elapsed / 60;
        int seconds = elapsed % 60;
        return minutes + ":" + String.format(Locale.US,"%02d", seconds);
    }

    void showCallingState() {
        // The calling texts appear only when the roster reports the device online.
        if (device == null) return;
        if ( DeviceRoster.getInstance().isOnline(device.jid)) {
            ViewUtils.setVisibility(_bgCallNotifyTv, View.VISIBLE);
            ViewUtils.setVisibility(_loadingTv, View.VISIBLE);
        }
    }

    /**
     * Slides the bottom bar below its resting Y by its own height and hides the left bar at once,
     * first saving the night-vision control visibility so showBar can restore it.
     */
    void hideBar() {
        barShown = false;

        // bottom bar
        barHideAnimator = ObjectAnimator.ofFloat(bottomBar, "y", barDefaultY + bottomBar.getHeight());
        barHideAnimator.start();

        // left bar
        nightVisionSbVis = _leftBar.getNightVisionSbVis();

        _leftBar.setNightVisionVis(View.INVISIBLE);
        ViewUtils.setVisible(_leftBar, false);
    }

    void captureBarPositions() {
        // Later layouts, which may catch the bars mid-animation, cannot overwrite the default
        // positions.
        if (layoutCaptured) return;

        layoutCaptured = true;
        barDefaultY = bottomBar.getY();
        leftBarDefaultY = _leftBar.getY();
    }

    /**
     * Loads the device into the title and bars and resets the per-call flags; only the caller
     * reports an empty state for the device here.
     */
    void bindDevice() {
        getTitleBar().setTitle(DeviceRenamer.getName(device.jid));
        deviceFlag = device.isFlagged();
        _toolbar.setVisibility(View.GONE);
        bottomBar.setDevice(device);
        barShown = true;
        cleanedUp = false;
        callAccepted = false;
        _leftBar.setUser(device);
        if (!isCallee) {
            DeviceStateManager.getInstance().report(device, "");
        }
    }

    /**
     * Any platform value other than 2 and 5 counts as available. For those two values, this must
     * be the local device with HD enabled in preferences, and the device's account must support
     * "hd". Any negative result also shows a toast, so each call can show one.
     */
    public boolean isHdAvailable() {
    	boolean available;
    	if (device.platform != 2 && device.platform != 5) {
            available = true;
    	} else if (DeviceInfo.isLocalDevice() && PreferenceStore.getInstance().isHdEnabled()) {
            available = DeviceStateManager.getInstance().supports(device.account, "hd");
        } else {
            available = false;
        }
    	if (!available) {
            BaseApplication.showToast(R.string.feature_not_support_ios);
        }

        return available;
    }

    protected void onVideoEnabled() {
    }

    protected void onVideoDisabled() {
    }

    /**
     * Default remote audio toggle, used when not in dual-video mode; subclasses may override it.
     */
    protected void setAudioSend(boolean send) {
        ConnectionHelper.send(device.jid, send ? "enableaudiosend\n" : "disableaudiosend\n");
    }

    /**
     * Timing starts even when a call is already active or requested; in that case only an
     * analytics event is recorded, and onDestroy ends the timing.
     */
    void startCallIfNotBusy() {
        Analytics.startTiming("CALL");
        if (!application.isCallActive() && !application.isCallRequested()) {
            startCall();
        } else {
            Analytics.trackEvent("CALL_ALREADY_START", application.isCallActive(), application.isCallRequested());
        }
    }
    
    void onPushTalkDenied() {
        Logger.tagged("PERMISSION", "onPushTalkDenied");
        DeviceSettings.openSettings(this);
    }

    /**
     * Only on partner builds: every key cancels the auto-hide, DPAD_CENTER release shows hidden
     * bars, and BACK release hides shown bars. Returning false without calling super keeps that
     * BACK from hanging up through onBackPressed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.debug("KeyEvent ----> " + event.getKeyCode() + "/" + event.getAction());
        if (DeviceInfo.isPartnerBuild()) {
            cancelHideBarTask();
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_UP) {
                if (!barShown) {
                    toggleBar();
                    return false;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && barShown) {
                hideBar();
                return false;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    void onPushTalkNeverAskAgain() {
        Logger.tagged("PERMISSION", "onPushTalkNeverAskAgain");
        DeviceSettings.openSettings(this);
    }

    void startPushTalk() {
        application.setAudioSend(true);
        application.setPushToTalk(true);
        EventBus.post(new PushTalkEvent(true));
    }

    /**
     * Reverses hideBar: the bottom bar animates back to its default Y, and the left bar is
     * restored to its saved night-vision visibility and parked one height below its default.
     */
    void showBar() {
        barShown = true;

        // bottom bar
        barShowAnimator = ObjectAnimator.ofFloat(bottomBar, "y", barDefaultY);
        barShowAnimator.start();

        // left bar
        _leftBar.setNightVisionVis(nightVisionSbVis);
        _leftBar.setY(leftBarDefaultY + _leftBar.getHeight());
        ViewUtils.setVisible(_leftBar, true);
    }

    void showHdDialog() {
        AlertDialogBuilder builder = DialogFactory.create(this);
        // Title and message depend on HD availability, and when HD is unavailable on whether the
        // "c_hd" feature is enabled.
        builder.setTitle(DeviceInfo.isHdAvailable() ? R.string.hd_video_dialog_title_2 : R.string.hd_video_dialog_title);
        builder.setMessage(DeviceInfo.isHdAvailable() ? R.string.hd_video_dialog_content_setting_2 : (PurchaseManager.getInstance().isFeatureEnabled("c_hd") ? R.string.hd_video_dialog_content_setting : R.string.hd_video_dialog_content_plan));
        builder.setPositiveButton(R.string.continue_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Continue opens advanced settings when "c_hd" is enabled, otherwise the
                // subscription plan screen. Either way the call activity finishes, and onDestroy
                // cleans up.
                if (PurchaseManager.getInstance().isFeatureEnabled("c_hd")) {
                    Intent intent = new Intent(BaseVideoActivity.this, AdvancedSettingsActivity.class);
                    intent.putExtra("key_hd_flash", true);
                    startActivity(intent);
                } else {
                    Navigator.openSubscriptionPlan(BaseVideoActivity.this, 13, PurchaseManager.getMaxSlots());
                }
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    protected void showUserUnavailable() {
        // The account's display name is prefixed to the localized unavailable text.
        String name = AccountInfo.getName(device.account);
        BaseApplication.showToastText( name + " " + getString(R.string.user_not_available));
    }

    protected void showConnectFailure() {
        // A new dialog each time, kept in notConnectDialog so hideConnectDialog can hide it if the
        // call is accepted later.
        notConnectDialog = DialogFactory.create(this);
        String text = BaseApplication.formatString(R.string.not_connect_tips, "https://video.example/faq.html");
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        BaseVideoActivity activity = this;
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Navigator.openUrl(activity, "https://video.example/faq.html");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.gmail_blue));
                ds.setUnderlineText(true);
            }
        }, text.indexOf("https://video.example/faq.html"), text.indexOf("https://video.example/faq.html") + 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        notConnectDialog.setTitle(getResources().getText(R.string.not_connect_title));
        notConnectDialog.setMessageText(builder);
        notConnectDialog.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing the dialog hangs up through onBackPressed.
                onBackPressed();
            }
        });
        notConnectDialog.show(this);
    }

    void startCall() {
        Logger.info("CallActivity startCall");
        // Without a device or JID nothing is placed; the analytics flag records which one was
        // missing.
        if (device == null || device.jid == null) {
            Analytics.eventFlag("ERR_CALL_START", device == null);
            return;
        }
        
        // create remote renderer
        setupRemoteView();
        // The renderer is registered before placing the call, so the engine has a surface when
        // video arrives.
        application.placeCall(device.jid, autoStart);
    }

    /**
     * Polls the video status every 5 s. When the second space-separated field reports a height
     * below 360 for the first time, firstHdCheck is cleared and polling continues; the next low
     * reading shows a toast and stops the polling. "x 240 y" would count as low. Parse failures
     * are swallowed and polling continues.
     */
    Runnable hdStatusCheckTask = new Runnable() {
        @Override
        public void run() {
            try {
                String videoStatus = ConnectionHelper.query("get_video_status");
                if (!TextUtils.isEmpty(videoStatus)) {
                    String[] params = videoStatus.split(" ");
                    if (params != null && params.length > 2) {
                        int height = Integer.valueOf(params[1]);
                        if (height < 360) {
                            if (!firstHdCheck) {
                                Analytics.event("CALL_HD_LOW_QUALITY");
                                BaseApplication.showToast(R.string.hd_video_low_quality);
                                return;
                            }
                            firstHdCheck = false;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            handler.postDelayed(this, 5000);
        }
    };

    /**
     * Stores the callee JID and the wall-clock end time; does nothing without a device.
     */
    void saveLastCall() {
        if (device == null) return;
        AppPrefs.putSharedString("PREF_LAST_CALLEE_JID", device.jid);
        AppPrefs.putSharedLong("PREF_LAST_CALL_TIME", System.currentTimeMillis());
    }

    void toggleBar() {
        if (!barShown) {
            showBar();
        } else {
            hideBar();
        }
    }

    @Override
    public void onBackPressed() {
        hangUp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Volume keys adjust the music stream during the call.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // A saved device takes precedence over the intent extras, and autoStart is read only when
        // the device comes from the intent. initViews may still set it (a callee's caller). With no
        // device at all the activity finishes before any bus registration.
        if (savedInstanceState != null) {
            device = savedInstanceState.getParcelable("KEY_DEVICE");
        }
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null && device == null) {
            device = intentExtras.getParcelable("com.miladex.EXTRA_CONTACT");
            autoStart = intentExtras.getBoolean("com.miladex.EXTRA_START");
        }
        setupViews();
        initViews();
        if (device == null) {
            finish();
            return;
        }

        bindDevice();
        showCallingState();
        Analytics.event("CALL_CREATE");
        EventBus.register(eventListener);
        // connectTimeoutTask fires after 5 s unless hideConnectDialog removes it first.
        handler.postDelayed(connectTimeoutTask, 5000);
    }

    @Override
    protected void onDestroy() {
        // cleanup is a no-op when hangUp or the error path already ran it.
        cleanup(true);
        Analytics.endTiming("CALL");
        EventBus.unregister(eventListener);
        _comboBanner.cancelPendingShow();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CallPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets onCreate restore the same device after recreation, ahead of the intent extras.
        outState.putParcelable("KEY_DEVICE", device);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start marks this device as current and reports it in "video" state.
        DeviceStateManager.getInstance().setCurrent(device);
        reportVideoState();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Makes the left bar visible, then toggles it: a Y above 0 animates it to its default Y,
     * otherwise it animates to one bar height below that default.
     */
    void showLeftBar() {
        if (_leftBar.getVisibility() != View.VISIBLE) {
            ViewUtils.setVisible(_leftBar, true);
        }
        if (_leftBar.getY() > 0) {  // show
            leftBarShowAnimator = ObjectAnimator.ofFloat(_leftBar, "y", leftBarDefaultY);
            leftBarShowAnimator.start();
        } else {
            leftBarHideAnimator = ObjectAnimator.ofFloat(_leftBar, "y", leftBarDefaultY + _leftBar.getHeight());
            leftBarHideAnimator.start();
        }
    }
}
