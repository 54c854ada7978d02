/*
 * Exports salesman bonus records as a spreadsheet: one row per record, then a totals row. Callers
 * set the record list and the query description before calling the base exportExecute. export
 * places each value by matching its column title, and it sums sales, bonus, quantity and profit
 * for the last row.
 */
package com.evvitor.aibaopos.utils.excel;

import com.evvitor.aibaopos.storage.sql.bean.POS_SalesMan_Bonus;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;

import java.util.Date;
import java.util.List;

import jxl.write.Label;
import jxl.write.WritableSheet;

public class BonusExcel extends BaseExcel {

    private List<POS_SalesMan_Bonus> mData;

    public BonusExcel() {
        super();
    }

    /**
     * Must be set before export runs; if it is null, mData.size() throws, and the base class
     * catches this and reports failure. The list reference is stored as given.
     */
    public void setData(List<POS_SalesMan_Bonus> data) {
        mData = data;
    }

    /**
     * Builds the row-0 text from the query range and the salesman name; lines are separated by
     * "\n\r", and a null argument appears as "null" through string concatenation.
     */
    public void setDesc(String startTime, String endTime, String name) {
        String desc = "标题：导购员提成报表\n\r\n\r" +
                "查询条件：\n\r" +
                "1、开始时间：" + startTime + "\n\r" +
                "2、结束时间：" + endTime + "\n\r" +
                "3、导购员：" + name + "\n\r";
        mDesc = desc;
    }

    @Override
    protected String fileName() {
        // Appends a yyMMddHHmmss timestamp, so exports built in different seconds get separate
        // files; this runs during base construction.
        return "导购员提成报表".concat(DateUtil.parseDateToStr(new Date(), "yyMMddHHmmss"));
    }

    @Override
    protected String[] title() {
        // The order here sets both the title row and the index j used in export; every entry must
        // match one case label there, which is the only place a cell is made.
        return new String[]{"序号", "员工工号", "员工姓名", "销售金额", "提成金额", "商品名称",
                "原价（单商品）", "销售日期", "销售数量", "利润", "提成计算公式", "提成方式", "交易单号"};
    }

    @Override
    protected boolean export(WritableSheet ws) throws Exception {
        double totalSales = 0;
        double totalBonus = 0;
        double totalQty = 0;
        double totalGain = 0;
        // count is one past the last data row: records fill rows 2 to size+1 and the totals go in
        // row count. With 3 records, the data is in rows 2–4, numbered 1–3, and the totals are in
        // row 5.
        int count = mData.size() + 2;
        for (int i = 2; i < count; i++) {
            POS_SalesMan_Bonus entity = mData.get(i - 2);
            for (int j = 0; j < mTitle.length; j++) {
                String title = mTitle[j];
                Label label = null;
                // Switching on the title rather than on j lets columns be reordered in title()
                // without changing this loop; each total adds the raw double before it is rounded
                // to text.
                switch (title) {
                    case "序号":
                        label = new Label(j, i, i - 1 + "");
                        break;
                    case "员工工号":
                        label = new Label(j, i, entity.getSalesmanCode());
                        break;
                    case "员工姓名":
                        label = new Label(j, i, entity.getSalesmanName());
                        break;
                    case "销售金额":
                        double realSalesAmt = entity.getRealSalesAmt();
                        totalSales += realSalesAmt;
                        label = new Label(j, i, Decimal.getTwoDecimals(realSalesAmt));
                        break;
                    case "提成金额":
                        double deductAmt = entity.getDeductAmt();
                        totalBonus += deductAmt;
                        label = new Label(j, i, Decimal.getTwoDecimals(deductAmt));
                        break;
                    case "商品名称":
                        label = new Label(j, i, entity.getItemName());
                        break;
                    case "原价（单商品）":
                        double retailAmt = entity.getRetailAmt();
                        // The unit retail price is shown but not summed, so the totals row leaves
                        // this column empty.
                        label = new Label(j, i, MyDecimal.getTwoDecimals(retailAmt));
                        break;
                    case "销售日期":
                        label = new Label(j, i, entity.getTransDate());
                        break;
                    case "销售数量":
                        double salesQty = entity.getSalesQty();
                        totalQty += salesQty;
                        label = new Label(j, i, MyDecimal.getQty(salesQty));
                        break;
                    case "利润":
                        double gainAmt = entity.getGainAmt();
                        totalGain += gainAmt;
                        label = new Label(j, i, Decimal.getTwoDecimals(gainAmt));
                        break;
                    case "提成计算公式":
                        label = new Label(j, i, entity.getDeductFormula());
                        break;
                    case "提成方式":
                        // getDeductType() must not be null; a null throws here and fails the whole
                        // export.
                        label = new Label(j, i, entity.getDeductType().getDesc());
                        break;
                    case "交易单号":
                        label = new Label(j, i, entity.getTransCode());
                        break;
                }
                ws.addCell(label);
            }
        }
        for (int i = 0; i < mTitle.length; i++) {
            String title = mTitle[i];
            Label label = null;
            switch (title) {
                case "序号":
                    // Writes count-1, the record count plus one, into the sequence column of the
                    // totals row; for 3 records that is 4.
                    label = new Label(i, count, (count - 1) + "");
                    break;
                // The "总计" label goes in the last column, "交易单号".
                case "交易单号":
                    label = new Label(i, count, "总计");
                    break;
                case "提成金额":
                    label = new Label(i, count, Decimal.getTwoDecimals(totalBonus));
                    break;
                case "销售金额":
                    label = new Label(i, count, Decimal.getTwoDecimals(totalSales));
                    break;
                case "利润":
                    label = new Label(i, count, Decimal.getTwoDecimals(totalGain));
                    break;
                case "销售数量":
                    label = new Label(i, count, MyDecimal.getQty(totalQty));
                    break;
                // Columns without a total get an empty cell, so every title column has a cell in
                // this row.
                default:
                    label = new Label(i, count, "");
            }
            ws.addCell(label);
        }
        return true;
    }
}
