// CrashLogger: records non-fatal exceptions in the app log; it never throws.
package app.action;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * There is no crash-reporting service here, so an exception is written with its stack trace to
 * the log (logcat and the recent-log buffer). The three names are the forms the callers use.
 */
public class CrashLogger {

    public static void report(Throwable t) {
        record(t);
    }

    public static void logException(Throwable t) {
        record(t);
    }

    public static void log(Throwable t) {
        record(t);
    }

    private static void record(Throwable t) {
        if (t == null) return;
        try {
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            Logger.error("Non-fatal: %s", trace);
        } catch (RuntimeException ignored) {
            // logging must never break the caller
        }
    }
}
