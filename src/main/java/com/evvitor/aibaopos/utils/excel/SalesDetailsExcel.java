/*
 * Turns a list of sales-detail records into an Excel sheet through the jxl writer. setData
 * supplies the records and setDesc fills the inherited mDesc with the query conditions; the export
 * override then writes one row per record and a final totals row. Columns follow the order of
 * mTitle, and each cell is chosen by matching the header text, so reordering title() reorders the
 * columns without touching export. fileName gives the report a name stamped with the current time.
 */
package com.evvitor.aibaopos.utils.excel;

import com.evvitor.aibaopos.storage.sql.bean.ReportSalesDetail;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;

import java.util.Date;
import java.util.List;

import jxl.write.Label;
import jxl.write.WritableSheet;

/**
 * Excel管理
 */
public class SalesDetailsExcel extends BaseExcel {


    /**
     * Records to write, one sheet row each; setData must set them before export runs, because
     * export reads their size directly.
     */
    private List<ReportSalesDetail> mData;

    public void setData(List<ReportSalesDetail> data) {
        mData = data;
    }

    /**
     * Builds the description from the four query filters, each on its own line ended by "\n\r";
     * the arguments are concatenated as given, so a null argument prints as "null".
     */
    public void setDesc(String startTime, String endTime, String salesNo, String keyWord) {
        this.mDesc = "标题：销售明细报表" + "\n\r"
                + "\n\r" + "查询条件：" + "\n\r"
                + "1、开始时间：" + startTime + "\n\r"
                + "2、结束时间：" + endTime + "\n\r"
                + "3、交易单单号（模糊）：" + salesNo + "\n\r"
                + "4、编号/拼音码/商品名称(模糊)：" + keyWord + "\n\r";
    }

    @Override
    protected boolean export(WritableSheet sheet) throws Exception {
        // Data fills rows 2 through size+1, so rows_count is the exclusive end: with 3 records r
        // runs 2, 3, 4 and the totals row lands at 5.
        int rows_count = mData.size() + 2, cols_count = mTitle.length;
        // Running totals; each one grows only while its column is present in mTitle, because the
        // adding happens inside the matching switch case.
        double 销售金额 = 0, 满减金额 = 0, 整单单品折扣 = 0, 销售数量 = 0, 会员折扣金额 = 0, 促销金额 = 0;
        for (int r = 2; r < rows_count; r++) {//行
            ReportSalesDetail bean = mData.get(r - 2);
            for (int c = 0; c < cols_count; ++c) {//列
                Label label = null;
                switch (mTitle[c]) {
                    case "序号":
                        // The sequence number is the sheet row minus one, so row 2 shows 1.
                        label = new Label(c, r, String.valueOf(r - 1));
                        break;
                    case "销售单号":
                        label = new Label(c, r, bean.SalesNo);
                        break;
                    case "销售日期":
                        label = new Label(c, r, bean.SalesDate);
                        break;
                    case "销售时间":
                        label = new Label(c, r, bean.SalesTime);
                        break;
                    case "商品条码":
                        label = new Label(c, r, bean.ItemCode);
                        break;
                    case "商品名称":
                        label = new Label(c, r, bean.ItemName);
                        break;
                    case "零售价":
                        label = new Label(c, r, Decimal.getTwoDecimals(bean.RetailPrice));
                        break;
                    case "会员价":
                        label = new Label(c, r, Decimal.getTwoDecimals(bean.VIPPrice));
                        break;
                    case "销售价":
                        label = new Label(c, r, Decimal.getTwoDecimals(bean.SalesPrice));
                        break;
                    case "销售数量":
                        // Quantity and amount fields arrive as strings and are parsed here; a
                        // non-numeric value throws, and the exception leaves export through its
                        // throws clause.
                        double sales_qty = Double.parseDouble(bean.SalesQty);
                        销售数量 += sales_qty;
                        label = new Label(c, r, MyDecimal.getQty(sales_qty));
                        break;
                    case "销售金额":
                        double sales_amt = Double.valueOf(bean.SalesAmt);
                        销售金额 += sales_amt;
                        label = new Label(c, r, Decimal.getTwoDecimals(sales_amt));
                        break;
                    case "会员折扣金额":
                        double vipDiscAmt = Double.valueOf(bean.VIPDiscAmt);
                        会员折扣金额 += vipDiscAmt;
                        label = new Label(c, r, Decimal.getTwoDecimals(vipDiscAmt));
                        break;
                    case "促销金额":
                        double discount_amt = Double.valueOf(bean.DiscountAmt);
                        促销金额 += discount_amt;
                        label = new Label(c, r, Decimal.getTwoDecimals(discount_amt));
                        break;

                    case "满减金额":
                        double fullMarkdown_amt = Double.valueOf(bean.FullMarkdownAmt);
                        满减金额 += fullMarkdown_amt;
                        label = new Label(c, r, Decimal.getTwoDecimals(fullMarkdown_amt));
                        break;
                    case "整单/单品折扣":
                        double ttlDiscAmt = Double.valueOf(bean.TTLDiscAmt);
                        double singleDiscAmt = Double.valueOf(bean.SingleDiscAmt);
                        // The column shows the whole-order discount plus the single-item discount,
                        // e.g. 1.00 + 0.50 gives 1.50, and that sum also feeds the total.
                        整单单品折扣 += ttlDiscAmt + singleDiscAmt;
                        label = new Label(c, r, Decimal.getTwoDecimals(ttlDiscAmt + singleDiscAmt));
                        break;
                    case "单位":
                        label = new Label(c, r, bean.UnitName);
                        break;
                    case "管理库存":
                        label = new Label(c, r, bean.IsStock);
                        break;
                }
                sheet.addCell(label);
            }
        }
        //合计行
        int sum_row = mData.size() + 2;
        // The totals row sits right after the last record at size+2; with an empty list it is row
        // 2 and every total is zero.
        for (int c = 0; c < cols_count; ++c) {//列
            Label label = null;
            switch (mTitle[c]) {
                case "销售单号":
                    label = new Label(c, sum_row, "总计");
                    break;
                case "销售数量":
                    label = new Label(c, sum_row, MyDecimal.getQty(销售数量));
                    break;
                case "销售金额":
                    label = new Label(c, sum_row, Decimal.getTwoDecimals(销售金额));
                    break;
                case "会员折扣金额":
                    label = new Label(c, sum_row, Decimal.getTwoDecimals(会员折扣金额));
                    break;
                case "促销金额":
                    label = new Label(c, sum_row, Decimal.getTwoDecimals(促销金额));
                    break;
                case "整单/单品折扣":
                    label = new Label(c, sum_row, Decimal.getTwoDecimals(整单单品折扣));
                    break;
                case "满减金额":
                    label = new Label(c, sum_row, Decimal.getTwoDecimals(满减金额));
                    break;
                case "序号":
                    // Continues the numbering, so with 3 records the totals row (row 5) shows 4.
                    label = new Label(c, sum_row, String.valueOf(sum_row - 1));
                    break;
                // Columns without a total get an empty cell, so the row is filled under every
                // header.
                default:
                    label = new Label(c, sum_row, "");
                    break;
            }
            sheet.addCell(label);
        }
        return true;
    }

    @Override
    protected String fileName() {
        // The name is the report title plus the current time as yyMMddHHmmss, so two exports
        // within the same second get the same name.
        return "销售明细报表".concat(DateUtil.parseDateToStr(new Date(), "yyMMddHHmmss"));
    }

    @Override
    protected String[] title() {
        // These header texts double as the keys matched in export's switches, so renaming one here
        // requires the same change there.
        return new String[]{"序号", "销售单号", "销售日期", "销售时间", "商品条码", "商品名称", "零售价", "会员价", "销售价", "销售数量", "销售金额", "会员折扣金额", "促销金额", "满减金额", "整单/单品折扣", "单位", "管理库存"};


    }
}
