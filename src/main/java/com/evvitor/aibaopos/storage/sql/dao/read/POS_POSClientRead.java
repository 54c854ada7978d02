/*
 * Maps POS client rows into POS_POSClient beans and answers lookups about POS terminals. Every
 * query skips rows whose IsDelete is not 0. Two of the queries match the posMac column against the
 * value AppUtils.serial() returns, and the other two look up by POSId. Results are shaped by
 * inherited helpers: getString gives a single value, getItem gives one bean, and isExist gives a
 * presence check.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_POSClient;
import com.evvitor.baselibrary.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class POS_POSClientRead extends BaseRead<POS_POSClient>{
	/**
	 * Uses the same per-row copy as the other readers: absent columns are skipped, IsDelete and
	 * IsUpload are read as int, and all other fields, including isActive, are read as text.
	 */
	@Override
	protected List<POS_POSClient> cursorToList(Cursor cursor,
			Listener<POS_POSClient> callbackListener) {
		List<POS_POSClient> list = null;
		try {
			list = new ArrayList<>();
			while (cursor.moveToNext()) {
				POS_POSClient bean = new POS_POSClient();
				int columnIndex = 0;
				columnIndex = cursor.getColumnIndex("Id");
				if (columnIndex != -1)
					bean.setId(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("StoreId");
				if (columnIndex != -1)
					bean.setStoreId(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("POSId");
				if (columnIndex != -1)
					bean.setPOSId(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("POSIP");
				if (columnIndex != -1)
					bean.setPOSIP(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("POSName");
				if (columnIndex != -1)
					bean.setPOSName(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("POSType");
				if (columnIndex != -1)
					bean.setPOSType(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("IsDelete");
				if (columnIndex != -1)
					bean.setIsDelete(cursor.getInt(columnIndex));
				columnIndex = cursor.getColumnIndex("IsUpload");
				if (columnIndex != -1)
					bean.setIsUpload(cursor.getInt(columnIndex));
				columnIndex = cursor.getColumnIndex("CreatedTime");
				if (columnIndex != -1)
					bean.setCreatedTime(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("CreatedBy");
				if (columnIndex != -1)
					bean.setCreatedBy(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("POSMAC");
				if (columnIndex != -1)
					bean.setPOSMAC(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("AutoMachine");
				if (columnIndex != -1)
					bean.setAutoMachine(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("CurrentVersion");
				if (columnIndex != -1)
					bean.setCurrentVersion(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("LastLoginTime");
				if (columnIndex != -1)
					bean.setLastLoginTime(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("Remark");
				if (columnIndex != -1)
					bean.setRemark(cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("isActive");
				if (columnIndex != -1)
					bean.setActive(cursor.getString(columnIndex));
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
	
	/**
	 * 获取当前id
	 */
	public String getCurrentPosId(){
		// Uses the same WHERE clause as current(), so the id returned here is the POSId of the row
		// that method maps.
		String sql="SELECT POSId FROM pos_posclient WHERE posMac=? AND IsDelete=0;";
		Cursor cursor = rawQuery(sql, new String[] { AppUtils.serial() });
		return getString(cursor);
	}
	
	public POS_POSClient queryPOSClient(String posId){
		// SQLite column names are case-insensitive, so posId here names the same POSId column that
		// isPOSId filters on.
		String sql="SELECT * FROM pos_posclient WHERE posId=? AND IsDelete=0;";
		Cursor cursor = rawQuery(sql, new String[] { posId });
		return getItem(cursor);
	}
	/**
	 * 获取当前POSClient
	 */
	public POS_POSClient current(){
		String sql="SELECT * FROM pos_posclient WHERE posMac=? AND IsDelete=0;";
		Cursor cursor = rawQuery(sql, new String[] { AppUtils.serial() });
		return getItem(cursor);
	}

	
	/**
	* 判断机器是否存在
	*
	* @param posIdCode
	*/
	public boolean isPOSId(String posIdCode) {
		// Selects only Id because the answer depends only on whether an undeleted row with this
		// POSId exists, not on what the row contains.
		String sql = "SELECT Id FROM pos_posclient WHERE POSId=? AND IsDelete=0;";
		Cursor cursor = rawQuery(sql, new String[]{posIdCode});
		return isExist(cursor);
	}
}
