/*
 * Tests for using a member's coupon at the till on a cloud store. saleToMember seeds a store of
 * the professional version with member Wang, a coupon worth 5 whose minimum spend is the argument,
 * coupon C001 held by Wang, and a tea item at 20. It then signs in, picks Wang and sells the tea.
 * useCoupon opens the payment fragment's coupon list, takes the first coupon and confirms it. One
 * test pays the rest in cash and checks the local pay lines and the server's isUsed flag. The
 * other sets a minimum of 100, so the coupon is refused and the amount due stays at 20.00.
 */
package com.evvitor.aibaopos.cloud;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.CustCouponListFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cloudserver.CloudServer;

import static com.evvitor.aibaopos.cloud.CloudRun.find;
import static com.evvitor.aibaopos.cloud.CloudRun.memberDialog;
import static com.evvitor.aibaopos.cloud.CloudRun.number;
import static com.evvitor.aibaopos.cloud.CloudRun.row;
import static com.evvitor.aibaopos.cloud.CloudRun.sell;
import static com.evvitor.aibaopos.cloud.CloudRun.tap;
import static org.junit.Assert.assertEquals;

/** J9 on a cloud store: a member's coupon, issued in the cloud, taken off a sale at the till and used up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudCouponTest {

    /**
     * Assigned by saleToMember(), which each test calls first.
     */
    private CloudServer server;

    @After
    public void stop() {
        CloudRun.stop();
    }

    @Test
    public void aCouponLowersWhatIsLeftToPayAndIsUsedUpByTheSale() throws Exception {
        AppRunner runner = saleToMember(0);
        useCoupon(runner);
        // The coupon takes 5 off the 20.00 sale, leaving 15.00 due.
        assertEquals("15.00", text(runner, R.id.tv_dueIn));
        RecyclerView types = ((MainActivity) runner.current).mGatheringFragment.getView().findViewById(android.R.id.list);
        // The cash pay type is found by its name prefix rather than its position, and each
        // matching row is tapped.
        for (int i = 0; i < types.getChildCount(); i++) {
            if (((TextView) types.getChildAt(i).findViewById(R.id.tv_name)).getText().toString().startsWith("现金")) tap(runner, types.getChildAt(i));
        }
        ((TextView) runner.current.findViewById(R.id.et_gathering)).setText("15");
        runner.click(R.id.btn_price_shoukuan);
        runner.settle(3000);
        // The sale should leave two pay lines, coupon YHJ for 5 and cash for 15, which together
        // make up the 20.
        assertEquals(2, number("SELECT count(*) FROM POS_SalesPay WHERE (PayCode='YHJ' AND PayAmt=5) OR (PayName='现金' AND PayAmt=15)"), 0);
        JsonObject coupon = server.rows("store-1", "posCustCoupon").get(0);
        assertEquals("1", coupon.get("isUsed").getAsString());
        // the member's coupon list no longer offers it
        POS_Customer wang = new POS_Customer();
        wang.setId("cust-1");
        wang.setCustCode("V0001");
        wang.setCustName("Wang");
        CustCouponListFragment list = CustCouponListFragment.newInstance(wang);
        list.show(((MainActivity) runner.current).getSupportFragmentManager(), null);
        runner.settle(2000);
        // The empty-state view being visible shows the list loaded and found no coupon left to
        // offer.
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.no_data_content).getVisibility());   // the list answered, empty
    }

    @Test
    public void aCouponWhoseMinimumSpendTheSaleDoesNotReachIsRefused() throws Exception {
        AppRunner runner = saleToMember(100);
        useCoupon(runner);
        // The refusal dialog quotes both the sale amount of 20.0 and the minimum of 100.0.
        assertEquals("订单金额[20.0]不能小于优惠券设置的最低消费金额[100.0]",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_dialog_content)).getText().toString());
        assertEquals("20.00", text(runner, R.id.tv_dueIn));
    }

    /**
     * A cloud cashier (a store version that takes coupons) with a 20.00 item in the buy list of member Wang, at
     * the payment screen; Wang holds coupon C001: 5.00 off the whole sale, from minSales up.
     */
    private AppRunner saleToMember(double minSales) throws Exception {
        server = CloudRun.server();
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "professional");
        server.putRow("store-1", "POS_CustGrade", row("Id", "grade-1", "GradeName", "Gold", "DiscountRate", "100"));
        server.putRow("store-1", "POS_Customer", row("Id", "cust-1", "CustCode", "V0001", "CustName", "Wang", "CustMobile", "13900000001",
                "GradeId", "grade-1", "Status", "Y"));
        JsonObject def = new JsonObject();
        def.addProperty("id", "coupon-1");
        def.addProperty("couponName", "5 off");
        def.addProperty("couponType", "0");
        def.addProperty("couponTypeName", "全场抵扣券");
        def.addProperty("couponValue", 5);
        def.addProperty("endDate", "2099-12-31");
        def.addProperty("periodType", "day");
        def.addProperty("periodTime", "00:00-23:59");
        def.addProperty("excludeDate", "");
        def.addProperty("includeNoDis", "1");
        // The minimum is switched on only for a positive minSales, so the first test's coupon has
        // no floor.
        def.addProperty("openMinSales", minSales > 0 ? "1" : "0");
        def.addProperty("limitSalesRange", "0");
        // minSalesAmt is always sent, even when it is 0 and the minimum is switched off.
        def.addProperty("minSalesAmt", minSales);
        server.putRow("store-1", "posCoupon", def);
        JsonObject held = new JsonObject();
        held.addProperty("id", "cc-1");
        held.addProperty("custId", "cust-1");
        held.addProperty("couponRefId", "coupon-1");
        held.addProperty("couponNo", "C001");
        server.putRow("store-1", "posCustCoupon", held);
        // RetailPrice and VipPrice1 are both 20, so the sale is 20.00 whether or not the member
        // price applies.
        server.putRow("store-1", "POS_Item", row("Id", "item-1", "ItemCode", "6901", "ItemName", "Tea", "CategoryId", "store-100",
                "UnitId", "store-1000", "RetailPrice", "20", "VipPrice1", "20", "MeasureFlag", "P", "ItemType", "N", "Status", "0",
                "IsEnjoyVIPPrice", "1"));
        AppRunner runner = CloudRun.cashier("shop1", "pw1");
        // the member, found through the till's member search
        tap(runner, memberDialog(runner).getView().findViewById(R.id.check_vip));
        sell(runner, "6901");
        return runner;
    }

    /** The coupon button of the payment screen, the first coupon of the list, confirm, and "use it?" answered yes. */
    private void useCoupon(AppRunner runner) throws Exception {
        CustCouponListFragment list = coupons(runner);
        runner.screenshot("coupon-list");
        ((RecyclerView) list.getView().findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        tap(runner, list.getView().findViewById(R.id.find_btn));
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_confirm).performClick();
        runner.settle(3000);
    }

    private CustCouponListFragment coupons(AppRunner runner) {
        MainActivity till = (MainActivity) runner.current;
        tap(runner, till.mGatheringFragment.getView().findViewById(R.id.use_cust_coupon));
        runner.settle(2000);
        // The coupon list is a child fragment of the gathering fragment, so it is looked up in
        // that fragment's child manager and not in the activity's.
        return find(till.mGatheringFragment.getChildFragmentManager(), CustCouponListFragment.class);
    }

    private static String text(AppRunner runner, int id) {
        // Reads a TextView of the current activity as a string; a missing view with this id would
        // throw.
        return ((TextView) runner.current.findViewById(id)).getText().toString();
    }
}
