// Navigator: opens the app's screens.
package app.action;

import android.content.Context;
import android.content.Intent;

import com.miladex.main.ShowQRCodeActivity;

public class Navigator {

    /** The login QR code screen. */
    public static void openQrCode(Context context) {
        context.startActivity(new Intent(context, ShowQRCodeActivity.class));
    }
}
