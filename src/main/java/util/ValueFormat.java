package util;

/** Formats values for analytics. */
public class ValueFormat {

    public static String ofBoolean(boolean value) {
        return value ? "1" : "0";
    }
}
