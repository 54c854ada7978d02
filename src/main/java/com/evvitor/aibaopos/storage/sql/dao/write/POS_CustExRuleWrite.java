/*
 * Turns an exchange-rule bean, holding its PointValue and two Define fields, into a ContentValues
 * row for BaseWrite. Unlike the barcode-scale writer it stamps no store or audit fields on insert,
 * so the bean must carry them.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExRule;

public class POS_CustExRuleWrite extends BaseWrite<POS_CustExRule> {

    @Override
    protected ContentValues getContentValues(POS_CustExRule value) {

        // Twelve columns are put; detail rows that point to this rule by ExRuleId are written by
        // their own writer.
        ContentValues values = new ContentValues();
        values.put("Id", value.getId());
        values.put("StoreId", value.getStoreId());
        values.put("PointValue", value.getPointValue());
        values.put("Remark", value.getRemark());
        values.put("IsUpload", value.getIsUpload());
        values.put("IsDelete", value.isDelete());
        values.put("CreatedTime", value.getCreatedTime());
        values.put("CreatedBy", value.getCreatedBy());
        values.put("LastUpdateTime", value.getLastUpdateTime());
        values.put("LastUpdateBy", value.getLastUpdateBy());
        values.put("Define1", value.getDefine1());
        values.put("Define2", value.getDefine2());
        return values;
    }


}
