/*
 * Maps store payment configuration beans to ContentValues and syncs a list of them into the table.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;

import java.util.List;

public class wp_store_payconfigWrite extends BaseWrite<wp_store_payconfig> {
    @Override
    protected ContentValues getContentValues(wp_store_payconfig obj) {
        ContentValues values = new ContentValues();
        values.put("id", obj.getId());
        values.put("storeId", obj.getStoreId());
        values.put("ralvitecServiceNo", obj.getRalvitecServiceNo());
        values.put("payType", obj.getPayType());
        values.put("appid", obj.getAppid());
        values.put("mchId", obj.getMchId());
        values.put("sysServiceProviderId", obj.getSysServiceProviderId());
        values.put("payStoreNo", obj.getPayStoreNo());
        values.put("payStoreAuthToken", obj.getPayStoreAuthToken());
        values.put("signType", obj.getSignType());
        values.put("signKey", obj.getSignKey());
        values.put("remark1", obj.getRemark1());
        values.put("remark2", obj.getRemark2());
        values.put("remark3", obj.getRemark3());
        values.put("remark4", obj.getRemark4());
        values.put("status", obj.getStatus());
        values.put("createdTime", obj.getCreatedTime());
        values.put("createdBy", obj.getCreatedBy());
        return values;
    }

    /**
     * Walks the list in order. A config that is disabled (status "0") or deleted (isDelete "1")
     * has its row removed by id, and any other config is written with insert. For example, status
     * "1" with isDelete "0" is inserted. An empty list changes nothing.
     */
    public void replace(List<wp_store_payconfig> list) {
        for (wp_store_payconfig item : list) {
            // Both fields are compared as strings by calling equals on them, so a null status or
            // isDelete throws NullPointerException. Status is checked first, so isDelete is never
            // read for a disabled item.
            if(item.getStatus().equals("0") || item.getIsDelete().equals("1")){//未启用或已删除
                deleteId(item.getId());
            }else{
                insert(item);
            }
        }
    }
}
