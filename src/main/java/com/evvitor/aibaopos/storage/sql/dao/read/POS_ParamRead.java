/*
 * Maps rows of the POS_Param table into POS_Param objects and looks up single parameters by key
 * and type. Each named accessor passes a fixed ParamKey and ParamType pair to getItem, which runs
 * a parameterized query and returns the first mapped row or null. cursorToList walks the cursor
 * once and closes it when done, so a cursor cannot be read again after it is passed in.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_Param;
import com.evvitor.baselibrary.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class POS_ParamRead extends BaseRead<POS_Param> {

    @Override
    public String tableName() {
        // The simple class name, "POS_Param", is also the table name written into the query in
        // getItem.
        return POS_Param.class.getSimpleName();
    }

    @NonNull
    @Override
    public List<POS_Param> cursorToList(Cursor cursor, BaseRead.Listener listener) {
        List<POS_Param> posParams = null;
        try {
            posParams = new ArrayList<>();
            // Each moveToNext step builds one object, so an empty cursor gives an empty list
            // rather than null.
            while (cursor.moveToNext()) {
                POS_Param posParam = new POS_Param();
                int index;
                // ID
                index = cursor.getColumnIndex("Id");
                // getColumnIndex returns -1 for a column absent from the result set, so a narrower
                // projection leaves that field at the bean's default instead of throwing.
                if (index != -1)
                    posParam.setId(cursor.getString(index));
                // 商户号
                index = cursor.getColumnIndex("SellerId");
                if (index != -1)
                    posParam.setSellerId(cursor.getString(index));
                // 门店Code
                index = cursor.getColumnIndex("StoreCode");
                if (index != -1)
                    posParam.setStoreCode(cursor.getString(index));
                // 参数主键
                index = cursor.getColumnIndex("ParamKey");
                if (index != -1)
                    posParam.setParamKey(cursor.getString(index));
                // 参数
                index = cursor.getColumnIndex("ParamValue");
                if (index != -1)
                    posParam.setParamValue(cursor.getString(index));
                // 参数类型
                index = cursor.getColumnIndex("ParamType");
                if (index != -1)
                    posParam.setParamType(cursor.getString(index));
                // 上传标志
                index = cursor.getColumnIndex("IsUpload");
                if (index != -1)
                    posParam.setIsUpload(cursor.getInt(index));
                // 更新时间
                index = cursor.getColumnIndex("LastUpdateTime");
                // LastUpdateTime is stored as text and turned back into a Date with the pattern
                // yyyy-MM-dd HH:mm:ss.
                if (index != -1)
                    posParam.setLastUpdateTime(
                            DateUtil.parseStrToDate(cursor.getString(index), "yyyy-MM-dd HH:mm:ss"));
                // 更新人
                index = cursor.getColumnIndex("LastUpdateBy");
                if (index != -1)
                    posParam.setLastUpdateBy(cursor.getString(index));
                posParams.add(posParam);
            }
        } catch (Exception e) {
            // An exception while reading is only printed, and the rows added before it are still
            // returned.
            e.printStackTrace();
        } finally {
            // This runs on success and on failure, so this method owns and releases the cursor.
            if (cursor != null)
                cursor.close();
        }

        return posParams;
    }

    public POS_Param NeedHandover() {
        // Each accessor reads one setting by key within a group type: the handover ones use
        // "HandoverSetting", the point ones "CustomerPoint", the panel one "CustomerSetting"; a
        // missing row gives null.
        return getItem("NeedHandover", "HandoverSetting");
    }

    public POS_Param HOIsNeedPrint() {
        return getItem("HOIsNeedPrint", "HandoverSetting");
    }

    public POS_Param OpenPettyCash() {
        return getItem("OpenPettyCash", "HandoverSetting");
    }

    public POS_Param ConsumeAmt() {
        return getItem("ConsumeAmt", "CustomerPoint");
    }

    public POS_Param ByPointType() {
        return getItem("ByPointType", "CustomerPoint");
    }

    public POS_Param ByPointScope() {
        return getItem("ByPointScope", "CustomerPoint");
    }

    public POS_Param OpenCustPoint() {
        return getItem("OpenCustPoint", "CustomerPoint");
    }

    public POS_Param ShowCustomerPanel() {
        return getItem("ShowCustomerPanel", "CustomerSetting");
    }

    // 获取对象
    public POS_Param getItem(String paramKey, String paramType) {
        // Key and type are bound as arguments instead of being joined into the SQL text.
        Cursor cursor = rawQuery("SELECT * FROM POS_Param WHERE ParamKey=? AND ParamType=?;",
                new String[]{paramKey, paramType});
        List<POS_Param> posParams = cursorToList(cursor);
        // If several rows share a key and type, only the first one the query returns is used.
        if (posParams.size() > 0)
            return posParams.get(0);
        return null;
    }

}
