package tv.familynk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.miladex.ads.AdsManager;
import com.miladex.ads.AppOpenManager;
import com.miladex.billing.PurchaseManager;

import org.junit.rules.ExternalResource;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.main.RemoteConfig;
import events.EventBus;
import plans.Subscription;

/**
 * Robolectric keeps the app's singletons from test to test: this rule clears them around each
 * test (the event bus after it, as the app's start registers its own listeners before it), and sets
 * remote config (the stand-in's file) and waits for outside answers.
 */
public class Fresh extends ExternalResource {

    @Override
    protected void before() throws Exception {
        reset();
        // the app's start fetched no config file: its defaults go where they belong
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    protected void after() {
        System.clearProperty("familynk.remote_config");
        System.clearProperty("familynk.fcm_url");
        reset();
        try {
            ((List<?>) field(EventBus.class, "subscribers").get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // the process lifecycle outlives the test's app: its observers (AppOpenManager) go with it
        try {
            LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
            List<LifecycleObserver> observers = new ArrayList<>();
            for (Map.Entry<?, ?> e : (Iterable<Map.Entry<?, ?>>) field(LifecycleRegistry.class, "mObserverMap").get(process)) {
                observers.add((LifecycleObserver) e.getKey());
            }
            observers.forEach(process::removeObserver);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void reset() {
        try {
            field(PurchaseManager.class, "instance").set(null, null);
            field(AdsManager.class, "instance").set(null, null);
            field(Subscription.class, "loaded").set(null, null);
            AdsManager.adsForced = false;
            field(AppOpenManager.class, "isAdShowing").set(null, false);
            // ButterKnife re-enables clicks through a post that a test's end may drop
            field(DebouncingOnClickListener.class, "enabled").set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Remote config fetches these values from its file, as on a running app. */
    public static void config(String json) throws Exception {
        File file = File.createTempFile("remote_config", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        System.setProperty("familynk.remote_config", file.getPath());
        RemoteConfig.getInstance().fetchConfig();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view showing the text, the view or one inside it (dialogs have no ids), or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    public static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** Runs the main looper until the condition holds (answers from loopback servers). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
