package com.evvitor.aibaopos.backoffice;

import android.app.Activity;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.fragment.StockFragment;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evvitor.aibaopos.backoffice.Backoffice.*;
import static org.junit.Assert.assertEquals;

/** J20: the stock screen shows the stock that items entered with an opening stock hold. */
@RunWith(RobolectricTestRunner.class)
public class StockTest {

    @Test
    public void openingStockShowsOnTheStockScreen() throws Exception {
        AppRunner r = cashier();
        addItems(r, new String[]{"6901", "Green tea", "2", "3.5", "12"}, new String[]{"6902", "Black tea", "1", "2", "5"});
        assertEquals("12", one("SELECT CAST(S.Qty AS INTEGER) FROM POS_Stock S JOIN POS_Item I ON I.Id=S.ItemId WHERE I.ItemCode=?", "6901"));
        open(r, R.id.tv_stock);
        Activity stock = r.current;
        r.settle(2000);
        r.screenshot("stock");
        BaseTableAdapter table = ((TableFixHeaders) fragment(stock, StockFragment.class).getView().findViewById(R.id.sp_list)).getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int row = 0; row < table.getRowCount(); row++) {
            for (int col : new int[]{0, 1, 5, 6}) {
                rows.append(((android.widget.TextView) cell(table, row, col)).getText()).append('|');
            }
            rows.append('\n');
        }
        // code, name, stock, stock value; then the totals row
        assertEquals("6901|Green tea|12.00|24.00|\n6902|Black tea|5.00|5.00|\n总计||17.00|29.00|\n", rows.toString());
    }
}
