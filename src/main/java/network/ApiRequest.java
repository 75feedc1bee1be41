/*
 * Sends the app's HTTP requests through one lazily built Volley queue with a disk cache.
 * addToQueue tags each request and creates the queue on first use. sendFcmMessage builds a JSON
 * POST with the sender's auth headers and logs success, while ApiRequestNamed logs and reports
 * failures under a given name.
 */
package network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.miladex.base.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;

import analytics.Analytics;
import app.action.Logger;
import app.main.GcmSender;

/**
 * The app's HTTP requests, on one Volley queue over HttpURLConnection.
 */
public class ApiRequest {
    /**
     * Created by the first addToQueue call and shared by every request after it.
     */
    private static RequestQueue queue;

    /** Logs a failed request under its name. */
    public static class ApiRequestNamed implements Response.ErrorListener {
        private final String name;

        public ApiRequestNamed(String name) {
            this.name = name;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The same name tags both the log line and the analytics event, so the two can be
            // matched.
            Logger.error("%s: %s", name, error);
            Analytics.logEvent(name, String.valueOf(error));
        }
    }

    /**
     * Synchronized so the queue is built once; the tag lets Volley's cancelAll(tag) drop all
     * requests of one kind.
     */
    public static synchronized void addToQueue(Request<?> request, String tag) {
        if (queue == null) {
            File cache = new File(BaseApplication.getInstance().getCacheDir(), "volley");
            queue = new RequestQueue(new DiskBasedCache(cache), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        request.setTag(tag);
        queue.add(request);
    }

    /**
     * Posts an FCM v1 message with the sender's auth headers to the FCM URL (system property
     * "familynk.fcm_url" points it elsewhere). An alert also carries a notification.
     */
    public static void sendFcmMessage(JSONObject message, boolean alert) throws JSONException {
        if (alert) {
            // Changes the caller's JSON in place; getJSONObject throws JSONException when
            // "message" or "data" is missing, and a missing "message" text gives an empty body.
            JSONObject msg = message.getJSONObject("message");
            msg.put("notification", new JSONObject().put("body", msg.getJSONObject("data").optString("message")));
        }
        // The system property wins when set; otherwise GcmSender supplies the URL.
        String url = System.getProperty("familynk.fcm_url", GcmSender.getFcmUrl());
        addToQueue(new JsonObjectRequest(Request.Method.POST, url, message,
                response -> Logger.info("FCM sent: %s", response), new ApiRequestNamed("ERR_FCM_SEND")) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are fetched when Volley sends the request, not when it is queued.
                return GcmSender.getAuthHeaders();
            }
        }, "fcm");
    }
}
