package com.evvitor.aibaopos.pay;

import android.database.Cursor;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.PayManagerActivity;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.SPUtils;
import com.google.gson.JsonObject;

import cloudserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J16: the payment manager, opened from the cashier's menu: pay types, pay config from the cloud, SXF config. */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    private CloudServer cloud;
    private AppRunner runner;

    @Before
    public void openPayManager() throws Exception {
        cloud = CloudServer.start(0);
        runner = Till.cashier();
        SPUtils.put("cloud_url", cloud.url());
        cloud.addAccount("shop", "secret", C.StoreId, "Shop", "2099-12-31", null);
        runner.click(R.id.tv_pay);
        Till.waitFor(runner, PayManagerActivity.class);
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void aPayTypeAddedIsStoredAndListed() {
        RecyclerView list = runner.current.findViewById(R.id.recyclerView);
        runner.settle(1000);
        int before = list.getAdapter().getItemCount();
        assertTrue(before > 0);

        addPayType("SQB", "ShouQianBa");

        assertEquals(1, count("SELECT COUNT(*) FROM POS_Payment WHERE payCode='SQB' AND payName='ShouQianBa' AND disabled=0"));
        assertEquals(before + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void aPayCodeAlreadyUsedIsRefused() {
        int before = count("SELECT COUNT(*) FROM POS_Payment");
        addPayType("wx", "Another");
        assertEquals("编号[WX]已经存在", ShadowToast.getTextOfLatestToast());
        assertEquals(before, count("SELECT COUNT(*) FROM POS_Payment"));
    }

    @Test
    public void payConfigFromTheCloudIsStoredAndEnablesItsPayTypes() {
        runner.click(R.id.rb_payment);
        runner.click(R.id.btn_PayConfig);
        runner.settle(2000);
        assertEquals("该支付通道未开通,请到后台配置", ShadowToast.getTextOfLatestToast());

        JsonObject row = new JsonObject();
        row.addProperty("PayType", "JF");
        row.addProperty("Status", "1");
        row.addProperty("IsDelete", "0");
        cloud.putRow(C.StoreId, "wp_store_payconfig", row);
        assertEquals(1, count("SELECT COUNT(*) FROM POS_Payment WHERE payCode='JF' AND disabled=1"));
        runner.click(R.id.btn_PayConfig);
        runner.settle(2000);

        assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("SELECT COUNT(*) FROM wp_store_payconfig WHERE payType='JF' AND status='1'"));
        assertEquals(1, count("SELECT COUNT(*) FROM POS_Payment WHERE payCode='JF' AND disabled=0"));
    }

    @Test
    public void sxfConfigIsFetchedStoredAndShown() {
        runner.click(R.id.rb_sxf);
        runner.click(R.id.btn_getsxf);
        runner.settle(2000);
        assertEquals("未进件，请先进件", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("SELECT COUNT(*) FROM POS_SXFConfig"));

        JsonObject sxf = new JsonObject();
        sxf.addProperty("mno", "399190000001");
        sxf.addProperty("ralvitecSxfOrgid", "07296653");
        cloud.account("shop").sxfConfig = sxf;
        runner.click(R.id.btn_getsxf);
        runner.settle(2000);

        assertEquals("399190000001", ((TextView) runner.current.findViewById(R.id.tv_mno)).getText().toString());
        assertEquals(1, count("SELECT COUNT(*) FROM POS_SXFConfig WHERE RalvitecSxfMno='399190000001'"));
        assertEquals(1, count("SELECT COUNT(*) FROM POS_Payment WHERE payCode='SXF' AND disabled=0"));
    }

    /** The add button of the pay type list, the form filled in as the user does, enabled, confirmed. */
    private void addPayType(String code, String name) {
        runner.click(R.id.btn_add);
        DialogFragment form = null;
        for (Fragment f : ((FragmentActivity) runner.current).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) form = (DialogFragment) f;
        }
        android.app.Dialog dialog = form.getDialog();
        ((EditText) dialog.findViewById(R.id.PayCode)).setText(code);
        ((EditText) dialog.findViewById(R.id.PayName)).setText(name);
        ((EditText) dialog.findViewById(R.id.SortNo)).setText("20");
        dialog.findViewById(R.id.rb_Disabled0).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        runner.settle(1000);
    }

    static int count(String sql) {
        try (Cursor c = PosHelper.instance().getReadableDatabase().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
