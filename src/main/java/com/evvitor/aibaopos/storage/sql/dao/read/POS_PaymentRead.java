/*
 * Reads payment-method rows from the POS_Payment SQLite table and maps them into POS_Payment
 * objects. Each query method passes its SQL to rawQuery, then hands the cursor to cursorToList,
 * which walks and closes it, or to getItem for single-row lookups. The list queries differ only in
 * which rows they keep, filtering on deleted, disabled, system rows outside a fixed code list, and
 * flags for return or recharge. A static list caches the result of getAll across all instances.
 * clearcache drops that list, and several single-code lookups call it first so that the next
 * getAll reloads from the table.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;

import java.util.ArrayList;
import java.util.List;

/********************************************************************************************************************************
 *	Purpose:	收款方式表(POS_Payment)数据访问对象
 *********************************************************************************************************************************/
public class POS_PaymentRead extends BaseRead<POS_Payment> {

    /**
     * Static, so every instance shares one cache; null means getAll has not loaded it yet or
     * clearcache has reset it.
     */
    private static List<POS_Payment> mPayTypes;

//region 实现父类方法

    @Override
    public List<POS_Payment> cursorToList(Cursor c, BaseRead.Listener l) {
        List<POS_Payment> payments = null;
        try {
            payments = new ArrayList<POS_Payment>();
            // Each row becomes one object. A column missing from the result set gives index -1 and
            // its setter is skipped, so queries that select fewer columns still map.
            while (c.moveToNext()) {
                POS_Payment payment = new POS_Payment();
                int columnIndex = c.getColumnIndex("Id");
                if (columnIndex != -1) {
                    payment.setId(c.getString(columnIndex));
                }
                columnIndex = c.getColumnIndex("StoreId");
                if (columnIndex != -1) {
                    payment.setStoreId(c.getString(columnIndex));
                }
                columnIndex = c.getColumnIndex("PayCode");
                if (columnIndex != -1) {
                    payment.setPayCode(c.getString(columnIndex));
                }
                columnIndex = c.getColumnIndex("PayName");
                if (columnIndex != -1) {
                    payment.setPayName(c.getString(columnIndex));
                }
                columnIndex = c.getColumnIndex("PayIcon");
                if (columnIndex != -1) {
                    payment.setPayIcon(c.getString(columnIndex));
                }
                columnIndex = c.getColumnIndex("Disabled");
                if (columnIndex != -1) {
                    // Only the integer 1 counts as disabled; 0 or 2 both give false.
                    payment.setDisabled(c.getInt(columnIndex) == 1);
                }
                columnIndex = c.getColumnIndex("AllowChange");
                if (columnIndex != -1) {
                    payment.setAllowChange(c.getInt(columnIndex));
                }
                columnIndex = c.getColumnIndex("AllowOverPay");
                if (columnIndex != -1) {
                    payment.setAllowOverPay(c.getInt(columnIndex));
                }
                columnIndex = c.getColumnIndex("SortNo");
                if (columnIndex != -1) {
                    payment.setSortNo(c.getInt(columnIndex));
                }
                columnIndex = c.getColumnIndex("IsDelete");
                if (columnIndex != -1) {
                    payment.setIsDelete(c.getInt(columnIndex));
                }
                columnIndex = c.getColumnIndex("IsSys");
                if (columnIndex != -1) {
                    payment.setIsSys(c.getInt(columnIndex));
                }
                columnIndex = c.getColumnIndex("IsUpload");
                if (columnIndex != -1) {
                    payment.setIsUpload(c.getInt(columnIndex));
                }
                columnIndex = c.getColumnIndex("CreatedTime");
                if (columnIndex != -1) {
                    payment.setCreatedTime(c.getString(columnIndex));
                }
                columnIndex = c.getColumnIndex("CreatedBy");
                if (columnIndex != -1) {
                    payment.setCreatedBy(c.getString(columnIndex));
                }
                columnIndex = c.getColumnIndex("LastUpdateTime");
                if (columnIndex != -1) {
                    payment.setLastUpdateTime(c.getString(columnIndex));
                }
                columnIndex = c.getColumnIndex("LastUpdateBy");
                if (columnIndex != -1) {
                    payment.setLastUpdateBy(c.getString(columnIndex));
                }
                columnIndex = c.getColumnIndex("AllowReturn");
                if (columnIndex != -1) {
                    // Read as text and compared with "1", so a NULL column gives false rather than
                    // a NullPointerException.
                    payment.setAllowReturn("1".equals(c.getString(columnIndex)));
                }
                columnIndex = c.getColumnIndex("OnlinePay");
                if (columnIndex != -1) {
                    payment.setOnlinePay(c.getInt(columnIndex));
                }
                columnIndex = c.getColumnIndex("allowRecharge");
                if (columnIndex != -1) {
                    // Kept as a raw string, and the recharge queries filter on allowRecharge='1'
                    // as text to match.
                    payment.setAllowRecharge(c.getString(columnIndex));
                }

                payments.add(payment);
            }
        } catch (Exception e) {
            // A failure partway through the walk is swallowed and the rows added so far are
            // returned. For example, a null cursor throws on moveToNext, and the method returns an
            // empty list.
            e.printStackTrace();
        } finally {
            // The cursor is closed here on every path, so callers must not use it after passing it
            // in.
            if (c != null) c.close();
        }
        return payments;
    }

//endregion

//region 操作表常用方法

    /**
     * 描述：获取全部列表（带缓存）
     */
    @Override
    public synchronized List<POS_Payment> getAll() {
        // The list is loaded once, and the same instance is returned on later calls until
        // clearcache runs. Any change a caller makes to it is seen by every later caller.
        if (mPayTypes == null) {
            // Keeps non-system rows plus system rows whose PayCode is in the fixed list, and drops
            // deleted and disabled rows. getAllDisabledPayment runs the same filter without the
            // cache.
            mPayTypes = cursorToList(rawQuery("SELECT * FROM POS_Payment WHERE (IsSys = 0 OR PayCode IN('RB', 'WX', 'ZFB', 'SQB', 'FY', 'SXF', 'ZFBO', 'CU', 'AD', 'WXO', 'LFT', 'HMQ', 'SZ', 'SB', 'JL', 'LF', 'CJ', 'NS', 'XXF', 'HD', 'SZHK', 'HLM', 'YZZF', 'FB', 'GYNHBox', 'NYYHNEW', 'JLJH', 'HLTX')) AND IsDelete = 0 AND Disabled=0 ORDER BY SortNo;"));
        }
        return mPayTypes;
    }

    /**
     * 描述：获取在销售环节可以收款的收款方式
     */
    public synchronized List<POS_Payment> getSalesPayment() {
        // There is no IsSys filter here, so system rows outside the getAll code list are included;
        // only the two listed codes are removed.
        return cursorToList(rawQuery("SELECT * FROM POS_Payment WHERE IsDelete = 0 AND Disabled=0 AND PayCode != 'YNNX' AND PayCode != 'HLTX' ORDER BY SortNo;"));
    }


    /**
     * 描述：获取在退货环节可以收款的收款方式（应该叫退款）
     */
    public synchronized List<POS_Payment> getReturnPayment() {
        // Disabled is not checked, so a disabled method with AllowReturn=1 still appears.
        return cursorToList(rawQuery("SELECT * FROM POS_Payment WHERE IsDelete = 0 AND AllowReturn=1 AND PayCode != 'YNNX' AND PayCode != 'HLTX' ORDER BY SortNo;"));
    }


    /**
     * 描述：获取在会员充值环节开放的收款方式
     */
    public synchronized List<POS_Payment> getRechargePayment() {
        // Like the return query, this ignores Disabled. The NOT IN list removes further codes on
        // top of the two excluded in the sales and return queries.
        return cursorToList(rawQuery("SELECT * FROM POS_Payment WHERE IsDelete = 0 AND allowRecharge='1' AND PayCode != 'YNNX' AND PayCode != 'HLTX' AND PayCode not in( 'AD' ,'JF','PC','GWK','SZ','SZHK','YDJ') ORDER BY SortNo;"));
    }

    /**
     * 描述：获取全部未删除的收款方式（含已禁用）
     */
    public synchronized List<POS_Payment> getAllPayment() {
        // Uses the same code list as getAll but without Disabled=0, so disabled rows are included.
        return cursorToList(rawQuery("SELECT * FROM POS_Payment WHERE (IsSys = 0 OR PayCode IN('RB', 'WX', 'ZFB', 'SQB', 'FY', 'SXF', 'ZFBO', 'CU', 'AD', 'WXO', 'LFT', 'HMQ', 'SZ', 'SB', 'JL', 'LF', 'CJ', 'NS', 'XXF','HD', 'SZHK', 'HLM', 'YZZF', 'FB', 'GYNHBox', 'NYYHNEW', 'JLJH', 'HLTX')) AND IsDelete = 0 ORDER BY SortNo;"));
    }

    /**
     * 描述：获取未删除、未禁用的收款方式
     */
    public synchronized List<POS_Payment> getAllDisabledPayment() {
        // Always queries the table, so it reflects changes that the cached getAll list may not
        // show yet.
        return cursorToList(rawQuery("SELECT * FROM POS_Payment WHERE (IsSys = 0 OR PayCode IN('RB', 'WX', 'ZFB', 'SQB', 'FY', 'SXF', 'ZFBO', 'CU', 'AD', 'WXO', 'LFT', 'HMQ', 'SZ', 'SB', 'JL', 'LF', 'CJ', 'NS', 'XXF','HD', 'SZHK', 'HLM', 'YZZF', 'FB', 'GYNHBox', 'NYYHNEW',  'JLJH',  'HLTX')) AND IsDelete = 0 AND Disabled=0 ORDER BY SortNo;"));
    }

    /**
     * 描述：获取可用于充值的收款方式（不含AD、SZ）
     */
    public synchronized List<POS_Payment> getPaymentNotAd() {
        // The code list is the getAll list with AD and SZ removed, further limited to rows with
        // allowRecharge='1'. A non-system row with one of those codes still passes through IsSys =
        // 0.
        return cursorToList(rawQuery("SELECT * FROM POS_Payment WHERE (IsSys = 0 OR PayCode IN('RB', 'WX', 'ZFB', 'SQB', 'FY', 'SXF', 'ZFBO', 'CU', 'WXO', 'LFT', 'HMQ', 'SB', 'JL', 'LF', 'CJ', 'NS', 'XXF','HD', 'SZHK', 'HLM', 'YZZF', 'FB', 'GYNHBox', 'NYYHNEW',  'JLJH',  'HLTX')) AND IsDelete = 0 AND Disabled=0 AND allowRecharge='1' ORDER BY SortNo;"));
    }

    /**
     * 描述：获取实际收款方式集合（未删除、未禁用）
     */
    public synchronized List<POS_Payment> getRealAll() {
        return cursorToList(rawQuery("SELECT * FROM POS_Payment WHERE IsDelete = 0 AND Disabled=0 ORDER BY SortNo;"));
    }

    /**
     * 描述：获取表中全部收款方式（含已删除、已禁用）
     */
    public synchronized List<POS_Payment> getRealAll2() {
        // There is no ORDER BY, so rows come back in whatever order SQLite returns, unlike the
        // other list queries, which sort by SortNo.
        return cursorToList(rawQuery("SELECT * FROM POS_Payment"));
    }

    /**
     * 描述：清除缓存
     */
    public void clearcache() {
        // Only resets the static reference; the next getAll call re-runs its query.
        mPayTypes = null;
    }

    /**
     * 描述：获取PayCode为RB的收款方式
     */
    public POS_Payment rb() {
        // Matches regardless of IsDelete and Disabled, as do the following fixed-code lookups,
        // none of which filter on IsDelete except sxf.
        return getItem(rawQuery("SELECT * FROM \"POS_Payment\" WHERE PayCode='RB';"));
    }

    /**
     * 描述：获取PayCode为AD的收款方式
     */
    public POS_Payment ad() {
        return getItem(rawQuery("SELECT * FROM \"POS_Payment\" WHERE PayCode='AD';"));
    }

    /**
     * 描述：获取PayCode为HLM的收款方式
     */
    public POS_Payment hlm() {
        return getItem(rawQuery("SELECT * FROM \"POS_Payment\" WHERE PayCode='HLM';"));
    }

    /**
     * 描述：获取PayCode为HLTX的收款方式
     */
    public POS_Payment hltx() {
        return getItem(rawQuery("SELECT * FROM \"POS_Payment\" WHERE PayCode='HLTX';"));
    }

    /**
     * 描述：获取PayCode为YZZF的收款方式
     */
    public POS_Payment yzzf() {
        return getItem(rawQuery("SELECT * FROM \"POS_Payment\" WHERE PayCode='YZZF';"));
    }

    /**
     * 描述：获取PayCode为XXH的收款方式
     */
    public POS_Payment xxh() {
        return getItem(rawQuery("SELECT * FROM \"POS_Payment\" WHERE PayCode='XXH';"));
    }

    /**
     * 描述：获取PayCode为XHT的收款方式
     */
    public POS_Payment xht() {
        return getItem(rawQuery("SELECT * FROM \"POS_Payment\" WHERE PayCode='XHT';"));
    }

    /**
     * 描述：获取PayCode为FB的收款方式
     */
    public POS_Payment fb() {
        return getItem(rawQuery("SELECT * FROM \"POS_Payment\" WHERE PayCode='FB';"));
    }

    /**
     * 描述：获取PayCode为SQB的收款方式
     */
    public POS_Payment sqb() {
        return getItem(rawQuery("SELECT * FROM \"POS_Payment\" WHERE PayCode='SQB';"));
    }

    /**
     * 描述：获取PayCode为SXF且未删除的收款方式
     */
    public POS_Payment sxf() {
        // Dropping the cache first means the next getAll rereads the table; the lookup itself does
        // not use the cache.
        clearcache();
        // The only fixed-code lookup here that skips deleted rows and sorts by SortNo.
        return getItem(rawQuery("SELECT * FROM \"POS_Payment\" WHERE PayCode = 'SXF' AND IsDelete = 0 ORDER BY SortNo ;"));
    }


    /**
     * 描述：获取PayCode为NYYHNEW的收款方式
     */
    public POS_Payment nyyhnew() {
        clearcache();
        // Clears the cache before the lookup, as sxf does; jljh, sb, lft and ynnx also clear it.
        return getItem(rawQuery("SELECT * FROM \"POS_Payment\" WHERE PayCode = 'NYYHNEW';"));
    }

    /**
     * 描述：获取PayCode为YNNX的收款方式
     */
    public POS_Payment ynnx() {
        clearcache();
        return getItem(rawQuery("SELECT * FROM \"POS_Payment\" WHERE PayCode = 'YNNX';"));
    }

    /**
     * 描述：获取PayCode为JLJH的收款方式
     */
    public POS_Payment jljh() {
        clearcache();
        return getItem(rawQuery("SELECT * FROM \"POS_Payment\" WHERE PayCode = 'JLJH';"));
    }

    /**
     * 描述：获取PayCode为SB的收款方式
     */
    public POS_Payment sb() {
        clearcache();
        return getItem(rawQuery("SELECT * FROM \"POS_Payment\" WHERE PayCode = 'SB';"));
    }

    /**
     * 描述：获取PayCode为LFT的收款方式
     */
    public POS_Payment lft() {
        clearcache();
        return getItem(rawQuery("SELECT * FROM \"POS_Payment\" WHERE PayCode = 'LFT';"));
    }

    /**
     * 描述：判断是否存在指定的PayCode，有代表存在
     */
    public POS_Payment existPayCode(String payCode) {
        // Upper-cases the input with the default locale before matching, so "rb" finds RB. A null
        // payCode throws NullPointerException before any query runs.
        return getItem(rawQuery("SELECT * FROM \"POS_Payment\" WHERE PayCode = ? AND IsDelete=0", new String[]{payCode.toUpperCase()}));
    }

    /**
     * 描述：判断是否存在指定的PayName，有代表存在
     */
    public POS_Payment existPayNameNotId(String payName) {
        // Deleted rows are ignored, so a name used only by a deleted method counts as free.
        return getItem(rawQuery("SELECT * FROM \"POS_Payment\" WHERE PayName = ? AND IsDelete=0", new String[]{payName}));
    }

    /**
     * 描述：判断除指定Id外是否存在指定的PayName，有代表存在
     */
    public POS_Payment existPayNameNotId(String id, String payName) {
        // Excludes the row with the given Id, so a record being edited does not match its own
        // name. Unlike the single-argument overload, deleted rows still count as matches.
        return getItem(rawQuery("SELECT * FROM \"POS_Payment\" WHERE PayName = ? AND Id != ?", new String[]{payName, id}));
    }

    /**
     * 获取指定收款方式
     */
    public POS_Payment getPaymentByCode(String payCode) {
        // Unlike existPayCode, the code is matched exactly as given, without upper-casing.
        return getItem(rawQuery("SELECT * FROM \"POS_Payment\" WHERE PayCode = ? AND IsDelete = 0 ORDER BY SortNo ;", new String[]{payCode}));
    }

//endregion

}
