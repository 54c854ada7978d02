/*
 * Turns POS_PromItem promotion lines into column values for BaseWrite and names the target table
 * after the bean class. update clears the bean's IsUpload and then leaves the write to BaseWrite's
 * own update.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromItem;

public class POS_PromItemWrite extends BaseWrite<POS_PromItem> {
    /**
     * The table name is the bean's simple class name, "POS_PromItem", so renaming the class also
     * changes the table written to.
     */
    @Override
    public String tableName() {
        return POS_PromItem.class.getSimpleName();
    }

    @Override
    protected ContentValues getContentValues(POS_PromItem item) {



        ContentValues values = new ContentValues();
        values.put("Id",item.getId());
        values.put("StoreId",item.getStoreId());
        values.put("PromId",item.getPromId());
        values.put("PromCode",item.getPromCode());
        // ItemType must be non-null, since it is stored by constant name through name().
        values.put("ItemType",item.getItemType().name());
        values.put("ItemId",item.getItemId());
        values.put("ItemCode",item.getItemCode());
        values.put("ItemValue",item.getItemValue());
        values.put("IsDelete",item.isDelete());
        values.put("IsUpload",item.getIsUpload());
        values.put("CreatedTime",item.getCreatedTime());
        values.put("CreatedBy",item.getCreatedBy());
        values.put("LastUpdateTime",item.getLastUpdateTime());
        values.put("LastUpdateBy",item.getLastUpdateBy());
        values.put("GroupId",item.getGroupId());
        values.put("GroupName",item.getGroupName());
        values.put("Define1",item.getDefine1());
        values.put("Define2",item.getDefine2());
        values.put("Define3",item.getDefine3());
        values.put("Define4",item.getDefine4());
        return values;
    }

    /**
     * Unlike POS_PromHWrite, this hands the bean to BaseWrite's update instead of building its own
     * Id match. The flag therefore has to be set on the bean before that call.
     */
    @Override
    public long update(POS_PromItem item) {
        //修正可以修改标记
        item.setIsUpload(0);

        return super.update(item);
    }
}
