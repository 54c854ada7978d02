/*
 * A cashier without cash-box rights has to get another staff member's authorisation. The test
 * inserts staff 2001, copied from staff 1001 with the system flag off, no commission, and password
 * 1234 stored MD5-encoded. It opens the till for 2001 and taps the cash box, which shows an
 * AuthFragment. Entering account 1001 with 4321 brings the mismatch toast, and with 1234 the
 * success toast.
 */
package com.evvitor.aibaopos.sale;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.AuthFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StaffWrite;
import com.evvitor.baselibrary.util.MD5Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** J6: what a cashier may not do alone is authorised by another staff member (AuthFragment). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthorisationTest {

    @After
    public void closeTill() {
        Till.close();
    }

    @Test
    public void cashBoxForACashierWithoutTheRightNeedsAnotherStaffsPassword() throws Exception {
        AppRunner r = Till.open(() -> {
            // a plain cashier, saved as the staff screen saves one: no cashier rights ticked
            POS_Staff cashier = new POS_StaffRead().staffCode("1001");
            cashier.setId(cashier.getStoreId() + "2001");
            cashier.setStaffCode("2001");
            cashier.setStaffName("Cashier");
            cashier.setIsSys(0);
            cashier.setCashierCommission("");
            // Stored MD5-encoded, the form in which the password is saved here.
            cashier.setPassword(MD5Utils.encode("1234"));
            new POS_StaffWrite().insert(cashier);
        }, "2001");
        r.click(R.id.tv_box);
        r.screenshot("auth");
        AuthFragment auth = null;
        // Keeps the last AuthFragment found; if none was shown, auth stays null and the test fails
        // at getView.
        for (Fragment f : ((FragmentActivity) r.current).getSupportFragmentManager().getFragments()) {
            if (f instanceof AuthFragment) {
                auth = (AuthFragment) f;
            }
        }
        ((TextView) auth.getView().findViewById(R.id.et_account)).setText("1001");
        ((TextView) auth.getView().findViewById(R.id.et_pwd)).setText("4321");
        // Submits the form through the fragment's menu handler, with a RoboMenuItem standing for
        // the menu action.
        auth.onOptionsItemSelected(new RoboMenuItem(54));
        assertEquals("该账号不存在或账号密码不匹配", ShadowToast.getTextOfLatestToast());
        ((TextView) auth.getView().findViewById(R.id.et_pwd)).setText("1234");
        auth.onOptionsItemSelected(new RoboMenuItem(54));
        // Lets the authorisation finish before its toast is read.
        r.settle(500);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
    }

}
