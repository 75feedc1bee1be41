/*
 * Lets the user toggle motion and sound detection, choose the front or back camera, and tap a
 * preview area to start or stop a live camera view, all through the shared `DetectionManager`
 * instance. Each switch change is sent to analytics and passed to the detector after a short
 * delay, using the live-mode setters while the live view is on. The event-bus handlers for
 * account, mode, status and preview events all re-read detector state into the switches. `onPause`
 * stops a running live view and cancels the pending click re-enable, and `onResume` always resets
 * the screen to the not-live state.
 */
package com.miladex.main.me;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miladex.base.VFragmentActivity;
import com.miladex.base.VieApplication;
import com.miladex.base.BaseApplication;
import com.miladex.remote.ControlContainer;
import com.miladex.view.ObservableFrameLayout;

import app.main.AppPrefs;
import app.main.DeviceInfo;

import app.action.ViewUtils;

import detection.DetectionManager;

import account.AccountEvents;

import analytics.Analytics;

import events.EventBus;
import events.PreviewEvent;

import tv.familynk.R;

/**
 * Activity for set Motion/Sound detection .
 */

public class DetectionActivity extends VFragmentActivity {

    @BindView(R.id.control_motion_detection)
    ControlContainer _motionDetection;
    @BindView(R.id.control_sound_detection)
    ControlContainer _soundDetection;
    @BindView(R.id.control_container)
    View _controlContainer;
    @BindView(R.id.tap_tv)
    TextView _tapTv;
    @BindView(R.id.camera_title)
    TextView _cameraTv;
    @BindView(R.id.front_rb)
    RadioButton _frontCb;
    @BindView(R.id.back_rb)
    RadioButton _backCb;
    @BindView(R.id.camera_container)
    ObservableFrameLayout _localContainer;
    @BindView(R.id.camera_iv)
    View _cameraIv;

    private VieApplication app;
    private DetectionManager detector = DetectionManager.getInstance();
    /**
     * Read once in `setupViews`. A value of 1 makes `updateCameraSelection` hide the back-camera
     * option.
     */
    private int cameraCount;
    /**
     * Bound to the main looper, so the delayed detector calls and the click re-enable run on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean liveStarting = false;
    /**
     * True while the live view is on. It decides which detector setters are used and what the next
     * preview tap does.
     */
    private boolean liveViewActive = false;

    CompoundButton.OnCheckedChangeListener switchListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton cb, final boolean isChecked) {
                    // The tag is unboxed as an `Integer` id, so a null tag throws here. Ids other
                    // than the two cases are ignored.
                    switch ((int)cb.getTag()) {
                        case R.id.control_motion_detection:
                            setMotionDetectionEnabled(isChecked);
                            break;
                        case R.id.control_sound_detection:
                            setSoundDetectionEnabled(isChecked);
                            break;
                    }
                }
            };

    // Handlers are looked up by name and called on the main thread by the event bus
    EventBus.EventBusSubscriber eventListener = new EventBus.EventBusSubscriber() {
        public void onEventMainThread(AccountEvents.AccountChangedEvent event) {
            refreshDetectionSwitches();
        }

        public void onEventMainThread(DetectionManager.ModeChangedEvent event) {
            refreshDetectionSwitches();
        }

        public void onEventMainThread(DetectionManager.StatusChangedEvent event) {
            refreshDetectionSwitches();
        }

        public void onEventMainThread(PreviewEvent event) {
            refreshDetectionSwitches();
        }
    };

    /**
     * Posted one second after each preview tap and removed in `onPause`.
     */
    Runnable reenableCameraClick = new Runnable() {
        @Override
        public void run() {
            _localContainer.setClickable(true);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detection;
    }

    /**
     * Always releases the detector first, then starts its preview into `container` only when
     * detection is available. `stopLiveView` passes null here.
     */
    private void attachPreview(ObservableFrameLayout container) {
        detector.release();
        if (DetectionManager.isAvailable()) {
            detector.startPreview(container);
        }
    }

    /**
     * The detector call waits for the `anim_speed_fast` integer resource, in milliseconds.
     * `liveViewActive` is read when the runnable runs, not when the switch changed, so a preview
     * tap in between changes which setter is used.
     */
    void setMotionDetectionEnabled(final boolean enabled) {
        Analytics.trackEvent("ENABLE_MD", enabled, true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (liveViewActive) {
                    detector.setMotionEnabledLive(enabled);
                } else {
                    detector.setMotionEnabled(enabled);
                }
            }
        }, BaseApplication.getAppResources().getInteger(R.integer.anim_speed_fast));
    }

    /**
     * Same as `setMotionDetectionEnabled`, for sound, with its own analytics event.
     */
    void setSoundDetectionEnabled(final boolean enabled) {
        Analytics.trackEvent("ENABLE_SD", enabled, true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (liveViewActive) {
                    detector.setSoundEnabledLive(enabled);
                } else {
                    detector.setSoundEnabled(enabled);
                }
            }
        }, BaseApplication.getAppResources().getInteger(R.integer.anim_speed_fast));
    }

    /**
     * Leaves live mode before reattaching the preview with a null container.
     */
    void stopLiveView() {
        detector.setLiveMode(false);
        attachPreview(null);
    }

    /**
     * Unlike `attachPreview`, this starts the preview without checking `isAvailable`.
     */
    void startLiveView(ObservableFrameLayout container) {
        detector.release();
        detector.startPreview(container);
    }

    void updateCameraSelection() {
        // With a single camera, the back option is hidden and front is checked, whatever the saved
        // preference says.
        if (cameraCount == 1) {
            ViewUtils.setVisible(_backCb, false);
            _frontCb.setChecked(true);
        } else {
            if (AppPrefs.isDefaultBackCam()) {
                _backCb.setChecked(true);
            } else {
                _frontCb.setChecked(true);
            }
        }
        // make the camera preview clickable again
        _localContainer.setClickable(true);
    }

    /**
     * Reads the detector's static state, so all four event handlers can share this method.
     */
    void refreshDetectionSwitches() {
        _motionDetection.setSwitchChecked(DetectionManager.isMotionEnabled());
        _soundDetection.setSwitchChecked(DetectionManager.isSoundEnabled());
    }

    @Override
    protected void setupViews() {
        app = (VieApplication) getApplication();
        cameraCount = Camera.getNumberOfCameras();
        _motionDetection.setTitle(R.string.motion_detection);
        _motionDetection.setLeftDrawable(R.drawable.ic_motion_detection_config);
        _motionDetection.setSwitchClicked(switchListener);
        _soundDetection.setTitle(R.string.sound_detection);
        _soundDetection.setLeftDrawable(R.drawable.ic_sound_detection_config);
        _soundDetection.setSwitchClicked(switchListener);
        getTitleBar().setTitle(R.string.motion_sound_detection);

        // On partner tablets, a tap on the whole row is also passed to the container's
        // `onRowClicked`, not just a tap on its switch.
        if (DeviceInfo.isPartnerTablet()) {
            _motionDetection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _motionDetection.onRowClicked();
                }
            });
            _soundDetection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _soundDetection.onRowClicked();
                }
            });
        }

        // Standard builds hide the detection switches and the camera title.
        if (DeviceInfo.isStandardBuild()) {
            ViewUtils.setVisible(_controlContainer, false);
            ViewUtils.setVisible(_cameraTv, false);
        }
    }

    @OnClick(R.id.camera_container)
    void onCameraClicked() {
        // ignore further taps on the preview for a second
        liveViewActive = !liveViewActive;
        _localContainer.setClickable(false);
        handler.postDelayed(reenableCameraClick, 1000);

        // The flag has already been flipped, so true here means the user just turned the live view
        // on.
        if (liveViewActive) {
            startLiveView(_localContainer);
            _tapTv.setText(R.string.tap_stop_live_view);
            ViewUtils.setVisible(_cameraIv, false);
        } else {
            stopLiveView();
            _tapTv.setText(R.string.tap_start_live_view);
            ViewUtils.setVisible(_cameraIv, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        // Registered after `setupViews` and unregistered in `onDestroy`, so the handlers run only
        // while the activity exists.
        EventBus.register(eventListener);
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(eventListener);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Cancels the pending re-enable. `onResume` makes the preview clickable again directly.
        handler.removeCallbacks(reenableCameraClick);
        if (liveViewActive) {
            stopLiveView();
        }
        super.onPause();
    }

    @OnClick({R.id.front_rb, R.id.back_rb})
    void onRadioButtonClicked(View view) {
        // The preference is written only when the choice differs. For example, tapping back while
        // back is already the default leaves `isPrefChanged` false and does nothing more.
        boolean isBackCameraDefault = AppPrefs.isDefaultBackCam();
        boolean isPrefChanged = false;

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.front_rb:
                // switch preference to front camera
                if (isBackCameraDefault) {
                    AppPrefs.setDefaultBackCam(false);
                    isPrefChanged = true;
                }
                break;
            case R.id.back_rb:
                if (!isBackCameraDefault) {
                    // switch preference to back camera
                    AppPrefs.setDefaultBackCam(true);
                    isPrefChanged = true;
                }
                break;
        }

        // need restart live view since camera changed
        if (isPrefChanged && (detector.isAvailable() || liveViewActive)) {
            // When live, the preview restarts into the container with the new camera. Otherwise it
            // restarts with a null container, as `stopLiveView` does.
            startLiveView(liveViewActive ? _localContainer : null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshDetectionSwitches();
        updateCameraSelection();
        // A live view was stopped in `onPause`, so the flag, tap hint, camera icon and
        // clickability all return to the idle state.
        liveViewActive = false;
        _tapTv.setText(R.string.tap_start_live_view);
        ViewUtils.setVisible(_cameraIv, true);
        _localContainer.setClickable(true);
    }
}
