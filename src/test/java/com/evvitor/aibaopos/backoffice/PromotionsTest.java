/*
 * Tests promotions from the promotion screen's form down to the prices on the till's buy list.
 * Items are entered with addItems, promote() builds a special-price plan through the form, and
 * tillPrices() sells both items through the cashier's search and reads the price of each buy line.
 * The item chooser's result is handed back to the promotion screen by the test itself through
 * receiveResult; only after that does the form's table list the chosen items. Other tests switch
 * promotion types on the form, or write a brand discount straight into the tables and call
 * POS_PromHRead.initValid() before selling.
 */
package com.evvitor.aibaopos.backoffice;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.fragment.BaseMainBuyListFragment;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;
import java.util.Calendar;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.enums.PromType;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromH;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromItem;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromHRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PromHWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PromItemWrite;
import com.evvitor.aibaopos.storage.sql.enums.PromStatus;
import com.evvitor.aibaopos.storage.sql.enums.ReductItemType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.PromHDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.evvitor.aibaopos.backoffice.Backoffice.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J22: a special-price promotion made on the promotion screen, and the prices the till then charges. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {

    /** Finds the item with the cashier's search and taps the hit: the till puts it on the buy list. */
    private static void sell(AppRunner r, String name) {
        // The cashier's search_view opens a SearchFragment; after settling, the first hit is
        // tapped, so the name must match the wanted item first.
        tap(r, R.id.search_view);
        SearchFragment search = fragment(r.current, SearchFragment.class);
        type(search.getView(), R.id.search_view, name);
        r.settle(2000);
        RecyclerView hits = search.getView().findViewById(android.R.id.list);
        tap(r, hits.getChildAt(0));
    }

    /**
     * On the promotion screen opened from the cashier: a special-price plan for both items, Green tea at 3;
     * with todayOff the plan leaves out today's weekday. Ends back on the cashier.
     */
    private static void promote(AppRunner r, Activity main, boolean todayOff) {
        // open pauses the cashier underneath, and resume at the end makes it current again, so the
        // paused cashier does not take the chooser's item broadcasts.
        open(r, R.id.tv_promotion);
        Activity prom = r.current;
        tap(r, R.id.tv_add);
        // The form is the first fragment in PromHDialogFragment's child manager, not a fragment of
        // the activity.
        View form = fragment(prom, PromHDialogFragment.class).getChildFragmentManager().getFragments().get(0).getView();
        // Submitting without a name only raises the toast, so the same form is filled in and used
        // on.
        tap(r, form.findViewById(R.id.bt_submit));
        assertEquals("促销名称不允许为空", lastToast());
        type(form, R.id.PromName, "Tea week");
        if (todayOff) {
            int[] days = {R.id.EFSun, R.id.EFMon, R.id.EFTue, R.id.EFWed, R.id.EFThu, R.id.EFFri, R.id.EFSat};
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus one indexes this
            // array from EFSun; on a Wednesday, 4 - 1 = 3 picks EFWed, and tapping it turns that
            // day off.
            tap(r, form.findViewById(days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]));
        }
        tap(r, form.findViewById(R.id.bt_item_add));
        Activity chooser = r.current;
        RecyclerView grid = find(chooser.findViewById(R.id.fragment_items), RecyclerView.class);
        // row finds each tile by its name and taps its clickable part; each tap picks one item in
        // the chooser.
        tap(r, row(grid, "Green tea"));
        tap(r, row(grid, "Black tea"));
        tap(r, R.id.bt_done);
        // The promotion screen gets back the intent it started for a result, together with the
        // chooser's result code and intent, as on a device.
        shadowOf(prom).receiveResult(shadowOf(prom).getNextStartedActivityForResult().intent,
                shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        r.current = prom;
        r.settle(1000);
        ViewGroup table = form.findViewById(R.id.table);
        assertEquals(2, ((TableFixHeaders) table).getAdapter().getRowCount());
        // The adapter builds the cell at row 0, column 4; the first test's database check shows
        // that row 0 holds Green tea, the item whose value becomes 3.
        tap(r, cell(table, 0, 4));
        Dialog price = ShadowDialog.getLatestDialog();
        ((EditText) price.findViewById(R.id.et_content)).setText("3");
        tap(r, price.findViewById(R.id.img_confirm));
        // Submitting saves the plan; the screen is then finished and the cashier resumed.
        tap(r, form.findViewById(R.id.bt_submit));
        prom.finish();
        resume(r, main);
    }

    /** Sells both items at the till; the prices it charges, Green tea's first. */
    private static double[] tillPrices(AppRunner r, Activity main) {
        sell(r, "Green tea");
        sell(r, "Black tea");
        BaseMainBuyListFragment buy = fragment(main, BaseMainBuyListFragment.class);
        // One buy line per item sold.
        assertEquals(2, buy.mAdapter.getData().size());
        double[] prices = new double[2];
        for (Object o : buy.mAdapter.getData()) {
            POS_SalesDetail line = (POS_SalesDetail) o;
            // Lines are matched by name rather than by position, so the buy list's order does not
            // matter; index 0 is always Green tea.
            prices["Green tea".equals(line.getPOS_Item().getItemName()) ? 0 : 1] = line.getSalesPrice();
        }
        return prices;
    }

    @Test
    public void specialPricePromotionLowersTheTillPrice() throws Exception {
        AppRunner r = AppRunner.cashier();
        Activity main = r.current;
        addItems(r, new String[]{"6901", "Green tea", "2", "3.5"}, new String[]{"6902", "Black tea", "1", "2"});
        promote(r, main, false);
        assertEquals("3", one("SELECT P.ItemValue FROM POS_PromItem P JOIN POS_Item I ON I.Id=P.ItemId WHERE I.ItemName=?", "Green tea"));
        // The plan is stored with type S, the special-price type.
        assertEquals("S", one("SELECT PromType FROM POS_PromH WHERE PromName=?", "Tea week"));
        double[] prices = tillPrices(r, main);
        // The till charges the special price for the promoted item and the sale price for the other.
        assertEquals(3.0, prices[0], 0.001);
        // Black tea was given no special value on the form, so it is charged its sale price of 2.
        assertEquals(2.0, prices[1], 0.001);
    }

    @Test
    public void promotionLeavingOutTodayKeepsTheSalePrice() throws Exception {
        AppRunner r = AppRunner.cashier();
        Activity main = r.current;
        addItems(r, new String[]{"6901", "Green tea", "2", "3.5"}, new String[]{"6902", "Black tea", "1", "2"});
        promote(r, main, true);
        // With today switched off, Green tea keeps its sale price of 3.5 instead of 3.
        assertEquals(3.5, tillPrices(r, main)[0], 0.001);
    }

    /** Picks a promotion type on the form and waits until the form shows it (type's table, or the full-reduction label). */
    private static void pickType(AppRunner r, View form, PromType type) {
        ((Spinner) form.findViewById(R.id.PromType)).setSelection(type.ordinal());
        // Polls every 200 ms for up to ten seconds, and fails if the form never shows the picked
        // type.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; r.settle(200)) {
            boolean table = form.findViewById(R.id.table).getVisibility() == View.VISIBLE;
            // For F, the form is ready when the reduction label reads "减金额："; for any other type,
            // the table is visible exactly when the type is S, so D counts as shown once the table
            // is hidden.
            if (type == PromType.F ? "减金额：".equals(text(form, R.id.tv_ReduceAmount)) : table == (type == PromType.S)) {
                return;
            }
        }
        throw new AssertionError("type " + type + " not shown");
    }

    @Test
    public void fullReductionAmountIsNotCappedAfterDiscountWasPickedTwice() throws Exception {
        AppRunner r = AppRunner.cashier();
        open(r, R.id.tv_promotion);
        tap(r, R.id.tv_add);
        View form = fragment(r.current, PromHDialogFragment.class).getChildFragmentManager().getFragments().get(0).getView();
        // Discount is picked twice, with special price in between, before full reduction.
        pickType(r, form, PromType.D);
        pickType(r, form, PromType.S);
        pickType(r, form, PromType.D);
        pickType(r, form, PromType.F);
        // A full reduction takes a money amount; the 0-100 limit belongs to the discount rate only.
        type(form, R.id.ReduceAmount, "150");
        // The typed 150 stays as it is, above the 0-100 range of a discount rate.
        assertEquals("150", text(form, R.id.ReduceAmount));
    }

    @Test
    public void brandDiscountStillAppliesWhenTheCartHasAnItemWithoutABrand() throws Exception {
        AppRunner r = AppRunner.cashier();
        Activity main = r.current;
        POS_Item tea = AppRunner.item("6901", "Green tea", 10, false);
        tea.setBrandId("brand-tea");
        // Green tea carries the brand and Black tea has none; both are shelved before the
        // promotion rows are written.
        AppRunner.shelve(tea, AppRunner.item("6902", "Black tea", 5, false));
        // A brand discount as the cloud sends it: 10% off brand-tea, every day, no minimum spend.
        POS_PromH prom = new POS_PromH();
        prom.setId(SqlUtils.getUUID());
        prom.setStoreId(C.StoreId);
        prom.setPromCode("D1");
        prom.setPromName("Tea brand days");
        prom.setStatus(PromStatus.已审核);
        prom.setPromType(PromType.D);
        prom.setReductItemType(ReductItemType.BRAND);
        // For this discount 90 is the share charged: Green tea's 10 × 90 / 100 gives the 9 checked
        // at the end.
        prom.setReduceAmount(90);
        // Together with the all-day times and every weekday turned on, the wide date range keeps
        // the plan valid whenever the test runs.
        prom.setPromStartDate("2000-01-01 00:00:00");
        prom.setPromEndDate("2999-12-31 00:00:00");
        prom.setPromStartTime("00:00");
        prom.setPromEndTime("23:59");
        prom.setEFMon(true); prom.setEFTue(true); prom.setEFWed(true); prom.setEFThu(true);
        prom.setEFFri(true); prom.setEFSat(true); prom.setEFSun(true);
        new POS_PromHWrite().insert(prom);
        POS_PromItem brand = new POS_PromItem();
        brand.setId(SqlUtils.getUUID());
        brand.setPromId(prom.getId());
        brand.setPromCode("D1");
        brand.setItemType(ReductItemType.BRAND);
        // The promotion's item row holds the brand id, with BRAND as its type, and not the id of
        // an item.
        brand.setItemId("brand-tea");
        new POS_PromItemWrite().insert(brand);
        // Called after both rows are written, so it runs on the header and its brand row before
        // the till sells anything.
        new POS_PromHRead().initValid();
        // Black tea has no brand; Green tea keeps its 10% off all the same.
        assertEquals(9.0, tillPrices(r, main)[0], 0.001);
    }
}
