/*
 * Sells items on the cashier through Till, opens the report, item and stock screens, taps their
 * export buttons and reads the .xls files written under C.ROOT_DRC/EXCEL back with jxl to check
 * rows and header lines. export waits for the success toast, rows flattens the first sheet into
 * strings of pipe-separated cells, opened waits until a report's table holds data, and back
 * returns the runner to the cashier activity between screens. The last test checks that an empty
 * report is refused without writing a file.
 */
package com.evvitor.aibaopos.reports;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.inqbarna.tablefixheaders.TableFixHeaders;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.ItemActivity;
import com.evvitor.aibaopos.mvp.ui.activity.ReportActivity;
import com.evvitor.aibaopos.mvp.ui.activity.StockActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.CategoryReportFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.GrossProfitFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ReportFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StaffWrite;
import com.evvitor.aibaopos.storage.sql.enums.DeductType;
import com.evvitor.aibaopos.storage.sql.enums.StaffTypeNo;
import com.evvitor.aibaopos.utils.C;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J28: the export buttons of the report, item and stock screens write .xls files with the figures. */
@RunWith(RobolectricTestRunner.class)
public class ExcelExportTest {

    /** The one exported file whose name starts so, read back with jxl: its rows, cells joined by '|'. */
    private static List<String> rows(String prefix) throws Exception {
        // When several files match, the last one listed wins.
        File found = null;
        for (File file : new File(C.ROOT_DRC, "EXCEL").listFiles()) {
            if (file.getName().startsWith(prefix) && file.getName().endsWith(".xls")) {
                found = file;
            }
        }
        assertTrue("no " + prefix + " file", found != null);
        Workbook book = Workbook.getWorkbook(found);
        Sheet sheet = book.getSheet(0);
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < sheet.getRows(); r++) {
            // Each row reads as |cell|cell|...|, empty cells included, so a whole row can be
            // compared as one string.
            StringBuilder sb = new StringBuilder("|");
            for (int c = 0; c < sheet.getColumns(); c++) {
                sb.append(sheet.getCell(c, r).getContents()).append('|');
            }
            rows.add(sb.toString());
        }
        book.close();
        return rows;
    }

    /** Taps the export button and waits for the program's "exported" toast. */
    private static void export(AppRunner runner, int button) {
        // Cleared first, so a toast left from an earlier step cannot end the wait.
        ShadowToast.reset();
        runner.click(button);
        // String.valueOf turns a missing toast into "null", so startsWith never meets null; the
        // wait lasts at most 30 × 500 ms.
        for (int i = 0; i < 30 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("导出成功"); i++) {
            runner.settle(500);
        }
    }

    /** Opens the report and waits until its first query has put a row above the totals; its view. */
    private static View opened(AppRunner runner, int report, Class<?> screen) {
        runner.click(report);
        for (int i = 0; i < 30; i++) {
            Fragment shown = ((FragmentActivity) runner.current).getSupportFragmentManager().findFragmentById(R.id.fragment_content);
            // Right after the tap the shown fragment may still be the previous report, or may not
            // have its view yet.
            if (screen.isInstance(shown) && shown.getView() != null) {
                TableFixHeaders table = shown.getView().findViewById(R.id.table);
                // More than one row means at least one data row besides the totals.
                if (table.getAdapter() != null && table.getAdapter().getRowCount() > 1) return shown.getView();
            }
            runner.settle(500);
        }
        throw new AssertionError("the report shows no rows");
    }

    private static AppRunner back(AppRunner runner, Activity cashier) {
        // The runner tracks the current activity itself, so it is set back to the cashier after
        // the screen is finished.
        runner.current.finish();
        runner.current = cashier;
        runner.settle(1000);
        return runner;
    }

    @Test
    public void reportItemsAndStockExportToReadableXls() throws Exception {
        AppRunner runner = AppRunner.cashier();
        Activity cashier = runner.current;
        Till.sell(runner, Till.item("it-1", "6900000000011", "Tea", 12.5, 8), Till.item("it-2", "6900000000012", "Cake", 7, 3));

        runner.click(R.id.tv_report);
        runner.await(ReportActivity.class);
        runner.click(R.id.rb_margin);
        export(runner, R.id.bt_export);
        List<String> margin = rows("商品毛利报表");
        // One Tea: profit 12.50 - 8.00 = 4.50, and 4.50 / 12.50 gives the 36.00 percent margin.
        assertTrue(margin.toString(), margin.contains("|1|6900000000011|无分类|Tea|*|12.50|12.50|1.00|8.00|8.00|4.50|36.00||"));

        back(runner, cashier).click(R.id.tv_item);
        runner.await(ItemActivity.class);
        export(runner, R.id.btn_export);
        List<String> items = rows("商品资料");
        assertTrue(items.toString(), items.contains("|2|6900000000011|Tea|WMSP|无分类||*|8.00|12.50|0.00|否|0|普通|启用|普通|20.0|0|0|0.00||"));

        back(runner, cashier).click(R.id.tv_stock);
        runner.await(StockActivity.class);
        export(runner, R.id.bt_export);
        List<String> stock = rows("商品库存报表");
        // Tea: 19 in stock at cost 8.00 gives 152.00; the total row adds Cake's 19 at 3.00 =
        // 57.00, for 38.00 units and 209.00.
        assertTrue(stock.toString(), stock.contains("|1|6900000000011|Tea|无分类|*|8.00|19.00|152.00|0|0|库存过量|||"));
        assertEquals("|3|总计|||||38.00|209.00||||||", stock.get(stock.size() - 1));
    }

    @Test
    public void aSalesGuidesBonusExportNamesWhomItIsForAndHowTheBonusIsWorkedOut() throws Exception {
        AppRunner runner = AppRunner.cashier();
        // Staff 1001's record serves as a template; id, code and name are replaced so a second
        // staff is written and 1001 is left as it was.
        POS_Staff guide = new POS_StaffRead().staffCode("1001");   // a sales guide on 10% of what he sells
        guide.setId(C.StoreId + "1005");
        guide.setStaffCode("1005");
        guide.setStaffName("Lin");
        guide.setIsSys(0);
        guide.setStaffTypeNo(StaffTypeNo.S);
        guide.setSalesDeductRate(10);
        new POS_StaffWrite().replace(guide);
        POS_Item tea = Till.item("it-1", "6900000000011", "Tea", 12.5, 8);
        tea.setDeductType(DeductType.A.getId());   // the item form's 点单员提成: the guide's own rate
        new POS_ItemWrite().update(tea);
        // The sale is made under Lin, so the bonus is credited to that guide.
        Till.sell(runner, "Lin", tea);

        runner.click(R.id.tv_report);
        runner.await(ReportActivity.class);
        runner.click(R.id.rb_staff);
        runner.settle(2000);
        export(runner, R.id.bt_export);
        List<String> bonus = rows("导购员提成报表");
        // The header names all guides, the filter left as it stands.
        assertTrue(bonus.get(0), bonus.get(0).contains("3、导购员：全部导购员"));
        // Bonus 1.25 = 10% × 12.50; the row also spells out the rate times price and the rule
        // used.
        assertTrue(bonus.toString(), bonus.get(2).startsWith("|1|1005|Lin|12.50|1.25|Tea|")
                && bonus.get(2).contains("|10%x12.50|按员工提成比例*销售价|"));
    }

    @Test
    public void anExportIsHeadedWithTheDatesOfTheQueryItsRowsCameFrom() throws Exception {
        AppRunner runner = AppRunner.cashier();
        Till.sell(runner, Till.item("it-1", "6900000000011", "Tea", 12.5, 8));
        // The date each report queries on opening, in the format the header shows.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        runner.click(R.id.tv_report);
        runner.await(ReportActivity.class);
        // each report queries today on opening; the start date is then changed, but not queried
        View margin = opened(runner, R.id.rb_margin, GrossProfitFragment.class);
        ((EditText) margin.findViewById(R.id.start)).setText("2000-01-01");
        // The start field now reads 2000-01-01 but no query ran, so the header must still show
        // today.
        export(runner, R.id.bt_export);
        assertTrue(rows("商品毛利报表").get(0).contains("1、开始时间：" + today));

        View category = opened(runner, R.id.rb_category, CategoryReportFragment.class);
        ((EditText) category.findViewById(R.id.start)).setText("2000-01-01");
        export(runner, R.id.bt_export);
        assertTrue(rows("类别销售报表").get(0).contains("1、开始时间：" + today));
    }

    @Test
    public void theSalesDayReportExportIsHeadedWithTheDatesOfItsQueryTooAndFillsItsReturnAndCancelAmounts() throws Exception {
        AppRunner runner = AppRunner.cashier();
        Till.sell(runner, Till.item("it-1", "6900000000011", "Tea", 12.5, 8));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        runner.click(R.id.tv_report);
        runner.await(ReportActivity.class);
        View day = opened(runner, R.id.rb_day, ReportFragment.class);
        ((EditText) day.findViewById(R.id.start)).setText("2000-01-01");
        export(runner, R.id.bt_export);
        List<String> sheet = rows("销售日报表");
        assertTrue(sheet.get(0).contains("1、开始日期：" + today));
        String total = sheet.get(sheet.size() - 1);
        // The total row must hold the one 12.50 sale, with zeros rather than blanks in the return
        // and cancel columns.
        assertTrue(total, total.startsWith("|2|总计|12.50|1|1.00|0.00|0|0.00|0.00|0|0.00|12.50|1|1.00|"));
    }

    @Test
    public void aReportWithNoRowsWritesNoFile() {
        AppRunner runner = AppRunner.cashier();
        runner.click(R.id.tv_report);
        runner.await(ReportActivity.class);
        runner.click(R.id.rb_margin);
        // Nothing was sold, so the margin report has no rows to export.
        runner.click(R.id.bt_export);
        assertEquals("没有需要导出到数据", ShadowToast.getTextOfLatestToast());
        File[] files = new File(C.ROOT_DRC, "EXCEL").listFiles();
        // listFiles returns null when the EXCEL directory was never created.
        assertTrue(files == null || files.length == 0);
    }
}
