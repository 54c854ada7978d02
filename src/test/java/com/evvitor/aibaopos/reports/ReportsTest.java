/*
 * Rings up Tea at 12.50 and Cake at 7.00 in one cash sale and opens the report screen. It then
 * switches tabs and reads each tab's visible texts, joined with '|' by Till.texts, to find the
 * expected rows. A second test sets a start date after the end date and expects the query to be
 * refused with a toast.
 */
package com.evvitor.aibaopos.reports;

import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.ReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J27: the reports show what the till sold. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Clicks the tab's radio button, waits for the report to fill, and returns the visible texts
     * of fragment_content, each followed by '|'.
     */
    private String tab(AppRunner runner, int radio) {
        runner.click(radio);
        runner.settle(3000);
        return Till.texts(runner.current.findViewById(R.id.fragment_content));
    }

    private AppRunner soldAndOpened() {
        AppRunner runner = AppRunner.cashier();
        Till.sell(runner, Till.item("it-1", "6900000000011", "Tea", 12.5, 8), Till.item("it-2", "6900000000012", "Cake", 7, 3));
        runner.click(R.id.tv_report);
        runner.await(ReportActivity.class);
        return runner;
    }

    @Test
    public void aTillSaleShowsInEachSalesReport() {
        AppRunner runner = soldAndOpened();
        String orders = tab(runner, R.id.rb_salesH);
        // 19.50 is the sale total and the amount paid.
        assertTrue(orders, orders.contains("|1001|") && orders.contains("|19.50|19.50|"));
        String detail = tab(runner, R.id.rb_salesDetail);
        assertTrue(detail, detail.contains("|Tea|12.50|0.00|12.50|1.00|12.50|") && detail.contains("|Cake|7.00|"));
        String day = tab(runner, R.id.rb_day);
        assertTrue(day, day.contains("|19.50|1|2.00|"));
        String margin = tab(runner, R.id.rb_margin);
        // Tea cost 8.00 and sold at 12.50, so the margin is 4.50, and 4.50 / 12.50 is 36.00
        // percent.
        assertTrue(margin, margin.contains("|Tea|*|12.50|12.50|1.00|8.00|8.00|4.50|36.00|"));
        String category = tab(runner, R.id.rb_category);
        assertTrue(category, category.contains("|19.50|2.00|"));
    }

    @Test
    public void aStartDateAfterTheEndIsRefused() {
        AppRunner runner = soldAndOpened();
        runner.click(R.id.rb_salesH);
        ((TextView) runner.current.findViewById(R.id.start)).setText("2099-01-01");
        // Only the start is changed, to a date after the end date, so the query is refused.
        runner.click(R.id.bt_query);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
    }
}
