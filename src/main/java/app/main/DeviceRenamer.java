// DeviceRenamer: renames devices.
package app.main;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.EditText;

import com.miladex.base.VieApplication;

import account.AccountInfo;
import app.action.DialogFactory;
import dialog.AlertDialogBuilder;
import events.EventBus;

import tv.familynk.R;

/**
 * This device's name (the model until it is renamed) and the rename dialog.
 */
public class DeviceRenamer {

    /** Posted when the device with this jid has been renamed. */
    public static class DeviceRenamedEvent {
        public final String jid;

        public DeviceRenamedEvent(String jid) {
            this.jid = jid;
        }
    }

    private static final String PREF_DEVICE_NAME = "PREF_DEVICE_NAME";

    public static String getDeviceName() {
        return AppPrefs.getMainPrefs().getString(PREF_DEVICE_NAME, Build.MODEL);
    }

    /** This device's name for its own jid, else the jid's resource (after '/'). */
    public static String getName(String jid) {
        if (jid != null && jid.equals(VieApplication.getLoginJid())) {
            return getDeviceName();
        }
        return jid == null ? "" : jid.substring(jid.indexOf('/') + 1);
    }

    /** Asks for a new name; a non-empty one is stored and DeviceRenamedEvent posted (jid "" signed out). */
    public static void show(Context context) {
        final EditText input = new EditText(context);
        input.setSingleLine();
        input.setText(getDeviceName());
        AlertDialogBuilder builder = DialogFactory.create(context);
        builder.setTitle(R.string.rename_device);
        builder.setCustomView(input, 0);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = input.getText().toString().trim();
                if (!name.isEmpty()) {
                    AppPrefs.putSharedString(PREF_DEVICE_NAME, name);
                    EventBus.post(new DeviceRenamedEvent(VieApplication.getLoginJid()));
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }
}
