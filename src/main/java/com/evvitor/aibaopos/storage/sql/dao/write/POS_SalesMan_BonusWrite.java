/*
 * Maps a salesperson bonus record to ContentValues for BaseWrite. TransType is stored through
 * name(), and DeductType through getId() next to its DeductTypeName. Unlike the sales writers, it
 * keeps the base tableName and update, so an update leaves IsUpload as the bean holds it. It also
 * returns false from isLastUpdateBy.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesMan_Bonus;

public class POS_SalesMan_BonusWrite extends BaseWrite<POS_SalesMan_Bonus> {
    @Override
    protected ContentValues getContentValues(POS_SalesMan_Bonus bean) {
        ContentValues values = new ContentValues();
        values.put("Id",bean.getId());
        values.put("StoreId",bean.getStoreId());
        values.put("ItemId",bean.getItemId());

        values.put("ItemName",bean.getItemName());
        // TransType here and DeductType below are read without null checks, so both must be set
        // before writing.
        values.put("TransType",bean.getTransType().name());
        values.put("RetailAmt",bean.getRetailAmt());

        values.put("RealSalesAmt",bean.getRealSalesAmt());
        values.put("DeductAmt",bean.getDeductAmt());
        values.put("DeductType",bean.getDeductType().getId());

        values.put("DeductValue",bean.getDeductValue());
        values.put("TransId",bean.getTransId());
        values.put("TransCode",bean.getTransCode());

        values.put("TransDate",bean.getTransDate());
        values.put("GainAmt",bean.getGainAmt());
        values.put("SalesQty",bean.getSalesQty());

        values.put("SalesmanId",bean.getSalesmanId());
        values.put("SalesmanCode",bean.getSalesmanCode());
        values.put("SalesmanName",bean.getSalesmanName());

        values.put("IsDelete",bean.isDelete());
        values.put("IsUpload",bean.getIsUpload());
        values.put("DeductFormula",bean.getDeductFormula());

        values.put("IsSyn",bean.getIsSyn());
        values.put("DeductTypeName",bean.getDeductTypeName());
        values.put("TransDetailId",bean.getTransDetailId());

        values.put("CostPrice",bean.getCostPrice());
        values.put("transTime",bean.getTransTime());  //创建时间
        values.put("remark",bean.getRemark());
        return values;
    }

    /**
     * Answers false to the base class's isLastUpdateBy hook; this map writes no LastUpdateBy
     * column of its own either.
     */
    @Override
    protected boolean isLastUpdateBy() {
        return false;
    }
}
