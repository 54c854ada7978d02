package com.evvitor.aibaopos.cloud;

import android.content.Intent;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.mvp.ui.activity.LocalCloudSelecterActivity;
import com.evvitor.aibaopos.mvp.ui.activity.LoginActivity;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UserRead;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
        assertEquals("Cloud Shop", new POS_StoreRead().getItem().getStoreName());
        assertEquals(MainActivity.class, runner.current.getClass());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        server = CloudRun.server();
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "standard");
        AppRunner runner = CloudRun.signIn("shop1", "wrong");
        runner.settle(5000);
        // the answer may come late on a loaded machine
        for (long end = System.currentTimeMillis() + 20000; !refusedToast() && System.currentTimeMillis() < end; ) runner.settle(1000);
        assertEquals(LocalCloudSelecterActivity.class, runner.current.getClass());
        assertNull(new POS_UserRead().getItem());
    }

    private static boolean refusedToast() {
        return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("登录失败");
    }

    /** Past its expiry by more than 15 days, the next launch disables the cloud user (local from then on). */
    @Test
    public void nextLaunchDisablesAnAccountLongPastItsExpiry() throws Exception {
        server = CloudRun.server();
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "standard");
        AppRunner runner = CloudRun.signIn("shop1", "pw1");
        CloudRun.until(runner, LoginActivity.class, 60000);
        server.account("shop1").expiretionTime = "2020-01-01";
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        runner.start(launch);
        CloudRun.until(runner, LoginActivity.class, 60000);
        assertEquals("云端账号已禁用", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new POS_UserRead().getItem().getDisabled());
    }
}
