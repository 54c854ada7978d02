package com.evvitor.aibaopos.cloud;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.TakeoutActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J35: takeout orders of the cloud store on the takeout screen. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutTest {

    private CloudServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void anOrderPostedToTheCloudShowsOnTheTakeoutScreen() throws Exception {
        AppRunner runner = takeoutScreenWithOrder();
        RecyclerView list = (RecyclerView) runner.current.findViewById(android.R.id.list);
        assertTrue(texts(list).contains("W1001"));
    }

    @Test
    public void acceptingTheOrderConfirmsItInTheCloud() throws Exception {
        AppRunner runner = takeoutScreenWithOrder();
        runner.click(R.id.bt_doConfirmRsvOrder);
        runner.settle(3000);
        assertEquals("2", server.takeoutOrder("W1001").get("status").getAsString());
    }

    /** A cloud cashier with a new micro-shop order (delivered by the platform), on the takeout screen's micro-shop tab. */
    private AppRunner takeoutScreenWithOrder() throws Exception {
        server = CloudRun.server();
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "standard");
        // the store is bound to its micro shop in the cloud back office
        server.rows("store-1", "POS_Store").get(0).addProperty("microBindingStatus", "1");
        AppRunner runner = CloudRun.cashier("shop1", "pw1");
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "W1001");
        order.addProperty("recipientName", "Li");
        order.addProperty("recipientPhone", "13800000000");
        order.addProperty("logisticsType", "4");
        order.addProperty("total", 23.5);
        server.addTakeoutOrder("store-1", order);
        runner.settle(2000);
        runner.click(R.id.biv_takeout_count);
        CloudRun.until(runner, TakeoutActivity.class, 30000);
        assertEquals(TakeoutActivity.class, runner.current.getClass());
        runner.settle(5000);
        runner.click(R.id.rb_w);
        runner.settle(3000);
        runner.screenshot("takeout");
        return runner;
    }

    /** The texts the views under a view show, one after another. */
    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
