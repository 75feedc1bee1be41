/*
 * Tests message delivery against local HTTP servers. MessagingProxy goes through a cloud function
 * endpoint that delivers to known devices. For an unknown device the device's stored settings are
 * removed, and for an outdated token the token and its time are cleared. GcmSender's FCM v1
 * messages must each carry the device token and high priority, with a notification only for the
 * alert message.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.miladex.base.BaseApplication;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import standin.CloudFunctionServer;
import standin.FcmServer;
import tv.familynk.Fresh;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    @Rule
    public Fresh fresh = new Fresh();

    @Test
    public void cloudFunctionDeliversOrAnswersBadTokenAndGoneDevice() throws Exception {
        // This server accepts the token "tok" and has inboxes only for dev1 and dev2.
        CloudFunctionServer cloud = new CloudFunctionServer("tok", new HashSet<>(Arrays.asList("dev1", "dev2")));
        try {
            Fresh.config(new JSONObject().put("cloudUrl", cloud.url("/sendPush")).toString());
            AppPrefs.putSharedString("PREF_LAST_OAUTH_TOKEN", "tok");
            JSONObject[] answer = {null};
            MessagingProxy.sendMessage("dev1", "hello", 60, false, response -> answer[0] = response);
            MessagingProxy.sendFormattedMessage("dev2", "alarm", "motion");
            // Sends are asynchronous, so the test waits for both the callback and dev2's inbox.
            Fresh.await(() -> answer[0] != null && !cloud.inboxes.get("dev2").isEmpty());
            assertEquals("hello", cloud.inboxes.get("dev1").get(0));
            // Formatted messages arrive as MessageBuilder JSON, so the value field holds "motion".
            assertEquals("motion", new JSONObject(cloud.inboxes.get("dev2").get(0)).getString("value"));

            SharedPreferences devices = BaseApplication.getInstance().getSharedPreferences("devices", Context.MODE_PRIVATE);
            // dev9 is unknown to the server, so every setting under "dev9." must be dropped.
            devices.edit().putString("dev9.name", "Kitchen").apply();
            MessagingProxy.sendMessage("dev9", "hello", 0, false, null);
            Fresh.await(() -> !devices.contains("dev9.name"));

            // When the server rejects the token, the stored token is cleared and
            // PREF_LAST_GTOKEN_TIME is reset to 0.
            AppPrefs.putSharedString("PREF_LAST_OAUTH_TOKEN", "old");
            AppPrefs.putSharedLong("PREF_LAST_GTOKEN_TIME", 5);
            MessagingProxy.sendMessage("dev1", "hello", 0, false, null);
            Fresh.await(() -> AppPrefs.getLastOauthToken().isEmpty());
            assertEquals(0, AppPrefs.getMainPrefs().getLong("PREF_LAST_GTOKEN_TIME", -1));
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void fcmMessagesCarryTokenDataAndAlert() throws Exception {
        FcmServer fcm = new FcmServer();
        try {
            // Sends FCM requests to the local server.
            System.setProperty("familynk.fcm_url", fcm.url("/v1/projects/standin/messages:send"));
            assertTrue(GcmSender.getAccessToken().startsWith("standin."));
            assertTrue(GcmSender.sendMessageToToken("device-token", "hi"));
            GcmSender.sendMessage("device-token", "fire", 0, true);
            Fresh.await(() -> fcm.received.size() == 2);
            for (JSONObject body : fcm.received) {
                JSONObject message = body.getJSONObject("message");
                assertEquals("device-token", message.getString("token"));
                assertEquals("high", message.getJSONObject("android").getString("priority"));
                // Only the message sent with the alert flag ("fire") carries a notification block.
                boolean alert = "fire".equals(message.getJSONObject("data").getString("message"));
                assertEquals(alert, message.has("notification"));
            }
            GcmSender.subscribeToTopic();
            assertNull(GcmSender.getTopic());
        } finally {
            fcm.stop();
        }
    }
}
