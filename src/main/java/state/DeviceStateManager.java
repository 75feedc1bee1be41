package state;

import com.miladex.main.devices.Device;

import java.util.HashMap;
import java.util.Map;

import app.main.ConnectionHelper;
import events.DeviceMessageEvent;
import events.EventBus;

/**
 * The device in the current call and its state: this device reports its own state ("video":
 * watching) to the called device as "state <state>", and keeps what the current device reports.
 */
public class DeviceStateManager {
    private static DeviceStateManager instance;
    private final Map<String, String> states = new HashMap<>();
    private Device current;

    private DeviceStateManager() {
        EventBus.register(this);
    }

    public static DeviceStateManager getInstance() {
        if (instance == null) instance = new DeviceStateManager();
        return instance;
    }

    public void setCurrent(Device device) {
        current = device;
    }

    public void report(Device device, String state) {
        ConnectionHelper.send(device.jid, "state " + state);
    }

    /** Whether a device of the account (jid "account/...") reported the capability in its state. */
    public boolean supports(String account, String capability) {
        for (Map.Entry<String, String> e : states.entrySet()) {
            if (e.getKey().startsWith(account + "/") && e.getValue().contains(capability)) return true;
        }
        return false;
    }

    public void onEventMainThread(DeviceMessageEvent event) {
        ConnectionHelper message = ConnectionHelper.parse(event.message);
        if ("state".equals(message.command) && current != null && event.from.equals(current.jid)) {
            states.put(event.from, message.value);
        }
    }
}
