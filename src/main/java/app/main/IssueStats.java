/*
 * Keeps in-memory counters keyed by issue name and renders them as text for support reports.
 * Counts live only in a static map, so they reset whenever the process restarts.
 */
package app.main;

import java.util.HashMap;

public class IssueStats {
    private static HashMap<String, Integer> issueCounts = new HashMap<>();

    public static String getStatsReport() {
        StringBuilder sb = new StringBuilder("\n======= Issue Stats =========\n");
        for (String key : issueCounts.keySet()) {
            sb.append(key + " : " + issueCounts.get(key) + "\n");
        }

        return sb.toString();
    }

    public static int getCount(String name) {
        if (!issueCounts.containsKey(name))
            return 0;
        return issueCounts.get(name);
    }

    public static void increment(String name) {
        // A name not seen before counts as 0, so its first increment stores 1.
        issueCounts.put(name, getCount(name) + 1);
    }
}
