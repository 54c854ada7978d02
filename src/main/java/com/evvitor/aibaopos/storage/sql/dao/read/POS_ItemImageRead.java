/*
 * Reads POS_ItemImage rows into beans and fetches every image row for one item. getItemId binds
 * the item key into a case-insensitive query and passes the resulting cursor to the
 * single-argument cursorToList overload for mapping.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemImage;

import java.util.ArrayList;
import java.util.List;

public class POS_ItemImageRead extends BaseRead<POS_ItemImage> {

	/**
	 * This method is public, unlike the same method in the other readers, so any class can map its
	 * own cursor with it. The cursor is closed before returning in every case where it is
	 * non-null.
	 */
	@Override
	public List<POS_ItemImage> cursorToList(Cursor cursor,
			Listener<POS_ItemImage> callbackListener) {
		List<POS_ItemImage> list=null;
		// A null cursor or a failing getter ends the loop inside this try. The list then holds the
		// rows mapped so far and is still returned.
		try {
			list=new ArrayList<>();
			int columnIndex;
			while (cursor.moveToNext()) {
				POS_ItemImage bean=new POS_ItemImage();
				columnIndex=cursor.getColumnIndex("Id");
				if (columnIndex != -1) 
					bean.setId(cursor.getString(columnIndex));
				columnIndex=cursor.getColumnIndex("StoreId");
				if (columnIndex != -1) 
					bean.setStoreId(cursor.getString(columnIndex));
				columnIndex=cursor.getColumnIndex("ItemId");
				if (columnIndex != -1) 
					bean.setItemId(cursor.getString(columnIndex));
				columnIndex=cursor.getColumnIndex("ImageName");
				if (columnIndex != -1) 
					bean.setImageName(cursor.getString(columnIndex));
				columnIndex=cursor.getColumnIndex("ImageSortNo");
				if (columnIndex != -1) 
					bean.setImageSortNo(cursor.getInt(columnIndex));
				columnIndex=cursor.getColumnIndex("IsDelete");
				if (columnIndex != -1) 
					bean.setIsDelete(cursor.getInt(columnIndex));
				columnIndex=cursor.getColumnIndex("IsUpload");
				if (columnIndex != -1) 
					bean.setIsUpload(cursor.getInt(columnIndex));
				columnIndex=cursor.getColumnIndex("CreatedTime");
				if (columnIndex != -1) 
					bean.setCreatedTime(cursor.getString(columnIndex));
				columnIndex=cursor.getColumnIndex("CreatedBy");
				if (columnIndex != -1) 
					bean.setCreatedBy(cursor.getString(columnIndex));
				columnIndex=cursor.getColumnIndex("LastUpdateTime");
				if (columnIndex != -1) 
					bean.setLastUpdateTime(cursor.getString(columnIndex));
				columnIndex=cursor.getColumnIndex("LastUpdateBy");
				if (columnIndex != -1) 
					bean.setLastUpdateBy(cursor.getString(columnIndex));
				columnIndex=cursor.getColumnIndex("ImageUrl");
				if (columnIndex != -1) 
					bean.setImageUrl(cursor.getString(columnIndex));
				columnIndex=cursor.getColumnIndex("IsImageServer");
				if (columnIndex != -1) 
					bean.setIsImageServer(cursor.getInt(columnIndex));
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}
	
	
	public List<POS_ItemImage> getItemId(String ItemId){
		// COLLATE NOCASE compares ASCII letters without regard to case, so an ItemId of "abc" also
		// matches a stored "ABC". Rows come back in no set order, and IsDelete is not filtered.
		String sql="SELECT * FROM POS_ItemImage WHERE ItemId=? COLLATE NOCASE;";
		Cursor cursor = rawQuery(sql, new String[]{ItemId});
		return cursorToList(cursor);
	}

}
