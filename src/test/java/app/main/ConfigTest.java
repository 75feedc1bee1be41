/*
 * Robolectric tests of remote config handling. One test checks that a fetched config reaches each
 * consumer (tier limit, relay server, product suffixes, push URL) and posts ConfigListener, and
 * that a failed fetch still posts it. Others check how UpdateChecker turns the latestVersion entry
 * into update prompts. The Fresh rule applies to each test, and Fresh.config feeds it config text.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.miladex.billing.PurchaseManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import events.EventBus;
import plans.PermissionManager;
import tv.familynk.Fresh;
import tv.familynk.Start;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    @Rule
    public Fresh fresh = new Fresh();

    /**
     * Puts the version info as a JSON string value under latestVersion.
     */
    private static String latest(JSONObject versionInfo) throws Exception {
        return new JSONObject().put("latestVersion", versionInfo.toString()).toString();
    }

    @Test
    public void fetchedConfigGoesEverywhereOnSuccessAndFailure() throws Exception {
        RemoteConfig config = RemoteConfig.getInstance();
        // Stays 3 after the fetch as well, since show_ads is absent from the fetched text.
        assertEquals(3, config.getRemoteLong("show_ads"));
        List<Object> applied = new ArrayList<>();
        EventBus.register(new Object() {
            public void onEventMainThread(RemoteConfig.ConfigListener event) {
                applied.add(event);
            }
        });
        // price_plan2 "5:2:1" sets the suffix table, so gold_ maps to index 1, which is "2".
        Fresh.config("{\"free_device\": 4, \"relay_server_url\": \"127.0.0.1\", \"relay_server_token\": \"tok\","
                + " \"price_plan2\": \"5:2:1\", \"cloudUrl\": \"http://127.0.0.1:9/push\"}");
        assertEquals(1, applied.size());
        assertEquals(4, PurchaseManager.getInstance().getTierLimit(0));
        assertEquals("127.0.0.1", ConnectionHelper.relayServer);
        assertEquals("tok", ConnectionHelper.relayToken);
        assertEquals("2", PermissionManager.getProductSuffix("gold_", true));
        assertEquals("http://127.0.0.1:9/push", MessagingProxy.cloudUrl);
        assertEquals(3, config.getRemoteLong("show_ads"));

        // A missing file makes the fetch fail. ConfigListener is still posted, so applied grows to
        // 2, and the relay server set earlier is kept.
        System.setProperty("familynk.remote_config", "/nonexistent/config.json");
        config.fetchConfig();
        ShadowLooper.idleMainLooper();
        assertEquals(2, applied.size());
        assertEquals("127.0.0.1", ConnectionHelper.relayServer);
    }

    @Test
    public void newerMajorVersionPromptsOnceAndUpdateOpensLink() throws Exception {
        Activity main = Start.launch();
        // Version 3801 with a link prompts with both Update and Not now. Update opens the link and
        // records 3801 as shown.
        Fresh.config(latest(new JSONObject().put("v", 3801).put("link", "https://get.example/app.apk")));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(Fresh.shows(prompt.getWindow().getDecorView(), "Not now"));
        Fresh.find(prompt.getWindow().getDecorView(), "Update").performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("https://get.example/app.apk", open.getDataString());
        assertEquals(3801, AppPrefs.getMainPrefs().getInt("PREF_VERSION_UPDATE_SHOWN", 0));

        // Offering the same version again opens no new dialog.
        Fresh.config(latest(new JSONObject().put("v", 3801)));
        assertSame(prompt, ShadowDialog.getLatestDialog());
        // A required version shows Update without the Not now option.
        Fresh.config(latest(new JSONObject().put("v", 3745).put("required", true)));
        Dialog required = ShadowDialog.getLatestDialog();
        assertTrue(Fresh.shows(required.getWindow().getDecorView(), "Update"));
        assertFalse(Fresh.shows(required.getWindow().getDecorView(), "Not now"));
    }

    @Test
    public void onlyNewerRequiredOrMajorVersionsNeedAnUpdate() {
        UpdateChecker checker = UpdateChecker.getInstance();
        checker.parseVersionInfo("{\"v\": 3750}");
        assertFalse(checker.isUpdateRequired());
        // Unparsable text returns false and keeps the earlier info, so the formatted version is
        // still 3.7.50.
        assertFalse(checker.parseVersionInfo("not json"));
        assertEquals("3.7.50", checker.getFormattedVersion());
        // Version 3744 flagged required still needs no update.
        checker.parseVersionInfo("{\"v\": 3744, \"required\": true}");
        assertFalse(checker.isUpdateRequired());
        // An empty string, unlike bad JSON, clears versionInfo.
        checker.parseVersionInfo("");
        assertFalse(checker.isUpdateRequired());
        assertNull(checker.versionInfo);
    }
}
