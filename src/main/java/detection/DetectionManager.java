package detection;

import app.main.AppPrefs;

/**
 * Motion and sound detection settings: the setters change them here, save() stores them.
 */
public class DetectionManager {
    private static DetectionManager instance;
    private boolean motion = isMotionEnabled();
    private boolean sound = isSoundEnabled();

    public static DetectionManager getInstance() {
        if (instance == null) instance = new DetectionManager();
        return instance;
    }

    public static boolean isMotionEnabled() {
        return AppPrefs.getMainPrefs().getBoolean("PREF_MOTION_DETECTION", false);
    }

    public static boolean isSoundEnabled() {
        return AppPrefs.getMainPrefs().getBoolean("PREF_SOUND_DETECTION", false);
    }

    public void setMotionEnabled(boolean enabled) {
        motion = enabled;
    }

    public void setSoundEnabled(boolean enabled) {
        sound = enabled;
    }

    public void save() {
        AppPrefs.putSharedBoolean("PREF_MOTION_DETECTION", motion);
        AppPrefs.putSharedBoolean("PREF_SOUND_DETECTION", sound);
    }
}
