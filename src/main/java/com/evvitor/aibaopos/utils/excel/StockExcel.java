/*
 * Writes a stock report of POS_Item records to an Excel sheet through jxl, following the same
 * pattern as the sales report. setData and setDesc prepare the records and the description. export
 * then writes one row per item from row 2 onward, followed by a totals row, and chooses each
 * column by matching the mTitle header text. Cost price and stock value depend on a staff
 * permission check made for each cell, and they are masked with asterisks when it fails.
 */
package com.evvitor.aibaopos.utils.excel;

import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.utils.C;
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
public class StockExcel extends BaseExcel {


    private List<POS_Item> mData;

    public void setData(List<POS_Item> data) {
        mData = data;
    }

    /**
     * An empty or null category name is shown as all categories, and the flag is rendered as 是 or
     * 否.
     */
    public void setDesc(String categoryName, boolean isExcludeClear) {
        this.mDesc = "标题：商品库存报表" + "\n\r"
                + "\n\r" + "查询条件：" + "\n\r"
                + "1、商品类别：" + (TextUtils.isEmpty(categoryName) ? "全部分类" : categoryName) + "\n\r"
                + "2、排除零库存商品：" + (isExcludeClear ? "是" : "否") + "\n\r";
    }

    @Override
    protected boolean export(WritableSheet sheet) throws Exception {
        // Same layout as the sales report: data in rows 2 through size+1, then totals; only stock
        // quantity and stock value are totalled.
        int rows_count = mData.size() + 2, cols_count = mTitle.length;
        double 库存数量 = 0, 库存金额 = 0;
        for (int r = 2; r < rows_count; r++) {//行
            POS_Item bean = mData.get(r - 2);
            for (int c = 0; c < cols_count; ++c) {//列
                Label label = null;
                switch (mTitle[c]) {
                    case "序号":
                        label = new Label(c, r, String.valueOf(r - 1));
                        break;
                    case "货号":
                        label = new Label(c, r, bean.getItemCode());
                        break;
                    case "商品名称":
                        label = new Label(c, r, bean.getItemName());
                        break;
                    case "商品类别":
                        label = new Label(c, r, bean.getCategoryId());
                        break;
                    case "单位":
                        label = new Label(c, r, bean.getUnitId());
                        break;
                    case "成本单价":
                        // When the permission check is false, the cost price is replaced by
                        // "****", so the real value is never written to the sheet.
                        label = C.posStaff.isPERMISSION显示进货价() ? new Label(c, r, Decimal.getTwoDecimals(bean.getPurchasePrice())) : new Label(c, r, "****");
                        break;
                    case "库存数量":
                        // Stock quantity comes from getInitStock and is added to the quantity
                        // total whether or not the permission check passes.
                        double stock_qty = bean.getInitStock();
                        库存数量 += stock_qty;
                        label = new Label(c, r, MyDecimal.getQty(bean.getInitStock()));
                        break;
                    case "库存金额":
                        if (C.posStaff.isPERMISSION显示进货价()) {
                            // Stock value is purchase price times stock, e.g. 2.50 × 4 = 10.00; it
                            // is added to the total only on this branch, so without permission the
                            // value total stays zero.
                            double stock_sum = bean.getPurchasePrice() * bean.getInitStock();
                            库存金额 += stock_sum;
                            label = new Label(c, r, Decimal.getTwoDecimals(stock_sum));
                        } else {
                            label = new Label(c, r, "****");
                        }
                        break;
                    case "最小库存":
                        label = new Label(c, r, String.valueOf(bean.getMinStock()));
                        break;
                    case "最大库存":
                        label = new Label(c, r, String.valueOf(bean.getMaxStock()));
                        break;
                    case "库存预警":
                        label = new Label(c, r, bean.getRemark());
                        break;
                    case "规格":
                        label = new Label(c, r, bean.getSpecification());
                        break;
                }
                sheet.addCell(label);
            }
        }
        //合计行
        int sum_row = mData.size() + 2;
        for (int c = 0; c < cols_count; ++c) {//列
            Label label = null;
            switch (mTitle[c]) {
                // Here the 总计 label goes under 货号, while the sales report puts it under its
                // order-number column.
                case "货号":
                    label = new Label(c, sum_row, "总计");
                    break;
                case "库存数量":
                    label = new Label(c, sum_row, MyDecimal.getQty(库存数量));
                    break;
                case "库存金额":
                    label = new Label(c, sum_row, Decimal.getTwoDecimals(库存金额));
                    break;
                case "序号":
                    // With an empty list the totals row is row 2 and shows 1.
                    label = new Label(c, sum_row, String.valueOf(sum_row - 1));
                    break;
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
        // The report title plus the current time as yyMMddHHmmss.
        return "商品库存报表".concat(DateUtil.parseDateToStr(new Date(), "yyMMddHHmmss"));
    }

    @Override
    protected String[] title() {
        // These header texts are the keys matched in export; renaming one requires the same change
        // in both of its switches.
        return new String[]{"序号", "货号", "商品名称", "商品类别", "单位", "成本单价", "库存数量", "库存金额", "最小库存", "最大库存", "库存预警", "规格"};
    }
}
