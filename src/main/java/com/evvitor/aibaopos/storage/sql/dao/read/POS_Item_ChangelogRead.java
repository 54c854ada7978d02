/*
 * Reads item change-log rows into POS_Item_Changelog beans and offers a keyword search over them.
 * getListByOption wraps the keyword in wildcards, binds it three times into one query, and hands
 * the cursor to the single-argument cursorToList overload for mapping.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item_Changelog;

import java.util.ArrayList;
import java.util.List;

public class POS_Item_ChangelogRead extends BaseRead<POS_Item_Changelog> {
	/**
	 * Each column is copied only when it is present in the result set, so queries that select
	 * fewer columns still map. IsDelete and IsUpload are read as int and everything else as text.
	 */
	@Override
	protected List<POS_Item_Changelog> cursorToList(Cursor cursor,
			Listener<POS_Item_Changelog> callbackListener) {
		List<POS_Item_Changelog> list = null;
		try {
			list = new ArrayList<>();
			while (cursor.moveToNext()) {
				POS_Item_Changelog bean = new POS_Item_Changelog();
				int columnIndex;
				columnIndex=cursor.getColumnIndex("id");
				if(columnIndex!=-1)bean.setId(cursor.getString(columnIndex));
		
				columnIndex=cursor.getColumnIndex("storeId");
				if(columnIndex!=-1)bean.setStoreId(cursor.getString(columnIndex));
		
				columnIndex=cursor.getColumnIndex("itemCode");
				if(columnIndex!=-1)bean.setItemCode(cursor.getString(columnIndex));
		
				columnIndex=cursor.getColumnIndex("itemId");
				if(columnIndex!=-1)bean.setItemId(cursor.getString(columnIndex));
		
				columnIndex=cursor.getColumnIndex("changeType");
				if(columnIndex!=-1)bean.setChangeType(cursor.getString(columnIndex));
		
				columnIndex=cursor.getColumnIndex("beforeChange");
				if(columnIndex!=-1)bean.setBeforeChange(cursor.getString(columnIndex));
		
				columnIndex=cursor.getColumnIndex("afterChange");
				if(columnIndex!=-1)bean.setAfterChange(cursor.getString(columnIndex));
		
				columnIndex=cursor.getColumnIndex("remark");
				if(columnIndex!=-1)bean.setRemark(cursor.getString(columnIndex));
		
				columnIndex=cursor.getColumnIndex("lastUpdateBy");
				if(columnIndex!=-1)bean.setLastUpdateBy(cursor.getString(columnIndex));
		
				columnIndex=cursor.getColumnIndex("lastUpdateByName");
				if(columnIndex!=-1)bean.setLastUpdateByName(cursor.getString(columnIndex));

				columnIndex=cursor.getColumnIndex("lastUpdateTime");
				if(columnIndex!=-1)bean.setLastUpdateTime(cursor.getString(columnIndex));

				columnIndex=cursor.getColumnIndex("IsDelete");
				if(columnIndex!=-1)bean.setIsDelete(cursor.getInt(columnIndex));

				columnIndex=cursor.getColumnIndex("IsUpload");
				if(columnIndex!=-1)bean.setIsUpload(cursor.getInt(columnIndex));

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

	public List<POS_Item_Changelog> getListByOption(String option){
		// Rows with isDelete other than 0 are excluded. A row matches when any one of the three
		// columns contains the keyword.
		String sql="SELECT * FROM POS_Item_Changelog WHERE isDelete=0 AND " +
				"(itemCode LIKE ? OR changeType LIKE ? OR lastUpdateByName LIKE ?)";
		// For option "A01" the pattern is "%A01%", which matches an itemCode such as "XA012". A
		// null option becomes "%null%" through string concatenation, and any % or _ the user types
		// acts as a wildcard.
		String pattern = "%" + option + "%";
		return cursorToList(rawQuery(sql, new String[]{pattern, pattern, pattern}));
	}
}
