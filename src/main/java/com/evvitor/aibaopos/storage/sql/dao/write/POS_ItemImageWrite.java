/*
 * Maps an item image bean to the column values BaseWrite uses when inserting or updating image
 * rows.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemImage;

public class POS_ItemImageWrite extends BaseWrite<POS_ItemImage> {
    @Override
    protected ContentValues getContentValues(POS_ItemImage u) {
        ContentValues values = new ContentValues();
        values.put("Id", u.getId());
        values.put("StoreId", u.getStoreId());
        values.put("ItemId", u.getItemId());
        values.put("ImageName", u.getImageName());
        values.put("ImageSortNo", u.getImageSortNo());
        // IsDelete is written from isDeleteInt(), not from an isDelete() getter as in the other
        // writers here.
        values.put("IsDelete", u.isDeleteInt());
        values.put("IsUpload", u.getIsUpload());
        values.put("CreatedTime", u.getCreatedTime());
        values.put("CreatedBy", u.getCreatedBy());
        values.put("LastUpdateTime", u.getLastUpdateTime());
        values.put("LastUpdateBy", u.getLastUpdateBy());
        values.put("ImageUrl", u.getImageUrl());
        values.put("IsImageServer", u.getIsImageServer());
        return values;
    }


}
