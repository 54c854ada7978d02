/*
 * Stores stock-flow detail lines in the LOC_StockFlowDetail table. getContentValues flattens a
 * detail bean into its columns for BaseWrite. insertOrUpdate looks up an existing line by stock
 * flow id and item code through LOC_StockFlowDetailRead, so an item is kept as one row per flow.
 * The two delete methods only set isDelete to '1' and leave the rows in the table.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.LOC_StockFlowDetail;
import com.evvitor.aibaopos.storage.sql.dao.read.LOC_StockFlowDetailRead;

public class LOC_StockFlowDetailWrite extends BaseWrite<LOC_StockFlowDetail> {
    @Override
    protected ContentValues getContentValues(LOC_StockFlowDetail detail) {
        ContentValues values = new ContentValues();
        values.put("Id", detail.getId());
        values.put("stockFlowId", detail.getStockFlowId());
        values.put("vendorId", detail.getVendorId());
        values.put("vendorName", detail.getVendorName());
        values.put("itemCode", detail.getItemCode());
        values.put("selfNum", detail.getSelfNum());
        values.put("unitName", detail.getUnitName());
        values.put("brandName", detail.getBrandName());
        values.put("cateName", detail.getCateName());
        values.put("orgSalesPrice", detail.getOrgSalesPrice());
        values.put("salesPrice", detail.getSalesPrice());
        values.put("vipPrice1", detail.getVipPrice1());
        values.put("orgVipPrice1", detail.getVipPrice1());
        values.put("transPrice", detail.getTransPrice());
        values.put("aloneGrossProfit", detail.getAloneGrossProfit());
        values.put("grossProfit", detail.getGrossProfit());
        values.put("itemName", detail.getItemName());
        values.put("stockQty", detail.getStockQty());
        values.put("freeQty", detail.getFreeQty());
        values.put("transQty", detail.getTransQty());
        values.put("totalAmt", detail.getTotalAmt());
        values.put("itemType", detail.getItemType());
        values.put("stockflowVendorName", detail.getStockflowVendorName());
        values.put("inQty", detail.getInQty());
        values.put("initStock", detail.getInitStock());
        values.put("sortNo", detail.getSortNo());
        values.put("remark", detail.getRemark());
        values.put("orgSendQty", detail.getTransQty());
        values.put("specification", detail.getSpecification());
        values.put("define1", detail.getDefine1());
        values.put("define2", detail.getDefine2());
        values.put("define3", detail.getDefine3());
        values.put("define4", detail.getDefine4());
        values.put("define5", detail.getDefine5());
        // isDelete is stored as the text '1' or '0', the same values the soft-delete updates below
        // write.
        values.put("isDelete", detail.isDelete() ? "1" : "0");

        return values;
    }

    @Override
    public String tableName() {
        return LOC_StockFlowDetail.class.getSimpleName();
    }

    /**
     * The id on detail is always overwritten. It is taken from the stored line with the same
     * stockFlowId and itemCode, so replace rewrites that row instead of adding a second one, or it
     * is a fresh UUID when no such line exists. Example: saving item X in flow F twice leaves one
     * row holding the second call's values.
     */
    public void insertOrUpdate(LOC_StockFlowDetail detail) {
        LOC_StockFlowDetail existing = new LOC_StockFlowDetailRead().itemCode(detail.getStockFlowId(), detail.getItemCode());
        if (existing != null) {
            detail.setId(existing.getId());
            replace(detail);
        } else {
            detail.setId(SqlUtils.getUUID());
            insert(detail);
        }
    }

    /**
     * Soft delete: marks the lines for itemCode within stockFlowId with isDelete '1' and returns
     * what BaseWrite.update reports.
     */
    public long deleteItemByItemCode(String stockFlowId, String itemCode) {
        ContentValues values = new ContentValues();
        values.put("isDelete", "1");
        return update(values, "stockFlowId= ? and itemCode = ?", new String[]{stockFlowId, itemCode});
    }

    /**
     * Marks every line of the stock flow as deleted in one update; header rows in LOC_StockFlowH
     * are not changed here.
     */
    public long deleteItemByStockFlowId(String stockFlowId) {
        ContentValues values = new ContentValues();
        values.put("isDelete", "1");
        return update(values, "stockFlowId= ?", new String[]{stockFlowId});
    }
}
