/*
 * Maps item shoppe rows into POS_ItemShoppe beans, one bean per cursor row. The class adds no
 * queries of its own, so this mapping is its only behaviour.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemShoppe;

import java.util.ArrayList;
import java.util.List;

public class POS_ItemShoppeRead extends BaseRead<POS_ItemShoppe>{
	@Override
	protected List<POS_ItemShoppe> cursorToList(Cursor cursor,
			Listener<POS_ItemShoppe> callbackListener) {
		List<POS_ItemShoppe> list=null;
		// Columns absent from the cursor are skipped by the -1 check and leave those bean fields
		// at their defaults. shoppeStatus and isDelete are read as int and the rest as text.
		try {
			list=new ArrayList<>();
			while(cursor.moveToNext()){
				POS_ItemShoppe bean = new POS_ItemShoppe();
				int columnIndex;
				columnIndex = cursor.getColumnIndex("id");
				if (columnIndex != -1)
					bean.setId(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("storeId");
				if (columnIndex != -1)
					bean.setStoreId(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("shoppeNo");
				if (columnIndex != -1)
					bean.setShoppeNo(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("shoppeName");
				if (columnIndex != -1)
					bean.setShoppeName(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("shoppeStatus");
				if (columnIndex != -1)
					bean.setShoppeStatus(cursor.getInt(columnIndex));
				columnIndex = cursor.getColumnIndex("remark");
				if (columnIndex != -1)
					bean.setRemark(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("isDelete");
				if (columnIndex != -1)
					bean.setIsDelete(cursor.getInt(columnIndex));
				columnIndex = cursor.getColumnIndex("sysUpdateTime");
				if (columnIndex != -1)
					bean.setSysUpdateTime(cursor.getString(columnIndex));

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

}
