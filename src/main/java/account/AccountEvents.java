// AccountEvents: the events about the signed-in account.
package account;

public class AccountEvents {

    /** Posted when the account or its login changes. */
    public static class AccountChangedEvent {
    }
}
