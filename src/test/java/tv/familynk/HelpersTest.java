package tv.familynk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import app.action.Logger;
import app.main.AlarmCodes;
import app.main.AlarmTypes;
import app.main.IssueStats;

import com.miladex.main.WebViewActivity;
import com.miladex.service.ListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void webViewActivityOpensTheExtraUrl() {
        Intent intent = new Intent().putExtra("com.miladex.EXTRA_URL", "https://example.org/help");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.tips_webview);
        assertEquals("https://example.org/help", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void listenerServiceLogsItsEvents() {
        ListenerService service = Robolectric.buildService(ListenerService.class).create().get();
        service.onNotificationPosted(null);
        service.onNotificationRemoved(null);
        String log = Logger.getLogBuffer().toString();
        assertTrue(log.contains("SimpleService.onCreate"));
        assertTrue(log.contains("onNotificationPosted"));
        assertTrue(log.contains("onNotificationRemoved"));
    }

    @Test
    public void alarmCodesParseLevelsAndFlags() {
        assertEquals(1, AlarmCodes.parseLevel("48"));
        assertEquals(-2, AlarmCodes.parseLevel("not a number"));
        assertEquals(2, AlarmCodes.codeToFlag("i"));
        assertEquals(0, AlarmCodes.codeToFlag("m"));
        assertEquals(1, AlarmCodes.codeToFlag(null));
    }

    @Test
    public void alarmTypesComeFromTheArrays() {
        assertEquals(AlarmTypes.ALARM_TYPES.size(), AlarmTypes.getNewAlarmTypes().length);
        assertTrue(AlarmTypes.getAlarmTypes().length > 0);
    }

    @Test
    public void issueStatsCountAndReport() {
        IssueStats.increment("camera");
        IssueStats.increment("camera");
        assertEquals(2, IssueStats.getCount("camera"));
        assertEquals(0, IssueStats.getCount("never"));
        assertTrue(IssueStats.getStatsReport().contains("camera : 2"));
    }
}
