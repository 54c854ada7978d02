/*
 * Builds the SQLite report queries for the point-of-sale data. They cover payment totals for a
 * handover, handover totals by sales type, paged sales-detail lines, paged gross profit per item
 * and sales/return/void totals per category. Each bean report builds its WHERE text alongside a
 * list of bound arguments, so every `?` must be added in the same order as its value. The SQL runs
 * through the inherited rawQuery, and rows are mapped with getBean or into maps. Date bounds are
 * widened to whole days by appending start-of-day and end-of-day times.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.CategoryReport;
import com.evvitor.aibaopos.storage.sql.bean.GrossProfit;
import com.evvitor.aibaopos.storage.sql.bean.ReportSalesDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查询类
 */

public class Read extends BaseRead {

    /**
     * 收款信息
     */
    public ArrayList<HashMap<String, String>> payInfo(String handoverId) {
        // Unions three sources (sales payments, the recharge ledger and the charge ledger) into
        // one set of handover, pay code, pay name and amount. It keeps the given handover and sums
        // the amount per PayCode. The two ledger branches take code and name from POS_Payment
        // through a LEFT JOIN, so a ledger row with no matching payment gets a null PayCode and
        // falls into one null group. Multiplying by 1.0 makes the sum a real number even when the
        // amounts are integers.
        Cursor rawQuery = rawQuery("SELECT\n" +
                "\tPayCode,\n" +
                "\tPayName,\n" +
                "\tSUM( PayAmt * 1.0 ) PayAmt \n" +
                "FROM\n" +
                "\t(\n" +
                "SELECT\n" +
                "\tA.CreatedTime,\n" +
                "\tA.handoverId,\n" +
                "\tA.PayCode,\n" +
                "\tA.PayName,\n" +
                "\tA.PayAmt \n" +
                "FROM\n" +
                "\tPOS_SalesPay A\n" +
                "\tLEFT JOIN POS_Payment C ON A.PayId = C.Id UNION ALL\n" +
                "SELECT\n" +
                "\tA.CreatedTime,\n" +
                "\tA.handoverId,\n" +
                "\tC.PayCode,\n" +
                "\tC.PayName,\n" +
                "\tA.RechargeAmt PayAmt \n" +
                "FROM\n" +
                "\tpos_custrechargeledger A\n" +
                "\tLEFT JOIN POS_Payment C ON A.PayId = C.Id UNION ALL\n" +
                "SELECT\n" +
                "\tA.CreatedTime,\n" +
                "\tA.handoverId,\n" +
                "\tC.PayCode,\n" +
                "\tC.PayName,\n" +
                "\tA.TransAmt PayAmt \n" +
                "FROM\n" +
                "\tPOS_CustChargeLedger A\n" +
                "\tLEFT JOIN POS_Payment C ON A.PayId = C.Id \n" +
                "\t) K \n" +
                "WHERE\n" +
                "\thandoverId = ? \n" +
                "GROUP BY\n" +
                "\tPayCode;",new String[]{handoverId});

        // Each grouped row becomes a map keyed PayName, PayCode and PayAmt, with the amount read
        // as a string for the caller to parse. A handover with no rows gives an empty list, not
        // null.
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        while (rawQuery.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("PayName",rawQuery.getString(rawQuery.getColumnIndex("PayName")));
            map.put("PayCode", rawQuery.getString(rawQuery.getColumnIndex("PayCode")));
            map.put("PayAmt", rawQuery.getString(rawQuery.getColumnIndex("PayAmt")));
            list.add(map);
        }
        // The values are already copied into the maps, so the cursor can be closed before
        // returning.
        rawQuery.close();

        return list;
    }

    /**
     * 根据销售类型分组
     */
    public Cursor handoverSummarize(String handoverId) {
        // The inner query sums payments per sales number, joining each payment to its sales
        // header. The outer query keeps the handover and groups by SalesType, so TicketCount
        // counts sales numbers per type. Because the query starts from POS_SalesPay with an INNER
        // JOIN, a sale with no payment rows is not counted. For example, two type-S sales paid 10
        // and 5 plus one type-R sale paid 3 give (S, 15.0, 2) and (R, 3.0, 1). The cursor is
        // returned open, and the caller must close it.
        return rawQuery("SELECT\n" +
                "\tSalesType,\n" +
                "\tSUM(PayAmt * 1.0) PayAmt,\n" +
                "\t\tCOUNT(salesType) TicketCount\n" +
                "FROM\n" +
                "\t(\n" +
                "\t\tSELECT\n" +
                "\t\t\tB.handoverId,\n" +
                "\t\t\tB.SalesType,\n" +
                "\t\t\tSUM(A.PayAmt * 1.0) PayAmt\n" +
                "\t\tFROM\n" +
                "\t\t\tPOS_SalesPay A\n" +
                "\t\tINNER JOIN POS_SalesH B ON A.SalesId = B.Id\n" +
                " \tLEFT JOIN POS_Payment C ON A.PayId = C.Id  GROUP BY\n" +
                "\tB.SalesNo \t) K\n" +
                "WHERE\n" +
                "\thandoverId = ?\n" +
                "GROUP BY\n" +
                "\tSalesType;",new String[]{handoverId});
    }

    /**
     * Pages sales-detail lines newest first, filtered by date range and optionally by sales number
     * and search text. isShoppe keeps only lines whose shoppeId is null or empty. pageIndex counts
     * from zero: pageIndex 2 with oneAllNum 20 gives LIMIT 20 OFFSET 40.
     */
    public ArrayList<ReportSalesDetail> reportSalesDetails(int pageIndex, int oneAllNum, String startDate, String endDate, String salesNo, String search, boolean isShoppe) {
        ArrayList<String> conditions = new ArrayList<>();

        StringBuilder where = new StringBuilder();
        //筛选时间
        where.append(" A.CreatedTime BETWEEN ? AND ? ");
        // The range runs from startDate at 00:00:00 through endDate at 23:59:59, so the whole end
        // day is inside BETWEEN. A null date throws here.
        conditions.add(startDate.concat(" 00:00:00"));
        conditions.add(endDate.concat(" 23:59:59"));
        //筛选销售单号
        if (!TextUtils.isEmpty(salesNo)) {
            where.append("	AND A.SalesNo LIKE ? ");
            // Wildcards on both sides make this a contains match on the sales number.
            conditions.add("%" + salesNo + "%");
        }
        //筛选条码、简拼、名称
        if (!TextUtils.isEmpty(search)) {
            where.append(" AND( A.ItemCode=? OR A.ItemName LIKE ? OR B.SelfNum LIKE ? OR B.Id IN (SELECT ItemId FROM POS_ItemMultiCode WHERE OtherCode LIKE ? AND IsDelete=0 ) OR B.PYCode=? COLLATE NOCASE)");
            // These five values fill the five placeholders in order: exact item code, name prefix,
            // self-number contains, multi-code OtherCode LIKE with no wildcards, and PYCode equal
            // ignoring case. Multi-code rows with IsDelete set are excluded from the match.
            conditions.add(search);
            conditions.add(search + '%');
            conditions.add('%' + search + '%');
            conditions.add(search);
            conditions.add(search);
        }
        // The shoppe filter is appended after the WHERE text, whose fragments each end in a space
        // so the concatenated SQL stays well formed.
        String shoppeSql = "";
        if (isShoppe) {
            shoppeSql = "			 AND (A.shoppeId IS NULL OR A.shoppeId ='') ";
        }
        // TTLVIPDiscAmt treats a null VIPDiscAmt as 0 before multiplying by quantity. IsStock
        // comes back as the text '是' when the column is 1 and '否' otherwise. Lines without a
        // matching item keep their detail columns but get null SelfNum, Size and Color.
        String rawQuery = "SELECT\n" +
                "	ifnull(A.VIPDiscAmt, 0) * A.SalesQty * 1.0 TTLVIPDiscAmt,\n" +
                "	A.id,\n" +
                "	A.SalesNo,\n" +
                "	A.SalesDate,\n" +
                "	time(A.CreatedTime) SalesTime,\n" +
                "	A.ItemCode,\n" +
                "	A.ItemName,\n" +
                "	B.SelfNum,\n" +
                "	A.RetailPrice,\n" +
                "	A.SalesPrice,\n" +
                "	A.SalesQty,\n" +
                "	A.SalesAmt,\n" +
                "	A.VIPDiscAmt * 1.0 VIPDiscAmt,\n" +
                "	A.VIPPrice,\n" +
                "	A.FullMarkdownAmt,\n" +
                "	A.DiscountAmt,\n" +
                "	A.TTLDiscAmt,\n" +
                "	A.SingleDiscAmt,\n" +
                "	A.DiscuntType,\n" +
                "	A.DeductValue,\n" +
                "	A.Specificateion,\n" +
                "	A.UnitName,\n" +
                "	A.Define4,\n" +
                "	A.Define3,\n" +
                "	B.Size,\n" +
                "	B.Color,\n" +
                "	CASE A.IsStock\n" +
                "WHEN 1 THEN\n" +
                "	'是'\n" +
                "ELSE\n" +
                "	'否'\n" +
                "END IsStock\n" +
                "FROM\n" +
                "	POS_SalesDetail A\n" +
                " LEFT JOIN POS_Item B ON A.ItemId = B.Id WHERE\n" +
                where +
                shoppeSql +
                "ORDER BY\n" +
                "	A.CreatedTime DESC\n" +
                "LIMIT ? OFFSET ?";
        // LIMIT and OFFSET are the last placeholders in the SQL, so their values go last, after
        // every filter value.
        conditions.add(oneAllNum + "");
        conditions.add(pageIndex * oneAllNum + "");
        Cursor cursor = rawQuery(rawQuery, conditions.toArray(new String[conditions.size()]));
        return getBean(cursor, ReportSalesDetail.class);
    }

    /**
     * Groups sales-detail lines in the date range by item, sales price and cost price, dropping
     * groups whose summed quantity is zero. It then derives cost, profit and margin per group. For
     * example, SalesPrice 10, CostPrice 6, quantity 3 and SalesAmt 30 give costAmt 18, profitAmt
     * 12 and profitRate 40. Pages are a fixed 200 rows.
     */
    public ArrayList<GrossProfit> grossProfit(int pageIndex, String startDate, String endDate, String search, String category, boolean isShoppe) {
        String limit = "200";
        ArrayList<String> conditions = new ArrayList<>();
        conditions.add(startDate.concat(" 00:00:00"));
        conditions.add(endDate.concat(" 23:59:59"));
        // Unlike the sales-detail search, the item name here is matched as contains rather than
        // prefix, and the code is compared on the item table. Values must still follow the
        // placeholder order.
        String where = "			A.CreatedTime BETWEEN ? AND ?\n";
        //筛选条码、简拼、名称
        if (!TextUtils.isEmpty(search)) {
            where += " AND( B.ItemCode=? OR A.ItemName LIKE ? OR B.SelfNum LIKE ? OR B.Id IN (SELECT ItemId FROM POS_ItemMultiCode WHERE OtherCode LIKE ? AND IsDelete=0 ) OR B.PYCode=? COLLATE NOCASE)";
            conditions.add(search);
            conditions.add('%' + search + '%');
            conditions.add('%' + search + '%');
            conditions.add(search);
            conditions.add(search);
        }
        //筛选分类
        if (!TextUtils.isEmpty(category) && !category.equals("全部分类")) {
            where += " AND C.CateName = ?";
            // Only reached when category is non-empty and not the all-categories label. The match
            // is on category name.
            conditions.add(category);
        }
        String shoppeSql = "";
        if (isShoppe) {
            shoppeSql = "			 AND (A.shoppeId IS NULL OR A.shoppeId ='') ";
        }
        // profitAmt uses the summed SalesAmt while profitRate uses unit prices, so line discounts
        // change profit but not rate. A zero salesPrice makes the division NULL in SQLite, which
        // ifnull turns into 0. Ungrouped columns such as SalesNo and CreatedTime are taken from
        // one row of each group.
        String rawQuery = "SELECT\n" +
                "	*, ifnull(costPrice * salesQty, 0) * 1.0 AS costAmt,\n" +
                "	ifnull(\n" +
                "		SalesAmt - (SalesQty * costPrice),\n" +
                "		0\n" +
                "	) * 1.0 AS profitAmt,\n" +
                "	ifnull(\n" +
                "		(salesPrice - CostPrice) * 1.0 / salesPrice * 100,\n" +
                "		0\n" +
                "	) AS profitRate,\n" +
                "	'' none\n" +
                "FROM\n" +
                "	(\n" +
                "		SELECT\n" +
                "			A.ItemCode,\n" +
                "			C.CateName,\n" +
                "			A.ItemName,\n" +
                "			B.SelfNum,\n" +
                "			A.UnitName,\n" +
                "			A.CreatedTime,\n" +
                "			A.SalesNo,\n" +
                "			ifnull(A.SalesPrice, 0) * 1.0 SalesPrice,\n" +
                "			sum(ifnull(A.SalesAmt, 0)) * 1.0 SalesAmt,\n" +
                "			sum(ifnull(A.SalesQty, 0)) * 1.0 SalesQty,\n" +
                "			ifnull(A.CostPrice, 0) * 1.0 CostPrice\n" +
                "		FROM\n" +
                "			POS_SalesDetail A\n" +
                "		LEFT JOIN POS_Item B ON A.ItemId = B.Id\n" +
                "		LEFT JOIN pos_category C ON B.CategoryId = C.Id\n" +
                "		WHERE\n" +
                where +
                shoppeSql +
                "		GROUP BY\n" +
                "			A.ItemId,\n" +
                "			A.SalesPrice,\n" +
                "			A.CostPrice\n" +
                "	) K\n" +
                "WHERE\n" +
                "	SalesQty <> 0\n" +
                "LIMIT ? OFFSET ?;";

        conditions.add(limit);
        // Offset is pageIndex times 200, so pageIndex 3 skips 600 rows.
        conditions.add(pageIndex * Integer.valueOf(limit) + "");
        Cursor rawQuery1 = rawQuery(rawQuery + "", conditions.toArray(new String[conditions.size()]));
        return getBean(rawQuery1, GrossProfit.class);
    }

    /**
     * Returns per-category totals for the date range, with no paging, ordered by category SortNo.
     * S and W lines count as sales, R as returns and V as voids. QtyCount and totalAmt add every
     * line whose SalesType is neither null nor '0'. For example, an S line of quantity 2 and
     * amount 20 plus an R line of 1 and 10 give QtyCount 3 and totalAmt 30. Lines with no item or
     * category fall into one group with a null category.
     */
    public ArrayList<CategoryReport> categoryReport(String startDate, String endDate, String category, boolean isShoppe) {
        ArrayList<String> conditions = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        where.append("A.CreatedTime BETWEEN ? AND ? ");
        // The day bounds are appended the same way as in the other reports. Unlike grossProfit,
        // there is no all-categories check, so any non-empty name filters.
        startDate = startDate + " 00:00:00";
        endDate = endDate + " 23:59:59";
        conditions.add(startDate);
        conditions.add(endDate);
        //查询分类
        if (!TextUtils.isEmpty(category)) {
            where.append(" AND B.cateName=? ");
            conditions.add(category);
        }
        String shoppeSql = "";
        if (isShoppe) {
            shoppeSql = "			 AND (A.shoppeId IS NULL OR A.shoppeId ='') ";
        }
        String rawQuery = "SELECT\n" +
                "	B.CateName,\n" +
                "	B.CateCode,\n" +
                "	sum(\n" +
                "		CASE\n" +
                "		WHEN ifnull(A.SalesType, '0') <> '0' THEN\n" +
                "			A.SalesQty\n" +
                "		ELSE\n" +
                "			0\n" +
                "		END\n" +
                "	) * 1.0 QtyCount,\n" +
                "	sum(\n" +
                "		CASE\n" +
                "		WHEN A.SalesType IN ('S','W') THEN\n" +
                "			A.SalesQty\n" +
                "		ELSE\n" +
                "			0\n" +
                "		END\n" +
                "	) * 1.0 'SalesQty',\n" +
                "	sum(\n" +
                "		CASE\n" +
                "		WHEN A.SalesType = 'R' THEN\n" +
                "			A.SalesQty\n" +
                "		ELSE\n" +
                "			0\n" +
                "		END\n" +
                "	) * 1.0 'ReturnQty',\n" +
                "	sum(\n" +
                "		CASE\n" +
                "		WHEN A.SalesType = 'V' THEN\n" +
                "			A.SalesQty\n" +
                "		ELSE\n" +
                "			0\n" +
                "		END\n" +
                "	) * 1.0 'VoidQty',\n" +
                "	sum(\n" +
                "		CASE\n" +
                "		WHEN A.SalesType IN ('S','W')THEN\n" +
                "			A.SalesAmt\n" +
                "		ELSE\n" +
                "			0\n" +
                "		END\n" +
                "	) * 1.0 'SalesAmt',\n" +
                "	sum(\n" +
                "		CASE\n" +
                "		WHEN A.SalesType = 'R' THEN\n" +
                "			A.SalesAmt\n" +
                "		ELSE\n" +
                "			0\n" +
                "		END\n" +
                "	) * 1.0 'ReturnAmt',\n" +
                "	sum(\n" +
                "		CASE\n" +
                "		WHEN A.SalesType = 'V' THEN\n" +
                "			A.SalesAmt\n" +
                "		ELSE\n" +
                "			0\n" +
                "		END\n" +
                "	) * 1.0 'VoidAmt',\n" +
                "	sum(\n" +
                "		CASE\n" +
                "		WHEN ifnull(A.SalesType, '0') <> '0' THEN\n" +
                "			A.SalesAmt\n" +
                "		ELSE\n" +
                "			0\n" +
                "		END\n" +
                "	) * 1.0 'totalAmt'\n" +
                "FROM\n" +
                "	POS_SalesDetail A\n" +
                "LEFT JOIN POS_Item C ON C.Id = A.ItemId\n" +
                "LEFT JOIN POS_Category B ON C.CategoryId = B.id\n" +
                " WHERE " + where.toString() + shoppeSql +
                "GROUP BY\n" +
                "	B.Id\n" +
                "ORDER BY\n" +
                "	B.SortNo;\n\n";

        Cursor rawQuery1 = rawQuery(rawQuery, conditions.toArray(new String[conditions.size()]));
        return getBean(rawQuery1, CategoryReport.class);
    }

    @Override
    public String tableName() {
        // Returns null; the reports here build their own SQL and map rows with getBean or into
        // maps.
        return null;
    }

    @Override
    public List cursorToList(Cursor cursor, Listener listener) {
        // Returns null; rows are mapped by getBean or by hand in each report method.
        return null;
    }
}
