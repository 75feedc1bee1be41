package account;

/**
 * Account-side formatting and parsing helpers.
 */
public class AccountInfo {

    /** A nickname for display: an "@..." part (the account's server) and spaces around are dropped. */
    public static String formatNickname(String nickname) {
        if (nickname == null) return "";
        int at = nickname.indexOf('@');
        return (at > 0 ? nickname.substring(0, at) : nickname).trim();
    }

    /** The number a code stands for, or 0 when it is none. */
    public static int parseNumber(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The name part of an account id (before '@'). */
    public static String getName(String account) {
        return formatNickname(account);
    }

    /** A device name for display, formatted as a nickname. */
    public static String formatDeviceName(String name) {
        return formatNickname(name);
    }
}
