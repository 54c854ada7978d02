/*
 * Maps LOC_POS_TableReflex beans, which hold a class name, package name, field name and method
 * name plus class and field remarks, into ContentValues for BaseWrite. The target table is named
 * after the bean's simple class name, so renaming that class changes the table written to.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.LOC_POS_TableReflex;

public class LOC_POS_TableReflexWrite extends BaseWrite<LOC_POS_TableReflex> {
    @Override
    protected ContentValues getContentValues(LOC_POS_TableReflex t) {
        ContentValues values = new ContentValues();
        values.put("Id", t.getId());
        values.put("className", t.getClassName());
        values.put("packageName", t.getPackageName());
        values.put("fieldName", t.getFieldName());
        values.put("methodName", t.getMethodName());
        values.put("classRemark", t.getClassRemark());
        values.put("fieldRemark", t.getFieldRemark());

        return values;
    }

    @Override
    public String tableName() {
        return LOC_POS_TableReflex.class.getSimpleName();
    }
}
