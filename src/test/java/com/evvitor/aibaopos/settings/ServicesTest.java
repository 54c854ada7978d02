/*
 * Checks what a signed-in till does with system events, settings and the debug test page, all on a
 * local store. A lost network is simulated by clearing the active network and broadcasting the
 * connectivity change. A scan-box setting written before sign-in must make the login start
 * MonitorService. With the static debug flag switched on, the test page must add one child view to
 * its board on each print-test click. debugOff() switches the flag back off after every test, so
 * later tests don't see it.
 */
package com.evvitor.aibaopos.settings;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.BugTestActivity;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.utils.C;
import com.zenlevex.monitor.MonitorService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J33 and J34 on a local store: receivers and services at the cashier, and the test page. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @After
    public void debugOff() {
        // C.openDebugFun is static and outlives the test, so it is reset here whatever the test
        // set.
        C.openDebugFun = false;
    }

    @Test
    public void theCashierReportsALostNetwork() {
        AppRunner runner = AppRunner.cashier();
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the broadcast below reads as a disconnect.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        runner.settle(1000);

        assertEquals("断网了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theScanBoxSettingStartsTheMonitorService() {
        AppRunner runner = AppRunner.localStore();
        // The setting is written before login; the login is then expected to start the monitor
        // service.
        Sp.setOpenPayGYNHBox(true);
        AppRunner.setPassword("1001", "1234");
        runner.login("1001", "1234");

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MonitorService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theTestPageAddsAMovableMark() {
        // The flag must be on before the cashier opens, because the test page entry is reached
        // from that screen.
        C.openDebugFun = true;
        AppRunner runner = AppRunner.cashier();
        runner.click(R.id.tv_test);
        assertEquals(BugTestActivity.class, runner.current.getClass());
        ViewGroup board = (ViewGroup) runner.current.findViewById(R.id.coordinator);
        // The count is taken before the click, so the check depends only on the one view the click
        // adds.
        int before = board.getChildCount();
        runner.click(R.id.printTest);

        assertEquals(before + 1, board.getChildCount());
    }
}
