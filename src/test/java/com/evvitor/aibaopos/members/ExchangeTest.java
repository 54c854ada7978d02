/*
 * Checks the points exchange across two screens. On the member screen a rule is made that lets
 * item 6901 be taken for 5 points; at the till a member then earns points on a sale and spends
 * them through the member dialog's exchange. The numbers trace through: 100 retail at a rate of 90
 * is 90 each, two items make 180, and one point per 10 yuan gives 18. Each exchange takes 5,
 * leaving 13 and then 8. The runner's current activity is set back by hand after the member screen
 * closes, because the Shop helpers act on whatever activity is current.
 */
package com.evvitor.aibaopos.members;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.activity.VIPActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.ItemsFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.RuleEditFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPCustexRuleFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPCustexUseFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPSearchListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** J25, exchange items: a rule made on the member screen, points earned at the till and spent on the rule's item. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExchangeTest {

    @Test
    public void pointsEarnedAtTheTillAreExchangedForARuleItem() throws Exception {
        AppRunner runner = AppRunner.cashier();
        // Kept so the test can return to the till after the member screen is finished.
        MainActivity till = (MainActivity) runner.current;
        Shop.shelve(runner, "6901", 100);
        Shop.pointsOn(runner, "10");
        runner.click(R.id.tv_vip);
        runner.await(VIPActivity.class);
        runner.click(R.id.rb_rule_add);
        RecyclerView grid = Shop.find(runner, ItemsFragment.class).getView().findViewById(android.R.id.list);
        // Scans the visible tiles for the one numbered 6901 and picks it as the rule's item.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView number = grid.getChildAt(i).findViewById(R.id.tv_number);
            if (number != null && "6901".equals(number.getText().toString())) {
                Shop.pick(runner, grid, i);
            }
        }
        RuleEditFragment rule = Shop.find(runner, RuleEditFragment.class);
        Shop.type(rule.getView(), R.id.et_PointValue, "5");
        Shop.tap(runner, rule.getView().findViewById(R.id.bt_save));
        // The saved rule has one detail row, joined to a rule priced at 5 points.
        assertEquals(1, AppRunner.count("SELECT count(*) FROM POS_CustExRuleDetail d JOIN POS_CustExRule r ON r.Id=d.ExRuleId WHERE r.PointValue=5"));
        runner.current.finish();
        // Finishing the member screen does not move the runner, so current is set back to the till
        // for the helpers below.
        runner.current = till;

        VIPSearchListFragment search = Shop.memberSearch(runner);
        Shop.addMember(runner, "V001", "Ann", "13800000001", "Gold");
        VIPDialogFragment member = choose(runner, search);
        // No points yet: the exchange is refused.
        VIPCustexUseFragment exchange = openExchange(runner, member);
        Shop.tap(runner, exchange.getView().findViewById(R.id.btn_confirm));
        // With a balance of 0 and a rule costing 5, confirming shows only the not-enough-points
        // message.
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        exchange.dismiss();
        // Confirms the member onto the till's sale before it is rung up, so the sale earns the
        // member's points.
        Shop.tap(runner, member.getView().findViewById(R.id.check_vip));

        // The item picked for the rule also went to the till's open sale (the program's app-wide item
        // broadcast), so this sale is two of it at the member price: 180.
        Shop.tapItem(runner, "6901");
        runner.click(R.id.btn_ok);
        // 200 is paid against 180 through the first payment row, and the settle lets the sale and
        // its points be written.
        Shop.pick(runner, (RecyclerView) till.mGatheringFragment.getView().findViewById(android.R.id.list), 0);
        ((TextView) till.findViewById(R.id.et_gathering)).setText("200");
        runner.click(R.id.btn_price_shoukuan);
        runner.settle(3000);
        // 180 / 10 = 18 points.
        assertEquals(18, AppRunner.count("SELECT TTLPoints FROM POS_CustPointBalance"));

        member = choose(runner, Shop.memberSearch(runner));
        exchange = openExchange(runner, member);
        Shop.tap(runner, exchange.getView().findViewById(R.id.btn_confirm));
        runner.screenshot("x-exchanged");
        assertEquals("积分兑换操作成功", ShadowToast.getTextOfLatestToast());
        // 18 - 5 = 13, both in the stored balance and in the open member dialog below.
        assertEquals(13, AppRunner.count("SELECT TTLPoints FROM POS_CustPointBalance"));
        assertEquals("13", ((TextView) member.getView().findViewById(R.id.TTLPoints)).getText().toString());

        // A second exchange gets the next number.
        exchange = openExchange(runner, member);
        Shop.tap(runner, exchange.getView().findViewById(R.id.btn_confirm));
        // 13 - 5 = 8; the two exchanges leave two distinct transaction codes in the exchange
        // detail.
        assertEquals(8, AppRunner.count("SELECT TTLPoints FROM POS_CustPointBalance"));
        assertEquals(2, AppRunner.count("SELECT count(DISTINCT TransCode) FROM POS_CustExItemDetail"));
    }

    /**
     * Finds V001 and returns its member dialog without confirming it, so the caller can open the
     * exchange from that dialog.
     */
    private static VIPDialogFragment choose(AppRunner runner, VIPSearchListFragment search) {
        Shop.type(search.getView(), R.id.check_vip_text, "V001");
        Shop.tap(runner, search.getView().findViewById(R.id.find_btn));
        return Shop.find(runner, VIPDialogFragment.class);
    }

    /** The member's exchange button, then the rule's item picked in the list. */
    private static VIPCustexUseFragment openExchange(AppRunner runner, VIPDialogFragment member) {
        Shop.tap(runner, member.getView().findViewById(R.id.Custexrule_btn));
        VIPCustexUseFragment exchange = Shop.find(runner, VIPCustexUseFragment.class);
        // Row 0 is the one rule this test made; the exchange fragment is looked up before the pick
        // and is what gets returned.
        Shop.pick(runner, (RecyclerView) Shop.find(runner, VIPCustexRuleFragment.class).getView().findViewById(R.id.recyclerView), 0);
        return exchange;
    }
}
