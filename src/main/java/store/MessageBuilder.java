package store;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the text of a message to a device: {"to", "type", "value"}.
 */
public class MessageBuilder {
    public static String build(String deviceId, String format, String value) {
        try {
            return new JSONObject().put("to", deviceId).put("type", format).put("value", value).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
