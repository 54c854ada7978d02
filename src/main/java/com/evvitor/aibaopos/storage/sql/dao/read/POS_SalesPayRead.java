/*
 * Reads sale payment lines from the POS_SalesPay table into POS_SalesPay beans, one bean per
 * payment row. tableName returns the bean's simple class name, which is also the table name
 * written in this class's raw SQL. salesNo lists the payments of one sale through cursorToList.
 * sumPayAmt totals one payment method within one handover record and turns the result into a
 * double.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：销售付款方式读操作
 */

public class    POS_SalesPayRead extends BaseRead<POS_SalesPay> {
    /**
     * Returns "POS_SalesPay", the bean's simple class name, which matches the table named in the
     * queries below. Renaming the bean class would change this value.
     */
    @Override
    public String tableName() {
        return POS_SalesPay.class.getSimpleName();
    }

    /**
     * Maps rows like the bonus reader: each column is looked up by name and skipped if absent
     * (-1), and the listener is unused. An exception ends the loop but keeps the rows already
     * added, and the cursor is closed in finally either way.
     */
    @Override
    public List<POS_SalesPay> cursorToList(Cursor cursor, Listener listener) {
        List<POS_SalesPay> list = null;
        try {
            // The list is built before the loop, so a failure, including a null cursor, still
            // returns an empty list rather than null.
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                POS_SalesPay data = new POS_SalesPay();
                int Id = cursor.getColumnIndex("Id");
                if (!(Id == -1)) {
                    data.setId(cursor.getString(Id));
                }
                int StoreId = cursor.getColumnIndex("StoreId");
                if (!(StoreId == -1)) {
                    data.setStoreId(cursor.getString(StoreId));
                }
                int SalesId = cursor.getColumnIndex("SalesId");
                if (!(SalesId == -1)) {
                    data.setSalesId(cursor.getString(SalesId));
                }
                int SalesNo = cursor.getColumnIndex("SalesNo");
                if (!(SalesNo == -1)) {
                    data.setSalesNo(cursor.getString(SalesNo));
                }
                int LineNo = cursor.getColumnIndex("LineNo");
                if (!(LineNo == -1)) {
                    data.setLineNo(cursor.getInt(LineNo));               //行号
                }
                int ChangeFlag = cursor.getColumnIndex("ChangeFlag");
                if (!(ChangeFlag == -1)) {
                    data.setChangeFlag(cursor.getInt(ChangeFlag));          //关联标记 用来判断交易付款方式
                }
                int PayId = cursor.getColumnIndex("PayId");
                if (!(PayId == -1)) {
                    data.setPayId(cursor.getString(PayId));                 //收银方式
                }
                int PayCode = cursor.getColumnIndex("PayCode");
                if (!(PayCode == -1)) {
                    data.setPayCode(cursor.getString(PayCode));               //收银方式编码
                }
                int PayName = cursor.getColumnIndex("PayName");
                if (!(PayName == -1)) {
                    data.setPayName(cursor.getString(PayName));               //收银方式名称
                }
                int PayAmt = cursor.getColumnIndex("PayAmt");
                if (!(PayAmt == -1)) {
                    data.setPayAmt(cursor.getDouble(PayAmt));             //收银付款金额
                }
                int POSId = cursor.getColumnIndex("POSId");
                if (!(POSId == -1)) {
                    data.setPOSId(cursor.getString(POSId));              //POSId
                }
                int IsUpload = cursor.getColumnIndex("IsUpload");
                if (!(IsUpload == -1)) {
                    data.setIsUpload(cursor.getInt(IsUpload));                              //是否上传 0:F 1:T
                }
                int IsDelete = cursor.getColumnIndex("IsDelete");
                if (!(IsDelete == -1)) {
                    data.setIsDelete(cursor.getInt(IsDelete));                      //是否删除 0:F 1:T
                }
                int CreatedTime = cursor.getColumnIndex("CreatedTime");
                if (!(CreatedTime == -1)) {
                    data.setCreatedTime(cursor.getString(CreatedTime));              //创建时间
                }
                int CreatedBy = cursor.getColumnIndex("CreatedBy");
                if (!(CreatedBy == -1)) {
                    data.setCreatedBy(cursor.getString(CreatedBy));                 //创建人
                }
                int SalesType = cursor.getColumnIndex("SalesType");
                if (!(SalesType == -1)) {
                    // For SalesType, PayTransId and the three cashier columns, a NULL or empty
                    // value is stored as "". When the column is present these fields are never
                    // null, while other text fields such as handoverId or Remark can stay null.
                    // getString is called twice per column, once for the check and once for the
                    // value.
                    data.setSalesType(TextUtils.isEmpty(cursor.getString(SalesType)) ? "" : cursor.getString(SalesType));//交易类型
                }
                int PayTransId = cursor.getColumnIndex("PayTransId");
                if (!(PayTransId == -1)) {
                    data.setPayTransId(TextUtils.isEmpty(cursor.getString(PayTransId)) ? "" : cursor.getString(PayTransId));//交易付款id
                }
                int CashierId = cursor.getColumnIndex("CashierId");
                if (!(CashierId == -1)) {
                    data.setCashierId(TextUtils.isEmpty(cursor.getString(CashierId)) ? "" : cursor.getString(CashierId));//交易收银Id
                }
                int CashierCode = cursor.getColumnIndex("CashierCode");
                if (!(CashierCode == -1)) {
                    data.setCashierCode(TextUtils.isEmpty(cursor.getString(CashierCode)) ? "" : cursor.getString(CashierCode));//交易收银编码
                }
                int CashierName = cursor.getColumnIndex("CashierName");
                if (!(CashierName == -1)) {
                    data.setCashierName(TextUtils.isEmpty(cursor.getString(CashierName)) ? "" : cursor.getString(CashierName));              //交易收银姓名
                }
                int handoverId = cursor.getColumnIndex("handoverId");
                if (!(handoverId == -1)) {
                    // handoverId links the payment to a handover record, and sumPayAmt filters on
                    // this column.
                    data.setHandoverId(cursor.getString(handoverId));                   //交班记录id
                }
                int Define1 = cursor.getColumnIndex("Define1");
                if (!(Define1 == -1)) {
                    data.setDefine1(cursor.getString(Define1));                   //自定义
                }
                int Define2 = cursor.getColumnIndex("Define2");
                if (!(Define2 == -1)) {
                    data.setDefine2(cursor.getString(Define2));                   //自定义
                }
                int Remark = cursor.getColumnIndex("Remark");
                if (!(Remark == -1)) {
                    data.setRemark(cursor.getString(Remark));                   //备注
                }
                int LklRemark = cursor.getColumnIndex("LklRemark");
                if (!(LklRemark == -1)) {
                    data.setLklRemark(cursor.getString(LklRemark));                   //拉卡拉支付信息
                }
                int SalesTypeName = cursor.getColumnIndex("SalesTypeName");
                if (!(SalesTypeName == -1)) {
                    data.setSalesTypeName(cursor.getString(SalesTypeName));       //交易类型名称
                }
                int storeName = cursor.getColumnIndex("storeName");
                if (!(storeName == -1)) {
                    data.setStoreName(cursor.getString(storeName));       //门店名称
                }
                list.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 根据交易单号查询交易付款方式
     */
    public List<POS_SalesPay> salesNo(String salesNo) {
        // Returns every pay line with that SalesNo, whatever its IsDelete flag. There is no ORDER
        // BY, so the order of the lines, for example by LineNo, is left to SQLite.
        return cursorToList(rawQuery("SELECT * FROM POS_SalesPay WHERE SalesNo=?", new String[]{salesNo}));
    }

    /**
     * 根据付款id和班次查询金额
     */
    public double sumPayAmt(String payId, String handoverId) {
        // Sums over all rows for this pay method and handover, deleted or not. With rows of 12.5
        // and 7.5 the sum is 20.0. When no row matches, SQL SUM gives NULL.
        Cursor cursor = rawQuery("SELECT SUM(PayAmt) FROM POS_SalesPay WHERE PayId=? AND handoverId=?;\n", new String[]{payId, handoverId});
        String value = getString(cursor);
        try {
            // A null or empty value, or text that does not parse as a number, falls through to
            // return 0. A handover with no payments of this type therefore totals 0 rather than
            // failing.
            if (!TextUtils.isEmpty(value)) {
                return Double.parseDouble(value);
            }
        } catch (NumberFormatException e) {
            //无法解析时按0处理
        }
        return 0;
    }
}
