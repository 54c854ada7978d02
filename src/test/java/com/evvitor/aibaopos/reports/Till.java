package com.evvitor.aibaopos.reports;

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
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.MainGatheringFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.StaffsFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;

import java.time.Duration;

/** Items and sales at the till, as the reports tests make them. */
final class Till {

    private Till() {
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
        sell(runner, null, items);
    }

    /** As sell(), with the sales guide whose row shows this text picked on the payment screen (选择导购员) when given. */
    static void sell(AppRunner runner, String guide, POS_Item... items) {
        for (POS_Item item : items) {
            Intent intent = new Intent("ACTION_ITEM_ADD");
            intent.putExtra("data", item);
            intent.putExtra("data2", -1d);
            intent.putExtra("data3", -1d);
            LocalBroadcastManager.getInstance(runner.current).sendBroadcast(intent);
            runner.settle(1000);
        }
        runner.click(R.id.btn_ok);
        if (guide != null) {
            runner.click(R.id.tv_SalesMan_Bonus);
            for (Fragment f : ((MainActivity) runner.current).mGatheringFragment.getChildFragmentManager().getFragments()) {
                if (f instanceof StaffsFragment) {
                    tapped(f.getView().findViewById(android.R.id.list), guide).performClick();
                }
            }
            runner.settle(1000);
        }
        for (Fragment f : ((FragmentActivity) runner.current).getSupportFragmentManager().getFragments()) {
            if (f instanceof MainGatheringFragment) {
                f.getView().findViewById(R.id.btn_price_shoukuan).performClick();
            }
        }
        runner.settle(3000);
    }

    /** The view showing this text that a tap lands on (a swipe row wraps its content between its menus), or null. */
    private static View tapped(View v, String text) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = tapped(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return v.hasOnClickListeners() && texts(v).contains(text) ? v : null;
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
