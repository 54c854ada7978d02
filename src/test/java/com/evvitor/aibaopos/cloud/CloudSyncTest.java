/*
 * Robolectric tests that run the till against a CloudServer from CloudRun and check what lands in
 * its rows: a sale sent by the auto-upload service, an item uploaded and pulled back on the next
 * start, and a category uploaded with its code, plus a websocket query that must close its cursor.
 * Each cloud test builds the server and an account, logs a cashier in through CloudRun, acts on
 * the till, then polls the server's rows with runner.settle until they appear or a deadline
 * passes. The asserts therefore only run once the upload has had time to finish. The @After hook
 * stops CloudRun after every test.
 */
package com.evvitor.aibaopos.cloud;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.app.service.AutoUploadService;
import com.evvitor.aibaopos.mvp.ui.activity.ItemActivity;
import com.evvitor.aibaopos.mvp.ui.activity.LoginActivity;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.CategoryAddAndUpdateFragment;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.ReadImp;
import com.evvitor.aibaopos.storage.sql.dao.WebSocketDao;
import com.evvitor.aibaopos.mvp.ui.activity.LocalCloudSelecterActivity;
import com.evvitor.aibaopos.utils.UploadDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.time.Duration;
import java.util.List;

import cloudserver.CloudServer;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32: what the till keeps goes up to the cloud store (AutoUploadService, UploadDataUtils). */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    /**
     * Set by each cloud test from CloudRun.server() and read back for the uploaded rows; the
     * websocket test never sets it.
     */
    private CloudServer server;

    /**
     * JUnit runs this after every test, passed or failed, so CloudRun's state is torn down before
     * the next test begins.
     */
    @After
    public void stop() {
        CloudRun.stop();
    }

    @Test
    public void aSaleAtTheTillIsUploadedByTheAutoUploadService() throws Exception {
        server = CloudRun.server();
        // The store id given here is the key under which the asserts later read rows from the
        // server.
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "standard");
        AppRunner runner = CloudRun.cashier("shop1", "pw1");
        // a finished sale as the till keeps it, not yet uploaded
        PosHelper.instance().getWritableDatabase().execSQL("INSERT INTO POS_SalesH(Id,StoreId,SalesNo,SalesType,SalesDate,SalesAmt,IsUpload,IsDelete) VALUES (?,?,?,'S',?,?,0,0)",
                new Object[]{"sale-1", "store-1", "0120261217001", "2026-12-17", 12.5});
        // the cashier screen starts the upload service a minute after it opens
        assertEquals(MainActivity.class, runner.current.getClass());
        Intent started = null;
        // Each round advances the main looper's clock by 61 seconds so the delayed start can fire,
        // then takes the next started service. Intents for other services are skipped. After 50
        // rounds the loop gives up and the assert below decides.
        for (int i = 0; i < 50 && (started == null || !AutoUploadService.class.getName().equals(started.getComponent().getClassName())); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(AutoUploadService.class.getName(), started.getComponent().getClassName());
        // Robolectric builds and creates the service with the same intent the activity sent, but
        // that does not run its work, so onHandleIntent is run directly below on the test thread.
        AutoUploadService service = Robolectric.buildService(AutoUploadService.class, started).create().get();
        // Looked up on AutoUploadService itself; setAccessible lets the call go through whatever
        // its access modifier is.
        Method handle = AutoUploadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, started);
        List<JsonObject> sales = server.rows("store-1", "POS_SalesH");
        // The upload may finish on another thread, so the server is polled once a second for up to
        // 30 seconds; the loop ends as soon as any sale row is there.
        for (long end = System.currentTimeMillis() + 30000; sales.isEmpty() && System.currentTimeMillis() < end; ) {
            runner.settle(1000);
            sales = server.rows("store-1", "POS_SalesH");
        }
        // Exactly one row, and it is the unuploaded sale inserted above, matched by its sales
        // number.
        assertEquals(1, sales.size());
        assertEquals("0120261217001", sales.get(0).get("SalesNo").getAsString());
    }

    /**
     * An item a professional till added goes up (as a bean: id, storeid ...) and comes down on the next start (a professional
     * store's start downloads) under the till's columns: the start ends on the cashier with the item once.
     */
    @Test
    public void anUploadedItemComesDownOnTheNextStart() throws Exception {
        server = CloudRun.server();
        // The professional plan is what makes the later start download the items again.
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "professional");
        AppRunner runner = CloudRun.cashier("shop1", "pw1");
        // U001 is shelved on the till only; the upload below is what must carry it to the server.
        AppRunner.shelve(AppRunner.item("U001", "Udon", 9, false));
        // Runs the upload directly with the current activity as context instead of waiting for the
        // service.
        new UploadDataUtils(runner.current).executeUpdate();
        // Two rows are expected because the store also holds its no-code item besides U001; the
        // wait lasts up to 30 seconds.
        for (long end = System.currentTimeMillis() + 30000; server.rows("store-1", "POS_Item").size() < 2 && System.currentTimeMillis() < end; ) {
            runner.settle(1000);                            // U001 and the store's 无码商品
        }
        assertEquals(2, server.rows("store-1", "POS_Item").size());
        // Relaunches the app from its launcher intent as a fresh start, which goes through login
        // again and triggers the download.
        runner.start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        CloudRun.until(runner, LoginActivity.class, 60000);
        runner.login("1001", "1234");
        MainActivity till = (MainActivity) CloudRun.until(runner, MainActivity.class, 60000);
        RecyclerView grid = till.mainItemFragment.getView().findViewById(android.R.id.list);
        int tiles = 0;
        // Only tiles currently laid out as children of the grid are seen, so U001 must be among
        // the visible tiles to be counted.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView number = grid.getChildAt(i).findViewById(R.id.tv_number);
            if (number != null && "U001".contentEquals(number.getText())) tiles++;
        }
        // One tile and one local row: the downloaded copy must merge with the till's own item
        // instead of duplicating it.
        assertEquals(1, tiles);
        assertEquals(1, AppRunner.count("SELECT count(*) FROM POS_Item WHERE ItemCode=? AND StoreId=?", "U001", "store-1"));
    }

    /** A query the cloud sends over the websocket (rawQuery) leaves no cursor open on the till's database. */
    @Test
    public void aWebSocketQueryClosesItsCursor() throws Exception {
        // This test needs no server; it only waits until the app has reached the local or cloud
        // selection screen.
        AppRunner.launch().await(LocalCloudSelecterActivity.class);
        List<Cursor> opened = new ArrayList<>();
        WebSocketDao dao = new WebSocketDao();
        // Swaps the DAO's private mRead for a ReadImp subclass that records every cursor its
        // rawQuery opens, so the test can inspect that cursor after the DAO returns.
        Field read = WebSocketDao.class.getDeclaredField("mRead");
        read.setAccessible(true);
        read.set(dao, new ReadImp() {
            @Override
            public Cursor rawQuery(String sql, String[] selectionArgs) {
                Cursor cursor = super.rawQuery(sql, selectionArgs);
                opened.add(cursor);
                return cursor;
            }
        });
        // The query goes in as a JSON object under the sql key, and the column value comes back as
        // the string "1".
        JSONArray rows = dao.rawQuery(new JSONObject().put("sql", "SELECT 1 AS one"));
        assertEquals("1", rows.getJSONObject(0).getString("one"));
        // Checked after rawQuery returned: the DAO itself must have closed the cursor it got, not
        // leave it to the caller.
        assertTrue(opened.get(0).isClosed());
    }

    /** A category a professional till adds goes up to the cloud under the code the till gave it. */
    @Test
    public void aCategoryAddedAtTheTillGoesUpWithItsCode() throws Exception {
        server = CloudRun.server();
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "professional");
        AppRunner runner = CloudRun.cashier("shop1", "pw1");
        // Opens the item screen from the item entry of the main menu fragment, found by its tag.
        CloudRun.tap(runner, ((MainActivity) runner.current).getSupportFragmentManager()
                .findFragmentByTag("mainMenuFragment").getView().findViewById(R.id.tv_item));
        CloudRun.until(runner, ItemActivity.class, 30000);
        // The add tab opens the category add/update dialog, whose name field is filled next.
        CloudRun.tap(runner, runner.current.findViewById(R.id.tab_add));
        ((EditText) CloudRun.find(runner, CategoryAddAndUpdateFragment.class).getView().findViewById(R.id.CateName)).setText("Tea");
        // Clicks the current activity's menu item with this id; the loop below then waits for the
        // category to reach the server.
        shadowOf(runner.current).clickMenuItem(6565);
        JsonObject tea = null;
        // Polls every second for up to 30 seconds for a server category named Tea; if several
        // match, the last one scanned is kept.
        for (long end = System.currentTimeMillis() + 30000; tea == null && System.currentTimeMillis() < end; ) {
            runner.settle(1000);
            for (JsonObject row : server.rows("store-1", "POS_Category")) {
                if ("Tea".equals(row.get("CateName").getAsString())) tea = row;
            }
        }
        // The till stored Tea under code 01, and the server row must carry the same code. A row
        // without CateCode yields null and fails the compare.
        assertEquals(1, AppRunner.count("SELECT count(*) FROM POS_Category WHERE CateName=? AND CateCode=?", "Tea", "01"));
        assertEquals("01", tea.has("CateCode") ? tea.get("CateCode").getAsString() : null);
    }
}
