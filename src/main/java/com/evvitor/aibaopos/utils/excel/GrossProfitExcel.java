/*
 * Writes a per-item gross-profit report into a jxl sheet as a subclass of BaseExcel, supplying the
 * header row, a query description, the row data and a timestamped file name. Callers set the rows
 * with setData and the description with setDesc before export runs, and export reads mData
 * together with the inherited mTitle. Each data row is filled column by column by matching the
 * header text, while sales quantity, sales amount, cost amount and profit are summed into a
 * closing total row. Cost cells show "****" when the staff permission check for showing purchase
 * prices returns false.
 */
package com.evvitor.aibaopos.utils.excel;

import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.bean.GrossProfit;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;

import java.util.ArrayList;
import java.util.Date;

import jxl.write.Label;
import jxl.write.WritableSheet;

public class GrossProfitExcel extends BaseExcel {

    /**
     * Rows to export, set through setData; export reads it without a null check, so it must be set
     * before export runs.
     */
    private ArrayList<GrossProfit> mData;

    public void setData(ArrayList<GrossProfit> data) {
        this.mData = data;
    }

    public void setDesc(String startDate, String endDate, String searchCateCode, String keyword) {
        // Lines are joined with "\n\r"; an empty or null category code prints as all categories,
        // while a null date or keyword is concatenated as the text "null".
        this.mDesc =  "标题：商品毛利统计" + "\n\r" + "\n\r" +
                "查询条件："                  + "\n\r" +
                "1、开始时间：" + startDate     + "\n\r" +
                "2、结束时间：" + endDate       + "\n\r" +
                "3、商品类别：" + (TextUtils.isEmpty(searchCateCode) ? "全部分类" : searchCateCode)  + "\n\r" +
                "4、商品编号/拼音码/品名：" + keyword            + "\n\r";


    }

    @Override
    protected String[] title(){
        // These strings double as the switch keys in export, so renaming a header here needs the
        // matching case renamed too.
        return new String[]{
                //序号
                "序号",
                //商品 条码 类别 名称 单位
                "商品条码", "分类名称", "商品名称", "单位",
                //销售  数量 售价 总价
                "销售单价", "销售总价", "销售数量",
                //成本 单价 总价
                "成本单价", "成本总价",
                //毛利 毛利率
                "毛利", "毛利率（%）",
        };
    }

    @Override
    protected boolean export( WritableSheet rs) throws Exception {
        double salesAmountTotal = 0.0, salesQtyTotal = 0.0, profitTotal = 0.0, costTotal = 0.0;

        //从第三行开始写数据   行,列
        int i=2,j=0,s=0;
        //做表格内容
        for (i = 2, s = 0; s< mData.size(); i++, s++){
            // i is the sheet row, starting at 2, and s indexes mData, so the serial column shows i
            // - 1 and the first item is numbered 1.
            GrossProfit g = mData.get(s);
            for (j=0; j<mTitle.length; j++) {
                Label label = null;
                // Every header from title() needs a case here, because this switch has no default
                // and label would stay null.
                switch (mTitle[j]) {
                    case "序号": {label = new Label(j, i, (i -1) + ""); break;}
                    case "分类名称": {label = new Label(j, i, g.CateName); break;}
                    case "商品名称": {label = new Label(j, i, g.ItemName); break;}
                    case "商品条码": {label = new Label(j, i, g.ItemCode); break;}
                    case "单位": {label = new Label(j, i, g.UnitName); break;}

                    case "销售单价": {label = new Label(j, i, Decimal.getTwoDecimals(g.SalesPrice));break;}
                    case "销售数量": {
                        // Values arrive as strings, so a non-numeric or null field throws and ends
                        // the whole export.
                        double d = Double.parseDouble(g.SalesQty);
                        salesQtyTotal += d;
                        label = new Label(j, i, MyDecimal.getQty(d)); break;}
                    case "销售总价": {
                        double d = Double.parseDouble(g.SalesAmt);
                        salesAmountTotal += d;
                        label = new Label(j, i, Decimal.getTwoDecimals(d));break;}

                    // Without the purchase-price permission the cost price is replaced by "****"
                    // rather than left out, so the column layout stays the same.
                    case "成本单价": {label = (C.posStaff.isPERMISSION显示进货价()) ? new Label(j, i, Decimal.getTwoDecimals(g.CostPrice)):new Label(j, i, "****");break;}
                    case "成本总价": {
                        // costTotal only grows when the permission is on, so without it the total
                        // row shows 0.00 for cost.
                        if(C.posStaff.isPERMISSION显示进货价()){
                            double d = Double.parseDouble(g.costAmt);
                            costTotal += d;
                            label = new Label(j, i, Decimal.getTwoDecimals(d));break;
                        }else{
                            label = new Label(j, i, "****");
                        }
                        break;
                    }

                    case "毛利": {double d = Double.parseDouble(g.profitAmt);profitTotal += d;label = new Label(j, i, Decimal.getTwoDecimals(d)); break;}
                    // The profit rate is not summed, so the total row leaves this column blank
                    // through its default case.
                    case "毛利率（%）": {label = new Label(j, i, Decimal.getTwoDecimals(g.profitRate));break;}
                }
                rs.addCell(label);
            }
        }
        //写统计行
        i = 2 + mData.size();
        // The total row sits directly after the last data row: with 3 items on rows 2 to 4 it is
        // row 5, and its serial cell shows 4.
        for (j=0; j<mTitle.length; j++) {
            Label label = null;
            switch (mTitle[j]) {
                case "序号": {label = new Label(j, i, (i-1) + ""); break;}

                case "销售数量": {label = new Label(j, i, MyDecimal.getQty(salesQtyTotal)); break;}
                case "销售总价": {label = new Label(j, i, Decimal.getTwoDecimals(salesAmountTotal));break;}

                case "成本总价": {label = new Label(j, i, Decimal.getTwoDecimals(costTotal)); break;}
                case "毛利": {label = new Label(j, i, Decimal.getTwoDecimals(profitTotal));break;}

                // The "总计" label goes in the barcode column, the first one after the serial
                // number.
                case "商品条码": {label = new Label(j, i, "总计");break;}
                default: {label = new Label(j, i, "");break;}
            }
            rs.addCell(label);
        }

        return true;
    }

    @Override
    protected String fileName() {
        // The current time is appended as yyMMddHHmmss, so two exports within the same second get
        // the same name.
        return "商品毛利报表"
                .concat(DateUtil.parseDateToStr(new Date(),"yyMMddHHmmss"));
    }
}
