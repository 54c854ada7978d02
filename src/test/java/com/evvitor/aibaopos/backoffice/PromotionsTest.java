package com.evvitor.aibaopos.backoffice;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.PromHDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.evvitor.aibaopos.backoffice.Backoffice.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J22: a special-price promotion made on the promotion screen, and the price the till then charges. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {

    /** Finds the item with the cashier's search and taps the hit: the till puts it on the buy list. */
    private static void sell(AppRunner r, String name) {
        tap(r, R.id.search_view);
        SearchFragment search = fragment(r.current, SearchFragment.class);
        type(search.getView(), R.id.search_view, name);
        r.settle(2000);
        RecyclerView hits = search.getView().findViewById(android.R.id.list);
        tap(r, hits.getChildAt(0));
    }

    @Test
    public void specialPricePromotionLowersTheTillPrice() throws Exception {
        AppRunner r = cashier();
        Activity main = r.current;
        addItems(r, new String[]{"6901", "Green tea", "2", "3.5"}, new String[]{"6902", "Black tea", "1", "2"});
        open(r, R.id.tv_promotion);
        Activity prom = r.current;
        tap(r, R.id.tv_add);
        View form = fragment(prom, PromHDialogFragment.class).getChildFragmentManager().getFragments().get(0).getView();
        tap(r, form.findViewById(R.id.bt_submit));
        assertEquals("促销名称不允许为空", lastToast());
        type(form, R.id.PromName, "Tea week");
        tap(r, form.findViewById(R.id.bt_item_add));
        Activity chooser = r.current;
        RecyclerView grid = find(chooser.findViewById(R.id.fragment_items), RecyclerView.class);
        tap(r, row(grid, "Green tea"));
        tap(r, row(grid, "Black tea"));
        tap(r, R.id.bt_done);
        shadowOf(prom).receiveResult(shadowOf(prom).getNextStartedActivityForResult().intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        r.current = prom;
        r.settle(1000);
        ViewGroup table = form.findViewById(R.id.table);
        assertEquals(2, ((com.inqbarna.tablefixheaders.TableFixHeaders) table).getAdapter().getRowCount());
        tap(r, cell(table, 0, 4));
        android.app.Dialog price = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) price.findViewById(R.id.et_content)).setText("3");
        tap(r, price.findViewById(R.id.img_confirm));
        tap(r, form.findViewById(R.id.bt_submit));
        assertEquals("3", one("SELECT P.ItemValue FROM POS_PromItem P JOIN POS_Item I ON I.Id=P.ItemId WHERE I.ItemName=?", "Green tea"));
        assertEquals("S", one("SELECT PromType FROM POS_PromH WHERE PromName=?", "Tea week"));
        r.screenshot("prom_saved");
        prom.finish();
        resume(r, main);
        sell(r, "Green tea");
        sell(r, "Black tea");
        com.evvitor.aibaopos.mvp.ui.fragment.BaseMainBuyListFragment buy = fragment(main, com.evvitor.aibaopos.mvp.ui.fragment.BaseMainBuyListFragment.class);
        // The till charges the special price for the promoted item and the sale price for the other.
        assertEquals(2, buy.mAdapter.getData().size());
        double green = 0, black = 0;
        for (Object o : buy.mAdapter.getData()) {
            POS_SalesDetail line = (POS_SalesDetail) o;
            if ("Green tea".equals(line.getPOS_Item().getItemName())) {
                green = line.getSalesPrice();
            } else {
                black = line.getSalesPrice();
            }
        }
        assertEquals(3.0, green, 0.001);
        assertEquals(2.0, black, 0.001);
        r.screenshot("prom_till");
    }
}
