/*
 * Exports per-category sales as a spreadsheet with one row per category and a final totals row.
 * Callers set the report list and the description before exportExecute. export parses each numeric
 * field from its string form and writes it under the column whose title matches. It keeps eight
 * running totals, one each for the sales, return, void and combined amount and quantity columns.
 */
package com.evvitor.aibaopos.utils.excel;

import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.bean.CategoryReport;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;

import java.util.ArrayList;
import java.util.Date;

import jxl.write.Label;
import jxl.write.WritableSheet;

public class CategoryExcel extends BaseExcel {

    private ArrayList<CategoryReport> mData;
    /**
     * The body is empty, but the implicit super() still creates the folder and fixes the file name
     * and titles.
     */
    public CategoryExcel() {
    }

    /**
     * Must be non-null before export runs; otherwise mData.size() throws and the export is
     * reported as failed.
     */
    public void setData(ArrayList<CategoryReport> data) {
        mData = data;
    }

    /**
     * A null or empty category name is shown as "全部分类" in the description.
     */
    public void setDesc(String start, String end,String name) {
        String desc = "标题：商品类别销售报表\n\r" +
                "\n\r" +
                "查询条件：" + "\n\r" +
                "1、开始时间：" + start + "\n\r" +
                "2、结束时间：" + end + "\n\r" +
                "3、商品类别：" + (TextUtils.isEmpty(name) ? "全部分类" : name) + "\n\r";
        mDesc = desc;
    }

    @Override
    protected String fileName() {
        // Timestamped to the second like the other reports, so each new instance in a new second
        // writes a new file.
        return "类别销售报表".concat(DateUtil.parseDateToStr(new Date(), "yyMMddHHmmss"));
    }

    @Override
    protected String[] title() {
        // Each title's position is its column index; export and the totals row find columns by
        // these exact strings.
        return new String[]{"序号", "商品类别", "类别编号", "销售金额", "销售数量",
                "退货金额", "退货数量", "取消金额", "取消数量", "合计金额", "合计数量"};
    }

    @Override
    protected boolean export(WritableSheet ws) throws Exception {
        double totalSales = 0;
        double totalReturn = 0;
        double totalVoid = 0;
        double totalCount = 0;
        double totalSalesQty = 0;
        double totalReturnQty = 0;
        double totalVoidQty = 0;
        double totalCountQty = 0;
        // Data rows run from 2 to size+1, and sequence number i-1 starts at 1.
        for (int i = 2; i < mData.size() + 2; i++) {
            CategoryReport entity = mData.get(i - 2);
            for (int j = 0; j < mTitle.length; j++) {
                String title = mTitle[j];
                Label label = null;
                switch (title) {
                    case "序号":
                        label = new Label(j, i, i - 1 + "");
                        break;
                    case "商品类别":
                        label = new Label(j, i, entity.CateName);
                        break;
                    case "类别编号":
                        label = new Label(j, i, entity.CateCode);
                        break;
                    case "销售金额":
                        // CategoryReport holds amounts and quantities as strings; parseDouble
                        // throws on null or non-numeric text, which ends the export and reports
                        // failure.
                        double salesAmt = Double.parseDouble(entity.SalesAmt);
                        totalSales += salesAmt;
                        label = new Label(j, i, Decimal.getTwoDecimals(salesAmt));
                        break;
                    case "退货金额":
                        double returnAmt = Double.parseDouble(entity.ReturnAmt);
                        totalReturn += returnAmt;
                        label = new Label(j, i, Decimal.getTwoDecimals(returnAmt));
                        break;
                    case "取消金额":
                        double voidAmt = Double.parseDouble(entity.VoidAmt);
                        totalVoid += voidAmt;
                        label = new Label(j, i, Decimal.getTwoDecimals(voidAmt));
                        break;
                    case "合计金额":
                        // The combined amount is read from the record, not computed from the
                        // sales, return and void amounts; its total sums those read values.
                        double totalAmt = Double.parseDouble(entity.totalAmt);
                        totalCount += totalAmt;
                        label = new Label(j, i, Decimal.getTwoDecimals(totalAmt));
                        break;
                    case "销售数量":
                        double salesQty = Double.parseDouble(entity.SalesQty);
                        totalSalesQty += salesQty;
                        label = new Label(j, i, MyDecimal.getQty(salesQty));
                        break;
                    case "退货数量":
                        double returnQty = Double.parseDouble(entity.ReturnQty);
                        totalReturnQty += returnQty;
                        label = new Label(j, i, MyDecimal.getQty(returnQty));
                        break;
                    case "取消数量":
                        double voidQty = Double.parseDouble(entity.VoidQty);
                        totalVoidQty += voidQty;
                        label = new Label(j, i, MyDecimal.getQty(voidQty));
                        break;
                    case "合计数量":
                        // The combined quantity comes from QtyCount on the record and is summed
                        // the same way as the other quantities.
                        double totalQty = Double.parseDouble(entity.QtyCount);
                        totalCountQty += totalQty;
                        label = new Label(j, i, MyDecimal.getQty(totalQty));
                        break;
                }
                ws.addCell(label);
            }
        }
        // The totals row comes right after the last category; with 5 categories it is row 7, and
        // its sequence cell reads 6.
        int count = mData.size() + 2;
        for (int i = 0; i < mTitle.length; i++) {
            String title = mTitle[i];
            Label label = null;
            switch (title) {
                case "序号":
                    label = new Label(i, count, (count - 1) + "");
                    break;
                // The "总计" label is placed under "类别编号", the third column.
                case "类别编号":
                    label = new Label(i, count, "总计");
                    break;
                case "销售金额":
                    label = new Label(i, count, Decimal.getTwoDecimals(totalSales));
                    break;
                case "退货金额":
                    label = new Label(i, count, Decimal.getTwoDecimals(totalReturn));
                    break;
                case "取消金额":
                    label = new Label(i, count, Decimal.getTwoDecimals(totalVoid));
                    break;
                case "合计金额":
                    label = new Label(i, count, Decimal.getTwoDecimals(totalCount));
                    break;
                // Quantity totals are formatted with Decimal.getTwoDecimals, like the amount
                // totals.
                case "销售数量":
                    label = new Label(i, count, Decimal.getTwoDecimals(totalSalesQty));
                    break;
                case "退货数量":
                    label = new Label(i, count, Decimal.getTwoDecimals(totalReturnQty));
                    break;
                case "取消数量":
                    label = new Label(i, count, Decimal.getTwoDecimals(totalVoidQty));
                    break;
                case "合计数量":
                    label = new Label(i, count, Decimal.getTwoDecimals(totalCountQty));
                    break;
                // Columns without a total, such as the category name, get an empty cell.
                default:
                    label = new Label(i, count, "");
            }
            ws.addCell(label);
        }
        return true;
    }
}
