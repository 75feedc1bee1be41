/*
 * Drives the subscription screen and the billing singleton under Robolectric, then checks what a
 * user sees and what the billing state reports. The two screen tests reach the table through the
 * same intent the app builds, tap views and compare labels. The other two call PurchaseManager
 * directly and read back plan events, call limits, plan codes and feature flags. Purchases are
 * built from a JSON body that holds only a product id. Stored subscriptions are written as JSON
 * into shared preferences before refreshSubscription reads them.
 */
package com.miladex.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProductDetails;
import com.miladex.base.DeviceRoster;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.action.Navigator;
import app.main.AppPrefs;
import events.EventBus;
import plans.Subscription;
import tv.familynk.Fresh;
import tv.familynk.R;
import tv.familynk.Start;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * JUnit applies this rule around every test; its static Fresh.shows is also what the tests use
     * to look for text inside a dialog's views.
     */
    @Rule
    public Fresh fresh = new Fresh();

    /**
     * One day after the class is initialised (86,400,000 ms = 24 h), so subscriptions built with
     * it stay unexpired while the tests run.
     */
    private static final long FUTURE = System.currentTimeMillis() + 86400000L;

    /** Opens the screen as the Me tab's subscription row does. */
    private static SubscriptionTableFragment openScreen() throws Exception {
        // The launch activity starts SubscriptionActivity only through an intent, so the test
        // takes that started intent from the shadow and builds the activity from it; setup brings
        // it to resumed, so the fragment in sub_container exists.
        Activity main = Start.launch();
        Navigator.openSubscription(main, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class, next).setup().get();
        return (SubscriptionTableFragment) screen.getSupportFragmentManager().findFragmentById(R.id.sub_container);
    }

    /**
     * The cell's label is expected to be its first child and a TextView; any other layout throws
     * ClassCastException here.
     */
    private static String text(CellContainer cell) {
        return ((TextView) cell.getChildAt(0)).getText().toString();
    }

    private static Purchase purchase(String product) throws Exception {
        // A JSON body holding only productId, with an empty signature, is enough for the tests
        // below, which vary nothing but the product id.
        return new Purchase(new JSONObject().put("productId", product).toString(), "");
    }

    @Test
    public void tableShowsTiersAndPeriodTapSelectsProduct() throws Exception {
        // Before any tap, cell 34 reads 25, cell 43 shows a cross, cell 24 is marked and the
        // yearly P radio is checked at $49.99.
        SubscriptionTableFragment screen = openScreen();
        SubscriptionTableView table = screen._table;
        assertEquals("25", text(table._cell34));
        assertEquals("✗", text(table._cell43));
        assertTrue(table._cell24.isChecked() && !table._cell23.isChecked());
        assertTrue(table._radioYP.isChecked());
        assertEquals("$49.99", text(table._radioYP));

        // Tapping the monthly G radio is expected to uncheck the yearly one, move the mark from
        // cell 24 to cell 23 and price the button at $2.99, all before any store details arrive.
        table._radioMG.performClick();
        assertTrue(table._radioMG.isChecked() && !table._radioYP.isChecked());
        assertEquals("gold_monthly4", table.getSelectedProduct());
        assertTrue(table._cell23.isChecked() && !table._cell24.isChecked());
        assertEquals("Subscribe · $2.99", screen._upgradeBtn.getText().toString());

        // Once store details for gold_monthly4 arrive, the radio label changes from $2.99 to
        // $3.99: the paid phase's formatted price (3,990,000 micros = 3.99) is shown, not the free
        // first phase.
        HashMap<String, ProductDetails> details = new HashMap<>();
        details.put("gold_monthly4", new ProductDetails(
                new ProductDetails.PricingPhase(0, "Free"), new ProductDetails.PricingPhase(3990000, "$3.99")));
        PurchaseManager.getInstance().setProductDetails(details);
        assertEquals("$3.99", text(table._radioMG));

        // The looper is idled first so the click debounce, which re-arms on the main looper,
        // accepts the next tap.
        ShadowLooper.idleMainLooper();
        table.findViewById(R.id.header_hd_video).performClick();
        assertTrue(Fresh.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "HD video"));
    }

    @Test
    public void buyStaysUnpaidRestoreShowsPageManageOpensPlan() throws Exception {
        SubscriptionTableFragment screen = openScreen();
        // No purchase flow completes, so the buy tap ends in the not-completed toast; the screen
        // still shows the free plan and keeps Manage hidden.
        screen._upgradeBtn.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
        assertEquals("Free plan", screen._currentPlanTv.getText().toString());
        assertEquals(View.GONE, screen._manageBtn.getVisibility());

        ShadowLooper.idleMainLooper();
        screen._restoreBt.performClick();
        assertTrue(Fresh.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Restore purchase"));

        // Stores plan 2, period 2 and an expiry one day ahead; refreshSubscription then updates
        // the open screen without another tap, so the labels switch to the Gold plan, 10 devices
        // and Yearly.
        AppPrefs.putSharedString("PREF_SUBSCRIPTION",
                new JSONObject().put("plan", 2).put("period", 2).put("expiry", FUTURE).toString());
        PurchaseManager.getInstance().refreshSubscription();
        assertEquals("Gold plan", screen._currentPlanTv.getText().toString());
        assertEquals("Up to 10 devices in calls", screen.subSummary1.getText().toString());
        assertEquals("Yearly", screen.subSummary2.getText().toString());
        assertEquals(View.VISIBLE, screen._expiredDateTv.getVisibility());

        ShadowLooper.idleMainLooper();
        // Manage is expected to start SubscriptionActivity again, the same screen class.
        screen._manageBtn.performClick();
        Intent next = shadowOf(screen.getActivity()).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void higherRankWinsAndEachChangeIsPostedOnce() throws Exception {
        PurchaseManager billing = PurchaseManager.getInstance();
        List<Object> plans = new ArrayList<>();
        // An anonymous subscriber: EventBus finds onEventMainThread by its PlanChangedEvent
        // parameter and records each posted plan in order.
        EventBus.register(new Object() {
            public void onEventMainThread(PurchaseManager.PlanChangedEvent event) {
                plans.add(event.plan);
            }
        });
        // The stored plan 3 expires 1000 ms after the epoch, far in the past, and the test expects
        // refreshing from it to post plan 1, not 3.
        AppPrefs.putSharedString("PREF_SUBSCRIPTION",
                new JSONObject().put("plan", 3).put("period", 2).put("expiry", 1000).toString());
        billing.refreshSubscription();
        billing.setTempSubscription(new Subscription(1, 1, FUTURE));
        billing.setPurchase(purchase("titanium_yearly3"));
        billing.setPurchase(purchase("gold_monthly4"));
        billing.setPurchase(null);
        billing.setTempSubscription(new Subscription(1, 1, FUTURE));
        // Six calls post four events. Traced against the expected list: the refresh gives 1 and
        // the first temporary subscription keeps 1 and posts nothing. titanium_yearly3 gives 5,
        // gold_monthly4 gives 2 and clearing the purchase falls back to 1. The repeated temporary
        // subscription keeps 1 and posts nothing, and the roster's own device also ends on plan 1.
        assertEquals(Arrays.asList(1, 5, 2, 1), plans);
        assertEquals(1, DeviceRoster.getInstance().getOwnInfo().plan);
    }

    @Test
    public void callLimitPlanCodeAndFeaturesFollowTheProduct() throws Exception {
        PurchaseManager billing = PurchaseManager.getInstance();
        // Two gold products give different call limits (20 and 10) and plan codes; for
        // gold_monthly3 the test also expects c_scr off and c_prt on.
        billing.setPurchase(purchase("gold_monthly3"));
        assertEquals(20, billing.getCallLimit());
        assertEquals("GMg", billing.getPlanCode());
        assertFalse(billing.isFeatureEnabled("c_scr"));
        assertTrue(billing.isFeatureEnabled("c_prt"));
        billing.setPurchase(purchase("gold_yearly4"));
        assertEquals(10, billing.getCallLimit());
        assertEquals("GYg", billing.getPlanCode());
        // getPlanLevel is static and works from a product id alone, without any purchase being
        // set.
        assertEquals(4, PurchaseManager.getPlanLevel("premium_monthly1"));
        // With no purchase the plan code becomes null and the call limit drops to 3.
        billing.setPurchase(null);
        assertNull(billing.getPlanCode());
        assertEquals(3, billing.getCallLimit());
    }
}
