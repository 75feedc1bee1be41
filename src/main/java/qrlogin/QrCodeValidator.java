package qrlogin;

import android.util.Base64;

import com.miladex.base.BaseApplication;
import com.miladex.login.QrLoginSession;
import com.miladex.login.qrMsg.ConnectionMsg;
import com.miladex.login.qrMsg.LoginMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import analytics.Analytics;
import app.main.AppPrefs;
import events.EventBus;
import events.LoginFailedEvent;
import tv.familynk.R;

/**
 * The QR login protocol. The QR code carries the connection messages as URL-safe Base64 of a
 * JSON array after "qr="; a login request is {c: account token[, tp: reply topic]}; the answer
 * (the login info) is {ok[, tp: the answering device's topic]}.
 */
public class QrCodeValidator {

    /** QR login is open to every plan. */
    public static final boolean IS_FREE = true;

    private static final int B64 = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String buildQrContent(List<ConnectionMsg> msgs) {
        JSONArray array = new JSONArray();
        try {
            for (ConnectionMsg msg : msgs) {
                JSONObject o = new JSONObject().put("p", msg.p).put("s", msg.s);
                array.put(msg.isSocketConfig() ? o.put("pt", msg.pt) : o.put("tp", msg.tp));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return Base64.encodeToString(array.toString().getBytes(StandardCharsets.UTF_8), B64);
    }

    /** The connections in a scanned QR text, or null when it is no valid login QR code. */
    public static List<ConnectionMsg> parseConnectionMsgs(String text) {
        int at = text == null ? -1 : text.indexOf("qr=");
        if (at < 0) return null;
        try {
            String json = new String(Base64.decode(text.substring(at + 3), B64), StandardCharsets.UTF_8);
            JSONArray array = new JSONArray(json);
            List<ConnectionMsg> msgs = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                ConnectionMsg msg = new ConnectionMsg();
                msg.p = o.getInt("p");
                msg.s = o.getString("s");
                msg.pt = o.optInt("pt");
                msg.tp = o.optString("tp", null);
                boolean valid = msg.isSocketConfig() ? msg.pt > 0 : msg.isMqttConfig() && msg.tp != null;
                if (!valid) return null;
                msgs.add(msg);
            }
            return msgs.isEmpty() ? null : msgs;
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    public static ConnectionMsg createLocalMsg(LocalLoginSession session) {
        ConnectionMsg msg = new ConnectionMsg();
        msg.p = 0;
        msg.s = session.getIp();
        msg.pt = session.getPort();
        return msg;
    }

    public static ConnectionMsg createMqttMsg(QrLoginSession session) {
        ConnectionMsg msg = new ConnectionMsg();
        msg.p = 1;
        msg.s = session.getHost();
        msg.tp = session.getTopic();
        return msg;
    }

    /** This device's login for the device that shows the QR code; over MQTT with the reply topic. */
    public static String buildLoginRequest(boolean isSocket, String replyTopic) {
        try {
            JSONObject o = new JSONObject().put("c", AppPrefs.getLastOauthToken());
            return (isSocket ? o : o.put("tp", replyTopic)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null unless the text is a login request with a token. */
    public static LoginMsg parseLoginMsg(String text) {
        try {
            JSONObject o = new JSONObject(text);
            LoginMsg msg = new LoginMsg();
            msg.c = o.getString("c");
            msg.tp = o.optString("tp", null);
            return msg;
        } catch (JSONException e) {
            return null;
        }
    }

    public static String buildResponse(boolean loggedIn, boolean isSocket, String ownTopic) {
        try {
            JSONObject o = new JSONObject().put("ok", loggedIn);
            return (isSocket ? o : o.put("tp", ownTopic)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject parseLoginInfo(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Tells the user whether the other device logged in; null (an unreadable answer) is a failure,
     * posted as LoginFailedEvent for the scanning screen to show.
     */
    public static void applyLoginInfo(JSONObject info) {
        boolean ok = info != null && info.optBoolean("ok");
        Analytics.logEvent("QR_LOGIN_RESULT", ok ? 0 : 1);
        if (ok) BaseApplication.showToast(R.string.qr_login_succeeded);
        else EventBus.post(new LoginFailedEvent());
    }
}
