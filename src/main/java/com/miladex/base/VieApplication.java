package com.miladex.base;

import android.content.Intent;

import com.miladex.ads.AppOpenManager;
import com.miladex.call.AcceptCallActivity;
import com.miladex.call.DualVideoActivity;

import org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile;

import ab.LocationHistoryManager;
import app.action.Logger;
import app.main.AppPrefs;
import app.main.ConnectionHelper;
import app.main.DeviceInfo;
import app.main.DeviceRenamer;
import app.main.RemoteConfig;
import events.CallAcceptedEvent;
import events.ConnectFailureEvent;
import events.DeviceMessageEvent;
import events.EventBus;
import events.LoginFailedEvent;
import events.LoginSucceededEvent;
import events.QrCodeLoginEvent;
import events.SwitchServerEvent;
import login.AccountServer;
import util.StringUtils;
import app.main.SupportEmail;
import files.MessageSync;


/**
 * The app's Application: the shared helpers of BaseApplication plus the app's own start, and the
 * video call. Calls are signalled over the relay: "callrequest <autoStart 1/0>" asks, the callee
 * answers "accept" or "devicebusy", and "userhangup" ends; the video engine carries the media.
 */
public class VieApplication extends BaseApplication {
    private static final ViEAndroidJavaAPIPlayFile engine = ViEAndroidJavaAPIPlayFile.get();
    private static String callerJid;
    private static String callerName;
    private static String peerJid;
    private static boolean callRequested;
    private static boolean callActive;

    /** The frame height the video engine captures at. */
    public static volatile int captureHeight = 480;

    private static final EventBus.EventBusSubscriber loginListener = new EventBus.EventBusSubscriber() {
        public void onEventMainThread(QrCodeLoginEvent event) {
            loginWithToken(event.token);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        MessageSync.fileDir = getFilesDir();
        RemoteConfig.getInstance().init();
        new AppOpenManager(this);
        EventBus.register(loginListener);
        EventBus.register(callListener);
    }

    /**
     * Signs in with the account token another device sent by QR login, as the token's account, then
     * connects to the relay; posts the outcome.
     */
    private static void loginWithToken(final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jid = AccountServer.signInWithToken(token);
                if (jid != null) {
                    AppPrefs.putSharedString("PREF_LAST_USERNAME", jid.substring(0, jid.lastIndexOf('@')));
                    AppPrefs.putSharedString("PREF_LAST_OAUTH_TOKEN", token);
                    AppPrefs.putSharedString("PREF_LOGIN_JID", jid);
                    ConnectionHelper.connect();
                    EventBus.post(new AppPrefs.UsernameChangedEvent());
                }
                EventBus.post(jid != null ? new LoginSucceededEvent() : new LoginFailedEvent());
            }
        }, "QrLogin").start();
    }

    /** This device's jid while signed in, else "". */
    public static String getLoginJid() {
        return AppPrefs.getMainPrefs().getString("PREF_LOGIN_JID", "");
    }

    /** One listener for the process (register ignores it a second time). */
    static final EventBus.EventBusSubscriber callListener = new EventBus.EventBusSubscriber() {
        public void onEventMainThread(DeviceMessageEvent event) {
            String command = ConnectionHelper.parse(event.message).command;
            if ("callrequest".equals(command)) {
                // An incoming call: the user answers it on the accept screen.
                callerJid = event.from;
                callerName = DeviceRenamer.getName(event.from);
                getInstance().startActivity(new Intent(getInstance(), AcceptCallActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("name", callerName).putExtra("jid", callerJid)
                        .putExtra("hw", true).putExtra("video", true));
            } else if (event.from.equals(peerJid) && callRequested && "accept".equals(command)) {
                callRequested = false;
                callActive = true;
                engine.StartCall(peerJid);
                EventBus.post(new CallAcceptedEvent());
            } else if (event.from.equals(peerJid) && "devicebusy".equals(command)) {
                callRequested = false;
            } else if ("userhangup".equals(command) && (event.from.equals(peerJid) || event.from.equals(callerJid))) {
                callActive = false;
                engine.StopCall();
                EventBus.post(new DualVideoActivity.HangupEvent());
            } else if ("requestuserlog".equals(command)) {
                // Support logs between devices: the asked device answers with its recent log.
                ConnectionHelper.sendCommand(event.from, "userlog " + SupportEmail.getRecentLogText());
            } else if ("userlog".equals(command)) {
                SupportEmail.setCalleeLog(ConnectionHelper.parse(event.message).value);
                SupportEmail.finishPendingEmail();
            }
        }
    };

    /**
     * Asks the device for a call; a device that is not connected fails it (ConnectFailureEvent, posted
     * after the current call stack, as an answer arrives, so the calling screen hears it).
     */
    public void placeCall(String jid, boolean autoStart) {
        peerJid = jid;
        callRequested = true;
        if (!ConnectionHelper.send(jid, "callrequest " + (autoStart ? 1 : 0))) {
            callRequested = false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.post(new ConnectFailureEvent());
                }
            });
        }
    }

    public void acceptIncomingCall() {
        engine.StartCall(callerJid);
        ConnectionHelper.send(callerJid, "accept");
    }

    /** Ends this device's call; the callee of a request or an accepted call is told ("userhangup"). */
    public void cancelOutgoingCall(boolean finishing) {
        if (callRequested || callActive) ConnectionHelper.send(peerJid, "userhangup");
        callRequested = false;
        callActive = false;
        engine.StopCall();
    }

    public void notifyDeviceBusy(String jid) {
        ConnectionHelper.send(jid, "devicebusy");
    }

    public boolean isCallActive() {
        return callActive;
    }

    public boolean isCallRequested() {
        return callRequested;
    }

    public String getCallerJid() {
        return callerJid;
    }

    public String getCallerName() {
        return callerName;
    }

    public String getPeerJid() {
        return peerJid;
    }

    public void setAudioSend(boolean send) {
        engine.SetAudioSend(send);
    }

    public void setVideoSend(boolean send) {
        engine.SetVideoSend(send);
    }

    /** Kept where DeviceSettings.isPushTalkEnabled reads it. */
    public void setPushToTalk(boolean on) {
        AppPrefs.putSharedBoolean("PREF_PUSH_TALK", on);
    }

    public void startCamera() {
        engine.StartCamera();
    }

    public void stopCamera() {
        engine.StopCamera();
    }

    public void switchCameraLocal() {
        engine.SwitchCamera();
    }

    public void stopRecording() {
        engine.StopRecording();
    }

    public void sendLowLatency(String jid, boolean enabled) {
        ConnectionHelper.send(jid, enabled ? "enablelowlatency" : "disablelowlatency");
    }

    public static void sendSwitchCamera(String jid) {
        ConnectionHelper.send(jid, "switchcamera");
    }

    /**
     * Signs in again with the stored account, off the main thread; for "SwitchServer" the outcome
     * is posted as SwitchServerEvent. Without a stored account there is nothing to sign in.
     */
    public void login(final String reason) {
        final String username = AppPrefs.getLastUsername();
        if (StringUtils.isEmpty(username)) return;
        final String token = AppPrefs.getLastOauthToken();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jid = AccountServer.signIn(username, token);
                AppPrefs.putSharedString("PREF_LOGIN_JID", jid);
                ConnectionHelper.connect();
                Logger.info("login %s: %s", reason, jid);
                if ("SwitchServer".equals(reason)) {
                    EventBus.post(new SwitchServerEvent(jid != null));
                }
            }
        }).start();
    }

    /** Captures in HD (720 lines) while HD video is on and available, else at 480. */
    public void applyHdVideoSetting() {
        captureHeight = DeviceInfo.isHdAvailable() ? 720 : 480;
    }

    /** Run again once location may be used: a location history that is on records again. */
    public void onResumeInit() {
        if (LocationHistoryManager.getInstance().isEnabled()) {
            LocationHistoryManager.getInstance().start();
        }
    }

}
