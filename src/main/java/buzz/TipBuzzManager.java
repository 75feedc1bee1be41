package buzz;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.miladex.base.BaseApplication;

import app.action.DialogFactory;
import dialog.AlertDialogBuilder;
import events.EventBus;

import tv.familynk.R;

/**
 * The buzz that announces an incoming call: it vibrates in a repeating pattern while the call
 * waits for an answer; show() tells the user about it, and TipBuzzEvent is posted once that tip is
 * closed.
 */
public class TipBuzzManager {
    private static final long[] PATTERN = {0, 800, 700};
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    public static class TipBuzzEvent {
    }

    public static void show(Context context) {
        AlertDialogBuilder builder = DialogFactory.create(context);
        builder.setTitle(R.string.tip_buzz_title);
        builder.setMessage(R.string.tip_buzz_text);
        builder.setPositiveButton(R.string.ok, null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.post(new TipBuzzEvent());
            }
        });
        builder.show();
    }

    /** Buzzes for durationMs, or until stop(). */
    public static void start(long durationMs) {
        vibrator().vibrate(VibrationEffect.createWaveform(PATTERN, 0));
        handler.removeCallbacks(stopTask);
        handler.postDelayed(stopTask, durationMs);
    }

    public static void stop() {
        handler.removeCallbacks(stopTask);
        vibrator().cancel();
    }

    private static Vibrator vibrator() {
        return (Vibrator) BaseApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
    }
}
