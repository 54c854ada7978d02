/*
 * Adds and edits staff through the staff dialogs opened from the cashier's menu, then signs the
 * new staff member in to check that the menu obeys the saved permissions. The helpers share one
 * pattern: a toolbar action is preceded by Steps.pause and followed by a settle, and a dialog is
 * found by its tag. Permissions are read back from the staff row's comma-separated
 * CashierCommission. The second test reuses one add dialog after a refusal, and then checks that
 * deleting the system administrator is refused.
 */
package com.evvitor.aibaopos.access;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.ItemActivity;
import com.evvitor.aibaopos.mvp.ui.activity.LoginActivity;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.activity.base.BaseMainActivity;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.utils.C;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J23: staff are added and edited with their permissions, and the cashier's menu obeys them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StaffTest {

    private static View menuEntry(AppRunner runner, int id) {
        // The menu entries are looked up through BaseMainActivity's mainMenuFragment, which
        // BaseMainActivity exposes as a field.
        return ((BaseMainActivity) runner.current).mainMenuFragment.getView().findViewById(id);
    }

    /** The staff list, opened from the cashier's menu. */
    private static Fragment openStaffs(AppRunner runner) {
        Steps.tap(runner, menuEntry(runner, R.id.tv_Staff));
        // The settle lets the dialog be added before it is looked up by its tag.
        runner.settle(1000);
        return Steps.find(runner, "StaffsFragment");
    }

    /** A tap on the action of the dialog's tool bar ("新增", "添加", "修改"). */
    private static void action(AppRunner runner, Fragment dialog, int itemId) {
        // Steps.pause is called with the current time before every toolbar action.
        Steps.pause(runner, System.currentTimeMillis());
        ((Toolbar) dialog.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        runner.settle(1000);
    }

    private static Fragment newStaff(AppRunner runner, Fragment staffs, String code, String name, int... permissions) {
        // The item id is passed unchanged to performIdentifierAction, with flags 0.
        action(runner, staffs, 0x3a0);
        Fragment staff = Steps.find(runner, "StaffFragment");
        View v = staff.getView();
        // The password is typed twice with the same value, so the check that the two match passes.
        Steps.type(v, R.id.Code, code);
        Steps.type(v, R.id.Name, name);
        Steps.type(v, R.id.Pwd, "1234");
        Steps.type(v, R.id.verifyPwd, "1234");
        // Only the CheckBox ids passed in are checked; with none, every permission keeps its
        // initial state.
        for (int p : permissions) {
            ((CheckBox) v.findViewById(p)).setChecked(true);
        }
        action(runner, staff, 645);
        // The dialog is returned even when the save was refused, so that a caller can correct the
        // fields and save again.
        return staff;
    }

    /** Swipes the row open on that side (right: "修改", left: delete) and taps the menu item. */
    private static void swipeAndTap(AppRunner runner, Fragment staffs, int position, boolean right) {
        RecyclerView list = staffs.getView().findViewById(android.R.id.list);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and the cast
        // to SwipeMenuLayout assumes the swipe library's row view.
        SwipeMenuLayout row = (SwipeMenuLayout) list.findViewHolderForAdapterPosition(position).itemView;
        if (right) {
            row.smoothOpenRightMenu();
        } else {
            row.smoothOpenLeftMenu();
        }
        runner.settle(500);
        Steps.frame((android.support.v4.app.DialogFragment) staffs); // the row scrolls its menu into view as it is drawn
        // The menu containers come from the swipe library's R, not from the app's.
        int side = right ? com.yanzhenjie.recyclerview.swipe.R.id.swipe_right : com.yanzhenjie.recyclerview.swipe.R.id.swipe_left;
        // The first child is the only menu item that this helper taps.
        Steps.tap(runner, ((ViewGroup) row.findViewById(side)).getChildAt(0));
        runner.settle(1000);
    }

    private static List<String> permissions(String code) {
        // Splits the stored list at commas, so a code with no staff row throws when the getter is
        // called.
        return Arrays.asList(new POS_StaffRead().staffCode(code).getCashierCommission().split(","));
    }

    @Test
    public void staffAddedAndEditedWithPermissionsAndTheMenuObeysThem() throws Exception {
        AppRunner runner = Steps.cashier();
        Fragment staffs = openStaffs(runner);
        newStaff(runner, staffs, "1002", "张三", R.id.cb_商品管理);
        runner.screenshot("access-staffs");
        // The saved list holds the code for the one box that was checked, and does not hold the
        // others.
        assertTrue(permissions("1002").contains("53"));
        assertFalse(permissions("1002").contains("55"));
        assertFalse(permissions("1002").contains("11")); // 会员充值 left unchecked
        RecyclerView list = staffs.getView().findViewById(android.R.id.list);
        // The administrator plus the new staff member.
        assertEquals(2, list.getAdapter().getItemCount());

        // edit: swipe the new staff's row open and tap "修改"
        swipeAndTap(runner, staffs, 1, true);
        // The swipe's edit item opens the same StaffFragment that is used for adding.
        Fragment staff = Steps.find(runner, "StaffFragment");
        runner.screenshot("access-staff");
        Steps.type(staff.getView(), R.id.Name, "张三丰");
        ((CheckBox) staff.getView().findViewById(R.id.cb_报表查询)).setChecked(true);
        action(runner, staff, 645);
        POS_Staff edited = new POS_StaffRead().staffCode("1002");
        assertEquals("张三丰", edited.getStaffName());
        // The edit adds the newly checked permission and keeps the one saved earlier.
        assertTrue(permissions("1002").containsAll(Arrays.asList("51", "53")));

        // the new staff signs in: the items entry opens, the staff entry is refused
        runner.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // The login screen is started on top of the cashier, and the settle brings it to the
        // front.
        runner.settle(2000);
        runner.login("1002", "1234");
        Steps.waitFor(runner, MainActivity.class);
        assertEquals("1002", C.posStaff.getStaffCode());
        // The result is dropped, so the next check sees only what the taps below start.
        Steps.started();
        Steps.tap(runner, menuEntry(runner, R.id.tv_Staff));
        assertEquals("没有权限", ShadowToast.getTextOfLatestToast());
        // No StaffsFragment is added after the refusal.
        assertNull(Steps.find(runner, "StaffsFragment"));
        Steps.tap(runner, menuEntry(runner, R.id.tv_setup));
        assertEquals("没有权限", ShadowToast.getTextOfLatestToast());
        // The setup entry is refused without starting any activity.
        assertNull(Steps.started());
        Steps.tap(runner, menuEntry(runner, R.id.tvR));
        assertEquals("没有权限", ShadowToast.getTextOfLatestToast());
        // The refused switch stays unselected.
        assertFalse(menuEntry(runner, R.id.tvR).isSelected());
        Steps.tap(runner, menuEntry(runner, R.id.tv_item));
        // The items entry is allowed by the permission that was saved at the add.
        assertEquals(ItemActivity.class.getName(), Steps.started());
    }

    @Test
    public void anEmptyNameATakenCodeOrDeletingTheAdminIsRefused() {
        AppRunner runner = Steps.cashier();
        Fragment staffs = openStaffs(runner);
        // The name is empty and no permission is passed, so the save is refused before any row is
        // written.
        Fragment staff = newStaff(runner, staffs, "1003", "");
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertNull(new POS_StaffRead().staffCode("1003"));

        // The same dialog is reused: the code is changed to the administrator's and a name is
        // filled in.
        Steps.type(staff.getView(), R.id.Code, "1001");
        Steps.type(staff.getView(), R.id.Name, "李四");
        action(runner, staff, 645);
        assertEquals("该工号已存在，请重新输入", ShadowToast.getTextOfLatestToast());
        // The administrator's name is unchanged, so the refused save did not overwrite the row.
        assertEquals("管理员", new POS_StaffRead().staffCode("1001").getStaffName());

        // the system administrator cannot be deleted
        // the user closes the add dialog and deletes from the list
        ((android.support.v4.app.DialogFragment) staff).dismiss();
        // Position 0 is the administrator's row; opening the left menu offers delete.
        swipeAndTap(runner, staffs, 0, false);
        // The confirm button of the delete prompt leads to the refusal checked next.
        Steps.tap(runner, ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertEquals("1001为系统管理员，不允许删除！", ShadowToast.getTextOfLatestToast());
        assertNotNull(new POS_StaffRead().staffCode("1001"));
        RecyclerView list = staffs.getView().findViewById(android.R.id.list);
        // 1003 was never saved and 1001 was not deleted, so the list holds only the administrator.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
