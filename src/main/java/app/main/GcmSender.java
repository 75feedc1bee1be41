/*
 * Sends Firebase Cloud Messaging pushes and manages one topic subscription per account. An OAuth
 * access token is minted from a service-account credential stored as a raw resource, and
 * getAuthHeaders turns it into request headers. sendMessage wraps the text in an FCM v1 JSON
 * envelope and passes it to ApiRequest.sendFcmMessage. The static topic is set only by
 * subscribeToTopic, so topic sends and unsubscribeFromTopic depend on that call having run first;
 * until then getTopic returns null.
 */
package app.main;

import com.google.auth.oauth2.GoogleCredentials;
import com.google.firebase.messaging.FirebaseMessaging;

import com.miladex.base.BaseApplication;

import app.action.CrashLogger;
import app.action.Logger;
import network.ApiRequest;
import util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GcmSender {
    /**
     * OAuth scope requested for the credential, so the minted token only authorizes FCM message
     * sends.
     */
    private static final String[] scopes = new String[] {
        "https://www.googleapis.com/auth/firebase.messaging"
    };
    private static String topic;

    public static String getAccessToken() throws IOException {
        // The credential resource is looked up by name at runtime; if no raw resource named
        // "account" exists, the id is 0 and opening it throws.
        int id = BaseApplication.getResources2().getIdentifier("account", "raw",
                                BaseApplication.getInstance().getPackageName());

        try (InputStream in = BaseApplication.getResources2().openRawResource(id)) {
            GoogleCredentials googleCredentials = GoogleCredentials.fromStream(in)
                    .createScoped(Arrays.asList(scopes));

            // refresh() performs the network token exchange, so this call blocks; without it
            // getAccessToken() would have no token to return.
            googleCredentials.refresh();
            return googleCredentials.getAccessToken().getTokenValue();
        }
    }

    public static Map<String, String> getAuthHeaders() {
        Map<String, String> headers = new HashMap<>();
        try {
            // If fetching the token throws, the exception fires before either put, so the returned
            // map is empty rather than holding only Content-Type.
            headers.put("Authorization", "Bearer " + getAccessToken());
            headers.put("Content-Type", "application/json; UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return headers;
    }

    public static String getTopic() {
        return topic;
    }

    public static void sendTestPush() {
        // Sends an empty body to the subscribed topic with alert off.
        sendToTopic("", "", false);
    }

    public static boolean sendMessageToToken(String token, String txt) {
        return sendMessage(token, txt, 0, false);
    }

    /**
     * Builds {"message":{"token":..,"data":{"message":txt},"android":{"priority":"high"}}}; when
     * reached through sendToTopic the token field holds the "/topics/..." path. Any exception from
     * building or sending is reported and turns into false, so true only means sendFcmMessage
     * returned without throwing.
     */
    public static boolean sendMessage(String token, String txt, int retry, boolean alert) {
        try {
            // Logs only the text length, not its content; null or empty text logs 0.
            Logger.info("send gcm message size %d", StringUtils.isEmpty(txt) ? 0 : txt.length());
            JSONObject message = new JSONObject();

            // Populate data object used to pass message
            JSONObject data = new JSONObject();
            data.put("message", txt);

            // Populate message object as required by API request to FCM
            JSONObject messageObj = new JSONObject();
            messageObj.put("token", token);
            messageObj.put("data", data);

            JSONObject android = new JSONObject();
            android.put("priority", "high");
            messageObj.put("android", android);
            message.put("message", messageObj);

            ApiRequest.sendFcmMessage(message, alert);
            return true;
        } catch (Exception e) {
            CrashLogger.report(e);
        }

        return false;
    }

    public static boolean sendAlert(String subject, String text) {
        return sendToTopic(subject, text, true);
    }

    public static boolean sendToTopic(String subject, String text, boolean alert) {
        // Subject and text are joined with no separator, e.g. "Hi" + "there" gives "Hithere".
        return sendMessage(getTopic(), subject + text, 0, alert);
    }

    public static void subscribeToTopic() {
        if (!DeviceInfo.isCompatibleDevice()) {
            return;
        }

        String email = AppPrefs.getLastEmail();
        if (StringUtils.isEmpty(email)) {
            return;
        }

        topic = "/topics/" + email.replace("@", "%");
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
        Logger.info("GCM subscribe to topic %s", topic);
    }

    public static void unsubscribeFromTopic() {
        // An empty topic means subscribeToTopic has not set one in this process; topic keeps its
        // value after unsubscribing.
        if (!DeviceInfo.isCompatibleDevice() || StringUtils.isEmpty(topic)) {
            return;
        }

        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        Logger.info("GCM unsubscribe to topic %s", topic);
    }

    public void refreshSubscription() {
        subscribeToTopic();
    }

    public static String getFcmUrl() {
        return "https://fcm.googleapis.com/v1/projects/YOUR_PROJECT_ID/messages:send";
    }
}
