package com.evvitor.aibaopos.cloud;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.RechargeDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPSearchListFragment;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;

/** J25/J9 on a cloud store: a member's stored value, recharged and spent, kept in the cloud. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudMoneyTest {

    private CloudServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void aRechargeByTheGradesActivityAddsItsGiftToTheBalance() throws Exception {
        AppRunner runner = cashierWithMember();
        RechargeDialogFragment recharge = rechargeDialog(runner);
        // the activity of the member's grade: pay 100, get 20 more
        RecyclerView acts = (RecyclerView) recharge.getView().findViewById(R.id.custreactList);
        acts.getChildAt(0).performClick();
        runner.settle(500);
        recharge.getView().findViewById(R.id.img_confirm).performClick();
        runner.settle(3000);
        assertEquals(170, server.rows("store-1", "POS_CustPointBalance").get(0).get("TTLRecharge").getAsDouble(), 0.001);
    }

    @Test
    public void aRechargeOfZeroIsRefused() throws Exception {
        AppRunner runner = cashierWithMember();
        RechargeDialogFragment recharge = rechargeDialog(runner);
        ((EditText) recharge.getView().findViewById(R.id.et_recharge)).setText("0");
        recharge.getView().findViewById(R.id.img_confirm).performClick();
        runner.settle(2000);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        assertEquals(50, server.rows("store-1", "POS_CustPointBalance").get(0).get("TTLRecharge").getAsDouble(), 0.001);
    }

    @Test
    public void aTypedRechargeWithoutActivityAddsAmountAndGift() throws Exception {
        AppRunner runner = cashierWithMember();
        RechargeDialogFragment recharge = rechargeDialog(runner);
        ((EditText) recharge.getView().findViewById(R.id.et_recharge)).setText("80");
        ((EditText) recharge.getView().findViewById(R.id.et_give)).setText("5");
        recharge.getView().findViewById(R.id.img_confirm).performClick();
        runner.settle(3000);
        assertEquals(135, server.rows("store-1", "POS_CustPointBalance").get(0).get("TTLRecharge").getAsDouble(), 0.001);
    }

    @Test
    public void aSaleToTheMemberIsPaidFromTheStoredValue() throws Exception {
        AppRunner runner = cashierWithMember();
        chooseMember(runner);
        sell(runner, "30");
        // 储值卡 is offered first for a member's sale; the till asks to confirm the amount
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        runner.settle(3000);
        assertEquals(20, server.rows("store-1", "POS_CustPointBalance").get(0).get("TTLRecharge").getAsDouble(), 0.001);
        assertEquals(30, number("SELECT p.PayAmt FROM POS_SalesPay p JOIN POS_SalesH h ON h.Id=p.SalesId WHERE p.PayCode='AD' AND h.CustCode='V0001'"), 0.001);
    }

    @Test
    public void aPaymentTheCloudBalanceNoLongerCoversIsRefusedAndTheSaleStaysOpen() throws Exception {
        AppRunner runner = cashierWithMember();
        chooseMember(runner);
        // meanwhile the card was spent down to 10 at another till
        server.rows("store-1", "POS_CustPointBalance").get(0).addProperty("TTLRecharge", 10);
        sell(runner, "30");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        runner.settle(3000);
        assertEquals("储值卡扣费失败:会员余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(10, server.rows("store-1", "POS_CustPointBalance").get(0).get("TTLRecharge").getAsDouble(), 0.001);
        assertEquals(0, number("SELECT count(*) FROM POS_SalesH"), 0.001);
    }

    /** A cloud cashier whose store has a Gold member with 50 on the card and a recharge activity for Gold. */
    private AppRunner cashierWithMember() throws Exception {
        server = CloudRun.server();
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "standard");
        JsonObject grade = new JsonObject();
        grade.addProperty("Id", "grade-1");
        grade.addProperty("GradeName", "Gold");
        grade.addProperty("IsDelete", 0);
        server.putRow("store-1", "POS_CustGrade", grade);
        JsonObject member = new JsonObject();
        member.addProperty("Id", "cust-1");
        member.addProperty("StoreId", "store-1");
        member.addProperty("CustCode", "V0001");
        member.addProperty("CustName", "Wang");
        member.addProperty("CustMobile", "13900000001");
        member.addProperty("GradeId", "grade-1");
        member.addProperty("Status", "Y");
        member.addProperty("IsDelete", 0);
        server.putRow("store-1", "POS_Customer", member);
        JsonObject balance = new JsonObject();
        balance.addProperty("Id", "bal-1");
        balance.addProperty("CustId", "cust-1");
        balance.addProperty("TTLRecharge", 50);
        server.putRow("store-1", "POS_CustPointBalance", balance);
        JsonObject act = new JsonObject();
        act.addProperty("Id", "act-1");
        act.addProperty("rechangeName", "100 + 20");
        act.addProperty("rechageValue", 100);
        act.addProperty("freeValue", 20);
        act.addProperty("gradeId", "grade-1");
        server.putRow("store-1", "posCustreact", act);
        JsonObject item = new JsonObject();
        item.addProperty("Id", "item-1");
        item.addProperty("StoreId", "store-1");
        item.addProperty("ItemCode", "6901");
        item.addProperty("ItemName", "Tea");
        item.addProperty("RetailPrice", 30);
        item.addProperty("VipPrice1", 30);
        item.addProperty("CategoryId", "store-100");
        item.addProperty("UnitId", "store-1000");
        item.addProperty("Status", "0");
        item.addProperty("MeasureFlag", "P");
        item.addProperty("ItemType", "N");
        item.addProperty("IsDelete", 0);
        server.putRow("store-1", "POS_Item", item);
        return CloudRun.cashier("shop1", "pw1");
    }

    /** The item on the buy list, the payment screen, the amount typed and 收款 tapped. */
    private static void sell(AppRunner runner, String amount) throws Exception {
        MainActivity till = (MainActivity) runner.current;
        till.mainItemFragment.updateGoodsList();
        runner.settle(2000);
        RecyclerView grid = till.mainItemFragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView code = grid.getChildAt(i).findViewById(R.id.tv_number);
            if (code != null && "6901".contentEquals(code.getText())) grid.getChildAt(i).performClick();
        }
        runner.settle(1000);
        runner.click(R.id.btn_ok);
        runner.settle(1000);
        ((TextView) till.findViewById(R.id.et_gathering)).setText(amount);
        runner.screenshot("stored-value-pay");
        runner.click(R.id.btn_price_shoukuan);
        runner.settle(1000);
    }

    private static double number(String sql) {
        Cursor c = PosHelper.instance().getReadableDatabase().rawQuery(sql, null);
        try {
            return c.moveToFirst() ? c.getDouble(0) : -1;
        } finally {
            c.close();
        }
    }

    /** The member found from the till's member panel, and the member dialog's recharge button. */
    private static RechargeDialogFragment rechargeDialog(AppRunner runner) throws Exception {
        VIPDialogFragment member = memberDialog(runner);
        tap(runner, member.getView().findViewById(R.id.recharge_btn));
        runner.settle(2000);
        RechargeDialogFragment recharge = find(member.getChildFragmentManager(), RechargeDialogFragment.class);
        runner.screenshot("recharge");
        return recharge;
    }

    private static void chooseMember(AppRunner runner) throws InterruptedException {
        tap(runner, memberDialog(runner).getView().findViewById(R.id.check_vip));
    }

    /** The till's member panel, the card number searched in the cloud, the member dialog it opens. */
    private static VIPDialogFragment memberDialog(AppRunner runner) throws InterruptedException {
        runner.click(R.id.ll_info);
        runner.settle(1000);
        FragmentManager fm = ((FragmentActivity) runner.current).getSupportFragmentManager();
        VIPSearchListFragment search = find(fm, VIPSearchListFragment.class);
        ((EditText) search.getView().findViewById(R.id.check_vip_text)).setText("V0001");
        tap(runner, search.getView().findViewById(R.id.find_btn));
        runner.settle(2000);
        return find(fm, VIPDialogFragment.class);
    }

    /** A tap as a user makes it: the program ignores taps closer than 600 ms to the one before. */
    private static void tap(AppRunner runner, View view) throws InterruptedException {
        Thread.sleep(650);
        view.performClick();
        runner.settle(1000);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
