// SyncManager: auto upload of recordings to the cloud storage, as a scheduled UploadJob.
package cloud;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.miladex.base.BaseApplication;

import app.main.AppPrefs;

/** The job needs Wi-Fi (an unmetered network) unless uploads may use mobile data. */
public class SyncManager {

    static final int JOB_ID = 7301;
    private static final long UPLOAD_DELAY_MS = 15 * 60 * 1000;
    private static final SyncManager instance = new SyncManager();

    public static SyncManager getInstance() {
        return instance;
    }

    public static void startAutoUpload() {
        scheduleUpload(true);
    }

    public static void stopAutoUpload(Context context) {
        context.getSystemService(JobScheduler.class).cancel(JOB_ID);
    }

    /** Plans the next upload while auto upload is on: at once when now, else after a delay. */
    public static void scheduleUpload(boolean now) {
        if (!AppPrefs.isAutoUploadEnabled()) return;
        Context ctx = BaseApplication.getInstance();
        JobInfo.Builder job = new JobInfo.Builder(JOB_ID, new ComponentName(ctx, UploadJob.class))
                .setRequiredNetworkType(AppPrefs.isUploadUseMobileData()
                        ? JobInfo.NETWORK_TYPE_ANY : JobInfo.NETWORK_TYPE_UNMETERED);
        if (!now) job.setMinimumLatency(UPLOAD_DELAY_MS);
        ctx.getSystemService(JobScheduler.class).schedule(job.build());
    }
}
