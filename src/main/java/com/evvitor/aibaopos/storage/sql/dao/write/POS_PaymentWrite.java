/*
 * Turns POS_Payment beans into column values for the shared BaseWrite writer and adds the pay-type
 * writes this table needs. Every update through update clears IsUpload on the bean and rewrites
 * the row with the matching Id, and sortNo relies on that to renumber rows. InitPayment works on a
 * database handle passed in by the caller. It inserts a store's nine system pay types and then
 * sets AllowReturn on that store's RB row.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.utils.C;

import java.util.List;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class POS_PaymentWrite extends BaseWrite<POS_Payment> {

    @Override
    protected ContentValues getContentValues(POS_Payment payment) {



        // Each key is a POS_Payment column name. A key the schema does not have makes the insert
        // or update fail, though SQLite compares column names without regard to case, so
        // "allowRecharge" still matches.
        ContentValues values = new ContentValues();
        values.put("Id", payment.getId());
        values.put("StoreId", payment.getStoreId());
        values.put("PayCode", payment.getPayCode());
        values.put("PayName", payment.getPayName());
        values.put("PayIcon",payment.getPayIcon());
        values.put("Disabled",payment.getDisabled());
        values.put("AllowChange",payment.getAllowChange());
        values.put("AllowOverPay",payment.getAllowOverPay());
        values.put("SortNo", payment.getSortNo());
        values.put("AllowReturn", payment.getAllowReturn());
        // A pay type that comes without the flag keeps the column's default "1".
        if (payment.getAllowRecharge() != null) {
            values.put("allowRecharge", payment.getAllowRecharge());
        }
        values.put("IsDelete",payment.isDelete());
        values.put("IsSys", payment.getIsSys());
        values.put("IsUpload",payment.getIsUpload());
        values.put("CreatedTime",payment.getCreatedTime());
        values.put("CreatedBy",payment.getCreatedBy());
        values.put("LastUpdateTime",payment.getLastUpdateTime());
        values.put("LastUpdateBy",payment.getLastUpdateBy());

        return values;
    }
    /**
     * Returns at once and does the renumbering on C.threadPool. Each payment's SortNo becomes its
     * list index, so a list [WX, RB, ZFB] gives 0, 1, 2. The beans are changed in place and the
     * list is read later on that thread, so callers should leave it unchanged until the task has
     * run.
     */
    public void sortNo(List<POS_Payment> value) {

        C.threadPool.execute(new Runnable() {
            @Override
            public void run() {

                // All the updates share one transaction, and the new sort numbers are committed
                // together only after the loop reaches setTransactionSuccessful.
                beginTransaction();
                for (int i = 0; i < value.size(); i++) {
                    POS_Payment payment = value.get(i);
                    payment.setSortNo(i);
                    // Goes through this class's update, so each renumbered row is also written
                    // with IsUpload 0.
                    long update = update(payment);

                    System.out.println("update = " + update);
                }
                setTransactionSuccessful();
                endTransaction();
            }
        });
    }

    /**
     * Seeds nine system methods with SortNo 10 to 90 in steps of 10. Only RB allows change and
     * returns, and JF starts disabled. StoreId must not contain a single quote or ';'.
     */
    public void InitPayment(SQLiteDatabase db,String StoreId){

        // Nine INSERT statements are joined into one string, each with its own Id from
        // SqlUtils.getUUID and IsUpload 0. StoreId is pasted into the SQL text rather than bound.
        String sqls =
        String.format("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange,AllowOverPay,SortNo,IsSys,IsDelete,IsUpload) VALUES ('%s', '%s', 'RB', '现金',  0, 1, 0, 10, 1, 0, 0);",SqlUtils.getUUID(),StoreId) +
        String.format("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange,AllowOverPay,SortNo,IsSys,IsDelete,IsUpload) VALUES ('%s', '%s', 'WX', '微信',  0, 0, 0, 20, 1, 0, 0);",SqlUtils.getUUID(),StoreId) +
        String.format("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange,AllowOverPay,SortNo,IsSys,IsDelete,IsUpload) VALUES ('%s', '%s', 'ZFB','支付宝',  0, 0, 0, 30, 1, 0, 0);",SqlUtils.getUUID(),StoreId) +
        String.format("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange,AllowOverPay,SortNo,IsSys,IsDelete,IsUpload) VALUES ('%s', '%s', 'WXO', '微信离线',  0, 0, 0, 40, 1, 0, 0);",SqlUtils.getUUID(),StoreId) +
        String.format("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange,AllowOverPay,SortNo,IsSys,IsDelete,IsUpload) VALUES ('%s', '%s', 'ZFBO', '支付宝离线',  0, 0, 0, 50, 1, 0, 0);",SqlUtils.getUUID(),StoreId) +
        String.format("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange,AllowOverPay,SortNo,IsSys,IsDelete,IsUpload) VALUES ('%s', '%s', 'CU', '银行卡',  0, 0, 0, 60, 1, 0, 0);",SqlUtils.getUUID(),StoreId) +
        String.format("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange,AllowOverPay,SortNo,IsSys,IsDelete,IsUpload) VALUES ('%s', '%s', 'AD', '储值卡',  0, 0, 0, 70, 1, 0, 0);",SqlUtils.getUUID(),StoreId) +
        String.format("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange,AllowOverPay,SortNo,IsSys,IsDelete,IsUpload) VALUES ('%s', '%s', 'JF', '积分',  1, 0, 0, 80, 1, 0, 0);",SqlUtils.getUUID(),StoreId) +
        String.format("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange,AllowOverPay,SortNo,IsSys,IsDelete,IsUpload) VALUES ('%s', '%s', 'SXF', '随行付',  0, 0, 0, 90, 1, 0, 0);",SqlUtils.getUUID(),StoreId);

        // compileStatement takes a single statement, so the string is split on ';'. String.split
        // drops the empty piece after the final ';', which leaves exactly nine statements to run.
        for(String sql : sqls.split(";")){
            SQLiteStatement statement  = db.compileStatement(sql);
            statement.executeInsert();
            statement.close();
        }
        // The upgrade step that lets RB take returns (BasePosHelper) runs before a store's pay
        // types exist, so a new store's RB gets it here.
        ContentValues payCv = new ContentValues();
        payCv.put("AllowReturn", "1");
        payCv.put("IsUpload", 0);
        // Here StoreId is bound as an argument, so only this store's RB row matches. IsUpload is
        // set to 0 with the change, as update does for edited rows.
        db.update(POS_Payment.class.getSimpleName(), payCv, "PayCode=? AND StoreId=?", new String[]{"RB", StoreId});

    }

    /**
     * Resets IsUpload on the caller's bean before the values are built, so every column is
     * rewritten with IsUpload 0. Nothing changes when no row has that Id.
     */
    @Override
    public long update(POS_Payment payment) {
        //修正可以修改标记
        payment.setIsUpload(0);
        return update(getContentValues(payment), "Id=?", new String[]{payment.getId()});
    }
}
