/*
 * Turns a stock out/in header bean into a ContentValues row for BaseWrite to store in the table
 * named after the bean class. Each map key is a column name, and each value is copied from the
 * bean, formatted where needed.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKOutInH;
import com.evvitor.baselibrary.util.DateUtil;

public class POS_STKOutInHWrite extends BaseWrite<POS_STKOutInH> {
    @Override
    protected ContentValues getContentValues(POS_STKOutInH bean) {
        ContentValues cv=new ContentValues();
        cv.put("Id",bean.getId());
        cv.put("StoreId",bean.getStoreId());
        cv.put("StoreUserCode",bean.getStoreUserCode());
        cv.put("OutInCode",bean.getOutInCode());
        // The enum is stored by its constant name, so renaming a constant changes the stored text.
        // A null OutInType throws NullPointerException here.
        cv.put("OutInType",bean.getOutInType().name());
        // Every date column uses the same 24-hour "yyyy-MM-dd HH:mm:ss" text pattern, so stored
        // rows sort and compare as strings in time order.
        cv.put("OutInDate", DateUtil.parseDateToStr(bean.getOutInDate(),"yyyy-MM-dd HH:mm:ss"));
        cv.put("OutInTTLAmt",bean.getOutInTTLAmt());
        cv.put("handlerBy",bean.gethandlerBy());
        cv.put("Remark",bean.getRemark());
        cv.put("Status",bean.getStatus());

        // The boolean is put as-is; ContentValues keeps it as a Boolean.
        cv.put("IsDelete",bean.isDelete());
        cv.put("IsUpload",bean.getIsUpload());
        cv.put("CreatedTime", DateUtil.parseDateToStr(bean.getCreatedTime(),"yyyy-MM-dd HH:mm:ss"));
        cv.put("CreatedBy",bean.getCreatedBy());
        cv.put("LastUpdateTime", DateUtil.parseDateToStr(bean.getLastUpdateTime(),"yyyy-MM-dd HH:mm:ss"));
        cv.put("LastUpdateBy",bean.getLastUpdateBy());
        cv.put("AprrovedTime", DateUtil.parseDateToStr(bean.getAprrovedTime(),"yyyy-MM-dd HH:mm:ss"));
        cv.put("AprrovedBy",bean.getAprrovedBy());
        cv.put("Define1",bean.getDefine1());
        cv.put("Define2",bean.getDefine2());
        cv.put("Define3",bean.getDefine3());
        cv.put("Define4",bean.getDefine4());
        return cv;
    }

    @Override
    public String tableName() {
        // The table name is the bean's simple class name, "POS_STKOutInH", so renaming the bean
        // class changes which table is written.
        return POS_STKOutInH.class.getSimpleName();
    }
}
