/*
 * Converts a POS_PointLedger into ContentValues for BaseWrite, with one entry per bean field keyed
 * by its column name in the POS_PointLedger table. Both date fields are written as formatted text
 * rather than Date objects.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_PointLedger;
import com.evvitor.baselibrary.util.DateUtil;

public class POS_PointLedgerWrite extends BaseWrite<POS_PointLedger> {

    @Override
    public String tableName() {
        // The simple class name, "POS_PointLedger", serves as the table name, so renaming the
        // class changes which table is written.
        return POS_PointLedger.class.getSimpleName();
    }

    @Override
    protected ContentValues getContentValues(POS_PointLedger posPointLedger) {
        ContentValues values = new ContentValues();

        // Each key is a column name in the table and must match it exactly.
        values.put("Id", posPointLedger.getId());// ID
        values.put("SellerId", posPointLedger.getSellerId());// 商户号
        values.put("StoreCode", posPointLedger.getStoreCode());// 门店Code
        values.put("TransId", posPointLedger.getTransId()); // 交易Id
        values.put("TransCode", posPointLedger.getTransCode());// 交易号码
        // Dates are stored as "yyyy-MM-dd HH:mm:ss" text, the same pattern POS_ParamRead uses to
        // parse LastUpdateTime back into a Date.
        values.put("TransDate", DateUtil.parseDateToStr(posPointLedger.getTransDate(), "yyyy-MM-dd HH:mm:ss"));// 交易日期
        values.put("PointValue", posPointLedger.getPointValue());// 积分值
        values.put("CustId", posPointLedger.getCustId());// 顾客Id
        values.put("CustCode", posPointLedger.getCustCode());// 顾客号
        values.put("CustName", posPointLedger.getCustName());// 顾客名
        values.put("PointType", posPointLedger.getPointType());// 积分类型
        values.put("IsUpload", posPointLedger.getIsUpload());// 是否上传
        values.put("IsDelete", posPointLedger.getIsDelete());// 是否删除
        values.put("CreatedTime", DateUtil.parseDateToStr(posPointLedger.getCreatedTime(), "yyyy-MM-dd HH:mm:ss"));// 创建时间
        values.put("CreatedBy", posPointLedger.getCreatedBy());// 创建人工号
        values.put("Define1", posPointLedger.getDefine1());// 备注1
        values.put("Define2", posPointLedger.getDefine2());// 备注2

        return values;
    }

}
