/*
 * Maps rows of the POS_HandoverH table into POS_HandoverH objects and offers the queries built on
 * that mapping. Each query writes its SQL, runs it through the inherited rawQuery (or through a
 * database passed in), and passes the cursor either to cursorToList, which reads every row and
 * closes the cursor, or to the inherited getItem. The lookups find rows with Status 0, search rows
 * with an EndTime in a date range page by page, and hand BaseRead a cursor of rows with Status 1
 * and IsUpload 0, capped at 200.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_HandoverH;

import java.util.ArrayList;
import java.util.List;

public class POS_HandoverHRead extends BaseRead<POS_HandoverH> {


    /**
     * No-arg form relies on whatever database BaseRead supplies by default; the second form hands
     * a specific SQLiteDatabase to BaseRead.
     */
    public POS_HandoverHRead() {
    }

    public POS_HandoverHRead(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public String tableName() {
        // Yields "POS_HandoverH", the same table name the hand-written queries below spell out
        // literally, so renaming the bean class would split the two.
        return POS_HandoverH.class.getSimpleName();
    }


    @Override
    public List<POS_HandoverH> cursorToList(Cursor cursor, Listener<POS_HandoverH> listener) {
        // Created before the loop, so a failure on the first row still yields an empty list rather
        // than null.
        List<POS_HandoverH> objs = null;
        try {
            objs = new ArrayList<>();
            // Each pass builds one bean from the current row; a column lookup returning -1 means
            // the query did not select that column, and the bean keeps its default for that field.
            while (cursor.moveToNext()) {
                POS_HandoverH pOSHandoverH = new POS_HandoverH();
                int Id_Index = cursor.getColumnIndex("Id");
                if (Id_Index != -1) {
                    pOSHandoverH.setId(cursor.getString(Id_Index));
                }
                int StoreId_Index = cursor.getColumnIndex("StoreId");
                if (StoreId_Index != -1) {
                    pOSHandoverH.setStoreId(cursor.getString(StoreId_Index));
                }
                int PostingStaffId_Index = cursor.getColumnIndex("PostingStaffId");
                if (PostingStaffId_Index != -1) {
                    pOSHandoverH.setPostingStaffId(cursor.getString(PostingStaffId_Index));
                }
                int PostingStaffName_Index = cursor.getColumnIndex("PostingStaffName");
                if (PostingStaffName_Index != -1) {
                    pOSHandoverH.setPostingStaffName(cursor.getString(PostingStaffName_Index));
                }
                int PettyCash_Index = cursor.getColumnIndex("PettyCash");
                if (PettyCash_Index != -1) {
                    // On Android's SQLite cursor a NULL column read with getDouble or getInt comes
                    // back as 0, so stored NULL amounts, counts and flags arrive as 0, while
                    // getString gives null.
                    pOSHandoverH.setPettyCash(cursor.getDouble(PettyCash_Index));
                }
                int TTLCash_Index = cursor.getColumnIndex("TTLCash");
                if (TTLCash_Index != -1) {
                    pOSHandoverH.setTTLCash(cursor.getDouble(TTLCash_Index));
                }
                int HandoverCode_Index = cursor.getColumnIndex("HandoverCode");
                if (HandoverCode_Index != -1) {
                    pOSHandoverH.setHandoverCode(cursor.getString(HandoverCode_Index));
                }
                int POSId_Index = cursor.getColumnIndex("POSId");
                if (POSId_Index != -1) {
                    pOSHandoverH.setPOSId(cursor.getString(POSId_Index));
                }
                int StaffId_Index = cursor.getColumnIndex("StaffId");
                if (StaffId_Index != -1) {
                    pOSHandoverH.setStaffId(cursor.getString(StaffId_Index));
                }
                int StaffCode_Index = cursor.getColumnIndex("StaffCode");
                if (StaffCode_Index != -1) {
                    pOSHandoverH.setStaffCode(cursor.getString(StaffCode_Index));
                }
                int StaffName_Index = cursor.getColumnIndex("StaffName");
                if (StaffName_Index != -1) {
                    pOSHandoverH.setStaffName(cursor.getString(StaffName_Index));
                }
                int StartTime_Index = cursor.getColumnIndex("StartTime");
                if (StartTime_Index != -1) {
                    pOSHandoverH.setStartTime(cursor.getString(StartTime_Index));
                }
                int EndTime_Index = cursor.getColumnIndex("EndTime");
                if (EndTime_Index != -1) {
                    pOSHandoverH.setEndTime(cursor.getString(EndTime_Index));
                }
                int PostingTime_Index = cursor.getColumnIndex("PostingTime");
                if (PostingTime_Index != -1) {
                    pOSHandoverH.setPostingTime(cursor.getString(PostingTime_Index));
                }
                int HandoverDate_Index = cursor.getColumnIndex("HandoverDate");
                if (HandoverDate_Index != -1) {
                    pOSHandoverH.setHandoverDate(cursor.getString(HandoverDate_Index));
                }
                int TTLAmt_Index = cursor.getColumnIndex("TTLAmt");
                if (TTLAmt_Index != -1) {
                    pOSHandoverH.setTTLAmt(cursor.getDouble(TTLAmt_Index));
                }
                int TTLSalesAmt_Index = cursor.getColumnIndex("TTLSalesAmt");
                if (TTLSalesAmt_Index != -1) {
                    pOSHandoverH.setTTLSalesAmt(cursor.getDouble(TTLSalesAmt_Index));
                }
                int TTLReturntAmt_Index = cursor.getColumnIndex("TTLReturntAmt");
                if (TTLReturntAmt_Index != -1) {
                    pOSHandoverH.setTTLReturntAmt(cursor.getDouble(TTLReturntAmt_Index));
                }
                int TTLRechargeAmt_Index = cursor.getColumnIndex("TTLRechargeAmt");
                if (TTLRechargeAmt_Index != -1) {
                    pOSHandoverH.setTTLRechargeAmt(cursor.getDouble(TTLRechargeAmt_Index));
                }
                int TTLFreeAmt_Index = cursor.getColumnIndex("TTLFreeAmt");
                if (TTLFreeAmt_Index != -1) {
                    pOSHandoverH.setTTLFreeAmt(cursor.getDouble(TTLFreeAmt_Index));
                }
                int Status_Index = cursor.getColumnIndex("Status");
                if (Status_Index != -1) {
                    pOSHandoverH.setStatus(cursor.getInt(Status_Index));
                }
                int IsDelete_Index = cursor.getColumnIndex("IsDelete");
                if (IsDelete_Index != -1) {
                    pOSHandoverH.setIsDelete(cursor.getInt(IsDelete_Index));
                }
                int IsUpload_Index = cursor.getColumnIndex("IsUpload");
                if (IsUpload_Index != -1) {
                    pOSHandoverH.setIsUpload(cursor.getInt(IsUpload_Index));
                }
                int CreatedTime_Index = cursor.getColumnIndex("CreatedTime");
                if (CreatedTime_Index != -1) {
                    pOSHandoverH.setCreatedTime(cursor.getString(CreatedTime_Index));
                }
                int CreatedBy_Index = cursor.getColumnIndex("CreatedBy");
                if (CreatedBy_Index != -1) {
                    pOSHandoverH.setCreatedBy(cursor.getString(CreatedBy_Index));
                }
                int LastUpdateTime_Index = cursor.getColumnIndex("LastUpdateTime");
                if (LastUpdateTime_Index != -1) {
                    pOSHandoverH.setLastUpdateTime(cursor.getString(LastUpdateTime_Index));
                }
                int LastUpdateBy_Index = cursor.getColumnIndex("LastUpdateBy");
                if (LastUpdateBy_Index != -1) {
                    pOSHandoverH.setLastUpdateBy(cursor.getString(LastUpdateBy_Index));
                }
                int TTLVoidAmt_Index = cursor.getColumnIndex("TTLVoidAmt");
                if (TTLVoidAmt_Index != -1) {
                    pOSHandoverH.setTTLVoidAmt(cursor.getDouble(TTLVoidAmt_Index));
                }
                int TTLSalesTicket_Index = cursor.getColumnIndex("TTLSalesTicket");
                if (TTLSalesTicket_Index != -1) {
                    pOSHandoverH.setTTLSalesTicket(cursor.getInt(TTLSalesTicket_Index));
                }
                int TTLReturntTicket_Index = cursor.getColumnIndex("TTLReturntTicket");
                if (TTLReturntTicket_Index != -1) {
                    pOSHandoverH.setTTLReturntTicket(cursor.getInt(TTLReturntTicket_Index));
                }
                int TTLVoidTicket_Index = cursor.getColumnIndex("TTLVoidTicket");
                if (TTLVoidTicket_Index != -1) {
                    pOSHandoverH.setTTLVoidTicket(cursor.getInt(TTLVoidTicket_Index));
                }
                int TTLRechargeTicket_Index = cursor.getColumnIndex("TTLRechargeTicket");
                if (TTLRechargeTicket_Index != -1) {
                    pOSHandoverH.setTTLRechargeTicket(cursor.getInt(TTLRechargeTicket_Index));
                }
                int TtlSzTicket_Index = cursor.getColumnIndex("TtlSzTicket");
                if (TtlSzTicket_Index != -1) {
                    pOSHandoverH.setTtlSzTicket(cursor.getInt(TtlSzTicket_Index));
                }
                int TtlSzAmt_Index = cursor.getColumnIndex("TtlSzAmt");
                if (TtlSzAmt_Index != -1) {
                    pOSHandoverH.setTtlSzAmt(cursor.getDouble(TtlSzAmt_Index));
                }
                int TtlHkTicket_Index = cursor.getColumnIndex("TtlHkTicket");
                if (TtlHkTicket_Index != -1) {
                    pOSHandoverH.setTtlHkTicket(cursor.getInt(TtlHkTicket_Index));
                }
                int TtlHkAmt_Index = cursor.getColumnIndex("TtlHkAmt");
                if (TtlHkAmt_Index != -1) {
                    pOSHandoverH.setTtlHkAmt(cursor.getDouble(TtlHkAmt_Index));
                }
                objs.add(pOSHandoverH);
            }
        } catch (Exception e) {
            // The exception is only logged; rows parsed before the failure stay in the list that
            // is returned.
            e.printStackTrace();
        } finally {
            // The cursor is closed here whatever happened, so callers must not reuse it after this
            // method.
            if (cursor != null) {
                cursor.close();
            }
            // Returning from finally means any exception thrown in the loop never reaches the
            // caller.
            return objs;
        }
    }

    /**
     * 查询 Status=0 的交班记录
     * @return
     */
    public POS_HandoverH status0(){
        // Whatever getItem makes of the cursor is the result; if several rows have Status 0, this
        // query gives them in no fixed order.
        String sql = "SELECT * FROM \"POS_HandoverH\" WHERE Status=0;";
        Cursor cursor = rawQuery(sql);
        return getItem(cursor);
    }

    /**
     * 查询 Status=0 的交班记录
     * @return
     */
    public POS_HandoverH status0(SQLiteDatabase db){
        String sql = "SELECT * FROM \"POS_HandoverH\" WHERE Status=0;";
        // Same query as above but run on the database given by the caller rather than the one held
        // by this reader.
        Cursor cursor = db.rawQuery(sql,null);
        return getItem(cursor);
    }


    public List<POS_HandoverH> getPOS_HandoverHs(int page,String sDate,String eDate,String key){
        List<String> list = new ArrayList<>();
        list.add(sDate);
        list.add(eDate);
        // Only rows with an EndTime take part; EndTime is compared with sDate and eDate, which are
        // bound as text.
        String sql ="SELECT *\n" +
                "FROM\n" +
                "\t\"POS_HandoverH\"\n" +
                "WHERE\n" +
                " EndTime IS NOT NULL AND\n" +
                "EndTime BETWEEN ? AND ? ";
        // An empty or null key skips the text filter, leaving only the date range.
        if (!TextUtils.isEmpty(key)) {
            // The key is matched as a substring of HandoverCode or exactly against StaffCode; % or
            // _ inside the key act as LIKE wildcards.
            sql = sql + "AND ( HandoverCode LIKE ? OR StaffCode=? )";
            // Bind values are added in the same order as their placeholders appear, so a new
            // condition must be appended at the matching point in both the SQL and this list.
            list.add(("%"+key+"%"));
            list.add(key);
        }
        sql = sql + " LIMIT ? OFFSET ? ";
        // The page size is fixed at 200 rows and pages are counted from 0.
        list.add(""+200);
        // The offset is page*200, for example page 2 skips 400 rows and returns rows 401 to 600.
        list.add(""+(page*200));
        // Converts the collected values into the String[] that rawQuery binds.
        String[] args = new String[list.size()];
        args = list.toArray(args);
        return cursorToList(rawQuery(sql,args));
    }

    public POS_HandoverH status0(String staffId){
        String sql = "SELECT * FROM \"POS_HandoverH\" WHERE Status=0 AND StaffId=?";
        // Reads every open row for this staff member and keeps the first one; null is returned
        // when there is none.
        List<POS_HandoverH> cursor = cursorToList(rawQuery(sql,new String[]{staffId}));
        if (cursor.size()>0)return cursor.get(0);
        return null;
    }

    @Override
    protected Cursor getAllUploadCursor() {
        // Overrides BaseRead's upload source: rows still marked IsUpload = 0 and with Status = 1,
        // at most 200 per call.
        String sql = "SELECT * FROM " + tableName() + " WHERE IsUpload = 0 AND Status = 1 LIMIT 200";
        return rawQuery(sql);
    }
}
