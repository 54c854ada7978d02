package com.evvitor.aibaopos;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.evvitor.aibaopos.mvp.ui.activity.LocalCloudSelecterActivity;
import com.evvitor.aibaopos.mvp.ui.activity.LoginActivity;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.BaseItemGridFragment;
import com.evvitor.aibaopos.storage.sql.base.BasePosHelper;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UnitRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StaffWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.MD5Utils;
import com.ralvitec.printer.Printer;
import com.ralvitec.printer.bluetooth.BluetoothUtil;
import com.ralvitec.printer.printer.GpPrinter;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.ProxyHandler;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the program under Robolectric the way a user does: MyApp, then the manifest's launcher activity;
 * the permissions it asks for are granted, and each activity it starts is started in turn.
 */
public final class AppRunner {

    public Activity current;
    private ShadowActivity.PermissionsRequest answered;

    public static AppRunner launch() {
        freshInstall();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AppRunner runner = new AppRunner();
        runner.start(intent);
        return runner;
    }

    /**
     * A device with its SD card in and nothing of the program on it yet, in a new process. The program's own
     * static state outlives a Robolectric test, so the database helper of an earlier test is closed first.
     */
    public static void freshInstall() {
        newProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            Field helper = BasePosHelper.class.getDeclaredField("mHelper");
            helper.setAccessible(true);
            if (helper.get(null) != null) {
                ((BasePosHelper) helper.get(null)).close();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        File root = new File(C.ROOT_DRC);
        deleteTree(root);
        root.getParentFile().mkdirs();
    }

    /**
     * Clears the statics a new process starts without: the support library's LocalBroadcastManager and the
     * default EventBus would still deliver to the screens of an earlier test (on its closed database), the
     * read caches would still hold the earlier install's rows, the printer singletons its bindings and sockets.
     */
    private static void newProcess() {
        clear(LocalBroadcastManager.class, "mInstance");
        clear(EventBus.class, "defaultInstance");
        clear(POS_UnitRead.class, "posUnitMap", "mAsteriskUnit", "POS_UNITS");
        clear(POS_PaymentRead.class, "mPayTypes");
        clear(POS_PromHRead.class, "mValid");
        clear(POS_PromItemRead.class, "mValid", "mSkuValid", "mDValid");
        clear(Printer.class, "printer");
        clear(GpPrinter.class, "mGpPrinter");
        clear(BluetoothUtil.class, "bluetoothSocket");
        POS_CategoryRead.CATEGORIES.clear();
        BaseItemGridFragment.pos_itemMap.clear();
    }

    /** Sets these static fields of the class to null. */
    public static void clear(Class<?> owner, String... fields) {
        try {
            for (String name : fields) {
                Field field = owner.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            current = controller.get();
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh start, then a local store registered on the local/cloud screen: ends on the login screen. */
    public static AppRunner localStore() {
        AppRunner runner = launch();
        runner.settle(20000);
        noCloud();
        runner.click(R.id.pos_mode_loc);
        runner.click(R.id.btn_local);
        runner.settle(20000);
        return runner;
    }

    /**
     * The local store still calls the cloud (access log, takeout info): the "cloud_url" setting points it at a
     * closed port of this machine, so each call fails at once, as with no network, and its toast comes before the
     * test's next step instead of after a name lookup. Set on the local/cloud screen (the first start clears all
     * settings before it).
     */
    private static void noCloud() {
        RuntimeEnvironment.getApplication().getSharedPreferences("share_data", 0).edit()
                .putString("cloud_url", "http://127.0.0.1:1/").commit();
    }

    /** cashier(runner -> { }, "1001"). */
    public static AppRunner cashier() {
        return cashier(runner -> { }, "1001");
    }

    /**
     * localStore(), waiting for each screen on a busy machine; admin 1001's password set to 1234, then what
     * the test does on the login screen before the sign-in; this staff code signs in (password 1234).
     * Ends on the cashier.
     */
    public static AppRunner cashier(Consumer<AppRunner> beforeLogin, String staffCode) {
        AppRunner runner = launch();
        runner.await(LocalCloudSelecterActivity.class);
        noCloud();
        runner.click(R.id.pos_mode_loc);
        runner.click(R.id.btn_local);
        runner.await(LoginActivity.class);
        setPassword("1001", "1234");
        beforeLogin.accept(runner);
        runner.login(staffCode, "1234");
        runner.await(MainActivity.class);
        return runner;
    }

    /** Settles until this screen is on top (a busy machine runs the background work late), two minutes at most. */
    public Activity await(Class<? extends Activity> screen) {
        for (long end = System.currentTimeMillis() + 120000; !screen.isInstance(current) && System.currentTimeMillis() < end; ) {
            settle(2000);
        }
        if (!screen.isInstance(current)) {
            throw new AssertionError("still on " + current.getClass().getSimpleName());
        }
        return current;
    }

    /** Gives a staff member a password the test knows, as a manager setting it would (MD5, as stored). */
    public static void setPassword(String staffCode, String password) {
        POS_Staff staff = new POS_StaffRead().staffCode(staffCode);
        staff.setPassword(MD5Utils.encode(password));
        new POS_StaffWrite().update(staff);
    }

    /** A normal item in the first category, filled in as the item screen's verify() fills it, 100 to put in stock. */
    public static POS_Item item(String code, String name, double price, boolean weighed) {
        POS_Category category = new POS_CategoryRead().getAll().get(0);
        POS_Item item = new POS_Item();
        item.setId(SqlUtils.getUUID());
        item.setStoreId(C.StoreId);
        item.setItemCode(code);
        item.setItemName(name);
        item.setRetailPrice(price);
        item.setVipPrice1(price);
        item.setWholePrice1(price);
        item.setPurchasePrice(price / 2);
        item.setIsPoint(true);
        item.setStatus("0");
        item.setMeasureFlag(weighed ? MeasureFlag.Z : MeasureFlag.P);
        item.setCategoryId(category.getId());
        item.setCategoryName(category.getCateName());
        List<POS_Unit> units = new POS_UnitRead().validate();
        item.setUnitId(units.get(0).getId());
        for (POS_Unit unit : units) {
            if (!"*".equals(unit.getUnitName())) {
                item.setUnitId(unit.getId());
                break;
            }
        }
        item.setIsEnjoyVIPPrice(true);
        item.setIsStock(true);
        item.setItemType(ItemType.N);
        item.setInitStock(100);
        return item;
    }

    /** Saves items as the item screen saves a new one (the item and its opening stock) and lets the database writer finish. */
    public static void shelve(POS_Item... items) {
        for (POS_Item item : items) {
            POS_Stock stock = new POS_Stock();
            stock.setId(item.getId());
            stock.setStoreId(item.getStoreId());
            stock.setItemId(item.getId());
            stock.setItemCode(item.getItemCode());
            stock.setQty(item.getInitStock());
            FrontProxy.instance().item(item, stock, null, true, false, null);
        }
        try {
            ProxyHandler.databasePool.submit(() -> { }).get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first column of the first row of this query on the till's database, as a whole number (a count). */
    public static int count(String sql, String... args) {
        try (Cursor c = PosHelper.instance().getReadableDatabase().rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Types the staff code and password on the login screen and signs in. */
    public Activity login(String staffCode, String password) {
        ((EditText) current.findViewById(R.id.email)).setText(staffCode);
        ((EditText) current.findViewById(R.id.password)).setText(password);
        click(R.id.email_sign_in_button);
        return settle(20000);
    }

    /** A tap on the view with this id on the current screen. */
    public void click(int id) {
        View view = current.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("no view " + current.getResources().getResourceEntryName(id)
                    + " on " + current.getClass().getSimpleName());
        }
        view.performClick();
        settle(1000);
    }

    /**
     * Runs the main looper (and lets background work finish) for at most the given time, following the
     * screens; returns once the main looper and the program's worker threads have been idle for two seconds.
     */
    public Activity settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        long idleSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - idleSince < 2000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (grantRequestedPermissions() || followStartedActivity() || workersBusy()) {
                idleSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return current;
    }

    /** Whether one of the program's background threads (AsyncTask, executors, OkHttp calls) is running. */
    private static boolean workersBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            if (thread.getState() == Thread.State.RUNNABLE && thread != Thread.currentThread()
                    && (name.startsWith("AsyncTask") || name.startsWith("pool-") || name.startsWith("OkHttp http"))) {
                return true;
            }
        }
        return false;
    }

    private boolean grantRequestedPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        if (request == null || request == answered) {
            return false;
        }
        answered = request;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private boolean followStartedActivity() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return false;
        }
        start(next);
        return true;
    }

    /** Saves what the screen shows (the activity and a dialog over it) as a PNG under target/. */
    public File screenshot(String name) throws Exception {
        View decor = current.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            decor = dialog.getWindow().getDecorView();
        }
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
