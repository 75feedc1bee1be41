// SwitchServerEvent: the outcome of VieApplication.login("SwitchServer").
package events;

public class SwitchServerEvent {

    public final boolean success;

    public SwitchServerEvent(boolean success) {
        this.success = success;
    }
}
