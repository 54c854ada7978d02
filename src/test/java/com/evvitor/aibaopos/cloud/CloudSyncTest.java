package com.evvitor.aibaopos.cloud;

import android.content.Intent;
import android.os.Looper;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.app.service.AutoUploadService;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import cloudserver.CloudServer;

import com.google.gson.JsonObject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J32: what the till keeps goes up to the cloud store (AutoUploadService, UploadDataUtils). */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    private CloudServer server;

    @After
    public void stop() {
        CloudRun.stop();
    }

    @Test
    public void aSaleAtTheTillIsUploadedByTheAutoUploadService() throws Exception {
        server = CloudRun.server();
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "standard");
        AppRunner runner = CloudRun.cashier("shop1", "pw1");
        // a finished sale as the till keeps it, not yet uploaded
        PosHelper.instance().getWritableDatabase().execSQL("INSERT INTO POS_SalesH(Id,StoreId,SalesNo,SalesType,SalesDate,SalesAmt,IsUpload,IsDelete) VALUES (?,?,?,'S',?,?,0,0)",
                new Object[]{"sale-1", "store-1", "0120261217001", "2026-12-17", 12.5});
        // the cashier screen starts the upload service a minute after it opens
        assertEquals(MainActivity.class, runner.current.getClass());
        Intent started = null;
        for (int i = 0; i < 50 && (started == null || !AutoUploadService.class.getName().equals(started.getComponent().getClassName())); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(AutoUploadService.class.getName(), started.getComponent().getClassName());
        AutoUploadService service = Robolectric.buildService(AutoUploadService.class, started).create().get();
        Method handle = AutoUploadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, started);
        List<JsonObject> sales = server.rows("store-1", "POS_SalesH");
        for (long end = System.currentTimeMillis() + 30000; sales.isEmpty() && System.currentTimeMillis() < end; ) {
            runner.settle(1000);
            sales = server.rows("store-1", "POS_SalesH");
        }
        assertEquals(1, sales.size());
        assertEquals("0120261217001", sales.get(0).get("SalesNo").getAsString());
    }
}
