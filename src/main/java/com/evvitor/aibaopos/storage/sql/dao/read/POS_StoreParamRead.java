/*
 * Reads store settings from the POS_StoreParam table, where each setting is one row named by a
 * ParamType group and a ParamKey, with its value held as text in ParamValue. The public accessors
 * go through one of three private helpers: getItem returns the whole row, getString returns only
 * ParamValue, and getBoolean tests whether ParamValue reads as the integer 1. Several accessors
 * also copy what they read into shared fields of C, such as C.QtyNumber, C.RoundType,
 * C.gathering_mode, C.bs and C.ticket, so other code can use the setting without another query.
 * QtyNumber and RoundType save a default row through POS_StoreParamWrite when none exists. Four
 * string getters keep their result in static fields that serve later calls.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.bean.ToFixed;

import java.util.ArrayList;
import java.util.List;

public class POS_StoreParamRead extends BaseRead<POS_StoreParam> {
    public POS_StoreParamRead() {
    }

    public POS_StoreParamRead(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public String tableName() {
        // Yields "POS_StoreParam", the same table name that the queries in this class spell out as
        // literal text. Renaming the bean class would change this value but not those queries.
        return POS_StoreParam.class.getSimpleName();
    }

    @Override
    public List<POS_StoreParam> cursorToList(Cursor cursor, BaseRead.Listener listener) {
        List<POS_StoreParam> items = null;
        try {
            items = new ArrayList<>();
            // Builds one POS_StoreParam per row. A column missing from the cursor is skipped and
            // its field keeps the bean default, so queries that select only some columns still
            // map.
            while (cursor.moveToNext()) {
                POS_StoreParam item = new POS_StoreParam();
                int columnIndex;
                columnIndex = cursor.getColumnIndex("Id");
                if (columnIndex != -1) {
                    item.setId(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("StoreId");
                if (columnIndex != -1) {
                    item.setStoreId(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("ParamKey");
                if (columnIndex != -1) {
                    item.setParamKey(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("ParamValue");
                if (columnIndex != -1) {
                    item.setParamValue(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("ParamType");
                if (columnIndex != -1) {
                    item.setParamType(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("IsUpload");
                if (columnIndex != -1) {
                    item.setIsUpload(cursor.getInt(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("LastUpdateTime");
                if (columnIndex != -1) {
                    item.setLastUpdateTime(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("LastUpdateBy");
                if (columnIndex != -1) {
                    item.setLastUpdateBy(cursor.getString(columnIndex));
                }
                items.add(item);
            }
        } catch (Exception e) {
            // The error is printed and the rows mapped so far are returned. A null cursor fails on
            // moveToNext and ends here, so the result is an empty list.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, so callers must not use it after this call.
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    private POS_StoreParam getItem(String ParamType, String ParamKey) {
        // Filters on ParamType and ParamKey only. Unlike getCustBlancePayRule, it does not
        // restrict the query to a StoreId.
        String sql = "SELECT * FROM POS_StoreParam WHERE ParamType=? AND ParamKey=?;";
        return getItem(rawQuery(sql, new String[]{ParamType, ParamKey}));
    }

    public ToFixed QtyNumber() {
        ToFixed qty;
        POS_StoreParam item = getItem("BaseSetting", "QtyNumber");
        // When no row is stored, the money precision from Sp becomes the default and is saved, so
        // later calls read it from the table.
        if (item == null) {
            qty = Sp.getMoneyToFixed();
            new POS_StoreParamWrite().QtyNumber(qty);
        } else {
            // ParamValue holds an index into ToFixed.values(). For example, "0" selects the first
            // constant and "2" selects the third.
            qty = ToFixed.values()[Integer.parseInt(item.getParamValue())];
        }
        // The value is published to C.QtyNumber on both paths, so other code sees the current
        // setting.
        C.QtyNumber = qty;
        return qty;
    }

    public ToFixed RoundType() {
        ToFixed RoundType;
        POS_StoreParam item = getItem("BaseSetting", "RoundType");
        if (item == null) {
            RoundType = Sp.getMoneyToFixed();
            // The default is saved so that the next call takes the else branch.
            new POS_StoreParamWrite().RoundType(RoundType);
        } else {
            String ParamValue = item.getParamValue();
            RoundType = null;
            // Maps the stored codes "0" to "4" one by one, e.g. "2" gives DOWN_ONE and "4" gives
            // ONE. Any other value leaves RoundType null.
            switch (ParamValue) {
                case "0":
                    RoundType = ToFixed.TWO;
                    break;
                case "1":
                    RoundType = ToFixed.DOWN_NON;
                    break;
                case "2":
                    RoundType = ToFixed.DOWN_ONE;
                    break;
                case "3":
                    RoundType = ToFixed.NON;
                    break;
                case "4":
                    RoundType = ToFixed.ONE;
                    break;
            }
        }
        C.RoundType = RoundType;
        return RoundType;

    }


    public POS_StoreParam NeedHandover() {
        // Callers get the full row and read ParamValue themselves; they must handle a null result
        // when the setting is absent, as QtyNumber does.
        return getItem("HandoverSetting", "NeedHandover");
    }

    public POS_StoreParam HOIsNeedPrint() {
        return getItem("HandoverSetting", "HOIsNeedPrint");
    }

    public POS_StoreParam OpenPettyCash() {
        return getItem("HandoverSetting", "OpenPettyCash");
    }

    public POS_StoreParam NeStockAllowSales() {
        return getItem("BaseSetting", "NeStockAllowSales");
    }

    public POS_StoreParam ConsumeAmt() {
        return getItem("CustomerPoint", "ConsumeAmt");
    }

    public POS_StoreParam ByPointType() {
        return getItem("CustomerPoint", "ByPointType");
    }

    public POS_StoreParam ByPointScope() {
        return getItem("CustomerPoint", "ByPointScope");
    }


    /**
     * 是否开启会员积分
     */
    public POS_StoreParam OpenCustPoint() {
        return getItem("CustomerPoint", "OpenCustPoint");
    }

    /**
     * 是否启用会员
     */
    public POS_StoreParam ShowCustomerPanel() {
        return getItem("CustomerSetting", "ShowCustomerPanel");
    }

    public POS_StoreParam getBaseCZCashierAsSalesman() {
        return getItem("BaseSetting", "BaseCZCashierAsSalesman");
    }

    /**
     * 得到云会员充值赠送规则类型，连锁版本取上级门店的设置
     */

    public POS_StoreParam getCustBlancePayRule() {
        String StoreId = C.StoreId;
        // For cloud stores of the enterprise or businesschain version, the rule is read from the
        // parent store. For example, if C.StoreId is "S1" and its POS_Store row has ParentId "P1",
        // the query uses "P1".
        if (C.isYun && ("enterprise".equals(C.storeVersionType) ||
                "businesschain".equals(C.storeVersionType))) {
            POS_Store pos_store = new POS_StoreRead().id(C.StoreId);
            if (pos_store != null) {
                StoreId = pos_store.getParentId();
                // An absent or empty ParentId falls back to the store's own id. A missing
                // POS_Store row also keeps the store's own id.
                if (StoreId == null || StoreId.equals("")) {
                    StoreId = C.StoreId;
                }
            }
        }

        // This is the only lookup here that also filters on StoreId.
        return getItem(rawQuery("SELECT * FROM POS_StoreParam WHERE ParamType=? AND ParamKey=? AND StoreId=?;", new String[]{"CustomerPoint", "CustBlancePayRule", StoreId}));
    }

    /**
     * 得到云会员充值赠送规则值
     */

    public POS_StoreParam getCustBlancePayRuleValue() {
        return getItem("CustomerPoint", "CustBlancePayRuleValue");
    }

    /**
     * 是否以收银员为经手人
     */
    public POS_StoreParam getBaseCashierAsSalesman() {
        return getItem("BaseSetting", "BaseCashierAsSalesman");
    }

    /**
     * 得到IC卡读卡类型
     *
     * @return POS_StoreParam
     */

    public POS_StoreParam getBaseICReadType() {
        return getItem("BaseSetting", "BaseICReadType");
    }

    /**
     * 得到抵扣类型
     *
     * @return POS_StoreParam
     */
    public POS_StoreParam getBaseDeductType() {
        return getItem("BaseSetting", "BaseDeductType");
    }

    public boolean gathering_mode() {
        // Any value other than "0", including null, turns gathering mode on. The result is also
        // stored in C.gathering_mode.
        C.gathering_mode = !"0".equals(getString("gathering", "mode"));
        return C.gathering_mode;
    }

    public String linkElecPrefixItem() {
        String txt = getString("HardwareSetting", "LinkElecPrefixItem");
        // A null or empty value falls back to "22", and the chosen prefix is kept in
        // C.bs.LinkElecPrefixItem.
        if (TextUtils.isEmpty(txt)) txt = "22";
        C.bs.LinkElecPrefixItem = txt;
        return txt;
    }

    public String barcode_template() {
        String txt = getString("barcode", "template");
        // A null or empty value falls back to "04", and the result is kept in C.bs.template.
        if (TextUtils.isEmpty(txt)) txt = "04";
        C.bs.template = txt;
        return txt;
    }

    public String barcode_text() {
        String txt = getString("barcode", "text");
        // Never returns null, because a null value becomes an empty string.
        return txt == null ? "" : txt;
    }

    public boolean barcode_date() {
        // True only for exactly "1"; null, empty or any other text gives false.
        return "1".equals(getString("barcode", "date"));
    }

    /**
     * 是否展示零售价
     */
    public boolean showRetail() {
        // The retail price is shown unless the value is exactly "0". A missing value therefore
        // shows it.
        C.ticket.isShowRetail = !"0".equals(getString("ticket", "ShowRetail"));
        return C.ticket.isShowRetail;
    }

    /**
     * 电子秤条码规则（LinkElecBarRule），为空时取 FFWWWWWEEEEEC
     */

    public String getLinkElecBarRule() {
        String txt = getString("HardwareSetting", "LinkElecBarRule");
        if (TextUtils.isEmpty(txt)) txt = "FFWWWWWEEEEEC";
        return txt;
    }
    /**
     * 外卖打印顾客单
     */
    public boolean isTakeoutCustomer(){
        // Reads through getBoolean, so only a stored value of 1 counts as enabled.
        return getBoolean("printSetting","isTakeoutCustomer");
    };


    /**
     * 外卖打印私联单
     */
    public boolean isTakeoutPrivate() {
        return getBoolean("printSetting", "isTakeoutPrivate");
    }


    /**
     * 电子秤参数 LinkElecJEPlace，为空时取 100
     */
    public String getLinkElecJEPlace() {
        String LinkElecJEPlace = getString("HardwareSetting", "LinkElecJEPlace");
        if (TextUtils.isEmpty(LinkElecJEPlace)) LinkElecJEPlace = "100";
        return LinkElecJEPlace;
    }

    /**
     * 电子秤参数 LinkElecZLPlace，为空时取 1000
     */
    public String getLinkElecZLPlace() {
        String LinkElecJEPlace = getString("HardwareSetting", "LinkElecZLPlace");
        if (TextUtils.isEmpty(LinkElecJEPlace)) LinkElecJEPlace = "1000";
        return LinkElecJEPlace;
    }

    /**
     * 外卖打印标签
     */
    public boolean isTakeoutLabel(){
        return getBoolean("printSetting","isTakeoutLabel");
    };


    /**
     * 外卖打印厨房单
     */
    public boolean isTakeoutKitchen(){
        return getBoolean("printSetting","isTakeoutKitchen");
    };


    /**
     * 外卖重打顾客单
     */
    public boolean isReTakeoutCustomer(){
        return getBoolean("printSetting","isReTakeoutCustomer");
    };


    /**
     * 外卖重打私联单
     */
    public boolean isReTakeoutPrivate() {
        return getBoolean("printSetting", "isReTakeoutPrivate");
    }

    /**
     * 外卖重打标签
     */
    public boolean isReTakeoutLabel(){
        return getBoolean("printSetting","isReTakeoutLabel");
    };


    /**
     * 外卖重打厨房单
     */
    public boolean isReTakeoutKitchen(){
        return getBoolean("printSetting","isReTakeoutKitchen");
    };




    /**
     * 是否自动调度
     */
    public boolean isTakeoutAutoResolve(){
        return getBoolean("sysSetting","isTakeoutAutoResolve");
    }


    /**
     * Static cache shared by all instances. It is filled by the first call that finds a non-empty
     * value and is then returned without a query, so later changes to the table are not seen while
     * it stays set.
     */
    public static String takeoutDelivery;
    /**
     * 配送方
     */
    public String getTakeoutDelivery(){
        // An empty cache counts as unset, so a missing or empty setting causes a fresh query on
        // every call.
        if (TextUtils.isEmpty(takeoutDelivery)){
            takeoutDelivery = getString("sysSetting","takeoutDelivery");
            return takeoutDelivery;
        }else {
            return takeoutDelivery;
        }
    }


    /**
     * 配送类型
     */
    public static String takeoutDistributionType;
    public String getTakeouDistributionType(){
        // Follows the same caching rule as getTakeoutDelivery.
        if (TextUtils.isEmpty(takeoutDistributionType)){
            takeoutDistributionType = getString("sysSetting","takeoutDistributionType");
            return takeoutDistributionType;
        }else {
            return takeoutDistributionType;
        }
    }

    public static String fbadmLoginSy;

    public String getFbadmLoginSy() {
        // Follows the same caching rule as getTakeoutDelivery.
        if (TextUtils.isEmpty(fbadmLoginSy)) {
            fbadmLoginSy = getString("LinkagesParam", "fbadmLoginSy");
            return fbadmLoginSy;
        } else {
            return fbadmLoginSy;
        }
    }


    /**
     * 是否开启会员等级
     */

    public static String CustPdgType;
    public String getCustPdgType() {
        // Follows the same caching rule as getTakeoutDelivery.
        if (TextUtils.isEmpty(CustPdgType)) {
            CustPdgType = getString("CustomerPoint", "CustPdgType");
            return CustPdgType;
        } else {
            return CustPdgType;
        }
    }


    private String getString(String paramType, String paramKey) {
        // Selects only ParamValue for the matching row and hands the cursor to the inherited
        // string reader.
        return getString(rawQuery("SELECT ParamValue FROM POS_StoreParam WHERE  ParamType=? AND ParamKey=?;", new String[]{paramType, paramKey}));
    }

    private boolean getBoolean(String paramType, String paramKey) {
        // The inherited getInt reads ParamValue as an integer. Only 1 gives true, so "0" or "2"
        // both read as false.
        return getInt(rawQuery("SELECT ParamValue FROM POS_StoreParam WHERE  ParamType=? AND ParamKey=?;", new String[]{paramType, paramKey}))==1;
    }

}
