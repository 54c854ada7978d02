package com.evvitor.aibaopos.cloud;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.mvp.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;

/** J3: cloud sign-in on the local/cloud screen. */
@RunWith(RobolectricTestRunner.class)
public class CloudSignInTest {

    private CloudServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void cloudSignInDownloadsTheStoreAndOpensLogin() throws Exception {
        server = CloudRun.server();
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "standard");
        AppRunner runner = CloudRun.signIn("shop1", "pw1");
        CloudRun.until(runner, LoginActivity.class, 60000);
        runner.screenshot("cloud-signin");
        assertEquals(LoginActivity.class, runner.current.getClass());
    }
}
