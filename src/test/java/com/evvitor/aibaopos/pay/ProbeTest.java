package com.evvitor.aibaopos.pay;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.SPUtils;
import com.google.gson.JsonObject;

import cloudserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        CloudServer cloud = CloudServer.start(0);
        AppRunner runner = Till.cashier();
        System.out.println("CURRENT " + runner.current + " store " + C.StoreId);
        runner.screenshot("probe_main");
        SPUtils.put("cloud_url", cloud.url());
        cloud.addAccount("u", "p", C.StoreId, "shop", "2099-01-01", null);
        JsonObject row = new JsonObject();
        row.addProperty("PayType", "SQB");
        row.addProperty("Remark3", "T100");
        row.addProperty("Remark4", "key");
        row.addProperty("Status", "1");
        row.addProperty("IsDelete", "0");
        cloud.putRow(C.StoreId, "wp_store_payconfig", row);
        runner.click(R.id.tv_pay);
        System.out.println("CURRENT " + runner.current);
        runner.screenshot("probe_paymgr");
        runner.click(R.id.rb_payment);
        runner.screenshot("probe_payment");
        runner.click(R.id.btn_PayConfig);
        runner.settle(3000);
        runner.screenshot("probe_payconfig");
        android.database.Cursor c = com.evvitor.aibaopos.storage.sql.base.PosHelper.instance().getReadableDatabase().rawQuery("select payType, remark3 from wp_store_payconfig", null);
        while (c.moveToNext()) System.out.println("CFG " + c.getString(0) + " " + c.getString(1));
        c = com.evvitor.aibaopos.storage.sql.base.PosHelper.instance().getReadableDatabase().rawQuery("select payCode, payName, disabled from POS_Payment", null);
        while (c.moveToNext()) System.out.println("PAY " + c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
        cloud.stop();
    }
}
