/*
 * Turns POS_PromH promotion headers into column values for BaseWrite. PromType and ReductItemType
 * are stored as constant names, while Status is stored as its ordinal. update clears IsUpload on
 * the bean and rewrites the row whose Id matches.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromH;

public class POS_PromHWrite extends BaseWrite<POS_PromH> {

    @Override
    protected ContentValues getContentValues(POS_PromH h) {



        // PromType, Status and ReductItemType must be non-null, because name() and ordinal() are
        // called on them and would throw NullPointerException.
        ContentValues values = new ContentValues();

        values.put("Id",h.getId());
        values.put("StoreId",h.getStoreId());
        values.put("PromCode",h.getPromCode());
        values.put("PromName",h.getPromName());
        // Stored by name, so renaming a PromType constant leaves rows written earlier holding a
        // name that no longer matches any constant.
        values.put("PromType",h.getPromType().name());
        values.put("PromStartDate",h.getPromStartDate());
        values.put("PromEndDate",h.getPromEndDate());
        values.put("PromStartTime",h.getPromStartTime());
        values.put("PromEndTime",h.getPromEndTime());
        values.put("PromRemark",h.getPromRemark());
        values.put("EFMon",h.getEFMon());
        values.put("EFTue",h.getEFTue());
        values.put("EFWed",h.getEFWed());
        values.put("EFThu",h.getEFThu());
        values.put("EFFri",h.getEFFri());
        values.put("EFSat",h.getEFSat());
        values.put("EFSun",h.getEFSun());
        // Stored by ordinal: the first Status constant is written as 0, the second as 1.
        // Reordering constants or inserting new ones changes what existing rows mean.
        values.put("Status",h.getStatus().ordinal());
        values.put("IsDelete",h.isDelete());
        values.put("IsUpload",h.getIsUpload());
        values.put("AprrovedBy",h.getAprrovedBy());
        values.put("AprrovedTime",h.getAprrovedTime());
        values.put("CreatedTime",h.getCreatedTime());
        values.put("CreatedBy",h.getCreatedBy());
        values.put("LastUpdateTime",h.getLastUpdateTime());
        values.put("LastUpdateBy",h.getLastUpdateBy());
        values.put("PromGradeId",h.getPromGradeId());
        values.put("FullAmount",h.getFullAmount());
        values.put("ReduceAmount",h.getReduceAmount());
        values.put("ReduceMultiple",h.getReduceMultiple());
        values.put("ReductItemType",h.getReductItemType().name());
        values.put("Define1",h.getDefine1());
        values.put("Define2",h.getDefine2());
        values.put("Define3",h.getDefine3());
        values.put("Define4",h.getDefine4());
        values.put("CreatedByAccount",h.getCreatedByAccount());
        values.put("AprrovedByAccount",h.getAprrovedByAccount());
        values.put("PromDateType",h.getPromDateType());
        values.put("PromMonthDate",h.getPromMonthDate());
        values.put("PromForbidDate",h.getPromForbidDate());

        return values;
    }

    /**
     * Works like POS_PaymentWrite's update. The bean's IsUpload is set to 0 first, then every
     * column is written to the row matched by Id.
     */
    @Override
    public long update(POS_PromH h) {
        //修正可以修改标记
        h.setIsUpload(0);

        return update(getContentValues(h), "Id=?", new String[]{h.getId()});
    }
}
