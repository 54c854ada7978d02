/*
 * Turns rows of the pos_ItemExt table into POS_ItemExt beans and looks one up by key. cursorToList
 * walks the cursor once, copies each known column into a new bean, and closes the cursor when it
 * is done. getId runs a parameterised query through the inherited rawQuery and passes its cursor
 * to the single-argument cursorToList overload. It then keeps only the first row.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemExt;

import java.util.ArrayList;
import java.util.List;

public class POS_ItemExtRead extends BaseRead<POS_ItemExt>{
	/**
	 * Builds one bean per row. When a column is missing from the result set, getColumnIndex
	 * returns -1, so that field is skipped and keeps the bean's default; this lets a query select
	 * only some of the columns. The callback listener is not used here.
	 */
	@Override
	protected List<POS_ItemExt> cursorToList(Cursor cursor,
			Listener<POS_ItemExt> callbackListener) {
		List<POS_ItemExt> list=null;
		// If any getter throws, or the cursor is null so that moveToNext throws, the exception is
		// printed and the beans read so far are returned. Callers therefore get an empty or
		// partial list, never null.
		try {
			list=new ArrayList<>();
			while(cursor.moveToNext()){
				POS_ItemExt bean = new POS_ItemExt();
				int columnIndex;
				columnIndex = cursor.getColumnIndex("id");
				if (columnIndex != -1)
					bean.setId(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("exName");
				if (columnIndex != -1)
					bean.setExName(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("exCode");
				if (columnIndex != -1)
					bean.setExCode(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("SysUpdateTime");
				if (columnIndex != -1)
					bean.setSysUpdateTime(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("storeId");
				if (columnIndex != -1)
					bean.setStoreId(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("component");
				if (columnIndex != -1)
					bean.setComponent(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("grade");
				if (columnIndex != -1)
					bean.setGrade(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("plusMaterial");
				if (columnIndex != -1)
					bean.setPlusMaterial(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("userDefined1");
				if (columnIndex != -1)
					bean.setUserDefined1(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("userDefined2");
				if (columnIndex != -1)
					bean.setUserDefined2(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("userDefined3");
				if (columnIndex != -1)
					bean.setUserDefined3(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("userDefined4");
				if (columnIndex != -1)
					bean.setUserDefined4(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("userDefined5");
				if (columnIndex != -1)
					bean.setUserDefined5(cursor.getString(columnIndex));
				// grossWeight and lyRate are read as double, and isDefault, isDeposit, isDelete
				// and isBatchCtl as int. Every other field, including isOnelineEnjoyVIPPrice, is
				// read as text, so a change to a column's stored type must be matched by the
				// getter used here.
				columnIndex = cursor.getColumnIndex("grossWeight");
				if (columnIndex != -1)
					bean.setGrossWeight(cursor.getDouble(columnIndex));
				columnIndex = cursor.getColumnIndex("shoppeId");
				if (columnIndex != -1)
					bean.setShoppeId(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("lyRate");
				if (columnIndex != -1)
					bean.setLyRate(cursor.getDouble(columnIndex));
				columnIndex = cursor.getColumnIndex("isDefault");
				if (columnIndex != -1)
					bean.setIsDefault(cursor.getInt(columnIndex));
				columnIndex = cursor.getColumnIndex("isDeposit");
				if (columnIndex != -1)
					bean.setIsDeposit(cursor.getInt(columnIndex));
				columnIndex = cursor.getColumnIndex("printKitSeting");
				if (columnIndex != -1)
					bean.setPrintKitSeting(cursor.getString(columnIndex));
				columnIndex = cursor
						.getColumnIndex("printLabSeting");
				if (columnIndex != -1)
					bean.setPrintLabSeting(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("isDelete");
				if (columnIndex != -1)
					bean.setIsDelete(cursor.getInt(columnIndex));
				columnIndex = cursor.getColumnIndex("onlineUnitId");
				if (columnIndex != -1)
					bean.setOnlineUnitId(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("dynamicAttr");
				if (columnIndex != -1)
					bean.setDynamicAttr(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("isOnelineEnjoyVIPPrice");
				if (columnIndex != -1)
					bean.setIsOnelineEnjoyVIPPrice(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("isBatchCtl");
				if (columnIndex != -1)
					bean.setIsBatchCtl(cursor.getInt(columnIndex));
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This close runs on both the normal and the failed path, so the caller must not reuse
			// the cursor after the call. The null check skips the close when no cursor was given.
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	public	POS_ItemExt getId(String id){
		String sql="SELECT * FROM pos_ItemExt WHERE Id=?;";
		// The id is bound as a parameter rather than spliced into the SQL text, so quotes inside
		// it cannot alter the query.
		Cursor cursor = rawQuery(sql, new String[]{id});
		List<POS_ItemExt> list = cursorToList(cursor);
		// When several rows share the id, only the first returned row is kept; no match gives
		// null.
		if(list.size()>0) return list.get(0);
		return null;
	}
}
