/*
 * Posts messages meant for other devices to a cloud endpoint through the Volley queue and reacts
 * to the "res" code in the reply. cloudUrl starts with a built-in value and is overwritten by
 * RemoteConfig each time settings are applied. sendFormattedMessage builds the text with
 * MessageBuilder and delegates to sendMessage. A "0" reply reaches the optional callback; any
 * other code goes to handleErrorResponse.
 */
package app.main;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import analytics.Analytics;
import app.action.CrashLogger;
import app.action.Logger;
import network.ApiRequest;
import network.TokenManager;
import store.MessageBuilder;
import store.PreferenceStore;
import util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagingProxy {
    public static String cloudUrl = "https://cloud-functions.example/sendPush";
    /**
     * The analytics event is logged first, even for an empty code. Code 2 drops the stored token
     * and zeroes PREF_LAST_GTOKEN_TIME; code 5 removes the target device from the store; other
     * codes are only logged. A non-numeric code makes parseInt throw.
     */
    static void handleErrorResponse(String error_code, String deviceId) {
        Analytics.logEvent("ERR_MSG_CLOUD", error_code);
        if (StringUtils.isEmpty(error_code)) {
            return;
        }
        int error = Integer.parseInt(error_code);
        switch (error) {
            case 2:
                TokenManager.clearToken();
                AppPrefs.putSharedLong("PREF_LAST_GTOKEN_TIME", 0L);
                break;
            case 5:
                PreferenceStore.getInstance().removeDevice(deviceId);
                break;
        }
    }

    public interface ResponseCallback {
        void onResult(JSONObject response);
    }

    public static void sendFormattedMessage(final String deviceId, final String format, final String value) {
        String message = MessageBuilder.build(deviceId, format, value);
        sendMessage(deviceId, message, 0, false, null);
    }

    public static void sendMessage(final String deviceId,
                                   final String message, final int ttl,
                                   final boolean testMode,
                                   final ResponseCallback callback) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, cloudUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.info("MessagingProxyManager onResponse %s", response);

                        // optString yields "" when "res" is absent, which is not "0", so the reply
                        // goes to handleErrorResponse and stops there after logging.
                        String error_code = response.optString("res");
                        if (!"0".equals(error_code)) {
                            handleErrorResponse(error_code, deviceId);
                        } else {
                              // The callback runs only on a "0" reply; error codes and network
                              // failures never reach it.
                              if (callback != null) callback.onResult(response);
                        }
                    }
                }, new ApiRequest.ApiRequestNamed("ERR_MSG_CLOUD")) {
            @Override
            public byte[] getBody() {
                JSONObject object = new JSONObject();
                try {
                    object.put("access_token", AppPrefs.getLastOauthToken());
                    object.put("device_id", deviceId);
                    // "*" addresses every device, and the sender's own id is listed as excluded.
                    if ("*".equals(deviceId)) {
                        object.put("excluded_devices",
                                new JSONArray().put(DeviceInfo.getDeviceId()));
                    }
                    object.put("message", message);
                    object.put("client", DeviceInfo.getPackageName());
                    // A ttl of zero or less leaves the field out of the body.
                    if (ttl > 0) object.put("ttl", ttl);
                } catch (JSONException e) {
                    CrashLogger.report(e);
                }
                // Encoded with the platform default charset.
                return object.toString().getBytes();
            }
        };

        Logger.info("sendMessage to: %s", deviceId);
        ApiRequest.addToQueue(request, "sendMessage");
    }
}
