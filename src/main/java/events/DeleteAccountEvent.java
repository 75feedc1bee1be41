// DeleteAccountEvent: the outcome of LoginFlow.deleteAccount.
package events;

public class DeleteAccountEvent {

    public final boolean success;

    public DeleteAccountEvent(boolean success) {
        this.success = success;
    }
}
