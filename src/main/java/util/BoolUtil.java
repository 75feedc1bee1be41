// BoolUtil: null-safe Boolean checks.
package util;

public class BoolUtil {

    /** False for null. */
    public static boolean isTrue(Boolean value) {
        return value != null && value;
    }
}
