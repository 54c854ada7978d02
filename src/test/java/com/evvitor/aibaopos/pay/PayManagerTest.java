package com.evvitor.aibaopos.pay;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.PayManagerActivity;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.SPUtils;
import com.google.gson.JsonObject;

import cloudserver.CloudServer;
import paygateway.PayGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J16: the payment manager, opened from the cashier's menu: pay types, pay config from the cloud, SXF config. */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    /** The pay account sign-up answers come from the billing stand-in; one for the JVM sandbox. */
    private static PayGateway gateway;
    /**
     * Started on a free port for each test and stopped in stopCloud, so rows put in one test do
     * not reach the next.
     */
    private CloudServer cloud;
    private AppRunner runner;

    @Before
    public void openPayManager() throws Exception {
        cloud = CloudServer.start(0);
        // The gateway is started only the first time a test of this class runs and is not stopped
        // here; later tests reuse it.
        if (gateway == null) {
            gateway = PayGateway.start(0);
        }
        runner = AppRunner.cashier();
        // Set after AppRunner.cashier(), because registering the fresh store resets the settings
        // and would drop an earlier value.
        SPUtils.put("pay_gateway_url", gateway.url());
        // With no pay types given, only the cloud address and the store's account are set up; the
        // account holds no pay config rows yet.
        Till.cloudPayConfig(cloud);
        runner.click(R.id.tv_pay);
        runner.await(PayManagerActivity.class);
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void aPayTypeAddedIsStoredAndListed() {
        RecyclerView list = runner.current.findViewById(R.id.recyclerView);
        // The list is filled from another thread, so the count is read only once it is above zero;
        // before is the baseline that the added row must raise by one.
        Till.waitUntil(runner, () -> list.getAdapter().getItemCount() > 0);
        int before = list.getAdapter().getItemCount();

        Till.addPayType(runner, "SQB", "ShouQianBa", "20");
        Till.waitUntil(runner, () -> list.getAdapter().getItemCount() > before);

        // Only code, name and sort number are typed; the other columns checked here (enabled, no
        // returns, recharge allowed) are what the form leaves by default.
        assertEquals(1, AppRunner.count("SELECT COUNT(*) FROM POS_Payment WHERE payCode='SQB' AND payName='ShouQianBa' AND disabled=0 AND AllowReturn=0 AND allowRecharge='1'"));
        assertEquals(before + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void aPayCodeAlreadyUsedIsRefused() {
        int before = AppRunner.count("SELECT COUNT(*) FROM POS_Payment");
        Till.addPayType(runner, "wx", "Another", "20");
        // Typed as lower-case wx, the code is reported as WX, so the form upper-cases it before
        // finding the duplicate; nothing is inserted.
        assertEquals("编号[WX]已经存在", ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppRunner.count("SELECT COUNT(*) FROM POS_Payment"));
    }

    @Test
    public void payConfigFromTheCloudIsStoredAndEnablesItsPayTypes() {
        runner.click(R.id.rb_payment);
        runner.click(R.id.btn_PayConfig);
        // The account has no pay config rows yet, so the fetch answers that the channel is not
        // opened.
        toast("该支付通道未开通,请到后台配置");

        JsonObject row = new JsonObject();
        row.addProperty("PayType", "JF");
        row.addProperty("Status", "1");
        row.addProperty("IsDelete", "0");
        cloud.putRow(C.StoreId, "wp_store_payconfig", row);
        // JF already exists locally but disabled, so the fetch must enable that row rather than
        // insert a new one.
        assertEquals(1, AppRunner.count("SELECT COUNT(*) FROM POS_Payment WHERE payCode='JF' AND disabled=1"));
        runner.click(R.id.btn_PayConfig);

        // The fetched row is stored in wp_store_payconfig and its pay type switched to enabled in
        // POS_Payment.
        toast("开通成功");
        assertEquals(1, AppRunner.count("SELECT COUNT(*) FROM wp_store_payconfig WHERE payType='JF' AND status='1'"));
        assertEquals(1, AppRunner.count("SELECT COUNT(*) FROM POS_Payment WHERE payCode='JF' AND disabled=0"));
    }

    @Test
    public void payAccountRegisteredIsKeptAndItsNumberShownForBinding() {
        runner.click(R.id.rb_payment);
        ((EditText) runner.current.findViewById(R.id.sellerName)).setText("Shop");
        ((EditText) runner.current.findViewById(R.id.mobile)).setText("1380013800");
        ((EditText) runner.current.findViewById(R.id.password)).setText("secret1");
        runner.click(R.id.bt_submit);
        // 1380013800 has only ten digits, so it is refused and no service token is kept.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals("", Sp.getServiceToken());

        ((EditText) runner.current.findViewById(R.id.mobile)).setText("13800138000");
        runner.click(R.id.bt_submit);

        toast("注册成功");
        // The number the gateway hands out begins with SN; it must be kept in the settings, in the
        // store config row beside the mobile, and copied into the binding field.
        assertTrue(Sp.getServiceNo(), Sp.getServiceNo().startsWith("SN"));
        assertEquals(1, AppRunner.count("SELECT COUNT(*) FROM POS_StoreConfig WHERE payMobile='13800138000' AND payServiceNo='" + Sp.getServiceNo() + "'"));
        assertEquals(Sp.getServiceNo(), ((EditText) runner.current.findViewById(R.id.serviceNo)).getText().toString());
    }

    @Test
    public void payAccountGotBackByItsNumberAndPassword() {
        runner.click(R.id.rb_getback);
        ((EditText) runner.current.findViewById(R.id.et_serviceNo)).setText("SN42");
        ((EditText) runner.current.findViewById(R.id.et_password)).setText("secret1");
        runner.click(R.id.btn_getback);
        // The token arrives from another thread; the wait ends once it is no longer empty.
        Till.waitUntil(runner, () -> Sp.getServiceToken().length() > 0);

        assertTrue(Till.dialogText(), Till.dialogText().contains("已成功找回token"));
        assertEquals("SN42", Sp.getServiceNo());
        assertTrue(Sp.getServiceToken().startsWith("TK"));
    }

    @Test
    public void sxfConfigIsFetchedStoredAndShown() {
        runner.click(R.id.rb_sxf);
        runner.click(R.id.btn_getsxf);
        // The cloud account has no SXF config yet, so the program refuses and stores nothing.
        toast("未进件，请先进件");
        assertEquals(0, AppRunner.count("SELECT COUNT(*) FROM POS_SXFConfig"));

        JsonObject sxf = new JsonObject();
        sxf.addProperty("mno", "399190000001");
        sxf.addProperty("ralvitecSxfOrgid", "07296653");
        // Attached to the shop account that cloudPayConfig created, so the second fetch finds it.
        cloud.account("shop").sxfConfig = sxf;
        runner.click(R.id.btn_getsxf);
        TextView mno = runner.current.findViewById(R.id.tv_mno);
        Till.waitUntil(runner, () -> mno.getText().length() > 0);

        assertEquals("399190000001", mno.getText().toString());
        assertEquals(1, AppRunner.count("SELECT COUNT(*) FROM POS_SXFConfig WHERE RalvitecSxfMno='399190000001'"));
        // Storing the SXF config also enables the SXF pay type.
        assertEquals(1, AppRunner.count("SELECT COUNT(*) FROM POS_Payment WHERE payCode='SXF' AND disabled=0"));
    }

    /** Waits for the answer shown as a toast (it comes from another thread), then checks it. */
    private void toast(String expected) {
        // Waits up to 20 s for the expected text; the assert after it makes a timeout fail with
        // the text actually shown.
        Till.waitUntil(runner, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }
}
