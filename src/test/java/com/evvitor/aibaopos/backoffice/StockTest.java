/*
 * Tests for the stock screen, each starting from a fresh AppRunner.cashier(), so no state carries
 * over between tests. Items are seeded with addItems, and its fifth field becomes the item's
 * opening stock, as the check on code 6901 shows. The tests read the stock table and its search
 * filter, post stock-in and stock-out forms through the private line() helper, delete an item from
 * the item screen, and post a stock take. Each test then reads POS_Stock through QTY, or the
 * ledger, to see what the action left behind.
 */
package com.evvitor.aibaopos.backoffice;

import android.app.Activity;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.fragment.StockFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.STKTakeAddFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.STKTakeHFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.STKOutInHFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.StockOutInRootFragment;
import android.app.Dialog;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ReportOutInHFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import org.robolectric.shadows.ShadowDialog;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evvitor.aibaopos.backoffice.Backoffice.*;
import static org.junit.Assert.assertEquals;

/** J20: the stock screen: stock held, stock in and out and their report, stock take; and the stock an item's deletion leaves. */
@RunWith(RobolectricTestRunner.class)
public class StockTest {

    /**
     * Looks up an item's stock by its name and casts it to an integer, so results compare as "22"
     * and not as a decimal string. The names used in each test are distinct, so the query finds
     * one row.
     */
    private static final String QTY = "SELECT CAST(S.Qty AS INTEGER) FROM POS_Stock S JOIN POS_Item I ON I.Id=S.ItemId WHERE I.ItemName=?";

    @Test
    public void openingStockShowsOnTheStockScreen() throws Exception {
        AppRunner r = AppRunner.cashier();
        addItems(r, new String[]{"6901", "Green tea", "2", "3.5", "12"}, new String[]{"6902", "Black tea", "1", "2", "5"});
        // The opening stock of 12 given to addItems is already in POS_Stock before the stock
        // screen is opened.
        assertEquals("12", one("SELECT CAST(S.Qty AS INTEGER) FROM POS_Stock S JOIN POS_Item I ON I.Id=S.ItemId WHERE I.ItemCode=?", "6901"));
        open(r, R.id.tv_stock);
        Activity stock = r.current;
        r.settle(2000);
        r.screenshot("stock");
        BaseTableAdapter table = ((TableFixHeaders) fragment(stock, StockFragment.class).getView().findViewById(R.id.sp_list)).getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int row = 0; row < table.getRowCount(); row++) {
            // Columns 0, 1, 5 and 6 are read. The values are consistent with stock times the third
            // addItems field: 12×2 gives 24.00 and 5×1 gives 5.00, and the totals row adds them to
            // 17.00 and 29.00.
            for (int col : new int[]{0, 1, 5, 6}) {
                rows.append(((android.widget.TextView) cell(table, row, col)).getText()).append('|');
            }
            rows.append('\n');
        }
        // code, name, stock, stock value; then the totals row
        assertEquals("6901|Green tea|12.00|24.00|\n6902|Black tea|5.00|5.00|\n总计||17.00|29.00|\n", rows.toString());
    }

    @Test
    public void theSearchedKeywordStillFiltersWhenZeroStockIsExcluded() throws Exception {
        AppRunner r = AppRunner.cashier();
        addItems(r, new String[]{"6901", "Green tea", "2", "3.5", "12"}, new String[]{"6902", "Black tea", "1", "2", "5"});
        open(r, R.id.tv_stock);
        r.settle(2000);
        View screen = fragment(r.current, StockFragment.class).getView();
        ((SearchView) screen.findViewById(R.id.search_view)).setQuery("Green tea", true);
        // setQuery(..., true) submits the search, and the wait lets the table reload before the
        // filter is toggled.
        r.settle(1000);
        // Neither item has zero stock, so exclude0 removes nothing by itself; if Black tea came
        // back, the toggle would have dropped the keyword.
        tap(r, screen.findViewById(R.id.exclude0));
        BaseTableAdapter table = ((TableFixHeaders) screen.findViewById(R.id.sp_list)).getAdapter();
        assertEquals(2, table.getRowCount()); // Green tea and the totals row
        assertEquals("Green tea", ((android.widget.TextView) cell(table, 0, 1)).getText().toString());
    }

    /** Picks the item in the screen's item grid and sets its quantity in the detail table (column 4). */
    private static void line(AppRunner r, Activity screen, String name, String qty) {
        // The item grid belongs to StockOutInRootFragment, while the detail table is in
        // STKOutInHFragment. The helper needs both fragments on screen, so rb_in or rb_out must be
        // chosen first.
        RecyclerView grid = find(fragment(screen, StockOutInRootFragment.class).getView().findViewById(R.id.item), RecyclerView.class);
        tap(r, row(grid, name));
        STKOutInHFragment form = fragment(screen, STKOutInHFragment.class);
        View table = form.getView().findViewById(R.id.tfh_detail);
        // The item just picked is taken to be the last row of the detail table, and column 4 of
        // that row is its quantity cell.
        int last = ((TableFixHeaders) table).getAdapter().getRowCount() - 1;
        tap(r, cell(table, last, 4));
        // Tapping the quantity cell opens an input dialog, and getLatestDialog() finds it because
        // it is the newest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(qty);
        tap(r, dialog.findViewById(R.id.img_confirm));
    }

    @Test
    public void stockInAndOutChangeTheStock() throws Exception {
        AppRunner r = AppRunner.cashier();
        addItems(r, new String[]{"6901", "Green tea", "2", "3.5", "12"}, new String[]{"6902", "Black tea", "1", "2", "5"});
        open(r, R.id.tv_stock);
        Activity stock = r.current;
        tap(r, R.id.rb_in);
        STKOutInHFragment form = fragment(stock, STKOutInHFragment.class);
        // Submitting with no lines is refused with a toast before any item is picked.
        tap(r, form.getView().findViewById(R.id.bt_submit));
        assertEquals("没有商品", lastToast());
        // A quantity of 0 is refused with a toast and the dialog stays up. The next two lines type
        // 10 into that same dialog and confirm it.
        line(r, stock, "Green tea", "0");
        assertEquals("不允许为0，请重新输入", lastToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("10");
        tap(r, ShadowDialog.getLatestDialog().findViewById(R.id.img_confirm));
        line(r, stock, "Black tea", "3");
        tap(r, form.getView().findViewById(R.id.bt_submit));
        assertEquals("保存成功", lastToast());
        // The stock-in adds to the held stock: Green tea 12+10 gives 22 and Black tea 5+3 gives 8.
        assertEquals("22", one(QTY, "Green tea"));
        assertEquals("8", one(QTY, "Black tea"));
        tap(r, R.id.rb_out);
        // The form is looked up again after switching to stock-out, so the submit goes to the form
        // now shown.
        form = fragment(stock, STKOutInHFragment.class);
        line(r, stock, "Black tea", "2");
        tap(r, form.getView().findViewById(R.id.bt_submit));
        // The stock-out subtracts: 8−2 gives 6.
        assertEquals("6", one(QTY, "Black tea"));
        tap(r, R.id.rb_in_report);
        r.settle(1000);
        View report = fragment(stock, ReportOutInHFragment.class).getView().findViewById(R.id.table);
        assertEquals(2, ((TableFixHeaders) report).getAdapter().getRowCount()); // the stock-in and the totals row
    }

    @Test
    public void deletingAnItemClearsItsStock() throws Exception {
        AppRunner r = AppRunner.cashier();
        addItems(r, new String[]{"6901", "Green tea", "2", "3.5", "7"}, new String[]{"6902", "Black tea", "1", "2", "5"});
        open(r, R.id.tv_item);
        Activity items = r.current;
        r.settle(1000);
        // The item screen's list lives in fragment_items; tapping the Green tea row selects it for
        // deletion.
        tap(r, row(find(items.findViewById(R.id.fragment_items), RecyclerView.class), "Green tea"));
        tap(r, R.id.btn_delete);
        confirm(r);
        // Deleting sets the item's stock to 0 and writes a ledger row of type 'PD' for −7, the
        // stock it held. Black tea keeps its 5.
        assertEquals("0", one(QTY, "Green tea"));
        assertEquals("5", one(QTY, "Black tea"));
        assertEquals("-7", one("SELECT CAST(L.Qty AS INTEGER) FROM POS_StockLedger L JOIN POS_Item I ON I.Id=L.ItemId WHERE I.ItemName=? AND L.TransType='PD'", "Green tea"));
    }

    @Test
    public void stockTakeSetsTheCountedStock() throws Exception {
        AppRunner r = AppRunner.cashier();
        addItems(r, new String[]{"6901", "Green tea", "2", "3.5", "12"}, new String[]{"6902", "Black tea", "1", "2", "5"});
        open(r, R.id.tv_stock);
        Activity stock = r.current;
        tap(r, R.id.rb_pd);
        STKTakeHFragment form = fragment(stock, STKTakeHFragment.class);
        // The stock take refuses an empty submit with the same toast as stock in and out.
        tap(r, form.getView().findViewById(R.id.bt_submit));
        assertEquals("没有商品", lastToast());
        View table = form.getView().findViewById(R.id.tfh_detail);
        RecyclerView grid = find(fragment(stock, STKTakeAddFragment.class).getView().findViewById(R.id.item), RecyclerView.class);
        String[][] counts = {{"Green tea", "10"}, {"Black tea", "6"}};
        // The i-th item picked is expected in row i of the detail table, so the loop relies on the
        // picks being made in the order of counts.
        for (int i = 0; i < counts.length; i++) {
            tap(r, row(grid, counts[i][0]));
            tap(r, cell(table, i, 4));
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_content)).setText(counts[i][1]);
            tap(r, dialog.findViewById(R.id.img_confirm));
        }
        assertEquals("-1.00", text(form.getView(), R.id.tv_qty_yk)); // 2 short of Green tea, 1 over of Black tea
        tap(r, form.getView().findViewById(R.id.bt_submit));
        assertEquals("保存成功", lastToast());
        // The counted figures replace the stock rather than being added to it: 12 becomes 10 and 5
        // becomes 6.
        assertEquals("10", one(QTY, "Green tea"));
        assertEquals("6", one(QTY, "Black tea"));
    }
}
