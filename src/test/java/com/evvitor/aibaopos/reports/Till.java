package com.evvitor.aibaopos.reports;

import android.app.Activity;
import android.content.Intent;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.LocalCloudSelecterActivity;
import com.evvitor.aibaopos.mvp.ui.activity.LoginActivity;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.MainGatheringFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UnitRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;

import com.ralvitec.printer.Printer;
import com.ralvitec.printer.bluetooth.BluetoothUtil;
import com.ralvitec.printer.printer.GpPrinter;

import java.time.Duration;

/** Starts the program as AppRunner does (waiting for each screen on a busy machine) and sells at the till. */
final class Till {

    private Till() {
    }

    static AppRunner await(AppRunner runner, Class<? extends Activity> screen) {
        for (int i = 0; i < 12 && !screen.isInstance(runner.current); i++) {
            runner.settle(5000);
        }
        if (!screen.isInstance(runner.current)) {
            throw new IllegalStateException("still on " + runner.current.getClass().getSimpleName());
        }
        return runner;
    }

    /** A fresh install, a local store, admin 1001 with password 1234 signed in: ends on the cashier. */
    static AppRunner cashier() {
        freshProcess();
        AppRunner runner = await(AppRunner.launch(), LocalCloudSelecterActivity.class);
        runner.click(R.id.pos_mode_loc);
        runner.click(R.id.btn_local);
        await(runner, LoginActivity.class);
        AppRunner.setPassword("1001", "1234");
        runner.login("1001", "1234");
        return await(runner, MainActivity.class);
    }

    /**
     * A new process, as on a device: statics that outlive a Robolectric test are cleared. The support
     * library's LocalBroadcastManager would still hand this test's broadcasts to the screens of an earlier
     * one (on their closed database), the read caches would still hold the earlier install's rows and the
     * printer singletons the earlier test's service bindings and sockets.
     */
    private static void freshProcess() {
        clear(LocalBroadcastManager.class, "mInstance");
        clear(POS_UnitRead.class, "posUnitMap", "mAsteriskUnit", "POS_UNITS");
        clear(POS_PaymentRead.class, "mPayTypes");
        clear(POS_PromHRead.class, "mValid");
        clear(POS_PromItemRead.class, "mValid", "mSkuValid", "mDValid");
        POS_CategoryRead.CATEGORIES.clear();
        clear(Printer.class, "printer");
        clear(GpPrinter.class, "mGpPrinter");
        clear(BluetoothUtil.class, "bluetoothSocket");
    }

    private static void clear(Class<?> owner, String... fields) {
        try {
            for (String name : fields) {
                java.lang.reflect.Field field = owner.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An item saved as the item screen saves it (FrontProxy.item with its stock row): the seeded item's
     * category and unit, another code, name and prices, 20 in stock.
     */
    static POS_Item item(String id, String code, String name, double price, double cost) {
        POS_Item item = new POS_ItemRead().getItemCode("999999999");
        item.setId(id);
        item.setItemCode(code);
        item.setItemName(name);
        item.setRetailPrice(price);
        item.setPurchasePrice(cost);
        item.setIsStock(true);
        item.setInitStock(20);
        POS_Stock stock = new POS_Stock();
        stock.setId(id);
        stock.setStoreId(item.getStoreId());
        stock.setItemId(id);
        stock.setItemCode(code);
        stock.setQty(item.getInitStock());
        FrontProxy.instance().item(item, stock, null, true, false, new Handler(Looper.getMainLooper()));
        for (int i = 0; i < 200 && new POS_ItemRead().getId(id) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return new POS_ItemRead().getId(id);
    }

    /** Rings the items up as the grid does (its ACTION_ITEM_ADD), opens the payment and takes it in cash. */
    static void sell(AppRunner runner, POS_Item... items) {
        for (POS_Item item : items) {
            Intent intent = new Intent("ACTION_ITEM_ADD");
            intent.putExtra("data", item);
            intent.putExtra("data2", -1d);
            intent.putExtra("data3", -1d);
            LocalBroadcastManager.getInstance(runner.current).sendBroadcast(intent);
            runner.settle(1000);
        }
        runner.click(R.id.btn_ok);
        for (Fragment f : ((FragmentActivity) runner.current).getSupportFragmentManager().getFragments()) {
            if (f instanceof MainGatheringFragment) {
                f.getView().findViewById(R.id.btn_price_shoukuan).performClick();
            }
        }
        runner.settle(3000);
    }

    /** The texts the view shows, in layout order, each followed by '|'. */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        texts(view, sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView && v.isShown()) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
