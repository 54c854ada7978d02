/*
 * Writes customer-grade rows and keeps POS_CustGradeRead.map in step with the table. After a
 * successful insert or update, the entity is stored in that map under its Id, so later reads
 * through the map see the written object. Two enum fields are persisted in different ways:
 * DiscountType by ordinal and WholePriceType by its code.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustGradeRead;

public class POS_CustGradeWrite extends BaseWrite<POS_CustGrade> {
    @Override
    protected ContentValues getContentValues(POS_CustGrade entity) {
        ContentValues values = new ContentValues();
        values.put("Id", entity.getId());
        values.put("StoreId", entity.getStoreId());
        values.put("GradeCode", entity.getGradeCode());
        values.put("GradeName", entity.getGradeName());
        // Stored as the enum's ordinal, so reordering the DiscountType constants would change the
        // meaning of rows already written.
        values.put("DiscountType", entity.getDiscountType().ordinal());
        values.put("DiscountTypeName", entity.getDiscountTypeName());
        values.put("IsPoint", entity.getIsPoint());
        values.put("DiscountRate", entity.getDiscountRate());
        values.put("IsDelete", entity.isDelete());
        values.put("IsUpload", entity.getIsUpload());
        values.put("SortNo", entity.getSortNo());
        values.put("CreatedTime", entity.getCreatedTime());
        values.put("CreatedBy", entity.getCreatedBy());
        values.put("LastUpdateTime", entity.getLastUpdateTime());
        values.put("LastUpdateBy", entity.getLastUpdateBy());
        // Stored through getCode() rather than the ordinal, so the stored value depends on the
        // code each constant returns, not on declaration order.
        values.put("WholePriceType", entity.getWholePriceType().getCode());
        values.put("minCustValue", entity.getMinCustValue());
        values.put("GradeLevel", entity.getGradeLevel());
        values.put("UsableNewVIP", entity.getUsableNewVIP());
        return values;
    }

    /**
     * Clears IsUpload before the base update. A result of 0 is treated as no row written, and the
     * map is then left unchanged.
     */
    @Override
    public long update(POS_CustGrade entity) {
        entity.setIsUpload(0);
        long update = super.update(entity);
        if (update != 0) {
            POS_CustGradeRead.map.put(entity.getId(), entity);
        }
        return update;
    }

    /**
     * A result of -1 from the base insert is treated as failure, so only rows that were actually
     * inserted enter the shared map.
     */
    @Override
    public long insert(POS_CustGrade entity) {
        long insert = super.insert(entity);
        if (insert != -1){
            POS_CustGradeRead.map.put(entity.getId(), entity);
        }
        return insert;
    }
}
