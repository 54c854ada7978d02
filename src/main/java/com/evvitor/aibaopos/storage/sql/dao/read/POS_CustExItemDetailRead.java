/*
 * Turns each row of a cursor into a POS_CustExItemDetail bean, one bean per row, in row order. It
 * copies a column into the bean only when the result set contains a column of that name. A query
 * that selects just some columns still maps, and the fields it leaves out keep the bean's
 * defaults. The cursor is closed before the list is returned, so callers hand the cursor over and
 * must not read it again.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExItemDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分换领明细
 */
public class POS_CustExItemDetailRead extends BaseRead<POS_CustExItemDetail> {

    /**
     * The listener argument is accepted but never called here, so extra columns cannot be read
     * through it for this bean type. With no rows the result is an empty list. A null cursor makes
     * moveToNext throw, and that exception is caught after the list was allocated, so an empty
     * list comes back rather than null.
     */
    @Override
    public List<POS_CustExItemDetail> cursorToList(Cursor cursor, Listener<POS_CustExItemDetail> listener) {
        List<POS_CustExItemDetail> list = null;
        try {
            list = new ArrayList<POS_CustExItemDetail>();
            // moveToNext begins at the cursor's current position. A fresh cursor therefore yields
            // every row, but rows the caller has already moved past are skipped.
            while (cursor.moveToNext()) {
                POS_CustExItemDetail custexitemdetail = new POS_CustExItemDetail();

                // getColumnIndex gives -1 for a column that is not in the result set, and each
                // guard below relies on that to skip the field.
                int indexId = cursor.getColumnIndex("Id");
                if (indexId != -1) {
                    custexitemdetail.setId(cursor.getString(indexId));
                }
                int indexStoreId = cursor.getColumnIndex("StoreId");
                if (indexStoreId != -1) {
                    custexitemdetail.setStoreId(cursor.getString(indexStoreId));
                }
                int indexPOSId = cursor.getColumnIndex("POSId");
                if (indexPOSId != -1) {
                    custexitemdetail.setPOSId(cursor.getString(indexPOSId));
                }
                int indexExchangeDate = cursor.getColumnIndex("ExchangeDate");
                if (indexExchangeDate != -1) {
                    custexitemdetail.setExchangeDate(cursor.getString(indexExchangeDate));
                }
                int indexExchangeType = cursor.getColumnIndex("ExchangeType");
                if (indexExchangeType != -1) {
                    custexitemdetail.setExchangeType(cursor.getString(indexExchangeType));
                }
                int indexTransCode = cursor.getColumnIndex("TransCode");
                if (indexTransCode != -1) {
                    custexitemdetail.setTransCode(cursor.getString(indexTransCode));
                }
                int indexPointValue = cursor.getColumnIndex("PointValue");
                if (indexPointValue != -1) {
                    // PointValue is read as a double here, while the rule reader reads its own
                    // PointValue as an int.
                    custexitemdetail.setPointValue(cursor.getDouble(indexPointValue));
                }
                int indexCustId = cursor.getColumnIndex("CustId");
                if (indexCustId != -1) {
                    custexitemdetail.setCustId(cursor.getString(indexCustId));
                }
                int indexCustCode = cursor.getColumnIndex("CustCode");
                if (indexCustCode != -1) {
                    custexitemdetail.setCustCode(cursor.getString(indexCustCode));
                }
                int indexCustName = cursor.getColumnIndex("CustName");
                if (indexCustName != -1) {
                    custexitemdetail.setCustName(cursor.getString(indexCustName));
                }
                int indexCustMobile = cursor.getColumnIndex("CustMobile");
                if (indexCustMobile != -1) {
                    custexitemdetail.setCustMobile(cursor.getString(indexCustMobile));
                }
                int indexItemId = cursor.getColumnIndex("ItemId");
                if (indexItemId != -1) {
                    custexitemdetail.setItemId(cursor.getString(indexItemId));
                }
                int indexPointRuleId = cursor.getColumnIndex("PointRuleId");
                if (indexPointRuleId != -1) {
                    custexitemdetail.setPointRuleId(cursor.getString(indexPointRuleId));
                }
                int indexRemark = cursor.getColumnIndex("Remark");
                if (indexRemark != -1) {
                    custexitemdetail.setRemark(cursor.getString(indexRemark));
                }
                int indexIsDelete = cursor.getColumnIndex("IsDelete");
                if (indexIsDelete != -1) {
                    // IsDelete and IsUpload are kept as raw integers with no conversion to
                    // boolean.
                    custexitemdetail.setIsDelete(cursor.getInt(indexIsDelete));
                }
                int indexIsUpload = cursor.getColumnIndex("IsUpload");
                if (indexIsUpload != -1) {
                    custexitemdetail.setIsUpload(cursor.getInt(indexIsUpload));
                }
                int indexCreatedTime = cursor.getColumnIndex("CreatedTime");
                if (indexCreatedTime != -1) {
                    custexitemdetail.setCreatedTime(cursor.getString(indexCreatedTime));
                }
                int indexCreatedBy = cursor.getColumnIndex("CreatedBy");
                if (indexCreatedBy != -1) {
                    custexitemdetail.setCreatedBy(cursor.getString(indexCreatedBy));
                }
                int indexLastUpdateTime = cursor.getColumnIndex("LastUpdateTime");
                if (indexLastUpdateTime != -1) {
                    custexitemdetail.setLastUpdateTime(cursor.getString(indexLastUpdateTime));
                }
                int indexLastUpdateBy = cursor.getColumnIndex("LastUpdateBy");
                if (indexLastUpdateBy != -1) {
                    custexitemdetail.setLastUpdateBy(cursor.getString(indexLastUpdateBy));
                }
                int indexDefine1 = cursor.getColumnIndex("Define1");
                if (indexDefine1 != -1) {
                    custexitemdetail.setDefine1(cursor.getString(indexDefine1));
                }
                int indexDefine2 = cursor.getColumnIndex("Define2");
                if (indexDefine2 != -1) {
                    custexitemdetail.setDefine2(cursor.getString(indexDefine2));
                }
                int indexExChangeQty = cursor.getColumnIndex("ExChangeQty");
                if (indexExChangeQty != -1) {
                    custexitemdetail.setExChangeQty(cursor.getDouble(indexExChangeQty));
                }
                int indexItemCode = cursor.getColumnIndex("ItemCode");
                if (indexItemCode != -1) {
                    custexitemdetail.setItemCode(cursor.getString(indexItemCode));
                }

                // The bean is added even when none of the listed columns were present, so the list
                // length always equals the number of rows visited.
                list.add(custexitemdetail);
            }
        } catch (Exception e) {
            // An exception in the middle of the loop stops the mapping. The beans already added
            // are still returned, so the caller can get a partial list with no sign of the error
            // beyond the printed trace.
            e.printStackTrace();
        } finally {
            // Closing here happens on success and on failure alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
