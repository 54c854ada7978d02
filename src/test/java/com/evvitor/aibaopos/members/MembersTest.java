/*
 * Checks members as a user handles them on two screens: added from the till's member search, then
 * listed, filtered, edited and opened on the back office's member screen. The second test sets a
 * password straight through the customer DAO. It then edits through the same form to check that a
 * mobile held by another member is refused, and that saving with empty password fields keeps the
 * stored hash. editForm reaches the edit form through a row's swipe menu, which has to be drawn
 * before its button can be found.
 */
package com.evvitor.aibaopos.members;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.VIPActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPAddDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPSearchListFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VipListFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustomerRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustomerWrite;
import com.evvitor.baselibrary.util.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** J25: members, from the till's member panel and the back office's member screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MembersTest {

    @Test
    public void membersAreAddedListedSearchedAndOpened() throws Exception {
        AppRunner runner = AppRunner.cashier();
        Shop.memberSearch(runner);
        Shop.addMember(runner, "V001", "Ann", "13800000001", "Gold");
        Shop.addMember(runner, "V002", "Bob", "13800000002", null);
        // The join counts only members that also have a point-balance row, so each add writes
        // both.
        assertEquals(2, AppRunner.count("SELECT count(*) FROM POS_Customer c JOIN POS_CustPointBalance b ON b.CustId=c.Id"));

        // The search dialog is closed so the member screen can be opened from the till.
        Shop.find(runner, VIPSearchListFragment.class).dismiss();
        runner.click(R.id.tv_vip);
        runner.await(VIPActivity.class);
        runner.click(R.id.rb_vipList);
        RecyclerView list = Shop.find(runner, VipListFragment.class).getView().findViewById(android.R.id.list);
        // Both members are listed before any filter is applied.
        assertEquals(2, list.getAdapter().getItemCount());
        ((EditText) runner.current.findViewById(R.id.param_search_option)).setText("1380000000");
        runner.settle(2000);
        ((EditText) runner.current.findViewById(R.id.param_search_option)).setText("Bob");
        runner.settle(2000);
        runner.screenshot("m-viplist");
        // Only Bob's row is left, so row 0 in editForm is his.
        assertEquals(1, list.getAdapter().getItemCount());
        // Edit through the row's swipe menu (right side, "修改").
        View form = editForm(runner, list, "m-swipe");
        Shop.type(form, R.id.CustName, "Bobby");
        Shop.menu(runner, form, R.id.action_save);
        // Saving the edit updates the existing V002 row rather than adding a new one.
        assertEquals(1, AppRunner.count("SELECT count(*) FROM POS_Customer WHERE CustCode='V002' AND CustName='Bobby'"));
        list.getChildAt(0).findViewById(R.id.Name).performClick();
        runner.settle(2000);
        VIPDialogFragment member = Shop.find(runner, VIPDialogFragment.class);
        runner.screenshot("m-member");
        // Bob was added with no new grade, yet the dialog shows Gold, the one grade this test
        // made.
        assertEquals("Gold", ((TextView) member.getView().findViewById(R.id.GradeName)).getText().toString());
        assertEquals("V002", ((TextView) member.getView().findViewById(R.id.CustCode)).getText().toString());
        // Recharge needs the cloud: a local store refuses it and the balance stays as it was.
        Shop.tap(runner, member.getView().findViewById(R.id.recharge_btn));
        assertEquals("对不起，单机版不具备此功能，请升级至云", ShadowToast.getTextOfLatestToast());
        // No balance row has a nonzero recharge total after the refusal.
        assertEquals(0, AppRunner.count("SELECT count(*) FROM POS_CustPointBalance WHERE TTLRecharge<>0"));
    }

    /** Editing a member from the member screen: a mobile another member has is refused; empty password fields keep the password. */
    @Test
    public void editingAMemberRefusesATakenMobileAndKeepsThePassword() throws Exception {
        AppRunner runner = AppRunner.cashier();
        Shop.memberSearch(runner);
        Shop.addMember(runner, "V001", "Ann", "13800000001", "Gold");
        Shop.addMember(runner, "V002", "Bob", "13800000002", null);
        // The password is written through the DAO as an MD5 hash of 1234, because the test checks
        // the stored value.
        POS_Customer bob = new POS_CustomerRead().custCode("V002");
        bob.setPassword(MD5Utils.encode("1234"));
        new POS_CustomerWrite().update(bob);

        Shop.find(runner, VIPSearchListFragment.class).dismiss();
        runner.click(R.id.tv_vip);
        runner.await(VIPActivity.class);
        runner.click(R.id.rb_vipList);
        RecyclerView list = Shop.find(runner, VipListFragment.class).getView().findViewById(android.R.id.list);
        ((EditText) runner.current.findViewById(R.id.param_search_option)).setText("Bob");
        runner.settle(2000);
        View form = editForm(runner, list, "m-swipe2");
        Shop.type(form, R.id.CustMobile, "13800000001");
        Shop.menu(runner, form, R.id.action_save);
        // Ann's mobile is refused with the mobile-exists message.
        assertEquals("手机号[13800000001]已经存在", ShadowToast.getTextOfLatestToast());
        // Still one row with that mobile: the refused save wrote nothing.
        assertEquals(1, AppRunner.count("SELECT count(*) FROM POS_Customer WHERE CustMobile='13800000001'"));

        // the same mobile again and both password fields left empty, as the hint says
        Shop.type(form, R.id.CustMobile, "13800000002");
        Shop.type(form, R.id.CustName, "Bobby");
        Shop.menu(runner, form, R.id.action_save);
        // Bobby is saved, and the password hash still matches the one written earlier, so the
        // empty password fields left it alone.
        assertEquals(1, AppRunner.count("SELECT count(*) FROM POS_Customer WHERE CustCode='V002' AND CustName='Bobby' AND Password=?", MD5Utils.encode("1234")));
    }

    /** Opens the first row's swipe menu (right side) and taps 修改; returns the member form. */
    private static View editForm(AppRunner runner, RecyclerView list, String shot) throws Exception {
        ((SwipeMenuRecyclerView) list).smoothOpenRightMenu(0);
        // Lets the smooth open run before the screen is drawn.
        runner.settle(1000);
        runner.screenshot(shot); // drawing the screen runs the menu's slide-open
        // swipe_right is the swipe library's right-menu container, and its first child is the edit
        // button.
        ViewGroup edit = list.getChildAt(0).findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right);
        Shop.tap(runner, edit.getChildAt(0));
        // The edit form is the same dialog used to add a member.
        return Shop.find(runner, VIPAddDialogFragment.class).getView();
    }
}
