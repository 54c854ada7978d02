package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_HandoverDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads handover detail rows. The table name is the bean's simple class name.
 */
public class POS_HandoverDetailRead extends BaseRead<POS_HandoverDetail> {


    @Override
    public String tableName() {
        return POS_HandoverDetail.class.getSimpleName();
    }
    @Override
    public  List<POS_HandoverDetail> cursorToList(Cursor cursor, Listener listener) {
        List<POS_HandoverDetail> mList = null;
        try {
            mList = new ArrayList<>();
            while (cursor.moveToNext()) {
                POS_HandoverDetail mHandoverDetail = new POS_HandoverDetail();
                int Id = cursor.getColumnIndex("Id");
                if (Id != -1) {
                    mHandoverDetail.setId(cursor.getString(Id));
                }
                int StoreId = cursor.getColumnIndex("StoreId");
                if (StoreId != -1) {
                    mHandoverDetail.setStoreId(cursor.getString(StoreId));
                }
                int POSId = cursor.getColumnIndex("POSId");
                if (POSId != -1) {
                    mHandoverDetail.setPOSId(cursor.getString(POSId));
                }
                int HandoverId = cursor.getColumnIndex("HandoverId");
                if (HandoverId != -1) {
                    mHandoverDetail.setHandoverId(cursor.getString(HandoverId));
                }
                int HandoverCode = cursor.getColumnIndex("HandoverCode");
                if (HandoverCode != -1) {
                    mHandoverDetail.setHandoverCode(cursor.getString(HandoverCode));
                }
                int DocId = cursor.getColumnIndex("DocId");
                if (DocId != -1) {
                    mHandoverDetail.setDocId(cursor.getString(DocId));
                }
                int DocNo = cursor.getColumnIndex("DocNo");
                if (DocNo != -1) {
                    mHandoverDetail.setDocNo(cursor.getString(DocNo));
                }
                int DocType = cursor.getColumnIndex("DocType");
                if (DocType != -1) {
                    mHandoverDetail.setDocType(cursor.getString(DocType));
                }
                int PayDate = cursor.getColumnIndex("PayDate");
                if (PayDate != -1) {
                    mHandoverDetail.setPayDate(cursor.getString(PayDate));
                }
                int PayTime = cursor.getColumnIndex("PayTime");
                if (PayTime != -1) {
                    mHandoverDetail.setPayTime(cursor.getString(PayTime));
                }
                int DocAmt = cursor.getColumnIndex("DocAmt");
                if (DocAmt != -1) {
                    mHandoverDetail.setDocAmt(cursor.getDouble(DocAmt));
                }
                int PayCode = cursor.getColumnIndex("PayCode");
                if (PayCode != -1) {
                    mHandoverDetail.setPayCode(cursor.getString(PayCode));
                }
                int PayName = cursor.getColumnIndex("PayName");
                if (PayName != -1) {
                    mHandoverDetail.setPayName(cursor.getString(PayName));
                }
                int payAmt = cursor.getColumnIndex("PayAmt");
                if (payAmt != -1) {
                    mHandoverDetail.setPayAmt(cursor.getDouble(payAmt));
                }
                int IsUpload = cursor.getColumnIndex("IsUpload");
                if (IsUpload != -1) {
                    mHandoverDetail.setIsUpload(cursor.getInt(IsUpload));
                }
                int IsDelete = cursor.getColumnIndex("IsDelete");
                if (IsDelete != -1) {
                    mHandoverDetail.setIsDelete(cursor.getInt(IsDelete));
                }
                int CreatedTime = cursor.getColumnIndex("CreatedTime");
                if (CreatedTime != -1) {
                    mHandoverDetail.setCreatedTime(cursor.getString(CreatedTime));
                }
                int CreatedBy = cursor.getColumnIndex("CreatedBy");
                if (CreatedBy != -1) {
                    mHandoverDetail.setCreatedBy(cursor.getString(CreatedBy));
                }



                mList.add(mHandoverDetail);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mList;
    }


    /**
     * Builds one row per SalesId and PayCode from POS_SalesPay payments created at or after time. The aliases
     * DocId, DocNo, DocType and PayTime are the names cursorToList looks up. Id, StoreId,
     * HandoverId and HandoverCode are not selected, so those fields stay unset. CreatedTime is
     * compared with >= on its stored value, so time must use the same format for the comparison to
     * order correctly. No ORDER BY is given, so row order is unspecified.
     */
    public List<POS_HandoverDetail> handoverExit(String time) {
        // PayAmt * 1.0 makes the sum a real even when amounts are stored as integers. The grouping
        // is by SalesId and PayCode, so PayName, PayDate and CreatedTime come from an arbitrary
        // row of the group. For example, sale S1 paid 30 cash and 20 card yields two rows, one
        // per pay code, with PayAmt 30.0 and 20.0.
        String sql ="SELECT\n" +
                "\tSalesId AS DocId,\n" +
                "\tPOSId,\n" +
                "\tSalesNo AS DocNo,\n" +
                "\tPayCode,\n" +
                "\tPayName,\n" +
                "\tSalesType AS DocType,\n" +
                "\tSUM(PayAmt * 1.0) PayAmt,\n" +
                "\tPayDate,\n" +
                "\tCreatedTime PayTime\n" +
                "FROM\n" +
                "\t(\n" +
                "\t\tSELECT\n" +
                "\t\t\tA.CreatedTime,\n" +
                "\t\t\tA.POSId,\n" +
                "\t\t\tA.SalesId,\n" +
                "\t\t\tA.SalesNo,\n" +
                "\t\t\tA.PayCode,\n" +
                "\t\t\tA.PayName,\n" +
                "\t\t\tA.SalesType,\n" +
                "\t\t\tA.PayDate,\n" +
                "\t\t\tA.PayAmt\n" +
                "\t\tFROM\n" +
                "\t\t\tPOS_SalesPay A\n" +
                "\t\tWHERE\n" +
                "\t\t\tA.CreatedTime >= ?\n" +
                "\t) K\n" +
                "GROUP BY\n" +
                "\tSalesId, PayCode \n";
      return   cursorToList(rawQuery(sql,new String[]{time}));
    }

    /**
     * Builds one row per SalesId from POS_SalesPay payments created at or after time, summing all pay methods of the sale.
     */
    public List<POS_HandoverDetail> handoverOrderExit(String time) {
        String sql ="SELECT\n" +
                "\tSalesId AS DocId,\n" +
                "\tPOSId,\n" +
                "\tSalesNo AS DocNo,\n" +
                "\tPayCode,\n" +
                "\tPayName,\n" +
                "\tSalesType AS DocType,\n" +
                "\tSUM(PayAmt * 1.0) PayAmt,\n" +
                "\tPayDate,\n" +
                "\tCreatedTime PayTime\n" +
                "FROM\n" +
                "\t(\n" +
                "\t\tSELECT\n" +
                "\t\t\tA.CreatedTime,\n" +
                "\t\t\tA.POSId,\n" +
                "\t\t\tA.SalesId,\n" +
                "\t\t\tA.SalesNo,\n" +
                "\t\t\tA.PayCode,\n" +
                "\t\t\tA.PayName,\n" +
                "\t\t\tA.SalesType,\n" +
                "\t\t\tA.PayDate,\n" +
                "\t\t\tA.PayAmt\n" +
                "\t\tFROM\n" +
                "\t\t\tPOS_SalesPay A\n" +
                "\t\tWHERE\n" +
                "\t\t\tA.CreatedTime >= ?\n" +
                "\t) K\n" +
                "GROUP BY\n" +
                "\tSalesId \n";
        return   cursorToList(rawQuery(sql,new String[]{time}));
    }
}
