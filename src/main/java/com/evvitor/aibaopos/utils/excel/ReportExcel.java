/*
 * Writes a daily sales summary into a jxl sheet, covering sales, returns, cancellations and their
 * combined totals, on top of BaseExcel. Callers pass the rows through setData and the title and
 * date range through setDesc. export then walks mData and writes one row per entry from sheet row
 * 2 down, matching each inherited mTitle header to a ReportSales field. Every amount, quantity and
 * count column also feeds a running sum. A final row carries those sums, with "总计" under the date
 * column. The class is abstract, so only a subclass can be instantiated.
 */
package com.evvitor.aibaopos.utils.excel;

import com.evvitor.aibaopos.storage.sql.bean.ReportSales;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.baselibrary.util.Decimal;

import java.util.ArrayList;

import jxl.write.Label;
import jxl.write.WritableSheet;

public abstract class ReportExcel extends BaseExcel {
    private ArrayList<ReportSales> mData;
    public void setData(ArrayList<ReportSales> data) {
        this.mData = data;
    }
    /**
     * Lines are joined with "\n\r"; the title is appended with concat, which throws on a null
     * title, while a null date is written as the text "null".
     */
    public void setDesc(String title, String startDate, String endDate) {
        this.mDesc = "标题：".concat(title) + "\n\r" + "\n\r" +
                "查询条件："        + "\n\r" +
                "1、开始日期："      + startDate     + "\n\r" +
                "2、结束日期："      + endDate       + "\n\r" ;
    }
    @Override
    protected String[] title() {
        // These strings double as the switch keys for both the data rows and the total row, so
        // renaming one needs both cases updated, otherwise that column falls to default and is
        // written blank.
        return new String[]{
                "序号","销售日期", "销售总额", "销售单数", "销售数量", "退货总额", "退货单数", "退货数量",
                "取消总额", "取消单数", "取消数量", "合计金额", "合计单数", "合计数量",
        };
    }
    @Override
    protected boolean export(WritableSheet rs) throws Exception {
        // Running sums for the total row: doubles for amounts and quantities, ints for the order
        // counts below.
        double salesTotalAmount = 0.0;
        double salesTotalQty = 0.0;
        double returnAmountTotal = 0.0;
        double returnQtyTotal = 0.0;
        double totalAmountTotal = 0.0;
        double totalQtyTotal = 0.0;
        double voidQtyTotal = 0.0;
        double voidAmountTotal = 0.0;
        int salesTotalNum = 0;
        int dataCountTotal = 0;
        int returnNumTotal = 0;
        int voidNumTotal = 0;
        //从第三行开始写数据   行,列
        int i = 2, j = 0, s = 0;
        //做表格内容
        for (i = 2, s = 0; s < mData.size(); i++, s++) {
            // s indexes mData while i tracks the sheet row, so entry 0 lands on row 2 with serial
            // 1.
            ReportSales r = mData.get(s);
            for (j = 0; j < mTitle.length; j++) {
                Label label = null;
                switch (mTitle[j]) {
                    case "序号": {
                        label = new Label(j, i, (i - 1) + "");
                        break;
                    }
                    case "销售日期": {
                        label = new Label(j, i, r.SalesDate);
                        break;
                    }
                    case "销售总额": {
                        // Fields are parsed from strings, so a non-numeric or null value throws
                        // and ends the export.
                        double d = Double.parseDouble(r.SalesAmt);
                        salesTotalAmount += d;
                        label = new Label(j, i, Decimal.getTwoDecimals(d));
                        break;
                    }
                    case "销售数量": {
                        double d = Double.parseDouble(r.SalesQty);
                        salesTotalQty += d;
                        // Quantities are formatted through MyDecimal.getQty, while amounts use two
                        // decimals through Decimal.getTwoDecimals.
                        label = new Label(j, i, MyDecimal.getQty(d));
                        break;
                    }
                    case "销售单数": {
                        // Order counts use Integer.parseInt, so decimal text such as "3.0" throws
                        // here even though it would parse in the quantity columns.
                        int salesNum = Integer.parseInt(r.SalesNum);
                        salesTotalNum += salesNum;
                        label = new Label(j, i, salesNum + "");
                        break;
                    }
                    case "退货总额": {
                        double d = Double.parseDouble(r.ReturnAmt);
                        returnAmountTotal += d;
                        label = new Label(j, i, Decimal.getTwoDecimals(d));
                        break;
                    }
                    case "退货单数": {
                        int returnNum = Integer.parseInt(r.ReturnNum);
                        returnNumTotal += returnNum;
                        label = new Label(j, i, returnNum + "");
                        break;
                    }
                    case "退货数量": {
                        double d = Double.parseDouble(r.ReturnQty);
                        returnQtyTotal += d;
                        label = new Label(j, i, MyDecimal.getQty(d));
                        break;
                    }
                    case "合计单数": {
                        // DataCount is written as supplied and summed; it is not derived here from
                        // the sales, return and cancel counts.
                        int dataCount = Integer.parseInt(r.DataCount);
                        dataCountTotal += dataCount;
                        label = new Label(j, i, dataCount + "");
                        break;
                    }

                    case "合计数量": {
                        double d = Double.parseDouble(r.TotalQty);
                        totalQtyTotal += d;
                        label = new Label(j, i, MyDecimal.getQty(d));
                        break;
                    }
                    case "取消总额": {
                        double d = Double.parseDouble(r.VoidAmt);
                        voidAmountTotal += d;
                        label = new Label(j, i, Decimal.getTwoDecimals(d));
                        break;
                    }
                    case "取消数量": {
                        double d = Double.parseDouble(r.VoidQty);
                        voidQtyTotal += d;
                        label = new Label(j, i, MyDecimal.getQty(d));
                        break;
                    }
                    case "取消单数": {
                        int voidNum = Integer.parseInt(r.VoidNum);
                        voidNumTotal += voidNum;
                        label = new Label(j, i, voidNum + "");
                        break;
                    }
                    case "合计金额": {
                        // TotalAmt is taken from the entry as is, not computed from the sales,
                        // return and cancel amounts in this row.
                        double d = Double.parseDouble(r.TotalAmt);
                        totalAmountTotal += d;
                        label = new Label(j, i, Decimal.getTwoDecimals(d));
                        break;
                    }
                    // Reached only by a header with no case above, which then gets an empty cell
                    // so the row stays aligned.
                    default: {
                        label = new Label(j, i, "");
                        break;
                    }
                }
                rs.addCell(label);
            }
        }

        //写统计行
        i = 2 + mData.size();
        // The total row sits directly after the last data row: with 5 entries on rows 2 to 6 it is
        // row 7.
        for (j = 0; j < mTitle.length; j++) {
            Label label = null;
            switch (mTitle[j]) {
                case "销售日期": {
                    // The date column carries the "总计" label instead of a value.
                    label = new Label(j, i, "总计");
                    break;
                }
                case "取消单数": {
                    label = new Label(j, i, voidNumTotal+"");
                    break;
                }
                case "退货单数": {
                    label = new Label(j, i, returnNumTotal+"");
                    break;
                }
                case "销售单数": {
                    label = new Label(j, i, salesTotalNum + "");
                    break;
                }
                case "销售数量": {
                    label = new Label(j, i, MyDecimal.getQty(salesTotalQty));
                    break;
                }
                case "合计单数": {
                    label = new Label(j, i, dataCountTotal + "");
                    break;
                }
                case "合计金额": {
                    label = new Label(j, i, Decimal.getTwoDecimals(totalAmountTotal));
                    break;
                }
                case "销售总额": {
                    label = new Label(j, i, Decimal.getTwoDecimals(salesTotalAmount));
                    break;
                }
                case "序号": {
                    // The serial numbering continues past the data, so the total row shows the
                    // entry count plus one, for example 6 after 5 entries.
                    label = new Label(j, i, (i - 1) + "");
                    break;
                }
                case "退货总额": {
                    label = new Label(j, i, Decimal.getTwoDecimals(returnAmountTotal));
                    break;
                }
                case "退货数量": {
                    label = new Label(j, i, MyDecimal.getQty(returnQtyTotal));
                    break;
                }
                case "取消总额": {
                    label = new Label(j, i, Decimal.getTwoDecimals(voidAmountTotal));
                    break;
                }
                case "取消数量": {
                    label = new Label(j, i, MyDecimal.getQty(voidQtyTotal));
                    break;
                }
                case "合计数量": {
                    label = new Label(j, i, MyDecimal.getQty(totalQtyTotal));
                    break;
                }
                default: {
                    label = new Label(j, i, "");
                    break;
                }
            }
            rs.addCell(label);
        }
        // Always returns true; any parse failure surfaces as an exception instead.
        return true;
    }
}
