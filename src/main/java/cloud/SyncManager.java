// SyncManager: the cloud sync of recordings.
package cloud;

public class SyncManager {
    private static final SyncManager instance = new SyncManager();

    public static SyncManager getInstance() {
        return instance;
    }
}
