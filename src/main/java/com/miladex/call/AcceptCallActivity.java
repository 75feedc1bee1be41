/*
 * Shows an incoming-call screen for the caller named in the launching intent and waits up to 15
 * seconds for an answer. Accepting opens the dual-video screen and finishes. Rejecting, pressing
 * back or timing out reports the device as busy to the caller's jid. While the screen is shown it
 * keeps an ongoing notification with id 13583, runs TipBuzzManager and listens for a "userhangup"
 * message that closes it. onDestroy undoes all four.
 */
package com.miladex.call;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import app.main.ConnectionHelper;

import com.miladex.base.BaseApplication;
import com.miladex.base.VFragmentActivity;
import com.miladex.base.VieApplication;

import notify.NotificationFactory;

import buzz.TipBuzzManager;

import app.action.Navigator;

import events.EventBus;
import events.MessageEvent;

import tv.familynk.R;

public class AcceptCallActivity extends VFragmentActivity {
    VieApplication app;
    ImageView acceptButton;
    ImageView rejectButton;

    String callerName;
    String callerJid;
    Boolean hwSupported = true;
    Boolean videoCall = true;

    TextView nameView;
    TextView titleView;
    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accept_call;
    }

    @Override
    protected void initViews() {

        app = (VieApplication) getApplication();

        nameView = findViewById(R.id.name_tv);
        titleView = findViewById(R.id.title_tv);
        acceptButton = findViewById(R.id.accept);
        rejectButton = findViewById(R.id.reject);

        // When extras exist, a missing "hw" or "video" key reads as false, so the audio title is
        // shown. Only a missing Bundle keeps both defaults of true.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            callerName = extras.getString("name");
            callerJid = extras.getString("jid");
            hwSupported = extras.getBoolean("hw");
            videoCall = extras.getBoolean("video");
        }

        nameView.setText(callerName);
        titleView.setText(
                videoCall ? R.string.nick_call_request : R.string.nick_audio_request);

        acceptButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Accepting finishes without calling notifyDeviceBusy; only the reject,
                        // back and timeout paths send that.
                        Navigator.openDualVideo(AcceptCallActivity.this);

                        finish();
                    }
                });

        rejectButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        app.notifyDeviceBusy(callerJid);

                        finish();
                    }
                });

        // listen to hangup
        EventBus.register(hangupListener);

        // notification
        NotificationFactory.show(buildNotification(this), 0, 13583);

        // The buzz and the timeout share the 15-second window. onDestroy stops the buzz and
        // removes the timeout, so finishing early leaves nothing pending.
        TipBuzzManager.start(15000);

        handler.postDelayed(timeoutRunnable, 15000L);
    }

    NotificationCompat.Builder buildNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Tapping the notification reopens this activity. FLAG_UPDATE_CURRENT updates the existing
        // PendingIntent for request code 0 rather than creating another.
        PendingIntent pi =
                PendingIntent.getActivity(
                        context,
                        0,
                        new Intent(context, AcceptCallActivity.class),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        builder.setSmallIcon(R.drawable.ic_video_white)
                .setContentTitle(callerName)
                .setContentText(BaseApplication.getString2(videoCall ? R.string.nick_call_request : R.string.nick_audio_request))
                .setOngoing(true)
                .setContentIntent(pi);
        return builder;
    }

    EventBus.EventBusSubscriber hangupListener =
            new EventBus.EventBusSubscriber() {
                public void onEventMainThread(MessageEvent event) {
                    // Parses each MessageEvent's data; only the type "userhangup" closes the
                    // screen, and that path does not report busy.
                    if ("userhangup".equals(ConnectionHelper.parse(event.data).type)) {
                        finish();
                    }
                }
            };

    private Runnable timeoutRunnable =
            new Runnable() {
                @Override
                public void run() {
                    // Skips the back action when the activity is already closing, so an accept or
                    // reject just before the timeout does not trigger another busy report.
                    if (isFinishing()) return;
                    onBackPressed();
                }
            };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the busy report goes out as the activity finishes,
        // both for the back key and for the timeout.
        app.notifyDeviceBusy(callerJid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWindow();

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationFactory.cancel(13583);

        handler.removeCallbacks(timeoutRunnable);
        TipBuzzManager.stop();
        EventBus.unregister(hangupListener);
    }
}
