// DialogFactory: makes the app's dialogs.
package app.action;

import android.content.Context;

import dialog.AlertDialogBuilder;

public class DialogFactory {

    /** A new dialog in the default dialog theme for the context (an Activity, to be shown). */
    public static AlertDialogBuilder create(Context context) {
        return new AlertDialogBuilder(context, 0);
    }
}
