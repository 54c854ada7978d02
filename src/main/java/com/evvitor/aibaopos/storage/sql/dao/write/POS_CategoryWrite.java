/*
 * Writes rows of the POS_Category table. Each category field is mapped onto a column of the same
 * name for the insert and update logic inherited from BaseWrite. One fixed default category can be
 * seeded with raw SQL, and a list of categories can be renumbered by position. Every update path
 * here sets IsUpload to 0 before the row is written. sortNo runs all its updates inside one
 * transaction on a pool thread.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.DateUtil;

import java.util.Date;
import java.util.List;

public class POS_CategoryWrite extends BaseWrite<POS_Category> {
    /**
     * Column names must match the POS_Category schema. IsDelete is read from isDelete() rather
     * than a get-style accessor.
     */
    @Override
    protected ContentValues getContentValues(POS_Category entity) {
        ContentValues values = new ContentValues();
        values.put("Id", entity.getId());
        values.put("StoreId", entity.getStoreId());
        values.put("CateCode", entity.getCateCode());
        values.put("CateName", entity.getCateName());
        values.put("PId", entity.getPId());
        values.put("SortNo", entity.getSortNo());
        values.put("IsSys", entity.getIsSys());
        values.put("IsDelete", entity.isDelete());
        values.put("IsUpload", entity.getIsUpload());
        values.put("CreatedTime", entity.getCreatedTime());
        values.put("CreatedBy", entity.getCreatedBy());
        values.put("LastUpdateTime", entity.getLastUpdateTime());
        values.put("LastUpdateBy", entity.getLastUpdateBy());
        return values;
    }

    /**
     * Inserts one system category for the store under the caller-supplied id: PId 0, SortNo 0,
     * IsSys 1, IsDelete and IsUpload 0, CateCode "00", a fixed name literal, and the current time
     * as yyyy-MM-dd HH:mm. The placeholders are replaced textually with single-quoted values
     * rather than bound, so each value is embedded in the SQL text as given.
     */
    public void InitItemCate(SQLiteDatabase db, String storeId, String CateguaryId) {
        String sql = "INSERT INTO POS_Category(Id,StoreId,CateCode,CateName,PId,SortNo,IsDelete,IsUpload,IsSys,CreatedTime)" +
                "VALUES(@Id,@StoreId,@CateCode,@CateName,0,0,0,0,1,@CreatedTime);";
        String createdTime = DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm");
        sql = sql.replace("@Id", String.format("'%s'", CateguaryId));
        sql = sql.replace("@StoreId", String.format("'%s'", storeId));
        sql = sql.replace("@CateCode", String.format("'%s'", "00"));
        sql = sql.replace("@CateName", String.format("'%s'", "无分类"));
        sql = sql.replace("@CreatedTime", String.format("'%s'", createdTime));

        // String.split drops trailing empty strings, so the final semicolon leaves exactly one
        // piece, and one statement is compiled and executed.
        String[] sqlList = sql.split(";");
        for (String s : sqlList) {
            SQLiteStatement stmt = db.compileStatement(s);
            try {
                stmt.executeInsert();
            } finally {
                stmt.close();
            }
        }

    }

    @Override
    public String tableName() {
        return POS_Category.class.getSimpleName();
    }


    /**
     * Setting IsUpload to 0 before getContentValues means the written row also carries IsUpload 0.
     * The row is matched by Id, so the result is the number of rows changed, which is 0 if the Id
     * is absent.
     */
    @Override
    public long update(POS_Category entity) {
        entity.setIsUpload(0);
        return super.update(getContentValues(entity), "Id=?", new String[]{entity.getId()});
    }

    /**
     * Sets each category's SortNo to its list index. For example, [A, B, C] becomes A=0, B=1, C=2.
     * The work is handed to threadPool, so the new order may not yet be stored when this method
     * returns.
     */
    public void sortNo(List<POS_Category> entitys) {
        C.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                Date time = new Date();
                beginTransaction();
                // Each update() call clears IsUpload again and writes one row by Id, so the whole
                // list is re-flagged for upload.
                for (int i = 0; i < entitys.size(); i++) {
                    POS_Category poS_category = entitys.get(i);
                    poS_category.setSortNo(i);
                    poS_category.setIsUpload(0);
                    update(poS_category);
                }
                // The transaction is committed only if the loop finished; endTransaction closes it
                // either way.
                setTransactionSuccessful();
                endTransaction();
            }
        });
    }
}
