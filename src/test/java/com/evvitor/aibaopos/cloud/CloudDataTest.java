/*
 * Tests for the data screen of the settings on a cloud store. settings() builds a store, signs a
 * till in and opens ParamActivity. The download tests put an item on the server with
 * putNoodlesInTheCloud, press a download button, and then settle the runner a second at a time
 * until the local database shows the item or a time limit passes. The failure test removes the
 * server's sign-in state through reflection and later restores it. The clearing test and the image
 * test insert their rows straight into the local database.
 */
package com.evvitor.aibaopos.cloud;

import android.content.Intent;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.ParamActivity;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J32: the data screen of the settings (数据同步, 清除数据) on a cloud store. */
@RunWith(RobolectricTestRunner.class)
public class CloudDataTest {

    /**
     * Assigned by settings(), which every test calls first.
     */
    private CloudServer server;

    @After
    public void stop() {
        CloudRun.stop();
    }

    @Test
    public void aFullDownloadBringsAnItemAddedInTheCloud() throws Exception {
        AppRunner runner = settings();
        putNoodlesInTheCloud();
        runner.click(R.id.rb_data);
        runner.settle(1000);
        runner.click(R.id.btn_download_all);
        // The loop ends as soon as the item is stored or after 60 seconds; the assertion that
        // follows decides the result.
        for (long end = System.currentTimeMillis() + 60000; AppRunner.count("SELECT count(*) FROM POS_Item WHERE ItemCode=?", "N001") == 0
                && System.currentTimeMillis() < end; ) {
            runner.settle(1000);
        }
        runner.screenshot("data-download");
        assertEquals(1, AppRunner.count("SELECT count(*) FROM POS_Item WHERE ItemCode=?", "N001"));
    }

    /**
     * A page of the download that the cloud refuses (here: the till's sign-in forgotten by the server) ends the
     * download with a message instead of leaving 正在下载云端数据 up; once the cloud answers again the download can be
     * asked for again and brings the item.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aFailedDownloadIsReportedAndCanBeAskedForAgain() throws Exception {
        AppRunner runner = settings();
        putNoodlesInTheCloud();
        // Reflection reaches CloudServer's private fields by name, so renaming tokens or
        // lastSignedIn there breaks this test.
        java.lang.reflect.Field tokensField = CloudServer.class.getDeclaredField("tokens");
        java.lang.reflect.Field lastField = CloudServer.class.getDeclaredField("lastSignedIn");
        tokensField.setAccessible(true);
        lastField.setAccessible(true);
        java.util.Map<String, Object> tokens = (java.util.Map<String, Object>) tokensField.get(server);
        // A copy is made before clearing, so the same sign-in entries can be put back after the
        // failure is seen.
        java.util.Map<String, Object> kept = new java.util.HashMap<>(tokens);
        Object last = lastField.get(server);
        tokens.clear();
        lastField.set(server, null);
        runner.click(R.id.rb_data);
        runner.settle(1000);
        runner.click(R.id.btn_download_increment);
        for (long end = System.currentTimeMillis() + 60000; !failureShown() && System.currentTimeMillis() < end; ) {
            runner.settle(1000);
        }
        assertTrue(failureShown());
        // The failure dialog is dismissed so the retry is not left behind it.
        ShadowDialog.getLatestDialog().dismiss();
        // With the tokens and the last sign-in restored, the same incremental download is asked
        // for again and must now bring N001.
        tokens.putAll(kept);
        lastField.set(server, last);
        runner.settle(1000);
        runner.click(R.id.btn_download_increment);
        for (long end = System.currentTimeMillis() + 60000; AppRunner.count("SELECT count(*) FROM POS_Item WHERE ItemCode=?", "N001") == 0
                && System.currentTimeMillis() < end; ) {
            runner.settle(1000);
        }
        assertEquals(1, AppRunner.count("SELECT count(*) FROM POS_Item WHERE ItemCode=?", "N001"));
    }

    @Test
    public void clearingDataDropsSalesUpToTheDateAndKeepsLaterOnes() throws Exception {
        AppRunner runner = settings();
        // Two uploaded sales are inserted, one long past and one far in the future, so the
        // clearing's cut-off falls between them.
        PosHelper.instance().getWritableDatabase().execSQL("INSERT INTO POS_SalesH(Id,StoreId,SalesNo,SalesType,SalesDate,SalesAmt,IsUpload,IsDelete,CreatedTime) VALUES "
                + "('old','store-1','0120200101001','S','2020-01-01',5,1,0,'2020-01-01 10:00:00'),('new','store-1','0120991231001','S','2099-12-31',6,1,0,'2099-12-31 10:00:00')");
        runner.click(R.id.rb_clear);
        runner.settle(1000);
        // bt_ok is pressed without changing the screen's own date setting, and a confirmation
        // dialog follows.
        runner.click(R.id.bt_ok);
        runner.settle(500);
        // 清除数据不能再恢复，您确定要清除数据吗？
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        runner.settle(3000);
        // The old sale is removed and the later one is kept.
        assertEquals(0, AppRunner.count("SELECT count(*) FROM POS_SalesH WHERE Id=?", "old"));
        assertEquals(1, AppRunner.count("SELECT count(*) FROM POS_SalesH WHERE Id=?", "new"));
    }

    /** A second 下载图片, after the first has finished, fetches the images added since (not the first list again). */
    @Test
    public void aSecondImageDownloadTakesTheNewImages() throws Exception {
        AppRunner runner = settings();
        runner.click(R.id.rb_data);
        runner.settle(1000);
        // Each pass adds one image row and downloads again, so the second pass shows that an image
        // added after the first download is fetched too.
        for (String id : new String[]{"img-1", "img-2"}) {
            PosHelper.instance().getWritableDatabase().execSQL("INSERT INTO POS_ItemImage(Id,StoreId,ItemId,ImageName,IsDelete,ImageUrl) VALUES (?,?,?,?,0,?)",
                    new Object[]{id, "store-1", "item-1", id + ".jpg", server.url() + "images/" + id + ".jpg"});
            runner.click(R.id.btn_download_image);
            for (long end = System.currentTimeMillis() + 30000; AppRunner.count("SELECT count(*) FROM POS_ItemImage WHERE Id=? AND IsDelete=1", id) == 0
                    && System.currentTimeMillis() < end; ) {
                runner.settle(1000);
            }
            // The check treats IsDelete=1 on that row as the sign that the image was fetched.
            assertEquals(id, 1, AppRunner.count("SELECT count(*) FROM POS_ItemImage WHERE Id=? AND IsDelete=1", id));
            runner.settle(1000);
            // The dialog shown after each download is dismissed so the next button click reaches
            // the screen.
            ShadowDialog.getLatestDialog().dismiss(); // 确定后将重启软件
        }
    }

    private static boolean failureShown() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // TakeoutTest.texts gathers the texts of the dialog's view tree. The dialog must be
        // showing and contain the failure message.
        return d != null && d.isShowing() && TakeoutTest.texts(d.getWindow().getDecorView()).contains("数据异常，请联系我们");
    }

    /** A cloud cashier on the settings screen. */
    private AppRunner settings() throws Exception {
        server = CloudRun.server();
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "standard");
        AppRunner runner = CloudRun.cashier("shop1", "pw1");
        // ParamActivity is started from the till's current activity and becomes the screen the
        // tests click on.
        runner.start(new Intent(runner.current, ParamActivity.class));
        runner.settle(2000);
        return runner;
    }

    /** An item added in the cloud back office after the till was set up: N001 Noodles at 8. */
    private void putNoodlesInTheCloud() {
        JsonObject item = new JsonObject();
        item.addProperty("Id", "item-new");
        item.addProperty("StoreId", "store-1");
        item.addProperty("ItemCode", "N001");
        item.addProperty("ItemName", "Noodles");
        item.addProperty("RetailPrice", 8);
        item.addProperty("IsDelete", 0);
        server.putRow("store-1", "POS_Item", item);
    }
}
