/*
 * Writes login users to POS_User. getContentValues maps the name, password, store and disabled
 * flag, initPOS_User seeds a user row from literal values, and update rewrites those four columns.
 * No id column is mapped, so update is not filtered by any key.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_User;

public class POS_UserWrite extends BaseWrite<POS_User> {
    @Override
    protected boolean isIsUpload() {
        return false;
    }

    @Override
    protected boolean isLastUpdateBy() {
        return false;
    }

    @Override
    protected ContentValues getContentValues(POS_User user) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("UserName", user.getUserName());
        contentValues.put("Password", user.getPassword());
        contentValues.put("StoreId", user.getStoreId());
        contentValues.put("Disabled", user.getDisabled());
        return contentValues;
    }

    /**
     * Builds one INSERT with Disabled set to 0, substituting quoted values with their quotes
     * doubled; a null argument becomes the text 'null'. Splitting on ";" yields a single
     * statement, because String.split drops the empty piece after the final semicolon.
     */
    public void initPOS_User(SQLiteDatabase database, String userName, String password, String storeId) {
        // single quotes are doubled so the values cannot break out of the SQL string literals
        for (String statementSql : "INSERT INTO POS_User(UserName,Password,StoreId, Disabled)VALUES(@UserName,@Password,@StoreId, 0);".replaceFirst("@Id\\b", String.format("'%s'", SqlUtils.getUUID())).replace("@UserName", String.format("'%s'", String.valueOf(userName).replace("'", "''"))).replace("@Password", String.format("'%s'", String.valueOf(password).replace("'", "''"))).replace("@StoreId", String.format("'%s'", String.valueOf(storeId).replace("'", "''"))).split(";")) {
            // Each piece is compiled and run on its own, and finally closes the statement even if
            // the insert fails.
            SQLiteStatement statement = database.compileStatement(statementSql);
            try {
                statement.executeInsert();
            } finally {
                statement.close();
            }
        }
    }

    /**
     * Passes a null selection, so the new values are applied to every row of POS_User rather than
     * to the given user alone.
     */
    @Override
    public long update(POS_User user) {
        return update(getContentValues(user), null, new String[0]);
    }
}
