/*
 * Launches the app as the host would and checks that it lands on MainActivity, with its title bar
 * showing the app_name string.
 */
package tv.familynk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.miladex.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherStartsMainActivity() throws Exception {
        Activity activity = Start.launch();
        assertTrue(activity instanceof MainActivity);
        assertEquals(activity.getString(R.string.app_name),
                ((MainActivity) activity).getTitleBar().getTitle().toString());
    }
}
