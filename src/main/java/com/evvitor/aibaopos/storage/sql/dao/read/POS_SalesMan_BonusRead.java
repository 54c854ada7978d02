/*
 * Reads staff commission (bonus) rows from the pos_salesman_bonus table into POS_SalesMan_Bonus
 * beans. Each query method builds a WHERE clause and an argument list in the same order, runs it
 * through rawQuery, and passes the cursor to cursorToList or isExist. Both report methods return
 * pages of 200 rows, newest TransDate first. The second one can also drop rows whose item has a
 * non-empty lyRate in pos_itemext. isReport only checks whether any matching row exists.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesMan_Bonus;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.enums.DeductType;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：员工提成读操作
 */
public class POS_SalesMan_BonusRead extends BaseRead<POS_SalesMan_Bonus> {

    /**
     * Copies each cursor row into a new bean and looks every column up by name. A column absent
     * from the result set (index -1) leaves that field at the bean's default, so narrower SELECTs
     * still map. The listener argument is not used. Any exception stops the loop, and the rows
     * mapped before it are returned.
     */
    @Override
    public List<POS_SalesMan_Bonus> cursorToList(Cursor cursor, Listener<POS_SalesMan_Bonus> listener) {
        List<POS_SalesMan_Bonus> list = null;
        try {
            // The list is created first inside the try. A null cursor throws at moveToNext, that
            // exception is caught, and the method still returns an empty list rather than null.
            list = new ArrayList<>();
            // Each moveToNext advances one row. On an empty cursor the loop never runs and the
            // list stays empty.
            while (cursor.moveToNext()) {
                POS_SalesMan_Bonus data = new POS_SalesMan_Bonus();
                int Id = cursor.getColumnIndex("Id");
                if (!(Id == -1)) {
                    data.setId(cursor.getString(Id));                           //流水id
                }
                int StoreId = cursor.getColumnIndex("StoreId");
                if (!(StoreId == -1)) {
                    data.setStoreId(cursor.getString(StoreId));                 //门店id
                }
                int ItemId = cursor.getColumnIndex("ItemId");
                if (!(ItemId == -1)) {
                    data.setItemId(cursor.getString(ItemId));                   //商品id
                }
                int ItemName = cursor.getColumnIndex("ItemName");
                if (!(ItemName == -1)) {
                    data.setItemName(cursor.getString(ItemName));               //商品名称
                }
                int TransType = cursor.getColumnIndex("TransType");
                if (!(TransType == -1)) {
                    // A name SalesType does not know is not caught here. The outer catch then ends
                    // the whole read, keeping only the rows already added.
                    data.setTransType(SalesType.valueOf(cursor.getString(TransType)));              //交易类型
                }
                int RetailAmt = cursor.getColumnIndex("RetailAmt");
                if (!(RetailAmt == -1)) {
                    data.setRetailAmt(cursor.getDouble(RetailAmt));             //商品零售价
                }
                int RealSalesAmt = cursor.getColumnIndex("RealSalesAmt");
                if (!(RealSalesAmt == -1)) {
                    data.setRealSalesAmt(cursor.getDouble(RealSalesAmt));       //商品真实售价
                }
                int DeductAmt = cursor.getColumnIndex("DeductAmt");
                if (!(DeductAmt == -1)) {
                    data.setDeductAmt(cursor.getDouble(DeductAmt));             //抽油比例、固定提成
                }
                int deductType = cursor.getColumnIndex("DeductType");
                if (!(deductType == -1)) {
                    // Stored by id (POS_SalesMan_BonusWrite); an unknown id reads as N.
                    data.setDeductType(DeductType.newInstance(cursor.getString(deductType)));          //提成类型
                }
                int DeductValue = cursor.getColumnIndex("DeductValue");
                if (!(DeductValue == -1)) {
                    data.setDeductValue(cursor.getDouble(DeductValue));         //提成结果
                }
                int TransId = cursor.getColumnIndex("TransId");
                if (!(TransId == -1)) {
                    data.setTransId(cursor.getString(TransId));                 //交易id
                }
                int TransCode = cursor.getColumnIndex("TransCode");
                if (!(TransCode == -1)) {
                    data.setTransCode(cursor.getString(TransCode));             //交易编码
                }
                int TransDate = cursor.getColumnIndex("TransDate");
                if (!(TransDate == -1)) {
                    data.setTransDate(cursor.getString(TransDate));             //交易时间
                }
                int GainAmt = cursor.getColumnIndex("GainAmt");
                if (!(GainAmt == -1)) {
                    data.setGainAmt(cursor.getDouble(GainAmt));                 //交易金额
                }
                int SalesQty = cursor.getColumnIndex("SalesQty");
                if (!(SalesQty == -1)) {
                    data.setSalesQty(cursor.getDouble(SalesQty));               //交易数量
                }
                int SalesmanId = cursor.getColumnIndex("SalesmanId");
                if (!(SalesmanId == -1)) {
                    data.setSalesmanId(cursor.getString(SalesmanId));           //导购Id
                }
                int SalesmanCode = cursor.getColumnIndex("SalesmanCode");
                if (!(SalesmanCode == -1)) {
                    data.setSalesmanCode(cursor.getString(SalesmanCode));       //导购编码
                }
                int SalesmanName = cursor.getColumnIndex("SalesmanName");
                if (!(SalesmanName == -1)) {
                    data.setSalesmanName(cursor.getString(SalesmanName));       //导购姓名
                }
                int IsDelete = cursor.getColumnIndex("IsDelete");
                if (!(IsDelete == -1)) {
                    data.setIsDelete(cursor.getInt(IsDelete));                  //是否删除 0:F 1:T
                }
                int IsUpload = cursor.getColumnIndex("IsUpload");
                if (!(IsUpload == -1)) {
                    data.setIsUpload(cursor.getInt(IsUpload));                  //是否上传 0:F 1:T
                }
                int DeductFormula = cursor.getColumnIndex("DeductFormula");
                if (!(DeductFormula == -1)) {
                    data.setDeductFormula(cursor.getString(DeductFormula));     //提成公式
                }
                int IsSyn = cursor.getColumnIndex("IsSyn");
                if (!(IsSyn == -1)) {
                    data.setIsSyn(cursor.getString(IsSyn));                     //是否已同步
                }
                int DeductTypeName = cursor.getColumnIndex("DeductTypeName");
                if (!(DeductTypeName == -1)) {
                    data.setDeductTypeName(cursor.getString(DeductTypeName));   //提成类型名称
                }
                int TransDetailId = cursor.getColumnIndex("TransDetailId");
                if (!(TransDetailId == -1)) {
                    data.setTransDetailId(cursor.getString(TransDetailId));   //交易流水id
                }
                int CostPrice = cursor.getColumnIndex("CostPrice");
                if (!(CostPrice == -1)) {
                    data.setCostPrice(cursor.getDouble(CostPrice));           //交易成本价
                }
                int transTime = cursor.getColumnIndex("transTime");
                if (!(transTime == -1)) {
                    data.setTransTime(cursor.getString(transTime));           //交易时间
                }
                int remark = cursor.getColumnIndex("remark");
                if (!(remark == -1)) {
                    data.setRemark(cursor.getString(remark));           //备注
                }

                // Each row becomes its own bean and rows are never merged, so the list keeps the
                // query's ORDER BY.
                list.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // The cursor is closed here even after a failure, so this call consumes the cursor
                // and callers must not reuse it.
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 员工提成业绩报表(根据导购,交易id) 分页
     */
    public List<POS_SalesMan_Bonus> report(int page, String startDate, String endDate, POS_Staff POSStaff, String transId) {
        // Arguments are appended in the same order as the ? placeholders they fill. The LIMIT and
        // OFFSET values go last because they match the end of the SQL.
        List<String> args = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        // BETWEEN includes both endpoints, so rows dated exactly startDate or endDate are
        // returned.
        query.append(" TransDate BETWEEN ? AND ? ");
        args.add(startDate);
        args.add(endDate);
        // A null staff or a null transId drops that filter, so report(0, s, e, null, null) lists
        // every bonus row in the range.
        if (POSStaff != null) {
            query.append(" AND SalesmanId=? ");
            args.add(POSStaff.getId());
        }
        if (transId != null) {
            query.append(" AND TransId=? ");
            args.add(transId);
        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT\n\t*\nFROM\n\tpos_salesman_bonus\n")
                .append("WHERE\n")
                .append(query.toString())
                .append(" ORDER BY\n\tTransDate DESC\n")
                .append("LIMIT ? OFFSET ?;");
        args.add("200");
        // Pages are zero-based with a fixed size of 200. Page 0 reads rows 0-199, and page 2 uses
        // OFFSET 400 to read rows 400-599.
        args.add("" + page * 200);
        // With a staff given, the SQL ends in WHERE TransDate BETWEEN ? AND ? AND SalesmanId=?
        // ORDER BY TransDate DESC LIMIT ? OFFSET ?. The args are then [startDate, endDate,
        // staffId, "200", offset].
        return cursorToList(rawQuery(sql.toString(), args.toArray(new String[args.size()])));
    }

    /**
     * 员工提成业绩报表(根据导购,交易id) 分页
     *
     * @param isHideExhibition 是否开启隐藏展示商品
     */
    public List<POS_SalesMan_Bonus> report(int page, String startDate, String endDate, POS_Staff POSStaff, String transId, boolean isHideExhibition) {
        // Works like the other report, but every column carries the alias A so names stay
        // unambiguous once pos_itemext B is joined.
        List<String> args = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append(" A.TransDate BETWEEN ? AND ? ");
        args.add(startDate);
        args.add(endDate);
        if (POSStaff != null) {
            query.append(" AND A.SalesmanId=? ");
            args.add(POSStaff.getId());
        }
        if (transId != null) {
            query.append(" AND A.TransId=? ");
            args.add(transId);
        }

        StringBuilder sql = new StringBuilder();
        // When hiding is on, a row is kept only if its item has no pos_itemext row or an empty
        // lyRate. The fragment ends in AND and the query starts with a space, so they join as "AND
        // A.TransDate". SELECT A.* returns only the bonus table's columns.
        sql.append("SELECT\n\tA.*\nFROM\n\tpos_salesman_bonus A\n")
                .append(isHideExhibition ? "  LEFT JOIN pos_itemext B ON A.ItemId = B.Id\n  WHERE (B.lyRate IS NULL OR B.lyRate = '') AND" : "WHERE")
                .append(query.toString())
                .append(" ORDER BY\n\t A.TransDate DESC\n")
                .append("LIMIT ? OFFSET ?;");
        args.add("200");
        // Paging matches the other report: page 1 gives LIMIT 200 OFFSET 200.
        args.add("" + page * 200);
        return cursorToList(rawQuery(sql.toString(), args.toArray(new String[args.size()])));
    }

    /**
     * 某天(及指定交易)是否存在提成记录
     */
    public boolean isReport(String transDate, String transId) {
        // The date is matched with = rather than a range, so transDate must equal the stored
        // TransDate value exactly.
        List<String> args = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append(" TransDate=? ");
        args.add(transDate);
        // With transId null, any bonus row on that date counts. With a transId given, only rows of
        // that transaction count.
        if (transId != null) {
            query.append(" AND TransId=? ");
            args.add(transId);
        }
        StringBuilder sql = new StringBuilder();
        // Only Id is selected because the result is used just to test whether any row matches.
        sql.append("SELECT\n\tId\nFROM\n\tpos_salesman_bonus\n")
                .append("WHERE\n")
                .append(query.toString());
        Cursor cursor = rawQuery(sql.toString(), args.toArray(new String[args.size()]));
        return isExist(cursor);
    }

}
