package buzz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.miladex.base.BaseApplication;

/**
 * Buzzes (vibrates in a repeating pattern) while an incoming call waits for an answer.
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
