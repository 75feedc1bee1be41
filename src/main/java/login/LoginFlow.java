// LoginFlow: requests to the account server for the signed-in account.
package login;

import android.app.Activity;

import app.action.Logger;
import app.main.AppPrefs;
import events.DeleteAccountEvent;
import events.EventBus;

public class LoginFlow {

    /** Asks the account server to delete the stored account; the answer comes as DeleteAccountEvent. */
    public static void deleteAccount(Activity activity) {
        final String username = AppPrefs.getLastUsername();
        final String token = AppPrefs.getLastOauthToken();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = AccountServer.deleteAccount(username, token);
                Logger.info("deleteAccount %s: %b", username, success);
                EventBus.post(new DeleteAccountEvent(success));
            }
        }).start();
    }
}
