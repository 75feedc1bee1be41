package buzz;

import android.content.Context;
import android.content.DialogInterface;

import app.action.DialogFactory;
import dialog.AlertDialogBuilder;
import events.EventBus;

import tv.familynk.R;

/**
 * The buzz that announces an incoming call: show() tells the user about it, and TipBuzzEvent is
 * posted once that tip is closed.
 */
public class TipBuzzManager {

    public static class TipBuzzEvent {
    }

    public static void show(Context context) {
        AlertDialogBuilder builder = DialogFactory.create(context);
        builder.setTitle(R.string.tip_buzz_title);
        builder.setMessage(R.string.tip_buzz_text);
        builder.setPositiveButton(R.string.ok, null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.post(new TipBuzzEvent());
            }
        });
        builder.show();
    }
}
