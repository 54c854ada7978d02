/*
 * Reads sale header rows from the POS_SalesH table and maps each cursor row into a POS_SalesH bean
 * through cursorToList, which every list-returning query here reuses. The other methods build SQL
 * with ? placeholders, and each adds its arguments in the same order as those placeholders. They
 * look up sales numbers, decide whether a sale can still be voided or returned, count a day's
 * sales, build paged summary reports and list paged transactions. Two static fields are shared by
 * every instance: SALES_HES caches the result of getGiveAwayMoney, and thatDayCount keeps the last
 * value computed by thatDayCount. Methods that return a raw Cursor leave closing it to the caller,
 * while cursorToList closes the cursor it is given.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.ReportSales;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.DateUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Read-side access to POS_SalesH; every query method goes through the inherited rawQuery, and the
 * results are turned into beans or booleans by cursorToList, getItem or isExist.
 */
public class POS_SalesHRead extends BaseRead<POS_SalesH> {
    /**
     * Static and public, so one list is shared by all instances and callers; getGiveAwayMoney
     * fills it only while it is empty, so once filled it keeps returning the same rows whatever
     * handoverId is passed later.
     */
    public static final List<POS_SalesH> SALES_HES = new ArrayList<>();
    /**
     * Static, so the value survives between calls; thatDayCount overwrites it with the row count
     * only when the count query returns a row, and otherwise increments whatever value was left
     * from the previous call.
     */
    private static int thatDayCount;

    @Override
    public String tableName() {
        // Resolves to "POS_SalesH"; queries that concatenate tableName() into their SQL depend on
        // the class name matching the table name, and the same string tags errors logged by
        // cursorToList.
        return POS_SalesH.class.getSimpleName();
    }

    @Override
    public List<POS_SalesH> cursorToList(Cursor cursor, Listener listener) {
        List<POS_SalesH> list = null;
        try {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                POS_SalesH bean = new POS_SalesH();
                // getColumnIndex returns -1 when the column is not in the result set, so narrow
                // projections simply leave the matching bean fields unset instead of failing.
                int index = cursor.getColumnIndex("Id");
                if (index != -1)
                    bean.setId(cursor.getString(index));
                index = cursor.getColumnIndex("VoidSalesId");
                if (index != -1)
                    bean.setVoidSalesId(TextUtils.isEmpty(cursor.getString(index)) ? "" : cursor.getString(index));
                index = cursor.getColumnIndex("VoidSalesNo");
                if (index != -1)
                    bean.setVoidSalesNo(TextUtils.isEmpty(cursor.getString(index)) ? "" : cursor.getString(index));
                index = cursor.getColumnIndex("VoidSalesBy");
                if (index != -1)
                    bean.setVoidSalesBy(TextUtils.isEmpty(cursor.getString(index)) ? "" : cursor.getString(index));
                index = cursor.getColumnIndex("ReturnSalesNo");
                if (index != -1)
                    bean.setReturnSalesNo(TextUtils.isEmpty(cursor.getString(index)) ? "" : cursor.getString(index));
                index = cursor.getColumnIndex("ReturnSalesId");
                if (index != -1)
                    bean.setReturnSalesId(TextUtils.isEmpty(cursor.getString(index)) ? "" : cursor.getString(index));
                index = cursor.getColumnIndex("StoreId");
                if (index != -1)
                    bean.setStoreId(cursor.getString(index));
                index = cursor.getColumnIndex("SalesNo");
                if (index != -1)
                    bean.setSalesNo(cursor.getString(index));
                index = cursor.getColumnIndex("SerialNum");
                if (index != -1)
                    bean.setSerialNum(cursor.getString(index));
                index = cursor.getColumnIndex("SalesType");
                if (index != -1) {
                    try {
                        // An unknown SalesType name makes valueOf throw IllegalArgumentException,
                        // and continue then skips the whole row: it is neither passed to the
                        // listener nor added. A NULL SalesType makes valueOf throw
                        // NullPointerException instead, which is not caught here and ends the loop
                        // in the outer catch.
                        bean.setSalesType(SalesType.valueOf(cursor.getString(index)));
                    } catch (IllegalArgumentException e) {
                        Logger.d(e);
                        continue;
                    }
                }

                index = cursor.getColumnIndex("VoidSalesTime");
                if (index != -1)
                    bean.setVoidSalesTime(TextUtils.isEmpty(cursor.getString(index)) ? "" : cursor.getString(index));

                index = cursor.getColumnIndex("SalesTime");
                if (index != -1)
                    bean.setSalesTime(cursor.getString(index));

                index = cursor.getColumnIndex("PayInfo");
                if (index != -1)
                    bean.setPayInfo(cursor.getString(index));
                index = cursor.getColumnIndex("RetailAmt");
                if (index != -1)
                    bean.setRetailAmt(cursor.getDouble(index));
                index = cursor.getColumnIndex("SalesQty");
                if (index != -1)
                    bean.setSalesQty(cursor.getDouble(index));
                index = cursor.getColumnIndex("CustBalance");
                if (index != -1)
                    bean.setCustBalance(cursor.getDouble(index));
                index = cursor.getColumnIndex("TTLPointValue");
                if (index != -1)
                    bean.setTTLPointValue(cursor.getInt(index));
                index = cursor.getColumnIndex("SalesAmt");
                if (index != -1)
                    bean.setSalesAmt(cursor.getDouble(index));
                index = cursor.getColumnIndex("VIPDiscAmt");
                if (index != -1)
                    bean.setVIPDiscAmt(cursor.getDouble(index));
                index = cursor.getColumnIndex("RoundAmt");
                if (index != -1)
                    bean.setRoundAmt(cursor.getDouble(index));
                index = cursor.getColumnIndex("DiscountAmt");
                if (index != -1)
                    bean.setDiscountAmt(cursor.getDouble(index));
                index = cursor.getColumnIndex("TTLDiscAmt");
                if (index != -1)
                    bean.setTTLDiscAmt(cursor.getDouble(index));
                index = cursor.getColumnIndex("TTLDiscById");
                if (index != -1)
                    bean.setTTLDiscById(cursor.getString(index));
                index = cursor.getColumnIndex("TTLDiscByCode");
                if (index != -1)
                    bean.setTTLDiscByCode(cursor.getString(index));
                index = cursor.getColumnIndex("TTLDiscByName");
                if (index != -1)
                    bean.setTTLDiscByName(cursor.getString(index));
                index = cursor.getColumnIndex("PayAmt");
                if (index != -1)
                    bean.setPayAmt(cursor.getDouble(index));
                index = cursor.getColumnIndex("ChangeAmt");
                if (index != -1)
                    bean.setChangeAmt(cursor.getDouble(index));
                index = cursor.getColumnIndex("CostAmt");
                if (index != -1)
                    bean.setCostAmt(cursor.getDouble(index));
                index = cursor.getColumnIndex("CustId");
                if (index != -1)
                    bean.setCustId(cursor.getString(index));
                index = cursor.getColumnIndex("CustCode");
                if (index != -1)
                    bean.setCustCode(cursor.getString(index));
                index = cursor.getColumnIndex("CustName");
                if (index != -1)
                    bean.setCustName(cursor.getString(index));
                index = cursor.getColumnIndex("CustPhone");
                if (index != -1)
                    bean.setCustPhone(cursor.getString(index));
                index = cursor.getColumnIndex("BirthDay");
                if (index != -1)
                    bean.setBirthDay(cursor.getString(index));
                index = cursor.getColumnIndex("CustGradeId");
                if (index != -1)
                    bean.setCustGradeId(cursor.getString(index));
                index = cursor.getColumnIndex("CustGradeCode");
                if (index != -1)
                    bean.setCustGradeCode(cursor.getString(index));
                index = cursor.getColumnIndex("CustGradeName");
                if (index != -1)
                    bean.setCustGradeName(cursor.getString(index));
                index = cursor.getColumnIndex("POSId");
                if (index != -1)
                    bean.setPOSId(cursor.getString(index));
                index = cursor.getColumnIndex("Remark");
                if (index != -1)
                    bean.setRemark(cursor.getString(index));
                index = cursor.getColumnIndex("CashierId");
                if (index != -1)
                    bean.setCashierId(cursor.getString(index));
                index = cursor.getColumnIndex("CashierCode");
                if (index != -1)
                    bean.setCashierCode(cursor.getString(index));
                index = cursor.getColumnIndex("CashierName");
                if (index != -1)
                    bean.setCashierName(cursor.getString(index));
                index = cursor.getColumnIndex("SalesmanId1");
                if (index != -1)
                    bean.setSalesmanId1(cursor.getString(index));
                index = cursor.getColumnIndex("SalesmanCode1");
                if (index != -1)
                    bean.setSalesmanCode1(cursor.getString(index));
                index = cursor.getColumnIndex("SalesmanName1");
                if (index != -1)
                    bean.setSalesmanName1(cursor.getString(index));
                index = cursor.getColumnIndex("SalesmanId2");
                if (index != -1)
                    bean.setSalesmanId2(cursor.getString(index));
                index = cursor.getColumnIndex("SalesmanCode2");
                if (index != -1)
                    bean.setSalesmanCode2(cursor.getString(index));
                index = cursor.getColumnIndex("SalesmanName2");
                if (index != -1)
                    bean.setSalesmanName2(cursor.getString(index));
                index = cursor.getColumnIndex("IsUpload");
                if (index != -1)
                    bean.setIsUpload(cursor.getInt(index));
                index = cursor.getColumnIndex("IsDelete");
                if (index != -1)
                    bean.setIsDelete(cursor.getInt(index));
                index = cursor.getColumnIndex("CreatedTime");
                if (index != -1)
                    bean.setCreatedTime(cursor.getString(index));
                index = cursor.getColumnIndex("CreatedBy");
                if (index != -1)
                    bean.setCreatedBy(cursor.getString(index));
                index = cursor.getColumnIndex("FullMarkdownNo");
                if (index != -1)
                    bean.setFullMarkdownNo(cursor.getString(index));
                index = cursor.getColumnIndex("FullMarkdownName");
                if (index != -1)
                    bean.setFullMarkdownName(cursor.getString(index));
                index = cursor.getColumnIndex("FullMarkdownAmt");
                if (index != -1)
                    bean.setFullMarkdownAmt(cursor.getDouble(index));
                index = cursor.getColumnIndex("Status");
                if (index != -1)
                    bean.setStatus(cursor.getString(index));
                index = cursor.getColumnIndex("POSType");
                if (index != -1)
                    bean.setPOSType(cursor.getString(index));
                index = cursor.getColumnIndex("SingleTTLDiscAmt");
                if (index != -1)
                    bean.setSingleTTLDiscAmt(cursor.getDouble(index));
                index = cursor.getColumnIndex("FullOrderTTLDiscAmt");
                if (index != -1)
                    bean.setFullOrderTTLDiscAmt(cursor.getDouble(index));
                index = cursor.getColumnIndex("handoverId");
                if (index != -1)
                    bean.setHandoverId(cursor.getString(index));
                index = cursor.getColumnIndex("BeforeTTLPoint");
                if (index != -1)
                    bean.setBeforeTTLPoint(cursor.getDouble(index));
                index = cursor.getColumnIndex("SaleStatus");
                if (index != -1)
                    bean.setSaleStatus(cursor.getString(index));
                //送货地址
                index = cursor.getColumnIndex("CustAddr");
                if (index != -1)
                    bean.setCustAddr(cursor.getString(index));
                //订单渠道
                index = cursor.getColumnIndex("OrderChannel");
                if (index != -1)
                    bean.setOrderChannel(cursor.getString(index));

                index = cursor.getColumnIndex("StoreName");
                if (index != -1)
                    bean.setStoreName(cursor.getString(index));

                index = cursor.getColumnIndex("define1");
                if (index != -1)
                    bean.setDefine1(cursor.getString(index));
                index = cursor.getColumnIndex("define2");
                if (index != -1)
                    bean.setDefine2(cursor.getString(index));
                // Runs after all standard columns are copied and before the bean is added, so a
                // listener can attach values from columns this method does not map, such as the
                // summed PayAmt in report.
                if (listener != null)
                    listener.on(cursor, bean);
                // Rows are appended in cursor order, so the ORDER BY of each query carries through
                // to the returned list.
                list.add(bean);
            }
        } catch (Exception e) {
            Logger.e(e, tableName());
        } finally {
            // Closing here means each cursor passed in is consumed once; callers such as
            // getCancelable hand the cursor straight from rawQuery without closing it themselves.
            if (cursor != null)
                cursor.close();
        }
        return list;
    }


    /**
     * Returns an open cursor holding only the SalesNo column for the 1000 most recently created
     * headers; the caller must close it.
     */
    public Cursor getSalesNo() {
        return rawQuery("SELECT SalesNo FROM POS_SalesH ORDER BY  CreatedTime DESC LIMIT 1000;");
    }

    public Cursor getSalesNo(String salesNo) {
        // A null or empty search falls back to the unfiltered 1000-row query.
        if (TextUtils.isEmpty(salesNo))
            return getSalesNo();
        // Substring match, e.g. "123" becomes "%123%", limited to the 20 newest matches; % or _
        // typed by the user also act as LIKE wildcards.
        return rawQuery("SELECT SalesNo FROM POS_SalesH WHERE SalesNo LIKE ? ORDER BY  CreatedTime DESC LIMIT 20;", new String[]{"%" + salesNo + "%"});
    }

    public List<POS_SalesH> getGiveAwayMoney(String handoverId) {
        // The query runs only when the shared cache is empty; it selects headers of the given
        // handover whose FullOrderTTLDiscAmt is above zero, and the cached list itself is
        // returned, not a copy.
        if (SALES_HES.size() == 0)
            SALES_HES.addAll(cursorToList(rawQuery("SELECT * FROM \"POS_SalesH\" WHERE  FullOrderTTLDiscAmt > 0 AND HandoverId =? ;", new String[]{handoverId})));
        return SALES_HES;
    }

    public List<POS_SalesH> getCancelable(String salesNo) {
        // A non-empty salesNo turns into a prefix pattern, e.g. "S001" becomes "S001%", and adds
        // the extra LIKE placeholder to the SQL below.
        boolean isSearch = !TextUtils.isEmpty(salesNo);
        if (isSearch)
            salesNo += "%";
        // Keeps S, W and R headers created since the cutoff whose Id is not referenced by a V row
        // through VoidSalesId or by an R row through ReturnSalesId created since the same cutoff;
        // IFNULL turns missing references into '' so they match no Id. At most the 50 newest are
        // returned.
        String sql = "SELECT\n" +
                "\t*\n" +
                "FROM\n" +
                "\tpos_salesH A\n" +
                "WHERE\n" +
                "\tCreatedTime >= ?\n" +
                (isSearch ? " AND salesNo like ? \n" : "") +
                "AND SalesType IN ('S','W', 'R')\n" +
                "AND Id NOT IN (\n" +
                "\tSELECT\n" +
                "\t\t(CASE WHEN SalesType='V' THEN Ifnull(VoidSalesId, '') ELSE Ifnull(ReturnSalesId, '') END) Id\n" +
                "\tFROM\n" +
                "\t\tPOS_SalesH\n" +
                "\tWHERE\n" +
                "\t\tCreatedTime >= ?\n" +
                "\tAND SalesType IN ('V', 'R')\n" +
                ")\n" +
                "ORDER BY\n" +
                "\tCreatedTime DESC\n" +
                "LIMIT 50;";
        // Arguments must follow placeholder order: the cutoff, the optional pattern, then the
        // cutoff again for the subquery, e.g. [cutoff, "S001%", cutoff] when searching and
        // [cutoff, cutoff] otherwise.
        List<String> arg = new ArrayList<String>(3);
        //从营业开始时间取
        String str;
        // The cutoff is C.StartTime when it is set; otherwise it is the current time moved back
        // one calendar day, keeping the same clock time.
        if (C.StartTime == null)
        {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -1);
            // CreatedTime is compared as text, so the "yyyy-MM-dd HH:mm:ss" pattern gives the
            // correct order only if stored times use the same format.
            str = DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
        }else {
            str = DateUtil.parseDateToStr(C.StartTime, "yyyy-MM-dd HH:mm:ss");
        }
        arg.add(str);
        if (isSearch)
            arg.add(salesNo);
        arg.add(str);
        // The single-argument cursorToList overload is inherited; the listener-taking version
        // above does the mapping when it is given a listener.
        return cursorToList(rawQuery(sql, arg.toArray(new String[arg.size()])));
    }

    public boolean isCancelable(String salesNo) {
        // Same void/return exclusion and cutoff as getCancelable, but matches the sales number
        // exactly and also rejects headers whose Id appears as a TransId of a POS_CustChargeLedger
        // row with TransType '1'.
        String sql = "SELECT\n" +
                "\t0\n" +
                "FROM\n" +
                "\tpos_salesH A\n" +
                "WHERE\n" +
                "\tCreatedTime >= ?\n" +
                " AND salesNo = ? \n" +
                "AND SalesType IN ('S', 'R','W')\n" +
                "AND Id NOT IN (\n" +
                "\tSELECT\n" +
                "\t\t(CASE WHEN SalesType='V' THEN Ifnull(VoidSalesId, '') ELSE Ifnull(ReturnSalesId, '') END) Id\n" +
                "\tFROM\n" +
                "\t\tPOS_SalesH\n" +
                "\tWHERE\n" +
                "\t\tCreatedTime >= ?\n" +
                "\tAND SalesType IN ('V', 'R')\n" +
                ") AND Id NOT IN ( SELECT TransId FROM POS_CustChargeLedger WHERE TransType = '1' )";
        // Placeholder order is cutoff, exact sales number, cutoff; a null salesNo is bound as an
        // argument as it stands.
        List<String> arg = new ArrayList<String>(3);
        String str;
        if (C.StartTime == null)
        {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -1);
            str = DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
        }else {
            String pattern = "yyyy-MM-dd HH:mm:ss";
            str = DateUtil.parseDateToStr(C.StartTime, pattern);
        }
        arg.add(str);
        arg.add(salesNo);
        arg.add(str);
        // Only whether any row comes back matters, which is why the query selects the constant 0.
        return isExist(rawQuery(sql, arg.toArray(new String[arg.size()])));
    }
    public boolean isReturn(String salesNo) {
        // True when the sales number has a header whose Id is not the VoidSalesId of any V row;
        // unlike isCancelable there is no time cutoff here.
        return isExist(rawQuery("SELECT Id FROM " + tableName() + " WHERE  (SalesNo=?) AND Id NOT IN (SELECT VoidSalesId FROM POS_SalesH WHERE SalesType='V') ", new String[]{salesNo}));
    }

    public boolean hasPaySz(String salesNo) {
        // Joins pay lines to their header and reports whether the sale identified by salesNo has a
        // pay line with PayCode 'SZ'.
        return isExist(rawQuery("SELECT * FROM POS_SalesPay A LEFT JOIN POS_SalesH B ON A.SalesId = B.Id WHERE A.PayCode = 'SZ' AND B.SalesNo = ?;", new String[]{salesNo}));
    }

    public POS_SalesH salesNo(String salesNo) {
        // Exact SalesNo lookup with no type filter; the choice of row when several match is left
        // to getItem.
        return getItem(rawQuery("SELECT * FROM POS_SalesH WHERE  SalesNo=?;", new String[]{salesNo}));
    }

    public POS_SalesH salesReturn(String salesNo) {
        // Same filter as isReturn but returns the header itself, so a voided sale yields no item.
        return getItem(rawQuery("SELECT * FROM " + tableName() + " WHERE  (SalesNo=?) AND Id NOT IN (SELECT VoidSalesId FROM POS_SalesH WHERE SalesType='V') ", new String[]{salesNo}));
    }

    /**
     * Expects a date string such as "yyyy-MM-dd", widened to the full day from 00:00:00 to
     * 23:59:59; a null date fails on concat.
     */
    public int thatDayCount(String date) {
        Cursor cursor = rawQuery("SELECT count(*) FROM POS_SalesH WHERE CreatedTime BETWEEN ? AND ?;", new String[]{date.concat(" 00:00:00"), date.concat(" 23:59:59")});
        if (cursor.moveToFirst())
            thatDayCount = cursor.getInt(0);
        cursor.close();
        // Returns the count plus one, e.g. 5 headers created that day give 6, and the incremented
        // value stays in the static field.
        return ++thatDayCount;
    }

    public ArrayList<ReportSales> reportSales(int page, String startDate, String endDate, boolean isDay) {
        // Each sum splits rows by type: S and W count as sales, R as returns and V as voids, while
        // TotalAmt and TotalQty add every type together. Multiplying by 1.0 makes the sums real
        // numbers, and NULL quantities count as 0.
        String sql = "SELECT\n" +
                (isDay ? "SalesDate," : "strftime('%Y-%m', SalesDate) SalesDate,") +
                "\tcount(1) 'DataCount',\n" +
                "\tsum(\n" +
                "\t\tCASE\n" +
                "\t\tWHEN SalesType IN ('S','W') THEN\n" +
                "\t\t\tifnull(SalesQty, 0)\n" +
                "\t\tELSE\n" +
                "\t\t\t0\n" +
                "\t\tEND\n" +
                "\t) * 1.0 'SalesQty',\n" +
                "\tsum(\n" +
                "\t\tCASE\n" +
                "\t\tWHEN SalesType = 'R' THEN\n" +
                "\t\t\tifnull(SalesQty, 0)\n" +
                "\t\tELSE\n" +
                "\t\t\t0\n" +
                "\t\tEND\n" +
                "\t) * 1.0 'ReturnQty',\n" +
                "\tsum(\n" +
                "\t\tCASE\n" +
                "\t\tWHEN SalesType = 'V' THEN\n" +
                "\t\t\tifnull(SalesQty, 0)\n" +
                "\t\tELSE\n" +
                "\t\t\t0\n" +
                "\t\tEND\n" +
                "\t) * 1.0 'VoidQty',\n" +
                "\tsum(\n" +
                "\t\tCASE\n" +
                "\t\tWHEN SalesType IN ('S','W') THEN\n" +
                "\t\t\t1\n" +
                "\t\tELSE\n" +
                "\t\t\t0\n" +
                "\t\tEND\n" +
                "\t) 'SalesNum',\n" +
                "\tsum(\n" +
                "\t\tCASE\n" +
                "\t\tWHEN SalesType = 'R' THEN\n" +
                "\t\t\t1\n" +
                "\t\tELSE\n" +
                "\t\t\t0\n" +
                "\t\tEND\n" +
                "\t) 'ReturnNum',\n" +
                "\tsum(\n" +
                "\t\tCASE\n" +
                "\t\tWHEN SalesType = 'V' THEN\n" +
                "\t\t\t1\n" +
                "\t\tELSE\n" +
                "\t\t\t0\n" +
                "\t\tEND\n" +
                "\t) 'VoidNum',\n" +
                "\tsum(\n" +
                "\t\tCASE\n" +
                "\t\tWHEN SalesType IN ('S','W') THEN\n" +
                "\t\t\tSalesAmt\n" +
                "\t\tELSE\n" +
                "\t\t\t0\n" +
                "\t\tEND\n" +
                "\t) * 1.0 'SalesAmt',\n" +
                "\tsum(\n" +
                "\t\tCASE\n" +
                "\t\tWHEN SalesType = 'R' THEN\n" +
                "\t\t\tSalesAmt\n" +
                "\t\tELSE\n" +
                "\t\t\t0\n" +
                "\t\tEND\n" +
                "\t) * 1.0 'ReturnAmt',\n" +
                "\tsum(\n" +
                "\t\tCASE\n" +
                "\t\tWHEN SalesType = 'V' THEN\n" +
                "\t\t\tSalesAmt\n" +
                "\t\tELSE\n" +
                "\t\t\t0\n" +
                "\t\tEND\n" +
                "\t) * 1.0 'VoidAmt',\n" +
                "\tsum(SalesAmt) * 1.0 'TotalAmt',\n" +
                "\tsum(ifnull(SalesQty, 0)) * 1.0 'TotalQty'\n" +
                "FROM\n" +
                "\tPOS_SalesH\n" +
                "WHERE\n" +
                " CreatedTime BETWEEN ? \n" +
                "AND ? \n" +
                "GROUP BY\n" +
                (isDay ? "SalesDate" : "strftime('%Y-%m', SalesDate) ") +
                " ORDER BY\n" +
                "\tCreatedTime DESC LIMIT ? OFFSET ?;";
        // Rows are filtered on CreatedTime but grouped by SalesDate, which is kept whole in day
        // mode and reduced to year-month with strftime in month mode.
        if (isDay) {
            startDate = startDate + " 00:00:00";
            endDate = endDate + " 23:59:59";
        } else {
            // Month mode expects "yyyy-MM" inputs, e.g. "yyyy-MM" becomes "yyyy-MM-01 00:00:00" to
            // "yyyy-MM-31 23:59:59"; because the comparison is on text, "-31" still covers the
            // last day of shorter months.
            startDate = startDate + "-01 00:00:00";
            endDate = endDate + "-31 23:59:59";
        }
        // Pages are 200 rows and zero-based, so page 2 binds LIMIT 200 OFFSET 400; both are passed
        // as strings to fill the LIMIT and OFFSET placeholders.
        Cursor cursor = rawQuery(sql, new String[]{startDate, endDate, "200", 200 * page + ""});
        return Read.getBean(cursor, ReportSales.class);
    }

    /**
     * 交易流水报表
     *
     */
    public List<POS_SalesH> report(int page, String startDate, String endDate, String result, POS_Staff staff, SalesType salesType, String payCode) {
        // Filters are appended to the WHERE text and their arguments to arg in the same order, so
        // the placeholder positions stay aligned whichever optional filters are used.
        List<String> arg = new ArrayList<>();
        StringBuilder append = new StringBuilder();
        append.append(" H.CreatedTime BETWEEN ? AND ? ");
        arg.add(startDate.concat(" 00:00:00"));
        arg.add(endDate.concat(" 23:59:59"));
        // Each optional filter is skipped when its input is null or empty: staff by cashier Id,
        // sales type by enum name, sales number by substring, and pay code.
        if (staff != null) {
            append.append(" AND H.CashierId = ?");
            arg.add(staff.getId());
        }
        if (salesType != null) {
            append.append(" AND H.SalesType = ?");
            arg.add(salesType.name());
        }
        if (!TextUtils.isEmpty(result)) {
            append.append(" AND H.SalesNo LIKE ? ");
            // Substring match, e.g. result "42" becomes "%42%".
            arg.add("%".concat(result).concat("%"));
        }
        if (!TextUtils.isEmpty(payCode)) {
            // With a pay code the query joins POS_SalesPay and sums PayAmt over that code's pay
            // lines per header, e.g. two matching lines of 30 and 20 give 50; headers without such
            // a line drop out because of this filter.
            append.append(" AND S.PayCode = ? ");
            arg.add(payCode);
        }
        String sql = "SELECT\n" +
                "\tH.*\n" +
                (TextUtils.isEmpty(payCode) ? "" : ",SUM(S.PayAmt) PayAmt \n") +
                "FROM\n" +
                "\tPOS_SalesH H\n" +
                (TextUtils.isEmpty(payCode) ? "" : "\tLEFT JOIN POS_SalesPay S on H.Id = S.SalesId\n") +
                "WHERE\n" +
                append.toString() +
                "GROUP BY H.Id\n" +
                "ORDER BY\n" +
                "\tH.CreatedTime DESC\n" +
                "LIMIT ? OFFSET ?;";
        // LIMIT and OFFSET are appended last because their placeholders end the SQL; page n skips
        // 200 × n rows.
        arg.add("200");
        arg.add(200 * page + "");
        return cursorToList(rawQuery(sql, arg.toArray(new String[arg.size()])), new Listener() {
            @Override
            public void on(Cursor cursor, BaseBean bean) {
                // Copies whichever column the cursor resolves as PayAmt into the bean's tmp map as
                // a string, so callers read it from the tmp map rather than from a bean field.
                int index = cursor.getColumnIndex("PayAmt");
                if (index != -1)
                    bean.setTmpMap("PayAmt", cursor.getString(index));
            }
        });
    }


    /**
     * 获取销售单记录
     *
     */
    public List<POS_SalesH> getSalesHList(int page, String startDate, String endDate, String result, String payCode) {
        // Same construction as report but always limited to S and W sales, with no cashier or
        // sales type filter.
        List<String> arg = new ArrayList<>();
        StringBuilder append = new StringBuilder();
        append.append(" H.CreatedTime BETWEEN ? AND ? ");
        arg.add(startDate.concat(" 00:00:00"));
        arg.add(endDate.concat(" 23:59:59"));
        // This filter has no placeholder, so only the date range, the optional pattern and the
        // optional pay code add arguments before paging.
        append.append(" AND H.SalesType in ('S','W')");
        if (!TextUtils.isEmpty(result)) {
            append.append(" AND H.SalesNo LIKE ? ");
            arg.add("%".concat(result).concat("%"));
        }
        // As in report, a pay code adds the POS_SalesPay join and the per-header PayAmt sum, and
        // keeps only sales that have a pay line with that code.
        if (!TextUtils.isEmpty(payCode)) {
            append.append(" AND S.PayCode = ? ");
            arg.add(payCode);
        }
        String sql = "SELECT\n" +
                "\tH.*\n" +
                (TextUtils.isEmpty(payCode) ? "" : ",SUM(S.PayAmt) PayAmt \n") +
                "FROM\n" +
                "\tPOS_SalesH H\n" +
                (TextUtils.isEmpty(payCode) ? "" : "\tLEFT JOIN POS_SalesPay S on H.Id = S.SalesId\n") +
                "WHERE\n" +
                append.toString() +
                "GROUP BY H.Id\n" +
                "ORDER BY\n" +
                "\tH.CreatedTime DESC\n" +
                "LIMIT ? OFFSET ?;";
        // Paging arguments come last to match the trailing LIMIT ? OFFSET ?; page 0 returns the
        // 200 newest matching headers.
        arg.add("200");
        arg.add(200 * page + "");
        // The listener puts the resolved PayAmt column into the tmp map, the same way report does.
        return cursorToList(rawQuery(sql, arg.toArray(new String[arg.size()])), new Listener() {
            @Override
            public void on(Cursor cursor, BaseBean bean) {
                int index = cursor.getColumnIndex("PayAmt");
                if (index != -1)
                    bean.setTmpMap("PayAmt", cursor.getString(index));
            }
        });
    }


}
