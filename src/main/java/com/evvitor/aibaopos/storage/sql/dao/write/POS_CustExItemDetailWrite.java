/*
 * Maps a point-exchange item record into a ContentValues row for BaseWrite, linking a customer, an
 * item and a point rule with the quantity and point value exchanged. The class stamps no fields
 * itself, so the store, creator and update fields must already be set on the bean.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExItemDetail;

public class POS_CustExItemDetailWrite extends BaseWrite<POS_CustExItemDetail> {

    @Override
    protected ContentValues getContentValues(POS_CustExItemDetail value) {
        // There is one put per column, twenty-four in all. A column not put here is absent from
        // the map, so a new bean field needs its own put under the matching column name.
        ContentValues values = new ContentValues();
        values.put("Id", value.getId());
        values.put("StoreId", value.getStoreId());
        values.put("POSId", value.getPOSId());
        values.put("ExchangeDate", value.getExchangeDate());
        values.put("ExchangeType", value.getExchangeType());
        values.put("TransCode", value.getTransCode());
        values.put("PointValue", value.getPointValue());
        values.put("CustId", value.getCustId());
        values.put("CustCode", value.getCustCode());
        values.put("CustName", value.getCustName());
        values.put("CustMobile", value.getCustMobile());
        values.put("ItemId", value.getItemId());
        values.put("PointRuleId", value.getPointRuleId());
        values.put("Remark", value.getRemark());
        values.put("IsDelete", value.isDelete());
        values.put("IsUpload", value.getIsUpload());
        values.put("CreatedTime", value.getCreatedTime());
        values.put("CreatedBy", value.getCreatedBy());
        values.put("LastUpdateTime", value.getLastUpdateTime());
        values.put("LastUpdateBy", value.getLastUpdateBy());
        values.put("Define1", value.getDefine1());
        values.put("Define2", value.getDefine2());
        values.put("ExChangeQty", value.getExChangeQty());
        values.put("ItemCode", value.getItemCode());
        return values;
    }
}
