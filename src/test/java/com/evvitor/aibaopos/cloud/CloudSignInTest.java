/*
 * Signs in to the in-process cloud server from a fresh install and checks what comes down to the
 * till and what sign-in refuses. Most tests reach the main screen through CloudRun.cashier; the
 * wrong-password and expiry tests stop earlier with signIn. The back-office test drives the main
 * looper itself in backOffice and waits for either a browser VIEW intent or a toast starting with
 * 登录失败. refusedToast does that toast check, and the wrong-password wait uses it too.
 */
package com.evvitor.aibaopos.cloud;

import android.content.Intent;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.mvp.ui.activity.LocalCloudSelecterActivity;
import com.evvitor.aibaopos.mvp.ui.activity.LoginActivity;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.activity.PayManagerActivity;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UserRead;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.base.BaseMainActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.StaffFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.StaffsFragment;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.baselibrary.util.MD5Utils;
import com.google.gson.JsonObject;

import java.time.Duration;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: cloud sign-in on the local/cloud screen, the next launch's cloud path, and what sign-in refuses. */
@RunWith(RobolectricTestRunner.class)
public class CloudSignInTest {

    private CloudServer server;

    @After
    public void stop() {
        CloudRun.stop();
    }

    @Test
    public void cloudSignInDownloadsTheStoreAndLetsTheStaffIn() throws Exception {
        server = CloudRun.server();
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "standard");
        AppRunner runner = CloudRun.cashier("shop1", "pw1");
        runner.screenshot("cloud-main");
        // The store name set on the server account is now in the till's own database.
        assertEquals("Cloud Shop", new POS_StoreRead().getItem().getStoreName());
        assertEquals(MainActivity.class, runner.current.getClass());
    }

    @Test
    public void aPayTypeDownloadedWithoutAllowRechargeIsListed() throws Exception {
        server = CloudRun.server();
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "standard");
        // a pay type of the cloud back office that does not carry allowRecharge
        server.putRow("store-1", "POS_Payment", CloudRun.row("Id", "store-1QB", "PayCode", "QB", "PayName", "钱包", "SortNo", "1"));
        AppRunner runner = CloudRun.cashier("shop1", "pw1");
        runner.click(R.id.tv_pay);
        runner.await(PayManagerActivity.class);
        RecyclerView list = runner.current.findViewById(R.id.recyclerView);
        // The list fills after the screen opens, so the test waits up to 60 s for its first child
        // before reading the texts.
        for (long end = System.currentTimeMillis() + 60000; list.getChildCount() == 0 && System.currentTimeMillis() < end; ) {
            runner.settle(1000);
        }
        assertTrue(TakeoutTest.texts(list).contains("钱包"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        server = CloudRun.server();
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "standard");
        AppRunner runner = CloudRun.signIn("shop1", "wrong");
        runner.settle(5000);
        // the answer may come late on a loaded machine
        for (long end = System.currentTimeMillis() + 20000; !refusedToast() && System.currentTimeMillis() < end; ) runner.settle(1000);
        // The refused sign-in leaves the till on the local/cloud screen with no user row stored
        // locally.
        assertEquals(LocalCloudSelecterActivity.class, runner.current.getClass());
        assertNull(new POS_UserRead().getItem());
    }

    /**
     * A clerk added at a professional cloud till is kept in the cloud (api/posStaff); the clerk's 云后台 signs in as
     * "account:staffCode" with the clerk's own password, and is refused once the back office changed that password or
     * removed the clerk.
     */
    @Test
    public void aClerkAddedAtAProfessionalTillSignsInToTheCloudBackOffice() throws Exception {
        server = CloudRun.server();
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "professional");
        AppRunner runner = CloudRun.cashier("shop1", "pw1");
        CloudRun.tap(runner, ((BaseMainActivity) runner.current).mainMenuFragment.getView().findViewById(R.id.tv_Staff));
        StaffsFragment staffs = CloudRun.find(runner, StaffsFragment.class);
        ((Toolbar) staffs.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(0x3a0, 0);
        runner.settle(1000);
        View form = CloudRun.find(runner, StaffFragment.class).getView();
        ((EditText) form.findViewById(R.id.Code)).setText("2001");
        ((EditText) form.findViewById(R.id.Name)).setText("Zhang");
        ((EditText) form.findViewById(R.id.Pwd)).setText("5678");
        ((EditText) form.findViewById(R.id.verifyPwd)).setText("5678");
        ((Toolbar) form.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(645, 0);
        runner.settle(3000);
        JsonObject clerk = null;
        // Looks through the cloud's staff rows for code 2001. If none is found, clerk stays null
        // and the next line throws a NullPointerException.
        for (JsonObject row : server.rows("store-1", "POS_Staff")) if ("2001".equals(row.get("StaffCode").getAsString())) clerk = row;
        // The cloud stores the MD5 of the clerk's password, not the password itself.
        assertEquals(MD5Utils.encode("5678"), clerk.get("Password").getAsString());
        assertEquals("Zhang", new POS_StaffRead().staffCode("2001").getStaffName());

        // Reopens the login screen and signs the new clerk in with the clerk's own password.
        runner.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        runner.settle(2000);
        runner.login("2001", "5678");
        CloudRun.until(runner, MainActivity.class, 60000);
        Intent browser = backOffice(runner);
        // An accepted back-office sign-in opens the server's URL with a q query.
        assertTrue(browser.getDataString(), browser.getDataString().startsWith(server.url() + "?q="));
        // Changes the password on the server's row, so the next back-office tap has to be refused.
        clerk.addProperty("Password", MD5Utils.encode("0000"));
        assertNull(backOffice(runner));
        assertEquals("登录失败:用户名或密码错误", ShadowToast.getTextOfLatestToast());
        clerk.addProperty("Password", MD5Utils.encode("5678"));
        // The right password is back, but IsDelete 1 marks the clerk as removed, which must refuse
        // as well.
        clerk.addProperty("IsDelete", 1);
        assertNull(backOffice(runner));
        assertEquals("登录失败:用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    /** 云后台 tapped on the cashier: the browser asked to open the back office, or null when the sign-in is refused. */
    private static Intent backOffice(AppRunner runner) throws InterruptedException {
        // Clears earlier toasts so refusedToast only sees the answer to this tap.
        ShadowToast.reset();
        Thread.sleep(650);                                      // the program ignores taps closer than 600 ms
        runner.current.findViewById(R.id.tv_yunenter).performClick();
        // Idles the main looper 100 ms at a time with short real sleeps, for up to 30 s, because
        // the answer comes from a background call. The first VIEW intent or refusal toast ends the
        // wait.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(15)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) return next;
            if (refusedToast()) return null;
        }
        throw new AssertionError("no answer to the back office's sign-in");
    }

    private static boolean refusedToast() {
        // Any toast that starts with 登录失败 counts as a refusal.
        return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("登录失败");
    }

    /** Past its expiry by more than 15 days, the next launch disables the cloud user (local from then on). */
    @Test
    public void nextLaunchDisablesAnAccountLongPastItsExpiry() throws Exception {
        server = CloudRun.server();
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "standard");
        AppRunner runner = CloudRun.signIn("shop1", "pw1");
        CloudRun.until(runner, LoginActivity.class, 60000);
        // Moves the account's expiry more than 15 days into the past, after the first sign-in has
        // already passed.
        server.account("shop1").expiretionTime = "2020-01-01";
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Starting the app's own launch intent plays the part of the next launch.
        runner.start(launch);
        CloudRun.until(runner, LoginActivity.class, 60000);
        assertEquals("云端账号已禁用", ShadowToast.getTextOfLatestToast());
        // The cloud user row stays in the till but is marked disabled with 1.
        assertEquals(1, new POS_UserRead().getItem().getDisabled());
    }
}
