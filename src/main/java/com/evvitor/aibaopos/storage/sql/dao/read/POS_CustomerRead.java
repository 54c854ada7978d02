/*
 * Reads customer rows from the POS_Customer table and turns them into POS_Customer beans. Each
 * query method builds SQL with bound arguments, runs it through BaseRead's rawQuery, and hands the
 * cursor to cursorToList, getItem or isExist. cursorToList copies each column that is present,
 * then closes the cursor, so a cursor can be passed to it only once. Every query skips rows whose
 * IsDelete is not 0. The lookups meant for checkout also require Status 'Y'.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.enums.Sex;

import java.util.ArrayList;
import java.util.List;

public class POS_CustomerRead extends BaseRead<POS_Customer> {

    public POS_CustomerRead() {
    }

    /**
     * Passes the database handle on to BaseRead, which the query helpers below then use.
     */
    public POS_CustomerRead(SQLiteDatabase mSQLiteDatabase) {
        super(mSQLiteDatabase);
    }

    @Override
    public String tableName() {
        // The table name comes from the bean's simple class name, "POS_Customer". The raw SQL
        // below spells that name out, so renaming the bean changes only tableName and the queries
        // that rely on it.
        return POS_Customer.class.getSimpleName();
    }

    @Override
    public List<POS_Customer> cursorToList(Cursor cursor, Listener listener) {
        List<POS_Customer> mList = null;
        try {
            mList = new ArrayList<>();
            while (cursor.moveToNext()){
                POS_Customer mPOS_Customer = new POS_Customer();
                // getColumnIndex returns -1 when a column is not in the result, so a query that
                // selects only some columns leaves the other fields at their defaults instead of
                // failing.
                int Id=cursor.getColumnIndex("Id");
                if(Id!=-1){
                    mPOS_Customer.setId(cursor.getString(Id));
                }
                int StoreId=cursor.getColumnIndex("StoreId");
                if(StoreId!=-1){
                    mPOS_Customer.setStoreId(cursor.getString(StoreId));
                }
                int IssueStoreId=cursor.getColumnIndex("IssueStoreId");
                if(IssueStoreId!=-1){
                    mPOS_Customer.setIssueStoreId(cursor.getString(IssueStoreId));
                }
                int CustCode=cursor.getColumnIndex("CustCode");
                if(CustCode!=-1){
                    mPOS_Customer.setCustCode(cursor.getString(CustCode));
                }
                int CustName=cursor.getColumnIndex("CustName");
                if(CustName!=-1){
                    mPOS_Customer.setCustName(cursor.getString(CustName));
                }
                int CustMobile=cursor.getColumnIndex("CustMobile");
                if(CustMobile!=-1){
                    mPOS_Customer.setCustMobile(cursor.getString(CustMobile));
                }
                int GradeId=cursor.getColumnIndex("GradeId");
                if(GradeId!=-1){
                    mPOS_Customer.setGradeId(cursor.getString(GradeId));
                }
                int Password=cursor.getColumnIndex("Password");
                if(Password!=-1){
                    mPOS_Customer.setPassword(cursor.getString(Password));
                }
                int sex=cursor.getColumnIndex("Sex");
                if(sex!=-1){
                    // Sex is stored as a small integer and mapped to the enum through
                    // Sex.getInstance.
                    mPOS_Customer.setSex(Sex.getInstance(cursor.getShort(sex)));
                }
                int JoinDate=cursor.getColumnIndex("JoinDate");
                if(JoinDate!=-1){
                    mPOS_Customer.setJoinDate(cursor.getString(JoinDate));
                }
                int BirthDay=cursor.getColumnIndex("BirthDay");
                if(BirthDay!=-1){
                    mPOS_Customer.setBirthDay(cursor.getString(BirthDay));
                }
                int Email=cursor.getColumnIndex("Email");
                if(Email!=-1){
                    mPOS_Customer.setEmail(cursor.getString(Email));
                }
                int Addr=cursor.getColumnIndex("Addr");
                if(Addr!=-1){
                    mPOS_Customer.setAddr(cursor.getString(Addr));
                }
                int Remark=cursor.getColumnIndex("Remark");
                if(Remark!=-1){
                    mPOS_Customer.setRemark(cursor.getString(Remark));
                }
                int MemberStartDate=cursor.getColumnIndex("MemberStartDate");
                if(MemberStartDate!=-1){
                    mPOS_Customer.setMemberStartDate(cursor.getString(MemberStartDate));
                }
                int MemberEndDate=cursor.getColumnIndex("MemberEndDate");
                if(MemberEndDate!=-1){
                    mPOS_Customer.setMemberEndDate(cursor.getString(MemberEndDate));
                }
               // The local int named Status hides the Status type in expressions, so the type must
               // be fully qualified below. If the stored text is null or not a constant, that row
               // is left out and the later rows are still read.
               int Status=cursor.getColumnIndex("Status");
                if(Status!=-1){
                    try {
                        mPOS_Customer.setStatus(com.evvitor.aibaopos.storage.sql.enums.Status.valueOf(cursor.getString(Status)));
                    } catch (IllegalArgumentException | NullPointerException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                int IsDelete=cursor.getColumnIndex("IsDelete");
                if(IsDelete!=-1){
                    // Only the value 1 maps to true. Any other value, including 0 and 2, gives
                    // false.
                    mPOS_Customer.setIsDelete(cursor.getInt(IsDelete) == 1);
                }
                int IsUpload=cursor.getColumnIndex("IsUpload");
                if(IsUpload!=-1){
                    // Unlike IsDelete, IsUpload is kept as the raw integer, so any flag values
                    // beyond 0 and 1 are preserved.
                    mPOS_Customer.setIsUpload(cursor.getInt(IsUpload));
                }
                int CreatedTime=cursor.getColumnIndex("CreatedTime");
                if(CreatedTime!=-1){
                    mPOS_Customer.setCreatedTime(cursor.getString(CreatedTime));
                }
                int CreatedBy=cursor.getColumnIndex("CreatedBy");
                if(CreatedBy!=-1){
                    mPOS_Customer.setCreatedBy(cursor.getString(CreatedBy));
                }
                int LastUpdateTime=cursor.getColumnIndex("LastUpdateTime");
                if(LastUpdateTime!=-1){
                    mPOS_Customer.setLastUpdateTime(cursor.getString(LastUpdateTime));
                }
                int LastUpdateBy=cursor.getColumnIndex("LastUpdateBy");
                if(LastUpdateBy!=-1){
                    mPOS_Customer.setLastUpdateBy(cursor.getString(LastUpdateBy));
                }
                int chargeAccount=cursor.getColumnIndex("chargeAccount");
                if(chargeAccount!=-1){
                    mPOS_Customer.setChargeAccount(cursor.getString(chargeAccount));
                }
                int chargeMaxAmout=cursor.getColumnIndex("chargeMaxAmout");
                if(chargeMaxAmout!=-1){
                    mPOS_Customer.setChargeMaxAmout(cursor.getDouble(chargeMaxAmout));
                }
                mList.add(mPOS_Customer);

            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return mList;
    }

    /**
     * 查询全部
     */
    public List<POS_Customer> getAll() {
        // Reads every row returned by BaseRead's getAllCursor. Unlike the methods below, it adds
        // no IsDelete filter here.
        return cursorToList(getAllCursor());
    }

    /**
     * Runs the query on the db passed in rather than through this reader's rawQuery, so it can use
     * a different handle.
     */
    public List<POS_Customer> getDelete0(SQLiteDatabase db) {
        String sql = "SELECT * FROM \"POS_Customer\" WHERE IsDelete=0;";
        return cursorToList(db.rawQuery(sql,null));
    }

    public List<POS_Customer> getDelete0() {
        return cursorToList(rawQuery("SELECT * FROM \"POS_Customer\" WHERE IsDelete=0;"));

    }

    public List<POS_Customer> getDeleteByOption(String option) {
        // The option is wrapped in % so it matches anywhere in the field. Any % or _ inside option
        // also acts as a wildcard. A null option becomes the text "%null%" through string
        // concatenation.
        String like = "%" + option + "%";
        // Searches CustCode, CustName, CustMobile and Email, and does not check Status.
        return cursorToList(rawQuery("SELECT * FROM \"POS_Customer\" WHERE IsDelete=0 AND " +
                "(CustCode like ? OR CustName like ? OR CustMobile like ? OR " +
                "Email like ?)", new String[]{like, like, like, like}));
    }


    public POS_Customer custMobileOrCustCode(String custMobile, String custCode) {
        // Status is bound as the text "Y", which matches how cursorToList reads Status through the
        // enum's valueOf. A customer matches on either mobile or code, and getItem builds the
        // single result from the cursor.
        String sql = "SELECT * FROM POS_Customer WHERE IsDelete=0 AND Status=? AND (CustMobile=? OR CustCode=?);";
        return getItem(rawQuery(sql,new String[]{"Y",custMobile,custCode}));
    }


    public POS_Customer custCode(String custCode) {
        // Matches the code exactly, unlike the LIKE searches below.
        String sql = "SELECT * FROM POS_Customer WHERE IsDelete=0 AND Status=? AND CustCode=?;";
        return getItem(rawQuery(sql,new String[]{"Y",custCode}));
    }


    public List<POS_Customer> fuzzy(String str) {
        String sql = "SELECT * FROM POS_Customer WHERE IsDelete=0 AND  Status=? AND (CustMobile LIKE ? OR CustCode LIKE ? OR CustName LIKE ?);";
        // Searches mobile, code and name but not Email. Only active rows match. For example, "138"
        // returns every active customer whose mobile, code or name contains 138.
        return cursorToList(rawQuery(sql,new String[]{"Y","%"+str+"%","%"+str+"%","%"+str+"%"}));
    }
    public List<POS_Customer> fuzzy(String str,boolean custCodeSingle) {
        String sql;
        // When true, only an exact CustCode match is returned. When false, this behaves the same
        // as fuzzy(str).
        if (custCodeSingle){
         sql = "SELECT * FROM POS_Customer WHERE IsDelete=0 AND  Status=? AND CustCode = ?;";
            return cursorToList(rawQuery(sql,new String[]{"Y",str}));
        }else {
         sql = "SELECT * FROM POS_Customer WHERE IsDelete=0 AND  Status=? AND (CustMobile LIKE ? OR CustCode LIKE ? OR CustName LIKE ?);";

            return cursorToList(rawQuery(sql,new String[]{"Y","%"+str+"%","%"+str+"%","%"+str+"%"}));
        }

    }
    public POS_Customer getId(String Id) {
        // A null or empty Id returns null without running a query. This lookup does not check
        // Status, so inactive customers are found.
        if(TextUtils.isEmpty(Id)){
            return null;
        }

        String sql = "SELECT * FROM POS_Customer WHERE  IsDelete=0 AND Id=?";
        return getItem(rawQuery(sql,new String[]{Id}));
    }

  public   boolean isCustCode(String  CustCode ){
         // Selects a constant because only whether a row exists matters. Status is not checked, so
         // a code held by an inactive customer still counts as taken.
         String CG="SELECT 0 FROM POS_Customer WHERE  IsDelete=0 AND  CustCode=?;";
      return isExist(rawQuery(CG,new String[]{CustCode}));
  }

    public   boolean isCustMobile (String  CustMobile ){
        // Same existence check as isCustCode, applied to the mobile number.
        String CG="SELECT 0 FROM POS_Customer WHERE  IsDelete=0 AND CustMobile=?;";
        return isExist(rawQuery(CG,new String[]{CustMobile}));
    }






}
