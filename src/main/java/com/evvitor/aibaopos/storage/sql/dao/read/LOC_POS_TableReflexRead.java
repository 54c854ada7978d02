/*
 * Maps rows of a result cursor into LOC_POS_TableReflex beans that hold class, package, field and
 * method names with their remarks. Only the row mapping is defined here; any inherited query that
 * hands it a cursor gets back a list, and the cursor is closed.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.LOC_POS_TableReflex;

import java.util.ArrayList;
import java.util.List;

public class LOC_POS_TableReflexRead extends BaseRead<LOC_POS_TableReflex> {

    @Override
    protected List<LOC_POS_TableReflex> cursorToList(Cursor cursor, Listener<LOC_POS_TableReflex> listener) {
        List<LOC_POS_TableReflex> list = null;

        try {
            list = new ArrayList<LOC_POS_TableReflex>();
            while (cursor.moveToNext()) {
                LOC_POS_TableReflex reflex = new LOC_POS_TableReflex();
                int idIndex = cursor.getColumnIndex("Id");
                if (idIndex != -1)
                    reflex.setId(cursor.getString(idIndex));
                // Each lookup uses the exact column spelling. A name that matches no column in the
                // result yields -1 and leaves that field unset rather than failing the row.
                int classNameIndex = cursor.getColumnIndex("className");
                if (classNameIndex != -1)
                    reflex.setClassName(cursor.getString(classNameIndex));
                int packageNameIndex = cursor.getColumnIndex("packageName");
                if (packageNameIndex != -1)
                    reflex.setPackageName(cursor.getString(packageNameIndex));
                int fieldNameIndex = cursor.getColumnIndex("fieldName");
                if (fieldNameIndex != -1)
                    reflex.setFieldName(cursor.getString(fieldNameIndex));
                int methodNameIndex = cursor.getColumnIndex("methodName");
                if (methodNameIndex != -1)
                    reflex.setMethodName(cursor.getString(methodNameIndex));
                int classRemarkIndex = cursor.getColumnIndex("classRemark");
                if (classRemarkIndex != -1)
                    reflex.setClassRemark(cursor.getString(classRemarkIndex));
                int fieldRemarkIndex = cursor.getColumnIndex("fieldRemark");
                if (fieldRemarkIndex != -1)
                    reflex.setFieldRemark(cursor.getString(fieldRemarkIndex));
                // The bean is added only after every present column is copied, so an exception
                // mid-row drops that row entirely.
                list.add(reflex);
            }
            // This is the normal exit with the complete list; the finally block still closes the
            // cursor before the caller receives it.
            return list;
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Reached only after an exception, and returns the rows mapped before it.
        return list;
    }
}
