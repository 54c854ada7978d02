/*
 * Covers the local registration and the trial check around activation. registered() launches the
 * app, chooses local mode and stops at the login screen without numbering the till or setting a
 * password. The first test checks the seeded rows and a trial window of about four weeks. The
 * others relaunch the app and act on ActivateFragment, shown over SplashActivity.
 * relaunchWithTrial rewrites the trial row's start, last and end times before relaunching, and
 * assertRefused checks the refused state by its text, by the hidden trial button and by getValid
 * returning null.
 */
package com.evvitor.aibaopos.access;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.LocalCloudSelecterActivity;
import com.evvitor.aibaopos.mvp.ui.activity.LoginActivity;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.activity.SplashActivity;
import com.evvitor.aibaopos.storage.sql.bean.Pos_Trial;
import com.evvitor.aibaopos.storage.sql.bean.Pos_TrialRead;
import com.evvitor.aibaopos.storage.sql.dao.write.Pos_TrialWrite;
import com.evvitor.aibaopos.utils.C;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J2 (a local store is registered and seeded) and J4 (the activation check with its trial). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterAndTrialTest {

    /**
     * 86,400,000 ms. The 24L makes the product long, so 32 * DAY = 2,764,800,000 does not overflow
     * the int limit of 2,147,483,647.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static AppRunner registered() {
        AppRunner runner = AppRunner.launch();
        Steps.waitFor(runner, LocalCloudSelecterActivity.class);
        runner.click(R.id.pos_mode_loc);
        runner.click(R.id.btn_local);
        Steps.waitFor(runner, LoginActivity.class);
        return runner;
    }

    @Test
    public void localStoreIsSeededAndItsTrialStarts() throws Exception {
        AppRunner runner = registered();
        // Each seeded row is counted by exact values, so a duplicated or missing row fails the
        // test.
        assertEquals(1, AppRunner.count("SELECT COUNT(*) FROM POS_Store WHERE StoreName='旗舰店铺'"));
        assertEquals(1, AppRunner.count("SELECT COUNT(*) FROM POS_Staff WHERE StaffCode='1001' AND IsSys=1"));
        assertEquals(1, AppRunner.count("SELECT COUNT(*) FROM POS_StoreParam WHERE ParamKey='NeedHandover'"));
        assertEquals(1, AppRunner.count("SELECT COUNT(*) FROM POS_Payment WHERE PayCode='RB' AND Disabled=0"));
        Pos_Trial trial = new Pos_TrialRead().getValid();
        long now = System.currentTimeMillis();
        // The trial started no later than now and ends more than 27 days from now.
        assertTrue(trial.getStartTime() <= now && trial.getEndTime() > now + 27 * DAY);

        Steps.numberTheTill(runner, "1");
        runner.screenshot("access-login");
        // The till numbered "1" is shown, and stored as POSId, as "01".
        assertEquals("收银机编号：01", ((TextView) runner.current.findViewById(R.id.tv_id)).getText().toString());
        assertEquals(1, AppRunner.count("SELECT COUNT(*) FROM POS_POSClient WHERE POSId='01'"));
    }

    @Test
    public void relaunchDuringTheTrialAsksForActivationAndTheTrialLetsOn() throws Exception {
        // The till is numbered before the relaunch, so the relaunch goes through the splash check
        // and not through the first setup.
        Steps.numberTheTill(registered(), "1");
        AppRunner runner = Steps.relaunch();
        Steps.waitFor(runner, SplashActivity.class);
        // The settle lets the splash put ActivateFragment up before it is looked up.
        runner.settle(3000);
        Fragment activate = Steps.find(runner, "ActivateFragment");
        runner.screenshot("access-activate");
        View view = activate.getView();
        // While the trial is still valid, the trial button is offered.
        assertEquals(View.VISIBLE, view.findViewById(R.id.bt_trial).getVisibility());

        // any twelve-character code is refused: nothing passes the licence check
        Steps.type(view, R.id.et_code, "A1B2C3D4E5F6");
        Steps.tap(runner, view.findViewById(R.id.bt_submit));
        assertEquals("请输入正确的注册码", ShadowToast.getTextOfLatestToast());
        // A refused code creates no activate file under C.ROOT_DRC, and the splash screen stays in
        // front.
        assertFalse(new File(C.ROOT_DRC, "activate").exists());
        assertEquals(SplashActivity.class, runner.current.getClass());

        // The trial button continues to the login screen, where a password is then set and used.
        Steps.tap(runner, view.findViewById(R.id.bt_trial));
        Steps.waitFor(runner, LoginActivity.class);
        AppRunner.setPassword("1001", "1234");
        runner.login("1001", "1234");
        Steps.waitFor(runner, MainActivity.class);
    }

    /** The trial row as the program keeps it, then the app started again: the activation dialog it shows. */
    private static View relaunchWithTrial(long start, long last, long end) {
        registered();
        Pos_Trial trial = new Pos_TrialRead().getValid();
        trial.setStartTime(start);
        trial.setLastTime(last);
        trial.setEndTime(end);
        new Pos_TrialWrite().update(trial);
        AppRunner runner = Steps.relaunch();
        runner.settle(3000);
        Fragment activate = Steps.find(runner, "ActivateFragment");
        // The dialog cannot be cancelled, so the user cannot dismiss it by back or by an outside
        // touch.
        assertFalse(((android.support.v4.app.DialogFragment) activate).isCancelable());
        return activate.getView();
    }

    private static void assertRefused(View view) {
        assertEquals("您的试用版本已结束，请激活或联系卖家", ((TextView) view.findViewById(R.id.tv_desc)).getText().toString());
        // The button is INVISIBLE rather than GONE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.bt_trial).getVisibility());
        // getValid returning null shows that the trial row no longer counts as valid once it has
        // been refused.
        assertNull(new Pos_TrialRead().getValid());
    }

    @Test
    public void aTrialThatIsOverRefusesTheUser() {
        // last used during the trial, which ended yesterday
        long now = System.currentTimeMillis();
        // Started 32 days ago, last used 2 days ago and ended 1 day ago, so the end time has
        // already passed.
        assertRefused(relaunchWithTrial(now - 32 * DAY, now - 2 * DAY, now - DAY));
    }

    @Test
    public void aClockSetBackEndsTheTrial() {
        // last used an hour "later" than the device's clock now says
        long now = System.currentTimeMillis();
        // The end is still 20 days ahead, but the last use is one hour after now, and that alone
        // must be refused.
        assertRefused(relaunchWithTrial(now - DAY, now + 3600000L, now + 20 * DAY));
    }
}
