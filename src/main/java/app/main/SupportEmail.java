/*
 * Composes a support email carrying device details, the app log and any .pcm audio files.
 * showContactUsDialog collects a title and the log choice; sendEmail builds the subject. When the
 * title marks a recent call, requestCalleeLog asks the other party for its log and defers sending
 * until finishPendingEmail runs, from the 2 s timeout or a direct call, with setCalleeLog storing
 * any reply. sendEmailWithAttachments writes the log file, zips it with any .pcm files, and starts
 * the email activity. The pending state lives in static fields shared across these steps, so only
 * one email can be pending at a time.
 */
package app.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.miladex.main.view.ContactUsView;
import com.miladex.ads.AdsManager;
import com.miladex.base.BaseApplication;
import com.miladex.base.DeviceRoster;
import com.miladex.billing.PurchaseManager;

import app.action.DateFormatter;
import app.action.DialogFactory;
import app.action.FileUtils;
import app.action.Logger;
import app.action.Navigator;
import dialog.AlertDialogBuilder;
import files.MessageSync;
import util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import tv.familynk.R;

public class SupportEmail {
    /**
     * These format strings are read once at class initialization, so a later locale change does
     * not alter them.
     */
    private static final String titleFormat = BaseApplication.getString2(R.string.support_title);
    private static final String userLogFormat = BaseApplication.getString2(R.string.log_user);
    private static final String deviceLogFormat = BaseApplication.getString2(R.string.log_device);
    private static final String modelLogFormat = BaseApplication.getString2(R.string.log_model);
    private static final String appLogFormat = BaseApplication.getString2(R.string.log_app);
    private static final String osLogFormat = BaseApplication.getString2(R.string.log_os);
    private static final String playVersionLogFormat = BaseApplication.getString2(R.string.log_play_version);
    private static final String languageLogFormat = BaseApplication.getString2(R.string.log_language);
    private static final String carrierLogFormat = BaseApplication.getString2(R.string.log_carrier);
    private static final String countrySimLogFormat = BaseApplication.getString2(R.string.log_country_sim);
    private static final String countryIpLogFormat = BaseApplication.getString2(R.string.log_country_ip);

    private static final String[] supportEmails = { BaseApplication.getString2(R.string.support_email) };
    private static ProgressDialog progressDialog;
    /**
     * Decoded log from the other device; createLogFile and finishPendingEmail clear it after use.
     */
    private static String calleeLog;
    /**
     * Set while a send waits for the callee log; null means nothing is pending.
     */
    private static Intent pendingIntent;
    private static Context pendingContext;
    private static boolean pendingShowLog;
    /**
     * Main-looper handler, so the timeout runs on the UI thread where the progress dialog is
     * dismissed.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Runnable calleeLogTimeout = new Runnable() {
        @Override
        public void run() {
            finishPendingEmail();
        }
    };

    /**
     * Subject example: title "T", formatted subtitle "S", locale de_DE and plan code "P" give "lPl
     * Tlde_DEl S"; the locale tag is skipped for en_US and the plan tag for an empty code.
     */
    public static void sendEmail(Context ctx, String title, boolean showLog) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, supportEmails);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String subtitle = String.format(titleFormat, AppPrefs.getLastUsername());

        if (!Locale.US.equals(Locale.getDefault())) {
            subtitle = "l" + Locale.getDefault() + "l " + subtitle;
        }
        String subject = title + subtitle;

        if (AdsManager.adsForced) {
            subject += " adsId: " + DeviceInfo.flavor;
        }

        // Prefix plan code
        String planCode = PurchaseManager.getInstance().getPlanCode();
        if (StringUtils.isNotEmpty(planCode)) {
            subject = "l" + planCode + "l " + subject;
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // A recent call defers sending until the callee log arrives or the timeout fires.
        if (isRecentCall(title)) {
            requestCalleeLog(ctx, intent, showLog);
        } else {
            sendEmailWithAttachments(ctx, intent, showLog);
        }
    }

    public static void openContactUs(Context ctx) {
        showContactUsDialog(ctx);
    }

    private static int dialogHeight() {
        // 800 px is reserved, e.g. a 2000 px screen gives 1200; screens 800 px tall or less fall
        // back to WRAP_CONTENT.
        int h = (int) DeviceInfo.getScreenHeight() - 800;
        return h <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : h;
    }

    private static int dialogWidth(Context ctx) {
        // E.g. width 1080 with 20 px padding gives 960; a non-positive result falls back to the
        // full width.
        int w = (int) DeviceInfo.getScreenWidth() - AppConstants.globalPaddingPx * 6;
        return w <= 0 ? (int) DeviceInfo.getScreenWidth() : w;
    }

    /**
     * Builds the header of the log file: user, device, model, app, OS, Play services version,
     * language, carrier and countries, then the issue counters and install and startup counts. 200
     * is only the initial capacity.
     */
    public static StringBuilder buildDeviceInfo(final Context ctx) {
        return new StringBuilder(200)
                .append("----------------").append("\n")
                .append(String.format(userLogFormat, AppPrefs.getLastEmail()))
                .append(String.format(deviceLogFormat, DeviceRenamer.getDeviceName()))
                .append(String.format(modelLogFormat, Build.MANUFACTURER, Build.MODEL))
                .append(String.format(appLogFormat, BaseApplication.getString2(R.string.app_name).replace("\n", ":"),
                        BaseApplication.getVersionName())
                )
                .append(String.format(osLogFormat, Build.VERSION.SDK_INT))
                .append(String.format(playVersionLogFormat, com.google.android.gms.common.GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE))
                .append(String.format(languageLogFormat, Locale.getDefault().toString()))
                .append(String.format(carrierLogFormat, BaseApplication.operatorName))
                .append(String.format(countrySimLogFormat, DeviceRoster.getSimCountry(ctx)))
                .append(String.format(countryIpLogFormat, DeviceRoster.getCountryLabel()))
                .append("\n")
                .append(IssueStats.getStatsReport())
                .append(String.format("Install days: %d, AppOnCreate: %d, ServiceOnCreate: %d",
                        AppPrefs.getDaysSinceInstall(), AppPrefs.getAppOnCreateCount(), AppPrefs.getServiceOnCreateCount()))
                .append("\n");
    }

    /**
     * Keeps only the last 20000 characters, e.g. a 25000-character log keeps characters 5000 to
     * 24999; substring copies, so the shared logger buffer is left as is.
     */
    public static String getRecentLogText() {
        StringBuffer log = Logger.getLogBuffer();
        int length = log.length();
        int limit = 20000;
        if (length >= limit) {
            log = new StringBuffer(log.substring(length - limit));
        }
        return FileUtils.encodeText(log.toString());
    }

    public static void finishPendingEmail() {
        // %B prints TRUE or FALSE.
        Logger.info("handleCalleeLog, has log: %B", calleeLog != null);
        // Cancels the timeout so a callee-log arrival and the timeout cannot both send.
        mainHandler.removeCallbacks(calleeLogTimeout);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // A second call finds nothing pending and stops here after dismissing the dialog.
        if (pendingIntent == null)
            return;

        // Sends only if the context is an Activity that is still alive; otherwise the email is
        // dropped, but the state is still cleared.
        if (pendingContext instanceof Activity && !Navigator.isActivityGone((Activity) pendingContext)) {
            sendEmailWithAttachments(pendingContext, pendingIntent, pendingShowLog);
        }
        // Cleared here too, since createLogFile consumes calleeLog only when the log is included.
        calleeLog = null;
        pendingIntent = null;
    }

    public static void onEmailFinished(int result) {
        Logger.info("onEmailFinished %d", result);
    }

    private static void requestCalleeLog(Context context, final Intent intent, boolean showLog) {
        // Shown until finishPendingEmail dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(BaseApplication.getString2(R.string.loading));
        progressDialog.show();
        pendingContext = context;

        SharedPreferences prefs = AppPrefs.getMainPrefs();
        String calleeJid = prefs.getString("PREF_LAST_CALLEE_JID", "");
        Logger.info("getCalleeLogAndCompose %s", calleeJid);

        pendingIntent = intent;
        pendingShowLog = showLog;
        // The callee is the last JID stored in PREF_LAST_CALLEE_JID, or "" if none is stored.
        ConnectionHelper.sendCommand(calleeJid, "requestuserlog");
        // Send without the callee log if it does not arrive in time
        mainHandler.postDelayed(calleeLogTimeout, 2000);
    }

    /**
     * Writes a timestamp-named .txt into MessageSync.fileDir. The result may be null, and the
     * caller checks for that.
     */
    public static File createLogFile(Context ctx, boolean showLog) {
        // E.g. <MessageSync.fileDir>/<timestamp>.txt.
        String filePath = String.format("%s/%s.txt", MessageSync.fileDir.getAbsolutePath(), DateFormatter.getTimestamp());

        StringBuilder deviceInfo = buildDeviceInfo(ctx);

        if (showLog) {
            StringBuffer log;
            if (calleeLog != null) {
                // Copies the logger buffer so appending the callee log does not alter the shared
                // one; this path is not trimmed to 20000 characters like getRecentLogText.
                log = new StringBuffer(Logger.getLogBuffer());
                log.append("\n=========== Callee Log ===========\n");
                log.append(calleeLog);
                // Consumed once, so a later email does not reuse the same callee log.
                calleeLog = null;
            } else {
                log = Logger.getLogBuffer();
            }
            deviceInfo.append(log.toString());
        }

        File file = FileUtils.writeFile(ctx, filePath, deviceInfo.toString());
        Logger.debug("saveLogToFile: %s, %b", filePath, file != null);
        return file;
    }

    public static void setCalleeLog(String log) {
        // Only stores the text; the pending email still waits for the timeout or a call to
        // finishPendingEmail.
        calleeLog = FileUtils.decodeText(log);
    }

    private static boolean isRecentCall(String title) {
        // Needs both the "[A2]" marker and a call less than 120000 ms ago, e.g. 90 s ago is true,
        // 3 min is false; with no stored call time the default 0 makes it false.
        if (!title.contains("[A2]")) return false;

        long lastCallTime = AppPrefs.getMainPrefs().getLong("PREF_LAST_CALL_TIME", 0);
        return System.currentTimeMillis() - lastCallTime < 2 * 60 * 1000;
    }

    public static void showContactUsDialog(final Context ctx) {
        final AlertDialogBuilder builder = DialogFactory.create(ctx);
        WindowManager.LayoutParams params = builder.getWindow().getAttributes();
        // Width is set on the window attributes before the dialog is shown.
        params.width = dialogWidth(ctx);
        builder.getWindow().setAttributes(params);

        final ContactUsView contactUsView = new ContactUsView(ctx);
        builder.setCustomView(contactUsView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight()), 0);
        builder.setTitle(R.string.contact_us);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.continue_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SupportEmail.sendEmail(ctx, contactUsView.getTitle(), contactUsView.isLogIncluded());
                dialog.dismiss();
            }
        });
        // ctx must be an Activity or this cast throws.
        builder.show((Activity) ctx);
    }

    private static void sendEmailWithAttachments(Context ctx, Intent intent, boolean showLog) {
        File file = createLogFile(ctx, showLog);

        // Looks for .pcm files in a folder named after the app at the external storage root;
        // listFiles returns null when the folder is missing or unreadable.
        File pcmDir = new File(Environment.getExternalStorageDirectory(), BaseApplication.appName);
        File[] files = pcmDir.listFiles();
        List<File> pcmFiles = null;
        if (files != null) {
            pcmFiles = new ArrayList<>(files.length);
            for (File fi: files) {
                if (fi.isFile() && fi.getName().endsWith(".pcm")) {
                    pcmFiles.add(fi);
                }
            }
        }
        // With no .pcm files the text file is attached alone, and if createLogFile returned null
        // nothing is attached.
        if (pcmFiles == null || pcmFiles.isEmpty()) {
            if (file != null) {
                intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUriForFile(ctx, file));
            }
        } else {
            // create zip file
            File zipFile = new File(pcmDir + "/pcmlog.zip");
            // The .pcm files are deleted only after every file is zipped and the zip closes
            // without error. The zip URI is attached even if zipping failed.
            try (ZipOutputStream zipOutput = new ZipOutputStream(new FileOutputStream(zipFile))) {
                for (File fi: pcmFiles) {
                    addFileToZip(zipOutput, fi);
                }
                if (file != null) {
                    addFileToZip(zipOutput, file);
                }
                zipOutput.closeEntry();
                // Closing before the deletes ensures the archive is complete before the source
                // files go; the later automatic close does not rewrite it.
                zipOutput.close();

                // delete pcm file after compress
                for (File fi: pcmFiles) {
                    fi.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUriForFile(ctx, zipFile));
        }

        // Widened from message/rfc822 after attaching, and read permission lets the receiving app
        // open the content URI.
        intent.setType("*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            ((Activity) ctx).startActivityForResult(intent, 2008);
        } catch (Exception e) {
            BaseApplication.showToast(R.string.email_us);
        }
    }

    /**
     * Each entry is named by file name only, so two files with the same name would collide. Errors
     * are thrown to the caller, which then keeps the originals.
     */
    private static void addFileToZip(ZipOutputStream out, File file) throws IOException {
        // Copies in 1 KB chunks and leaves the entry open; the next putNextEntry closes it, and
        // the caller closes the last one.
        byte[] buffer = new byte[1024];
        int len;
        out.putNextEntry(new ZipEntry(file.getName()));

        try (FileInputStream in = new FileInputStream(file)) {
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        }
    }
}
