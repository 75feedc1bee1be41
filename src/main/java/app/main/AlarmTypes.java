/*
 * Exposes the alarm type label arrays from the app's string-array resources. ALARM_TYPES is filled
 * once, when the class loads, from the new array, so app resources must be reachable before first
 * use.
 */
package app.main;

import com.miladex.base.BaseApplication;

import java.util.Arrays;
import java.util.List;

import tv.familynk.R;

public class AlarmTypes {
    public static final String[] getAlarmTypes() {
        return BaseApplication.getResources2().getStringArray(R.array.alarmtype_array);
    }

    public static final String[] getNewAlarmTypes() {
        return BaseApplication.getResources2().getStringArray(R.array.new_alarm_type_array);
    }

    /**
     * A fixed-size list backed by the resource array; add and remove throw, and it never changes
     * after class load.
     */
    public static final List<String> ALARM_TYPES = Arrays.asList(getNewAlarmTypes());
}
