package com.evvitor.aibaopos.cloud;

import android.content.Intent;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.StoreTransferOrderActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;

import static org.junit.Assert.assertTrue;

/** J24: transfer orders between the stores of a chain, kept in the cloud. */
@RunWith(RobolectricTestRunner.class)
public class StoreTransferTest {

    private CloudServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void aBranchSeesTheTransferItsHeadStoreSent() throws Exception {
        server = CloudRun.server();
        server.addAccount("hq", "pw0", "store-hq", "Head Shop", "2099-12-31", "businesschain");
        server.addAccount("shop1", "pw1", "store-1", "Branch Shop", "2099-12-31", "businesschain").parentId = "store-hq";
        JsonObject flow = new JsonObject();
        flow.addProperty("id", "flow-1");
        flow.addProperty("orderNo", "DH20261217001");
        flow.addProperty("transType", "CTrans");
        flow.addProperty("outStoreId", "store-hq");
        flow.addProperty("outStoreName", "Head Shop");
        flow.addProperty("inStoreId", "store-1");
        flow.addProperty("inStoreName", "Branch Shop");
        flow.addProperty("transStatus", "1");
        flow.addProperty("createdByTime", "2026-12-17 08:00:00");
        server.putRow("store-hq", "posStockflowrh", flow);
        AppRunner runner = CloudRun.cashier("shop1", "pw1");
        // the cashier's menu opens the transfer orders
        runner.start(new Intent(runner.current, StoreTransferOrderActivity.class));
        runner.settle(5000);
        runner.screenshot("transfer-orders");
        assertTrue(TakeoutTest.texts(runner.current.findViewById(R.id.flow_order_list)).contains("DH20261217001"));
    }
}
