/*
 * Persists stock-flow headers in the LOC_StockFlowH table. getContentValues flattens a header
 * bean, including its isSubmit and isDelete flags and define1 to define5. submitItemById and
 * delete1 set those flags by stockFlowId with a partial update. insertOrUpdate chooses between
 * replace and insert by looking the header up by Id through LOC_StockFlowHRead.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.LOC_StockFlowH;
import com.evvitor.aibaopos.storage.sql.dao.read.LOC_StockFlowHRead;

public class LOC_StockFlowHWrite extends BaseWrite<LOC_StockFlowH> {
    @Override
    protected ContentValues getContentValues(LOC_StockFlowH stockh) {
        ContentValues values = new ContentValues();
        values.put("Id", stockh.getId());
        values.put("expressCompany", stockh.getExpressCompany());
        values.put("expressCompanyId", stockh.getExpressCompanyId());
        values.put("expressNo", stockh.getExpressNo());
        values.put("inStoreId", stockh.getInStoreId());
        values.put("inStoreName", stockh.getInStoreName());
        values.put("outStoreId", stockh.getOutStoreId());
        values.put("outStoreName", stockh.getOutStoreName());
        values.put("optType", stockh.getOptType());
        values.put("orderType", stockh.getOrderType());
        values.put("prepayAmt", stockh.getPrepayAmt());
        values.put("remark", stockh.getRemark());
        values.put("stockFlowId", stockh.getStockFlowId());
        values.put("transHPriceType", stockh.getTransHPriceType());
        values.put("transStatus", stockh.getTransStatus());
        values.put("ttlAmt", stockh.getTtlAmt());
        values.put("ttlQty", stockh.getTtlQty());
        values.put("createdByCode", stockh.getCreatedByCode());
        values.put("createdTime", stockh.getCreatedTime());
        values.put("isSubmit", stockh.getIsSubmit());
        values.put("isDelete", stockh.getIsDelete());

        values.put("define1", stockh.getDefine1());
        values.put("define2", stockh.getDefine2());
        values.put("define3", stockh.getDefine3());
        values.put("define4", stockh.getDefine4());
        values.put("define5", stockh.getDefine5());

        return values;
    }

    @Override
    public String tableName() {
        return LOC_StockFlowH.class.getSimpleName();
    }

    /**
     * Matches the stockFlowId column, not Id, so every header row carrying that flow id gets
     * isSubmit '1'.
     */
    public long submitItemById(String stockFlowId) {
        ContentValues values = new ContentValues();
        values.put("isSubmit", "1");
        return update(values, "stockFlowId= ?", new String[]{stockFlowId});
    }

    /**
     * Soft delete of the headers with this stockFlowId; detail lines are marked separately by
     * LOC_StockFlowDetailWrite.deleteItemByStockFlowId.
     */
    public long delete1(String stockFlowId) {
        ContentValues values = new ContentValues();
        values.put("isDelete", "1");
        return update(values, "stockFlowId= ?", new String[]{stockFlowId});
    }

    /**
     * Only an id already stored is kept; otherwise the header is saved under a new UUID. Example:
     * a header with id A that is not yet stored is inserted under a fresh UUID, and
     * stockFlowH.getId() then returns that UUID. Callers needing the key should read it back
     * afterwards.
     */
    public void insertOrUpdate(LOC_StockFlowH stockFlowH) {
        LOC_StockFlowH existing = new LOC_StockFlowHRead().id(stockFlowH.getId());
        if (existing != null) {
            stockFlowH.setId(existing.getId());
            replace(stockFlowH); //替换数据
        } else {
            stockFlowH.setId(SqlUtils.getUUID());
            insert(stockFlowH);  //新增数据
        }
    }
}
