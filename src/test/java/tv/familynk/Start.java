/*
 * Launches the application's launcher activity the way the host would and dumps its visible view
 * tree as indented text. The other tests use launch to get into the app. launch resolves
 * MAIN/LAUNCHER for the package, builds and sets up that activity, and idles the main looper. show
 * then feeds the activity's content view to print, which recurses into each group with two more
 * spaces of indent.
 */
package tv.familynk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start (README): Robolectric plays the host. It creates the application, launches the
 * manifest's launcher activity and prints each visible view of its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Launches the activity that the manifest names for MAIN/LAUNCHER, as the host does. */
    public static Activity launch() throws ClassNotFoundException {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Takes the first matching activity; if the package declares no launcher activity, this
        // get throws.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        Class<? extends Activity> type =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs work posted during setup, so callers see the screen as it stands after
        // start.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static void print(View view, String indent, StringBuilder out) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with no positive id prints an empty name.
        String id = view.getId() > 0 ? safeName(view) : "";
        out.append(indent).append(view.getClass().getSimpleName()).append(' ').append(id);
        if (view instanceof TextView) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view instanceof android.widget.Toolbar) {
            out.append(" \"").append(((android.widget.Toolbar) view).getTitle()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ", out);
            }
        }
    }

    /**
     * Ids with no resource entry make the lookup throw; the name is then left empty instead of
     * failing the dump.
     */
    private static String safeName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    @Test
    public void show() throws Exception {
        Activity activity = launch();
        StringBuilder out = new StringBuilder(activity.getClass().getName() + "\n");
        print(activity.findViewById(android.R.id.content), "", out);
        System.out.println(out);
    }
}
