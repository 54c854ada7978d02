/*
 * Signs staff in on the login screen of a freshly registered local store, and checks the refusals.
 * registered() launches the app, picks local mode, waits for the login screen, numbers the till
 * "1" and gives account 1001 the password 1234; both tests start from it. The first test reads the
 * tip on the account field, turns shift handover on before signing in, and then counts exits
 * through TestApp.exits while leaving from the handover dialog and by back presses. The second
 * checks three refusals by their toast text, and that the login screen stays in front, with
 * Steps.pause called between attempts.
 */
package com.evvitor.aibaopos.access;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.TestApp;
import com.evvitor.aibaopos.mvp.ui.activity.LocalCloudSelecterActivity;
import com.evvitor.aibaopos.mvp.ui.activity.LoginActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_HandoverHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StaffWrite;
import com.evvitor.aibaopos.storage.sql.enums.StaffTypeNo;
import com.evvitor.aibaopos.utils.C;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J5: staff sign in with code and password on the login screen, and leave the cashier again (the app ends; a new start asks again). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    /**
     * Each wait comes before the click or step that needs that screen.
     */
    private static AppRunner registered() {
        AppRunner runner = AppRunner.launch();
        Steps.waitFor(runner, LocalCloudSelecterActivity.class);
        runner.click(R.id.pos_mode_loc);
        runner.click(R.id.btn_local);
        Steps.waitFor(runner, LoginActivity.class);
        Steps.numberTheTill(runner, "1");
        // The password is set only once the till is numbered and the login screen is up.
        AppRunner.setPassword("1001", "1234");
        return runner;
    }

    @Test
    public void theAdminSignsInToTheCashierAndLeavesFromItsToolbarOrByBack() throws Exception {
        AppRunner runner = registered();
        // a touch on the left of the tip icon at the end of the account field names the account of a first sign-in
        EditText account = runner.current.findViewById(R.id.email);
        // Index 2 of getCompoundDrawables is the end icon, and y is the field's vertical middle.
        // For example, with a width of 400, right padding of 10 and an icon 24 wide, x = 368,
        // which is 2 px inside the icon's left edge at 366.
        float x = account.getWidth() - account.getPaddingRight() - account.getCompoundDrawables()[2].getBounds().width() + 2, y = account.getHeight() / 2f;
        // A down event followed by an up event at the same point forms a tap; both times and the
        // meta state are 0.
        account.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        account.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("首次登入系统默认账户是：1001，密码：1001，请及时修改密码！", ShadowToast.getTextOfLatestToast());
        // the store hands over shifts: signing in opens a shift, the cashier's bar offers the handover
        POS_StoreParam handover = new POS_StoreParamRead().NeedHandover();
        // NeedHandover is switched on before the sign-in, so the sign-in opens a shift.
        handover.setParamValue("1");
        new POS_StoreParamWrite().update(handover);
        runner.login("1001", "1234");
        Steps.waitFor(runner, MainActivity.class);
        runner.screenshot("access-cashier");
        assertEquals("1001", C.posStaff.getStaffCode());
        // The till numbered "1" is kept as "01".
        assertEquals("01", C.POSId);
        // status0 gives the shift row that the sign-in opened, carrying the code of the staff
        // member who signed in.
        assertEquals("1001", new POS_HandoverHRead().status0().getStaffCode());

        // exits is static, so the count is taken as a baseline and only increases are compared.
        int exits = TestApp.exits;
        Steps.tap(runner, runner.current.findViewById(R.id.tv_handover));
        runner.settle(2000);
        View dialog = Steps.find(runner, "HandoverDialogFragment").getView();
        // Exiting from the handover dialog reaches TestApp.exit once, which counts the exit
        // instead of ending the process.
        Steps.tap(runner, dialog.findViewById(R.id.btn_exit));
        assertEquals(exits + 1, TestApp.exits);
        assertEquals("1001", new POS_HandoverHRead().status0().getStaffCode()); // left without handing over

        // The first back press leaves the exit count unchanged, and only the second one adds an
        // exit.
        runner.current.onBackPressed();
        assertEquals(exits + 1, TestApp.exits);
        runner.current.onBackPressed();
        assertEquals(exits + 2, TestApp.exits);
    }

    @Test
    public void aWrongPasswordAnUnknownCodeOrAGuideIsRefused() {
        AppRunner runner = registered();
        // C.posStaff is static and is cleared here, so the null checked below comes from the
        // failed sign-in and not from an earlier test.
        C.posStaff = null;

        runner.login("1001", "4321");
        assertEquals("密码错误,请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, runner.current.getClass());
        assertNull(C.posStaff);

        Steps.pause(runner, System.currentTimeMillis());
        runner.login("1009", "1234");
        assertEquals("没有查询到该账号", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, runner.current.getClass());

        // a sales guide is kept in the staff list but may not sign in
        POS_Staff guide = new POS_StaffRead().staffCode("1001");
        // The copy keeps every other field of 1001's row as it was read, including the store
        // prefix in its id.
        guide.setId(C.StoreId + "1005");
        guide.setStaffCode("1005");
        guide.setIsSys(0);
        guide.setStaffTypeNo(StaffTypeNo.S);
        // replace writes the copy as a new row, because its id differs from 1001's.
        new POS_StaffWrite().replace(guide);
        Steps.pause(runner, System.currentTimeMillis());
        runner.login("1005", "1234");
        assertEquals("导购员不允许登录系统", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, runner.current.getClass());
    }
}
