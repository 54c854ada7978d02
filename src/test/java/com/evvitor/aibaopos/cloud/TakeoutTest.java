/*
 * Robolectric tests of cloud takeout orders. Each test sets up a standard account whose store row
 * is marked micro-shop bound, logs a cashier in, and posts orders to the CloudServer. It then
 * checks what the takeout screen shows, or the status the server holds after the cashier accepts,
 * cancels, delivers or refunds. takeoutScreenWithOrders does the shared setup and leaves the
 * runner on the micro-shop tab. texts flattens a view tree into the text it shows and is also used
 * by StoreTransferTest. Two tests look at the cashier screen itself: a pushed order raises its
 * takeout count, and destroying it must release its push listener and service binding.
 */
package com.evvitor.aibaopos.cloud;

import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.app.Instrumentation;
import android.view.View;
import android.widget.RadioButton;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.TakeoutActivity;

import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Set;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35: takeout orders of the cloud store on the takeout screen. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutTest {

    /**
     * Assigned by the setup helper or the test, then used to post orders and read back their
     * server-side status.
     */
    private CloudServer server;

    @After
    public void stop() {
        // Runs after every test so the next one starts with a server and app of its own.
        CloudRun.stop();
    }

    @Test
    public void anOrderPostedToTheCloudShowsOnTheTakeoutScreen() throws Exception {
        AppRunner runner = takeoutScreenWithOrder();
        RecyclerView list = (RecyclerView) runner.current.findViewById(android.R.id.list);
        // W1001 is the first order number the setup gives.
        assertTrue(texts(list).contains("W1001"));
    }

    @Test
    public void acceptingTheOrderConfirmsItInTheCloud() throws Exception {
        AppRunner runner = takeoutScreenWithOrder();
        // Accepting the order shown should leave status 2 on the server.
        runner.click(R.id.bt_doConfirmRsvOrder);
        runner.settle(3000);
        assertEquals("2", server.takeoutOrder("W1001").get("status").getAsString());
    }

    @Test
    public void notTakingTheOrderCancelsItWithTheReasonPicked() throws Exception {
        AppRunner runner = takeoutScreenWithOrder();
        runner.click(R.id.bt_doCancelRsvOrder);
        runner.settle(500);
        // the reasons dialog sends the cancel as soon as a reason is picked
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_foodSoldOut)).performClick();
        // Status 9 is what the server holds once a reason is picked and the cancel is sent.
        runner.settle(3000);
        assertEquals("9", server.takeoutOrder("W1001").get("status").getAsString());
    }

    @Test
    public void anOrderWaitingForDeliveryIsDelivered() throws Exception {
        // Starts from status 2 so the order is listed under the waiting-for-delivery tab.
        AppRunner runner = takeoutScreenWithOrder("status", "2");
        runner.click(R.id.rb_countWaitDelivery);
        runner.settle(3000);
        ((RecyclerView) runner.current.findViewById(android.R.id.list)).getChildAt(0).performClick();
        // With the first row selected, the deliver button opens the courier-state dialog.
        runner.click(R.id.bt_doDeliveryRsvOrder);
        runner.settle(500);
        // the courier's state: delivered
        Dialog state = ShadowDialog.getLatestDialog();
        state.findViewById(R.id.rb_deliverycomplete).performClick();
        state.findViewById(R.id.btn_confirm).performClick();
        runner.settle(3000);
        // Status 6 is delivered.
        assertEquals("6", server.takeoutOrder("W1001").get("status").getAsString());
    }

    @Test
    public void agreeingToTheCustomersRefundRequestRefundsTheOrder() throws Exception {
        // Extra fields go in as key and value pairs: an accepted order with a refund applied for
        // and the customer's reason.
        AppRunner runner = takeoutScreenWithOrder("status", "2", "refundStatus", "applied", "cancelReason", "ordered twice");
        runner.click(R.id.rb_countUserApplyCancel);
        runner.settle(3000);
        ((RecyclerView) runner.current.findViewById(android.R.id.list)).getChildAt(0).performClick();
        // Agreeing opens a confirm dialog, whose btn_confirm sends the refund.
        runner.click(R.id.bt_doDealRefundLite1);
        runner.settle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        runner.settle(3000);
        assertEquals("agreed", server.takeoutOrder("W1001").get("refundStatus").getAsString());
    }

    @Test
    public void aNewOrderPushedByTheCloudCountsOnTheCashierScreen() throws Exception {
        server = CloudRun.server();
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "standard");
        // microBindingStatus "1" on the store row marks the store bound to its micro shop.
        server.rows("store-1", "POS_Store").get(0).addProperty("microBindingStatus", "1");
        AppRunner runner = CloudRun.cashier("shop1", "pw1");
        TextView count = (TextView) runner.current.findViewById(R.id.biv_takeout_count);
        // The badge keeps its count in its tag; the test expects the shown text to become that
        // value plus one, so orders counted earlier don't matter.
        int before = Integer.parseInt(count.getTag().toString());
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "W2001");
        server.addTakeoutOrder("store-1", order);
        // Polls for up to 20 seconds until the pushed order has raised the shown count by one.
        for (long end = System.currentTimeMillis() + 20000; !count.getText().toString().equals(String.valueOf(before + 1)) && System.currentTimeMillis() < end; ) {
            runner.settle(500);
        }
        assertEquals(String.valueOf(before + 1), count.getText().toString());
    }

    @Test
    public void theCashierScreenLetsGoOfThePushServiceWhenItIsDestroyed() throws Exception {
        server = CloudRun.server();
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "standard");
        server.rows("store-1", "POS_Store").get(0).addProperty("microBindingStatus", "1");
        AppRunner runner = CloudRun.cashier("shop1", "pw1");
        // Waits until the screen holds both a listener and a binding on the push service.
        for (long end = System.currentTimeMillis() + 20000; cashierHolds() < 2 && System.currentTimeMillis() < end; ) {
            runner.settle(500);
        }
        assertEquals(2, cashierHolds()); // its listener and its binding
        // Drives the lifecycle by hand in the order pause, stop, destroy; after destroy nothing of
        // the screen may remain on the service.
        Instrumentation screen = InstrumentationRegistry.getInstrumentation();
        screen.callActivityOnPause(runner.current);
        screen.callActivityOnStop(runner.current);
        screen.callActivityOnDestroy(runner.current);
        assertEquals(0, cashierHolds());
    }

    /** The cashier screen's takeout listeners on the push service, and its bindings to it still open. */
    private static int cashierHolds() throws Exception {
        // Reads the push service's private listeners set by reflection and counts the entries
        // whose class name ends in BaseMainActivity$MyServiceConnection.
        Field listeners = CloudRun.push.getClass().getDeclaredField("listeners");
        listeners.setAccessible(true);
        int n = 0;
        for (Object l : (Set<?>) listeners.get(CloudRun.push)) if (l.getClass().getName().endsWith("BaseMainActivity$MyServiceConnection")) n++;
        // Adds the service connections of that class that Robolectric still records as bound for
        // the application.
        for (Object c : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            if (c.getClass().getName().endsWith("BaseMainActivity$MyServiceConnection")) n++;
        }
        return n;
    }

    @Test
    public void theOrdersOfTheSecondPageLoadWhenTheListIsScrolledToItsEnd() throws Exception {
        // eleven orders of today: the list shows ten a page, newest first, so W1001 is on page two
        AppRunner runner = takeoutScreenWithOrders(11);
        RecyclerView list = (RecyclerView) runner.current.findViewById(android.R.id.list);
        assertEquals(10 + 1, list.getLayoutManager().getItemCount()); // the orders and the load-more row
        // Scrolls to the last row again and again, for up to 20 seconds, until the adapter holds
        // all 11 orders plus the load-more row.
        for (long end = System.currentTimeMillis() + 20000; list.getLayoutManager().getItemCount() < 11 + 1 && System.currentTimeMillis() < end; ) {
            list.smoothScrollToPosition(list.getLayoutManager().getItemCount() - 1);
            runner.settle(1000);
        }
        // Jumps to the end so the row of the oldest order is laid out before its text is read.
        list.scrollToPosition(list.getLayoutManager().getItemCount() - 1);
        runner.settle(500);
        assertTrue(texts(list), texts(list).contains("W1001"));
    }

    /** A cloud cashier with a new micro-shop order (delivered by the platform), on the takeout screen's micro-shop tab. */
    private AppRunner takeoutScreenWithOrder(String... fields) throws Exception {
        // One order, with any extra fields applied.
        return takeoutScreenWithOrders(1, fields);
    }

    /** As takeoutScreenWithOrder, with this many orders W1001, W1002, ... */
    private AppRunner takeoutScreenWithOrders(int count, String... fields) throws Exception {
        server = CloudRun.server();
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "standard");
        // the store is bound to its micro shop in the cloud back office
        server.rows("store-1", "POS_Store").get(0).addProperty("microBindingStatus", "1");
        AppRunner runner = CloudRun.cashier("shop1", "pw1");
        for (int n = 0; n < count; n++) {
            JsonObject order = new JsonObject();
            // fields are read as key and value pairs; an odd length throws at fields[i + 1].
            for (int i = 0; i < fields.length; i += 2) order.addProperty(fields[i], fields[i + 1]);
            // orderId is set after the extra fields, so it overrides any passed in; orders are
            // numbered W1001, W1002 and so on in posting order.
            order.addProperty("orderId", "W" + (1001 + n));
            order.addProperty("recipientName", "Li");
            order.addProperty("recipientPhone", "13800000000");
            order.addProperty("logisticsType", "4");
            order.addProperty("total", 23.5);
            server.addTakeoutOrder("store-1", order);
        }
        // Gives the posted orders time to reach the till before the count badge is tapped.
        runner.settle(2000);
        runner.click(R.id.biv_takeout_count);
        CloudRun.until(runner, TakeoutActivity.class, 30000);
        assertEquals(TakeoutActivity.class, runner.current.getClass());
        runner.settle(5000);
        // rb_w switches to the micro-shop tab, where these orders are listed.
        runner.click(R.id.rb_w);
        runner.settle(3000);
        runner.screenshot("takeout");
        return runner;
    }

    /** The texts the views under a view show, one after another. */
    static String texts(View view) {
        // A TextView adds its text and a newline. A view that is neither a TextView nor a
        // ViewGroup adds nothing.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            // Children are visited in index order, depth first, so texts come out in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
