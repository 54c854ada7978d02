/*
 * Writes staff records. getContentValues maps a staff bean to columns, and InitStaff inserts one
 * default staff row per store through a prepared statement. update stamps the upload flag and
 * LastUpdateTime, then updates the row matched by Id. InitStaff bypasses getContentValues
 * entirely, so its column list must be kept in step with the table by hand.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.baselibrary.util.DateUtil;

import java.util.Date;

public class POS_StaffWrite extends BaseWrite<POS_Staff> {
    @Override
    protected ContentValues getContentValues(POS_Staff bean) {
        ContentValues values = new ContentValues();
        values.put("Id",bean.getId());

        values.put("StoreId",bean.getStoreId());

        values.put("StaffCode",bean.getStaffCode());

        values.put("StaffName",bean.getStaffName());

        values.put("Password",bean.getPassword());

        values.put("TelNo",bean.getTelNo());

        values.put("CashierCommission",bean.getCashierCommission());

        values.put("CommonCommission",bean.getCommonCommission());

        // Disabled is stored as its ordinal, so reordering that type's constants changes what
        // existing rows mean. InitStaff's literal 0 corresponds to the first constant.
        values.put("Disabled",bean.getDisabled().ordinal());

        values.put("MinDiscount",bean.getMinDiscount());

        values.put("IsSys",bean.isSys());

        values.put("IsMangePerm",bean.getIsMangePerm());

        values.put("IsUpload",bean.getIsUpload());

        values.put("IsDelete",bean.isDelete());

        values.put("CreatedTime",bean.getCreatedTime());

        values.put("CreatedBy",bean.getCreatedBy());

        values.put("LastUpdateTime",bean.getLastUpdateTime());

        values.put("LastUpdateBy",bean.getLastUpdateBy());

        values.put("RechargeDeductRate",bean.getRechargeDeductRate());
        values.put("SalesDeductRate",bean.getSalesDeductRate());
        // StaffTypeNo goes in through name() without a null check, so it must be set.
        values.put("StaffTypeNo",bean.getStaffTypeNo().name());

        return values;
    }
    /**
     * Inserts the default staff row for storeId and returns its Id, which is storeId followed by
     * "1001". For storeId "S01" the Id is "S011001" and StaffCode is "1001". A null storeId fails
     * at concat before any SQL runs.
     */
    public String InitStaff(SQLiteDatabase db,String storeId) {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO POS_Staff(");
        sql.append("Id,StoreId,StaffCode,StaffName,Password,CashierCommission,Disabled,IsDelete,IsUpload,IsSys,CreatedTime,StaffTypeNo,IsMangePerm");
        sql.append(")VALUES(");
        sql.append("?,?,?,'管理员','B8C37E33DEFDE51CF91E1E03E51657DA',?,0,0,0,1,?,'C',1");
        sql.append(");");
        // Builds the comma-separated code list bound to the fourth placeholder, the
        // CashierCommission column. The final append has no trailing comma, so the string runs
        // "01,11,02,...,10,51,...,57".
        StringBuilder code = new StringBuilder();
        code.append("01,");
        code.append("11,");
        code.append("02").append(",");
        code.append("03").append(",");
        code.append("04").append(",");
        code.append("05").append(",");
        code.append("06").append(",");
        code.append("07").append(",");
        code.append("08").append(",");
        code.append("09").append(",");
        code.append("10").append(",");
        code.append("51").append(",");
        code.append("52").append(",");
        code.append("53").append(",");
        code.append("54").append(",");
        code.append("55").append(",");
        code.append("56").append(",").append("57");
        // CreatedTime is stored to the minute here, while update writes LastUpdateTime with
        // seconds.
        String CreatedTime = DateUtil.parseDateToStr(new Date(),"yyyy-MM-dd HH:mm");
        String Id = storeId.concat("1001");
        SQLiteStatement stmt = db.compileStatement(sql.toString());
        try {
            stmt.bindString(1, Id);
            stmt.bindString(2, storeId);
            stmt.bindString(3, "1001");
            stmt.bindString(4, code.toString());
            stmt.bindString(5, CreatedTime);
            stmt.executeInsert();
        } finally {
            // Closing in finally releases the statement even when executeInsert throws.
            stmt.close();
        }
        return Id;
    }
    /**
     * Does not call super.update. Instead it uses the base overload with an explicit "Id = ?"
     * clause, so the row is matched on Id alone, after IsUpload is reset to 0 and LastUpdateTime
     * is set to now.
     */
    @Override
    public long update(POS_Staff bean) {
        bean.setIsUpload(0);
        bean.setLastUpdateTime(DateUtil.parseDateToStr(new Date(),"yyyy-MM-dd HH:mm:ss"));
        return update(getContentValues(bean),"Id = ?",new String[]{bean.getId()});
    }
}
