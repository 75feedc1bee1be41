// Logger: the app's log, printed to logcat and kept as recent text for support emails.
package app.action;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Messages are String.format patterns. Each line also goes into an in-memory buffer of the newest
 * lines, which SupportEmail attaches to a support email.
 */
public class Logger {

    private static final String TAG = "familynk";
    /** The buffer is cut back to KEEP characters once it grows past MAX. */
    private static final int MAX = 60000;
    private static final int KEEP = 50000;

    private static final StringBuffer logBuffer = new StringBuffer();
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    public static void debug(String fmt, Object... args) {
        write(Log.DEBUG, TAG, format(fmt, args));
    }

    public static void info(String fmt, Object... args) {
        write(Log.INFO, TAG, format(fmt, args));
    }

    public static void log(String fmt, Object... args) {
        write(Log.INFO, TAG, format(fmt, args));
    }

    public static void error(String fmt, Object... args) {
        write(Log.ERROR, TAG, format(fmt, args));
    }

    public static void e(String fmt, Object... args) {
        write(Log.ERROR, TAG, format(fmt, args));
    }

    public static void tagged(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    /**
     * The live buffer: callers that append to it must copy it first.
     */
    public static StringBuffer getLogBuffer() {
        return logBuffer;
    }

    /**
     * Without arguments the text is taken as it is. A pattern without '%' gets its arguments
     * joined after it, so log("PERMISSION", "onRouteDenied") keeps both words.
     */
    static String format(String fmt, Object... args) {
        if (args == null || args.length == 0) return String.valueOf(fmt);
        if (fmt != null && fmt.indexOf('%') >= 0) {
            try {
                return String.format(Locale.US, fmt, args);
            } catch (IllegalFormatException ignored) {
                // falls through to the plain join
            }
        }
        StringBuilder sb = new StringBuilder(String.valueOf(fmt));
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }

    private static void write(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
        String level = priority == Log.ERROR ? "E" : priority == Log.DEBUG ? "D" : "I";
        String time;
        synchronized (timeFormat) {
            time = timeFormat.format(new Date());
        }
        synchronized (logBuffer) {
            logBuffer.append(time).append(' ').append(level).append('/').append(tag)
                    .append(": ").append(msg).append('\n');
            if (logBuffer.length() > MAX) {
                logBuffer.delete(0, logBuffer.length() - KEEP);
            }
        }
    }
}
