/*
 * Reads staff rows from the local SQLite table POS_Staff and turns each row into a POS_Staff bean.
 * The list queries share the filter isDelete=0 and sort by Disabled. They select all staff, staff
 * of one type, staff of a caller-built list of types, or staff of types A and C. Single-row
 * lookups go through the base class's query, getItem and getString helpers. cursorToList closes
 * any non-null cursor it is given, so each cursor serves one read.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.enums.Disabled;
import com.evvitor.aibaopos.storage.sql.enums.StaffTypeNo;

import java.util.ArrayList;
import java.util.List;

public class POS_StaffRead extends BaseRead<POS_Staff> {

    public POS_StaffRead(){}

    public POS_StaffRead(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Only stores the context in the inherited mContext field; unlike the constructor above, no
     * database handle is passed to BaseRead here.
     */
    public POS_StaffRead(Context context){
        this.mContext = context;
    }


    /**
     * The name is derived from the bean's simple class name, while the raw SQL below spells
     * "POS_Staff" out, so renaming the bean class changes only this value and the two must be kept
     * in step.
     */
    @Override
    public String tableName() {
        return POS_Staff.class.getSimpleName();
    }

    /**
     * Builds one bean per row. getColumnIndex returns -1 for a column the query did not select, so
     * such fields keep the bean's defaults. Any exception ends the loop and is only printed, and
     * the caller gets the rows read so far. A null cursor makes moveToNext throw and yields an
     * empty list. The finally block closes the cursor.
     */
    @Override
    public List<POS_Staff> cursorToList(Cursor cursor, Listener<POS_Staff> listener) {
        List<POS_Staff> data = null;
        try {
            data = new ArrayList<>();
            while (cursor.moveToNext()) {
                POS_Staff bean = new POS_Staff();
                int Id = cursor.getColumnIndex("Id");
                if (Id != -1) {
                    bean.setId(cursor.getString(Id));
                }
                int IsSys = cursor.getColumnIndex("IsSys");
                if (IsSys != -1) {
                    bean.setIsSys(cursor.getInt(IsSys));
                }
                int IsMangePerm = cursor.getColumnIndex("IsMangePerm");
                if (IsMangePerm != -1) {
                    bean.setIsMangePerm(cursor.getString(IsMangePerm));
                }
                int StoreId = cursor.getColumnIndex("StoreId");
                if (StoreId != -1) {
                    bean.setStoreId(cursor.getString(StoreId));
                }
                int StaffCode = cursor.getColumnIndex("StaffCode");
                if (StaffCode != -1) {
                    bean.setStaffCode(cursor.getString(StaffCode));
                }
                int StaffName = cursor.getColumnIndex("StaffName");
                if (StaffName != -1) {
                    bean.setStaffName(cursor.getString(StaffName));
                }
                int Password = cursor.getColumnIndex("Password");
                if (Password != -1) {
                    bean.setPassword(cursor.getString(Password));
                }
                int TelNo = cursor.getColumnIndex("TelNo");
                if (TelNo != -1) {
                    bean.setTelNo(cursor.getString(TelNo));
                }
                int CashierCommission = cursor.getColumnIndex("CashierCommission");
                if (CashierCommission != -1) {
                    bean.setCashierCommission(cursor.getString(CashierCommission));
                }
                int CommonCommission = cursor.getColumnIndex("CommonCommission");
                if (CommonCommission != -1) {
                    bean.setCommonCommission(cursor.getString(CommonCommission));
                }
                int disabledIndex = cursor.getColumnIndex("Disabled");
                if (disabledIndex != -1) {
                    // Disabled is stored as the enum ordinal: 0 maps to the first constant, 1 to
                    // the second. A value outside that range throws, and the outer catch then
                    // stops the whole list at this row.
                    bean.setDisabled(Disabled.values()[cursor.getInt(disabledIndex)]);
                }
                int MinDiscount = cursor.getColumnIndex("MinDiscount");
                if (MinDiscount != -1) {
                    bean.setMinDiscount(cursor.getDouble(MinDiscount));
                }
                int SalesDeductRate = cursor.getColumnIndex("SalesDeductRate");
                if (SalesDeductRate != -1) {
                    bean.setSalesDeductRate(cursor.getInt(SalesDeductRate));
                }
                int staffTypeNoIndex = cursor.getColumnIndex("StaffTypeNo");
                if (staffTypeNoIndex != -1) {
                    // The column holds the constant's name, the form the queries below bind with
                    // name(). A NULL column also makes valueOf throw, so it too leaves the type
                    // unset without dropping the row.
                    try {
                        bean.setStaffTypeNo(StaffTypeNo.valueOf(cursor.getString(staffTypeNoIndex)));
                    } catch (Exception e) {
                        //未找到枚举时忽略
                    }
                }
                int RechargeDeductRate = cursor.getColumnIndex("RechargeDeductRate");
                if (RechargeDeductRate != -1) {
                    bean.setRechargeDeductRate(cursor.getInt(RechargeDeductRate));
                }
                int IsUpload = cursor.getColumnIndex("IsUpload");
                if (IsUpload != -1) {
                    bean.setIsUpload(cursor.getInt(IsUpload));
                }
                int IsDelete = cursor.getColumnIndex("IsDelete");
                if (IsDelete != -1) {
                    bean.setIsDelete(cursor.getInt(IsDelete));
                }
                int CreatedTime = cursor.getColumnIndex("CreatedTime");
                if (CreatedTime != -1) {
                    bean.setCreatedTime(cursor.getString(CreatedTime));
                }
                int CreatedBy = cursor.getColumnIndex("CreatedBy");
                if (CreatedBy != -1) {
                    bean.setCreatedBy(cursor.getString(CreatedBy));
                }
                int LastUpdateTime = cursor.getColumnIndex("LastUpdateTime");
                if (LastUpdateTime != -1) {
                    bean.setLastUpdateTime(cursor.getString(LastUpdateTime));
                }
                int LastUpdateBy = cursor.getColumnIndex("LastUpdateBy");
                if (LastUpdateBy != -1) {
                    bean.setLastUpdateBy(cursor.getString(LastUpdateBy));
                }
                data.add(bean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }


    /**
     * 获取所有员工信息
     *
     * @return
     */
    @Override
    public List<POS_Staff> getAll() {
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT ");
        sql.append(" * ");
        sql.append(" FROM ");
        sql.append(" \"POS_Staff\" ");
        // SQLite column names are case-insensitive, so isDelete matches the IsDelete column. The
        // ascending sort on Disabled puts 0 before 1.
        sql.append(" WHERE isDelete=0 ");
        sql.append(" ORDER BY  Disabled  ");
        sql.append(" ;");
        return cursorToList(rawQuery(sql.toString()));
    }
        /**
         * 通过员工类型查询员工
         * @param typeNo
         * @return
         */
    public List<POS_Staff> staffTypeNo(StaffTypeNo typeNo){
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT ");
        sql.append(" * ");
        sql.append(" FROM ");
        sql.append(" \"POS_Staff\" ");
        sql.append(" WHERE isDelete=0 ");
        sql.append("AND StaffTypeNo=? ORDER BY  Disabled  ;");
        // Binding typeNo.name() matches how cursorToList parses the column. A null typeNo throws
        // before the query runs.
        return cursorToList(rawQuery(sql.toString(),new String[]{typeNo.name()}));
    }
    /**
     * 通过员工类型查询员工
     * @param typeNos
     * @return
     */
    public List<POS_Staff> staffTypeNo(String typeNos){
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT ");
        sql.append(" * ");
        sql.append(" FROM ");
        sql.append(" \"POS_Staff\" ");
        sql.append(" WHERE isDelete=0 ");
        // typeNos goes into the IN list as given, so the caller must pass ready-made SQL literals,
        // e.g. 'A','C' for types A and C.
        sql.append("AND StaffTypeNo in("+typeNos+") ORDER BY  Disabled  ;");
        // Logs the full statement at error level under tag Sqp on every call.
        Log.e("Sqp",sql.toString());
        return cursorToList(rawQuery(sql.toString()));
    }

    /**
     * 获取允许管理的员工
     * @return
     */
    public List<POS_Staff> staffTypeNoAC(){
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT ");
        sql.append(" * ");
        sql.append(" FROM ");
        sql.append(" \"POS_Staff\" ");
        sql.append(" WHERE isDelete=0 ");
        sql.append("AND (StaffTypeNo=? OR StaffTypeNo=?)  ORDER BY  Disabled  ;");
        return cursorToList(rawQuery(sql.toString(),new String[]{StaffTypeNo.A.name(),StaffTypeNo.C.name()}));
    }

    /**
     * 登录 检索用户密码
     * @param staffCode 用户信息
     * @return
     */
    public POS_Staff login(String staffCode){
        // A null column list selects every column. The row must also be undeleted and have
        // Disabled=0, so a disabled staff member matches nothing here.
        Cursor cursor = query(null,
                "StaffCode" + "=? AND isDelete=0 AND Disabled=0 ",
                new String[]{staffCode}, null, null, null);
        return getItem(cursor);
    }

    /**
     * 查询员工代号
     * @param staffCode
     * @return
     */
    public POS_Staff staffCode(String staffCode){
        // Unlike login(), there is no Disabled condition, so disabled staff are found as long as
        // they are not deleted.
        Cursor cursor = query(null,
                "StaffCode" + "=? AND IsDelete=0 ",
                new String[]{staffCode}, null, null, null);
        return getItem(cursor);
    }

    /**
     * 通过用户Id查询用户
     * @param id
     * @return
     */
    @Override
    public POS_Staff id(String id){
        // Matches on Id alone with no IsDelete filter, so soft-deleted staff are returned too.
        Cursor cursor = query(null,
                "Id" + "=? ",
                new String[]{id}, null, null, null);
        return getItem(cursor);
    }

    /**
     * 通过id查询名字
     * @param id
     * @return
     */
    public String nameId(String id){
        Cursor cursor = query(new String[]{"StaffName"},
                "Id" + "=? ",
                new String[]{id}, null, null, null);
        return getString(cursor);
    }

    public POS_Staff getAdmin(){
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT ");
        sql.append(" *  ");
        sql.append(" FROM ");
        sql.append("POS_Staff ");
        // Matches one fixed StaffCode with no IsDelete or Disabled filter. The statement has no
        // placeholders, hence the empty argument array.
        sql.append(" WHERE StaffCode=\"1001\";");
        return getItem(rawQuery(sql.toString(), new String[0]));
    }

}
