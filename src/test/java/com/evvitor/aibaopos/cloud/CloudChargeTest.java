/*
 * Tests for selling on a member's account on a cloud store and repaying that debt. cashier(credit)
 * seeds a CloudServer store with a member whose ChargeAccount flag is the argument, the SZ pay
 * type and an item at 30, then signs a till in. sellOnCredit picks the member, sells the item and
 * pays with the first pay type. sellOnAccount also confirms the account dialog, which leaves a
 * posCustcharge row on the server and an SZ pay line locally. repayment() opens the member
 * dialog's repayment screen, and full or part repayments there go through ChargePayActivity.
 */
package com.evvitor.aibaopos.cloud;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.ChargePayActivity;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.CreditRepaymentFragment;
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
import static com.evvitor.aibaopos.cloud.CloudRun.sell;
import static com.evvitor.aibaopos.cloud.CloudRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J26 on a cloud store: a sale put on a member's account at the till, repaid from the member dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudChargeTest {

    /**
     * Assigned by cashier(), so every test calls cashier() before reading server rows.
     */
    private CloudServer server;

    @After
    public void stop() {
        // JUnit runs this after every test, whether it passed or failed, to shut down what
        // CloudRun started.
        CloudRun.stop();
    }

    @Test
    public void aCreditSaleIsRepaidFromTheMemberDialog() throws Exception {
        AppRunner runner = cashier("1");
        MainActivity till = (MainActivity) runner.current;
        sellOnAccount(runner);
        // The sale leaves exactly one charge row; transStatus "0" and ttlAmt 30 describe it before
        // any repayment.
        JsonObject charge = server.rows("store-1", "posCustcharge").get(0);
        assertEquals("0", charge.get("transStatus").getAsString());
        assertEquals(30, charge.get("ttlAmt").getAsDouble(), 0.001);
        // number() returns a double, so the count is compared with a delta of 0.
        assertEquals(1, number("SELECT count(*) FROM POS_SalesPay WHERE PayCode='SZ' AND PayAmt=30"), 0);

        CreditRepaymentFragment repay = repayment(runner);
        RecyclerView list = repay.getView().findViewById(R.id.recyclerView);
        // Opening the order's details starts another activity, which becomes runner.current; its
        // list shows the single sold line.
        tap(runner, list.getChildAt(0).findViewById(R.id.order_details));   // the order's lines, from the cloud
        assertEquals(1, ((RecyclerView) runner.current.findViewById(R.id.order_details_list)).getAdapter().getItemCount());
        runner.screenshot("charge-detail");
        // The details activity is finished and runner.current is pointed back at the till, so
        // later taps reach the repayment fragment.
        runner.current.finish();
        runner.current = till;
        list.getChildAt(0).findViewById(R.id.img_select).performClick();
        runner.settle(500);
        tap(runner, repay.getView().findViewById(R.id.btn_confirm));
        // The current activity is given as the failure message, so a wrong screen is named in the
        // report.
        assertTrue(String.valueOf(runner.current), runner.current instanceof ChargePayActivity);
        runner.screenshot("charge-pay");
        tap(runner, runner.current.findViewById(R.id.btn_confirm));   // cash, the whole 30
        assertEquals("还款成功", ShadowToast.getTextOfLatestToast());
        // After paying the whole 30 the charge shows status "1" and alreadyPayAmt 30, and a ledger
        // row of type '1' records the 30.
        assertEquals("1", charge.get("transStatus").getAsString());
        assertEquals(30, charge.get("alreadyPayAmt").getAsDouble(), 0.001);
        assertEquals(1, number("SELECT count(*) FROM POS_CustChargeLedger WHERE TransType='1' AND TransAmt=30"), 0);
    }

    @Test
    public void aMemberWithoutCreditIsRefusedAtTheTill() throws Exception {
        AppRunner runner = cashier("0");
        sellOnCredit(runner);
        // A member whose ChargeAccount is "0" is refused with a toast that names the member code.
        // No charge row is made in the cloud and no local POS_SalesH row is written.
        assertEquals("会员：V0001 不允许赊账!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.rows("store-1", "posCustcharge").size());
        assertEquals(0, number("SELECT count(*) FROM POS_SalesH"), 0);
    }

    @Test
    public void aPartRepaymentLeavesTheOrderPartPaid() throws Exception {
        AppRunner runner = cashier("1");
        sellOnAccount(runner);
        CreditRepaymentFragment repay = repayment(runner);
        RecyclerView list = repay.getView().findViewById(R.id.recyclerView);
        // Clicking the part-repayment control both selects the row and opens an amount dialog,
        // where 10 of the 30 is entered.
        list.getChildAt(0).findViewById(R.id.repayment_part).performClick();   // this time's amount: 10 of the 30 (selects the row)
        android.app.Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.et_content)).setText("10");
        amount.findViewById(R.id.img_confirm).performClick();
        runner.settle(500);
        tap(runner, repay.getView().findViewById(R.id.btn_confirm));
        // The pay screen's sum shows only the 10 entered, not the 30 owed.
        assertEquals("10", ((TextView) runner.current.findViewById(R.id.sumView)).getText().toString());
        tap(runner, runner.current.findViewById(R.id.btn_confirm));
        JsonObject charge = server.rows("store-1", "posCustcharge").get(0);
        // A part repayment leaves status "3", where a full one gave "1"; alreadyPayAmt 10 leaves
        // 20 of the 30 still owed.
        assertEquals("3", charge.get("transStatus").getAsString());
        assertEquals(10, charge.get("alreadyPayAmt").getAsDouble(), 0.001);
    }

    /** A cloud cashier whose store has a member (credit allowed or not), an item at 30 and the charge pay type. */
    private AppRunner cashier(String credit) throws Exception {
        server = CloudRun.server();
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "standard");
        server.putRow("store-1", "POS_CustGrade", row("Id", "grade-1", "GradeName", "Gold", "IsPoint", "0"));
        // ChargeAccount takes the credit argument, so "1" allows selling on account and "0" does
        // not.
        server.putRow("store-1", "POS_Customer", row("Id", "cust-1", "CustCode", "V0001", "CustName", "Wang", "CustMobile", "13900000001",
                "GradeId", "grade-1", "Status", "Y", "ChargeAccount", credit));
        server.putRow("store-1", "POS_Payment", row("Id", "store-1SZ", "PayCode", "SZ", "PayName", "赊账", "Disabled", "0",
                "AllowChange", "0", "AllowOverPay", "0", "SortNo", "5", "IsSys", "1"));
        server.putRow("store-1", "POS_Item", row("Id", "item-1", "ItemCode", "N001", "ItemName", "Noodles", "RetailPrice", "30",
                "CategoryId", "store-100", "UnitId", "store-1000", "MeasureFlag", "P", "ItemType", "N", "Status", "0"));
        return CloudRun.cashier("shop1", "pw1");
    }

    /** The member chosen at the till, the item, and the whole 30 taken with the charge pay type (its first). */
    private void sellOnCredit(AppRunner runner) throws Exception {
        member(runner, R.id.check_vip);
        sell(runner, "N001");
        MainActivity till = (MainActivity) runner.current;
        RecyclerView pays = till.mGatheringFragment.getView().findViewById(android.R.id.list);
        // The first row of the gathering fragment's pay list is clicked, which the method's
        // comment takes to be the charge pay type.
        pays.getChildAt(0).performClick();
        runner.settle(1000);
        ((TextView) till.findViewById(R.id.et_gathering)).setText("30");
        runner.click(R.id.btn_price_shoukuan);
    }

    /** The same, confirmed in the account dialog the till shows (the member, the amount, what is owed). */
    private void sellOnAccount(AppRunner runner) throws Exception {
        sellOnCredit(runner);
        runner.screenshot("charge-account");
        // Confirming the account dialog completes the sale, and the long wait leaves time for the
        // charge to reach the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        runner.settle(3000);
    }

    /** The till's member search and a tap on this button of the member dialog. */
    private static VIPDialogFragment member(AppRunner runner, int button) {
        VIPDialogFragment member = memberDialog(runner);
        tap(runner, member.getView().findViewById(button));
        return member;
    }

    /** The member dialog's repayment screen. */
    private static CreditRepaymentFragment repayment(AppRunner runner) {
        member(runner, R.id.ChargeAccount_btn);
        runner.settle(2000);
        return find(runner, CreditRepaymentFragment.class);
    }
}
