/*
 * Checks a member's stored value against the in-process cloud. cashierWithMember seeds a Gold
 * member V0001 with 50 on the card, a recharge activity of 100 plus 20 for that grade and a tea
 * item at 30, then signs a cashier in. The recharge tests open RechargeDialogFragment through
 * rechargeDialog and read TTLRecharge from the cloud's POS_CustPointBalance row. The sale tests
 * pick the member with chooseMember, pay through sell and confirm the stored-value dialog. Amounts
 * are compared as doubles within 0.001, and the till's own sale tables are read through
 * CloudRun.number.
 */
package com.evvitor.aibaopos.cloud;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.VipConsumeOrderDetailActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.VIPConsumeDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.RechargeDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPDialogFragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloudserver.CloudServer;

import static com.evvitor.aibaopos.cloud.CloudRun.find;
import static com.evvitor.aibaopos.cloud.CloudRun.memberDialog;
import static com.evvitor.aibaopos.cloud.CloudRun.number;
import static com.evvitor.aibaopos.cloud.CloudRun.row;
import static com.evvitor.aibaopos.cloud.CloudRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J25/J9 on a cloud store: a member's stored value, recharged and spent, kept in the cloud. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudMoneyTest {

    private CloudServer server;

    @After
    public void stop() {
        CloudRun.stop();
    }

    @Test
    public void aRechargeByTheGradesActivityAddsItsGiftToTheBalance() throws Exception {
        AppRunner runner = cashierWithMember();
        RechargeDialogFragment recharge = rechargeDialog(runner);
        // the activity of the member's grade: pay 100, get 20 more
        RecyclerView acts = (RecyclerView) recharge.getView().findViewById(R.id.custreactList);
        // The first child is the only seeded activity, act-1, tied to the member's grade-1.
        acts.getChildAt(0).performClick();
        runner.settle(500);
        recharge.getView().findViewById(R.id.img_confirm).performClick();
        runner.settle(3000);
        // 50 already on the card + 100 paid + 20 gift = 170.
        assertEquals(170, server.rows("store-1", "POS_CustPointBalance").get(0).get("TTLRecharge").getAsDouble(), 0.001);
    }

    @Test
    public void aRechargeOfZeroIsRefused() throws Exception {
        AppRunner runner = cashierWithMember();
        RechargeDialogFragment recharge = rechargeDialog(runner);
        ((EditText) recharge.getView().findViewById(R.id.et_recharge)).setText("0");
        recharge.getView().findViewById(R.id.img_confirm).performClick();
        runner.settle(2000);
        // Zero is caught with a toast, and the balance stays at the seeded 50, so no recharge
        // reached the cloud.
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
        // With no activity chosen, the typed amount and the typed gift both count: 50 + 80 + 5 =
        // 135.
        assertEquals(135, server.rows("store-1", "POS_CustPointBalance").get(0).get("TTLRecharge").getAsDouble(), 0.001);
    }

    @Test
    public void aSaleToTheMemberIsPaidFromTheStoredValueAndListedInTheMembersRecords() throws Exception {
        AppRunner runner = cashierWithMember();
        chooseMember(runner);
        sell(runner, "30");
        // 储值卡 is offered first for a member's sale; the till asks to confirm the amount
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        runner.settle(3000);
        // 50 on the card − 30 for the tea = 20 left in the cloud.
        assertEquals(20, server.rows("store-1", "POS_CustPointBalance").get(0).get("TTLRecharge").getAsDouble(), 0.001);
        // The till's own record of the sale holds the full 30 under pay code AD. number gives -1
        // when no row matches, so a missing record fails here too.
        assertEquals(30, number("SELECT p.PayAmt FROM POS_SalesPay p JOIN POS_SalesH h ON h.Id=p.SalesId WHERE p.PayCode='AD' AND h.CustCode='V0001'"), 0.001);

        // the sale goes up to the cloud at once; the member's 消费记录 lists it and opens it
        for (long end = System.currentTimeMillis() + 30000; server.rows("store-1", "POS_SalesDetail").isEmpty() && System.currentTimeMillis() < end; ) runner.settle(1000);
        // The upload happens in the background, so the loop above waits up to 30 s for detail rows
        // before the sale number is read from the cloud's header row.
        String salesNo = server.rows("store-1", "POS_SalesH").get(0).get("SalesNo").getAsString();
        tap(runner, memberDialog(runner).getView().findViewById(R.id.query_consume_record));
        RecyclerView records = (RecyclerView) find(runner, VIPConsumeDialogFragment.class).getView().findViewById(R.id.order_no_list);
        // One consume record for the member's one sale.
        assertEquals(1, records.getChildCount());
        assertTrue(TakeoutTest.texts(records).contains(salesNo));
        records.getChildAt(0).performClick();
        // Tapping the record opens its detail screen; until throws, naming the last toast, if that
        // screen has not opened within 30 s.
        CloudRun.until(runner, VipConsumeOrderDetailActivity.class, 30000);
        runner.settle(2000);
        runner.screenshot("consume-order");
        assertTrue(TakeoutTest.texts(runner.current.findViewById(R.id.order_details_list)).contains("Tea"));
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
        // 30 against 10 is refused with this toast. The cloud balance is untouched and no local
        // sale header exists, so the sale was not closed.
        assertEquals("储值卡扣费失败:会员余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(10, server.rows("store-1", "POS_CustPointBalance").get(0).get("TTLRecharge").getAsDouble(), 0.001);
        assertEquals(0, number("SELECT count(*) FROM POS_SalesH"), 0.001);
    }

    /** A cloud cashier whose store has a Gold member with 50 on the card and a recharge activity for Gold. */
    private AppRunner cashierWithMember() throws Exception {
        server = CloudRun.server();
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "standard");
        server.putRow("store-1", "POS_CustGrade", row("Id", "grade-1", "GradeName", "Gold"));
        server.putRow("store-1", "POS_Customer", row("Id", "cust-1", "StoreId", "store-1", "CustCode", "V0001", "CustName", "Wang",
                "CustMobile", "13900000001", "GradeId", "grade-1", "Status", "Y"));
        // Built by hand rather than with row, so this balance row carries no IsDelete field.
        JsonObject balance = new JsonObject();
        balance.addProperty("Id", "bal-1");
        balance.addProperty("CustId", "cust-1");
        balance.addProperty("TTLRecharge", 50);
        server.putRow("store-1", "POS_CustPointBalance", balance);
        // The activity row is tied to the member's grade through gradeId, and its field names are
        // kept as the till reads them.
        JsonObject act = new JsonObject();
        act.addProperty("Id", "act-1");
        act.addProperty("rechangeName", "100 + 20");
        act.addProperty("rechageValue", 100);
        act.addProperty("freeValue", 20);
        act.addProperty("gradeId", "grade-1");
        server.putRow("store-1", "posCustreact", act);
        // Retail and member price are both 30, so the sale comes to 30 whichever price the till
        // applies.
        server.putRow("store-1", "POS_Item", row("Id", "item-1", "StoreId", "store-1", "ItemCode", "6901", "ItemName", "Tea",
                "RetailPrice", "30", "VipPrice1", "30", "CategoryId", "store-100", "UnitId", "store-1000", "Status", "0",
                "MeasureFlag", "P", "ItemType", "N"));
        // cashier returns only once the main screen is up, so every seeded row must be in place
        // before this call.
        return CloudRun.cashier("shop1", "pw1");
    }

    /** The item on the buy list, the payment screen, the amount typed and 收款 tapped. */
    private static void sell(AppRunner runner, String amount) throws Exception {
        CloudRun.sell(runner, "6901");
        ((TextView) runner.current.findViewById(R.id.et_gathering)).setText(amount);
        runner.screenshot("stored-value-pay");
        // The amount typed in et_gathering is the one charged. Each sale test then confirms the
        // dialog this tap opens.
        runner.click(R.id.btn_price_shoukuan);
        runner.settle(1000);
    }

    /** The member found from the till's member panel, and the member dialog's recharge button. */
    private static RechargeDialogFragment rechargeDialog(AppRunner runner) throws Exception {
        VIPDialogFragment member = memberDialog(runner);
        tap(runner, member.getView().findViewById(R.id.recharge_btn));
        runner.settle(2000);
        // The recharge dialog is a child of the member dialog, so it is looked for in that
        // dialog's child manager and not the screen's.
        RechargeDialogFragment recharge = find(member.getChildFragmentManager(), RechargeDialogFragment.class);
        runner.screenshot("recharge");
        return recharge;
    }

    private static void chooseMember(AppRunner runner) {
        // Tapping check_vip on the found member makes V0001 the customer of the next sale.
        tap(runner, memberDialog(runner).getView().findViewById(R.id.check_vip));
    }
}
