/*
 * Purges local POS data. clear(date) removes every soft-deleted row (IsDelete=1) from the master
 * and document tables. It then removes handover, sales, purchase, point-ledger, bonus and
 * stock-ledger rows dated up to the end of the given day. One SQL template gets its @EndTime and
 * @EndDate placeholders filled from the date and is split into single statements. Those statements
 * run in order inside one transaction while a lock is held on the "SQL_LOCK" string. The other
 * overrides here return null or 0.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.orhanobut.logger.Logger;

public class Write extends BaseWrite {
    @Override
    public String tableName() {
        return null;
    }

    @Override
    protected ContentValues getContentValues(BaseBean obj) {
        return null;
    }

    @Override
    public long insert(BaseBean entry) {
        return 0;
    }
    /**
     * 根据时间删除
     * @param date
     */
    public void clear(String date){
        // String literals are interned, so any synchronized block on this same literal anywhere in
        // the process shares this monitor and cannot run while a purge is in progress.
        synchronized ("SQL_LOCK"){
            try {
                // single quotes in the date are doubled so it stays one SQL string literal
                String escapedDate = date.replace("'", "''");
                // @EndTime becomes the quoted date plus " 23:59:59" and @EndDate the quoted date
                // alone. For a date D this gives CreatedTime<='D 23:59:59' and TransDate<='D', so
                // all of day D is included. Splitting on ';' yields one statement per piece, and
                // Java's split drops the trailing empty piece. Categories, items, units and
                // vendors with a nonzero IsSys are kept, because ifnull turns a null IsSys into 0.
                // POS_HandoverDetail is cleared before POS_HandoverH because its subquery finds
                // the handovers to purge in POS_HandoverH. A null date throws NullPointerException
                // at the replace call above.
                String[] sql = ("DELETE FROM POS_Brand WHERE IsDelete=1;\n" +
                        "                            DELETE FROM POS_Category WHERE IsDelete=1 AND ifnull(IsSys,0)=0;\n" +
                        "                            DELETE FROM POS_CustGrade WHERE IsDelete=1;\n" +
                        "                            DELETE FROM POS_Customer WHERE IsDelete=1;\n" +
                        "                            DELETE FROM POS_ItemCommeal WHERE IsDelete=1;\n" +
                        "                            DELETE FROM POS_Item WHERE IsDelete=1 AND ifnull(IsSys,0)=0;\n" +
                        "                            DELETE FROM POS_Payment WHERE IsDelete=1;\n" +
                        "                            DELETE FROM POS_CustPointLedger WHERE IsDelete=1;\n" +
                        "                            DELETE FROM POS_PromH WHERE IsDelete=1;\n" +
                        "                            DELETE FROM POS_PromItem WHERE IsDelete=1;\n" +
                        "                            DELETE FROM POS_PromStore WHERE IsDelete=1;\n" +
                        "                            DELETE FROM POS_PurchaseDetail WHERE IsDelete=1;\n" +
                        "                            DELETE FROM POS_PurchaseH WHERE IsDelete=1;\n" +
                        "                            DELETE FROM POS_STKDetail WHERE IsDelete=1;\n" +
                        "                            DELETE FROM POS_STKOutInDetail WHERE IsDelete=1;\n" +
                        "                            DELETE FROM POS_STKOutInH WHERE IsDelete=1;\n" +
                        "                            DELETE FROM POS_STKTake WHERE IsDelete=1;\n" +
                        "                            DELETE FROM POS_StockAdjH WHERE IsDelete=1;\n" +
                        "                            DELETE FROM POS_StockAdjItem WHERE IsDelete=1;\n" +
                        "                            DELETE FROM POS_StockAdjType WHERE IsDelete=1;\n" +
                        "                            DELETE FROM POS_SysRole WHERE IsDelete=1;\n" +
                        "                            DELETE FROM POS_SysRolePerm WHERE IsDelete=1;\n" +
                        "                            DELETE FROM POS_ItemBarcode WHERE IsDelete=1;\n" +
                        "                            DELETE FROM POS_Unit WHERE IsDelete=1 AND ifnull(IsSys,0)=0;\n" +
                        "                            DELETE FROM POS_Vendor WHERE IsDelete=1 AND ifnull(IsSys,0)=0;\n" +
                        "                            DELETE FROM POS_Staff WHERE IsDelete=1;"  +
                        "DELETE FROM POS_HandoverDetail WHERE HandoverId IN (SELECT Id FROM  POS_HandoverH WHERE Status=1  AND CreatedTime<=@EndTime);\n"+
                                "                            DELETE FROM POS_HandoverH WHERE Status=1  AND CreatedTime<=@EndTime;\n"+
                                "                            DELETE FROM POS_SalesH WHERE  CreatedTime<=@EndTime;\n"+
                                "                            DELETE FROM POS_SalesDetail WHERE CreatedTime<=@EndTime;\n"+
                                "                            DELETE FROM POS_SalesPay WHERE CreatedTime<=@EndTime;\n"+
                                "                            DELETE FROM POS_SalesProm WHERE CreatedTime<=@EndTime;\n"+
                                "                            DELETE FROM POS_CustPointLedger WHERE CreatedTime<=@EndTime;\n"+
                                "                            DELETE FROM POS_PurchaseDetail WHERE CreatedTime<=@EndTime;\n"+
                                "                            DELETE FROM POS_PurchaseH WHERE CreatedTime<=@EndTime;\n"+
                                "                            DELETE FROM POS_PurchaseH WHERE CreatedTime<=@EndTime;\n"+
                                "                            DELETE FROM pos_salesman_bonus WHERE TransDate<=@EndDate;\n"+
                                "                            DELETE FROM POS_StockLedger WHERE  CreatedTime<=@EndTime;").replace("@EndTime","'"+escapedDate.concat(" 23:59:59")+"'").replace("@EndDate","'"+escapedDate+"'").split(";");
                beginTransaction();
                for (String item : sql) {
                    // Empty pieces are skipped so no empty statement is ever compiled.
                    if (!TextUtils.isEmpty(item)) {
                        SQLiteStatement stat = compileStatement(item);
                        try {
                            // The statement is closed in finally, so it is released even when
                            // execute throws.
                            stat.execute();
                        } finally {
                            stat.close();
                        }
                    }
                }
                // Reached only when every statement ran without an exception, so a failure part
                // way leaves the transaction without its success mark.
                setTransactionSuccessful();
                Logger.i("数据库清除数据成功，时间：%s", date);
            } catch (SQLException e) {
                Logger.e(e, "数据库清除数据失败，时间：%s", date);
                // Only SQLException is logged here, and it is rethrown so callers still see the
                // failure; endTransaction runs in either case.
                throw e;
            } finally {
                // Runs on success and on failure alike, closing the transaction opened by
                // beginTransaction.
                endTransaction();
            }
        }
    }

}
