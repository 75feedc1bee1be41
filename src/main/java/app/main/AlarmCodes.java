package app.main;

public class AlarmCodes {
    public static int parseLevel(String code) {
        int lvl = account.AccountInfo.parseNumber(code);
        // If the code parses to 48, this gives 48/16 - 2 = 1. Anything below 32 gives a negative
        // level.
        lvl = lvl/16 - 2;
        return lvl;
    }
    // maps a platform code to its flag value, defaulting to 1
    public static int codeToFlag(String code){
        if("a".equals(code)) return 1;
        if("i".equals(code)) return 2;
        if("w".equals(code)) return 4;
        if("m".equals(code)) return 0;
        return 1;
    }
}
