/*
 * Maps an item extension bean to the column values BaseWrite uses for its inserts and updates, one
 * column per getter with no conversion.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemExt;

public class POS_ItemExtWrite extends BaseWrite<POS_ItemExt> {
    @Override
    protected ContentValues getContentValues(POS_ItemExt u) {
        ContentValues values = new ContentValues();
        // Keys here are lower camel case (id, storeId, isDelete) rather than the capitalised keys
        // of the other item writers. SQLite resolves either spelling to the same column, since
        // column names are case-insensitive.
        values.put("id", u.getId());
        values.put("exName", u.getExName());
        values.put("exCode", u.getExCode());
        values.put("SysUpdateTime", u.getSysUpdateTime());
        values.put("storeId", u.getStoreId());
        values.put("component", u.getComponent());
        values.put("grade", u.getGrade());
        values.put("plusMaterial", u.getPlusMaterial());
        values.put("userDefined1", u.getUserDefined1());
        values.put("userDefined2", u.getUserDefined2());
        values.put("userDefined3", u.getUserDefined3());
        values.put("userDefined4", u.getUserDefined4());
        values.put("userDefined5", u.getUserDefined5());
        values.put("grossWeight", u.getGrossWeight());
        values.put("shoppeId", u.getShoppeId());
        values.put("lyRate", u.getLyRate());
        values.put("isDefault", u.getIsDefault());
        values.put("isDeposit", u.getIsDeposit());
        values.put("printKitSeting", u.getPrintKitSeting());
        values.put("printLabSeting", u.getPrintLabSeting());
        // isDelete is written from getIsDelete as it stands; no value is derived or converted
        // here.
        values.put("isDelete", u.getIsDelete());
        values.put("onlineUnitId", u.getOnlineUnitId());
        values.put("dynamicAttr", u.getDynamicAttr());
        values.put("isOnelineEnjoyVIPPrice", u.getIsOnelineEnjoyVIPPrice());
        values.put("isBatchCtl", u.getIsBatchCtl());
        return values;
    }


}
