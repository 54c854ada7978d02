/*
 * Maps a sales payment line to ContentValues for the POS_SalesPay table and marks it not uploaded
 * on each update. Every field is copied as the bean returns it, with no name() conversion or
 * Decimal call, so PayAmt is stored unchanged.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;

public class POS_SalesPayWrite extends BaseWrite<POS_SalesPay> {
    @Override
    public String tableName() {
        return POS_SalesPay.class.getSimpleName();
    }

    @Override
    protected ContentValues getContentValues(POS_SalesPay bean) {
        ContentValues values = new ContentValues();
        values.put("Id",bean.getId());
        values.put("StoreId",bean.getStoreId());
        values.put("SalesId",bean.getSalesId());

        values.put("SalesNo",bean.getSalesNo());
        // SalesType is put straight from its getter, not through name() as in the header and
        // detail writers. The column therefore takes whatever value type this bean exposes.
        values.put("SalesType",bean.getSalesType());
        values.put("LineNo",bean.getLineNo());

        values.put("ChangeFlag",bean.getChangeFlag());
        values.put("PayId",bean.getPayId());
        values.put("PayCode",bean.getPayCode());

        values.put("PayName",bean.getPayName());
        values.put("PayAmt",bean.getPayAmt());
        values.put("POSId",bean.getPOSId());
        values.put("PayYear",bean.getPayYear());
        values.put("PayDate",bean.getPayDate());
        values.put("IsUpload",bean.getIsUpload());
        values.put("IsDelete",bean.isDelete());

        values.put("CreatedTime",bean.getCreatedTime());
        values.put("CreatedBy",bean.getCreatedBy());
        values.put("PayTransId",bean.getPayTransId());
        values.put("CashierId",bean.getCashierId());
        values.put("CashierCode",bean.getCashierCode());
        values.put("CashierName",bean.getCashierName());

        values.put("handoverId",bean.getHandoverId());

        values.put("Define1",bean.getDefine1());
        values.put("Define2",bean.getDefine2());

        values.put("Remark",bean.getRemark());
        values.put("LklRemark",bean.getLklRemark());

        values.put("SalesTypeName",bean.getSalesTypeName());
        values.put("storeName",bean.getStoreName());
        return values;
    }

    @Override
    public long update(POS_SalesPay bean) {
        // Clears the flag on the caller's bean before delegating. An edited payment line returns
        // to the not-uploaded state, and the caller's object shows that too.
        bean.setIsUpload(0);//更新upload状态为未上传
        return super.update(bean);
    }
}
