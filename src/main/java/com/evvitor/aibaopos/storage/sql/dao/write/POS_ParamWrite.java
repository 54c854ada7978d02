/*
 * Writes POS_Param rows, the key/value settings of one seller and store, into the app's SQLite
 * database. The class plugs into BaseWrite by naming its table and by mapping a POS_Param bean to
 * a ContentValues column map. Separately, InitParamData seeds a store's default settings. It
 * formats one INSERT per setting into a single buffer, splits the buffer on ';', and compiles and
 * runs each statement in turn on the caller's database. The rows are grouped by ParamType, such as
 * HandoverSetting, PrinterSetting, HardwareSetting, DOCTYPE and UISetting, and ShopType changes
 * only two of the seeded values.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Param;
import com.evvitor.baselibrary.util.DateUtil;

/**
 * A BaseWrite specialised to the POS_Param bean; it keeps no fields, so each call works only from
 * its arguments.
 */
public class POS_ParamWrite extends BaseWrite<POS_Param> {
    /**
     * The table name comes from the bean's simple class name, which gives "POS_Param". The INSERT
     * strings in InitParamData hard-code that same table name, so renaming the bean class would
     * change this value but not those statements.
     */
    @Override
    public String tableName() {
        return POS_Param.class.getSimpleName();
    }

    /**
     * Builds one column-name to value map from a bean. The keys must match the POS_Param column
     * names exactly, since ContentValues keys are used as column names by SQLiteDatabase insert
     * and update calls.
     */
    @Override
    protected ContentValues getContentValues(POS_Param param) {
        ContentValues values = new ContentValues();
        // Id is taken from the bean as given. Here the caller supplies it, whereas InitParamData
        // generates its own Id for each seeded row.
        values.put("Id", param.getId());
        values.put("SellerId", param.getSellerId());
        values.put("StoreCode", param.getStoreCode());

        values.put("ParamKey", param.getParamKey());
        values.put("ParamValue", param.getParamValue());
        values.put("ParamType", param.getParamType());

        // IsUpload is copied as is. Every row that InitParamData seeds starts with IsUpload 0.
        values.put("IsUpload", param.getIsUpload());

        // The Date is stored as text in the "yyyy-MM-dd HH:mm:ss" pattern with a 24-hour clock, so
        // a time of 2:05:09 PM is written with the hour part "14:05:09". InitParamData's INSERTs
        // never set this column or LastUpdateBy.
        values.put("LastUpdateTime", DateUtil.parseDateToStr(param.getLastUpdateTime(), "yyyy-MM-dd HH:mm:ss"));
        values.put("LastUpdateBy", param.getLastUpdateBy());

        return values;
    }

    /**
     * Seeds the default settings for one store. It appends 77 INSERT statements, each with its own
     * SqlUtils.getUUID() Id, the given SellerID and StoreCode, a ParamKey, a ParamValue, a
     * ParamType and IsUpload 0, and then runs them on db. Only ShopType == 2 changes anything:
     * UIShowItemImage becomes 'Y' instead of 'N', and QtyNumber becomes '3' instead of '2'. The
     * method does no check for rows that already exist, so whether a second call for the same
     * store adds another set depends on the table's constraints. db must be open for writing.
     */
    public void InitParamData(SQLiteDatabase db, String SellerID,String StoreCode,int ShopType) {
        StringBuilder sb = new StringBuilder();

        //交班是否打印小票
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'HOIsNeedPrint', 'Y', 'HandoverSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        //启用交班功能
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'NeedHandover', 0, 'HandoverSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        //是否启用备用金
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'OpenPettyCash', 'N', 'HandoverSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));

        // 是否显示会员面板
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'ShowCustomerPanel', 1, 'CustomerSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));

        //多少消费获得1积分
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'ConsumeAmt', 1, 'CustomerPoint', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        //积分取整方式
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'ByPointType', 0, 'CustomerPoint', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        //积分范围,默认0
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'ByPointScope', 0, 'CustomerPoint', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        //是否开启会员积分：默认为N
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'OpenCustPoint', 'N', 'CustomerPoint', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));

        //单据是否打印,默认：N
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'IsNeedPrint', 'N', 'PrinterSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        //纸张宽度
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'PaperType', 58, 'PrinterSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        //单位名称
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'PrintTitle', '示例超市', 'PrinterSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        //小票尾经1
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'PrintFooter1', '谢谢光临1', 'PrinterSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        //小票尾经2
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'PrintFooter2', '谢谢光临2', 'PrinterSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        //小票尾经3
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'PrintFooter3', '谢谢光临3', 'PrinterSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        //尾经空行
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'FooterBlankRow', 1, 'PrinterSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        //打印份数
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'PrintTickerNum', 1, 'PrinterSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        //是否打印门店信息
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'PrintStoreInfo', null, 'PrinterSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        //打印顾客名字
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'PrintCustName', 'Y', 'PrinterSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        //是否打印商品编号
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'PrintItemCode', 'N', 'PrinterSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        // The print settings below are stored as quoted text literals, so '4' goes in as text,
        // unlike the unquoted numbers such as 58 above.
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'PrintRowSpace', '4', 'PrinterSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'PrintSeqPostfix', '.', 'PrinterSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        // PrinterSales, PrinterHO and PrinterLabel each start as an empty text value. This is
        // different from PrintStoreInfo above, whose unquoted null inserts SQL NULL.
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'PrinterSales', '', 'PrinterSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'PrinterHO', '', 'PrinterSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'PrinterLabel', '', 'PrinterSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        // PrintHOTickerNum is seeded as the text '1', while PrintTickerNum above is seeded as the
        // unquoted number 1.
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'PrintHOTickerNum', '1', 'PrinterSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'IsComNameLine', 'N', 'PrinterSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));

        //是否启用钱箱
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'LinkCashBox', 'N', 'HardwareSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        // LinkCashBoxInst holds its whole comma-separated list as one text ParamValue. A reader
        // has to split it again to use the parts.
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'LinkCashBoxInst', '27,112,0,128,128', 'HardwareSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        //是否启用副屏
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'LinkCustScreen', 'Y', 'HardwareSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        // LinkCustScreenPort and LinkElecScalePort below both default to the same port text,
        // 'COM1'.
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'LinkCustScreenPort', 'COM1', 'HardwareSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));

        //单据类型
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'S', '销售单', 'DOCTYPE', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'R', '销售退货单', 'DOCTYPE', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'V', '销售取消单', 'DOCTYPE', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'I', '初始库存', 'DOCTYPE', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'PD', '盘点单', 'DOCTYPE', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'AD', '数量调整单', 'DOCTYPE', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'IN', '入库单', 'DOCTYPE', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'OUT', '出库单', 'DOCTYPE', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'PR', '采购收货单', 'DOCTYPE', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'RO', '采购退货单', 'DOCTYPE', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'EX', '积分兑换', 'DOCTYPE', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));

        // These two HardwareSetting rows are appended after the DOCTYPE group, yet they belong
        // with the hardware rows above. Statement order has no effect on the stored data.
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'LinkCashBoxType', 1, 'HardwareSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        // 2400 is an unquoted numeric literal, while LinkElecScaleBaudRate below uses the quoted
        // '9600'. How each one is stored depends on the ParamValue column's declared type affinity
        // in SQLite.
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'LinkCustScreenBaudRate', 2400, 'HardwareSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));

        // The LinkElec* rows hold the weighing-scale hardware defaults: port, rate, transfer type,
        // enable flag and further options, all as text.
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'LinkElecScalePort', 'COM1', 'HardwareSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'LinkElecScaleBaudRate', '9600', 'HardwareSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'LinkElecScaleTransType', 'AUTO', 'HardwareSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'LinkElecScale', 'Y', 'HardwareSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'LinkElecScaleXS', '1', 'HardwareSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'LinkElecBrand', '', 'HardwareSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));

        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'LinkElecOpenWin', 'Y', 'HardwareSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'LinkElecAccum', 'N', 'HardwareSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'LinkElecAutoConfirm', 'N', 'HardwareSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        // LinkElecPrefixItem is stored as the text '21', which keeps it a string for prefix
        // comparison rather than a number.
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'LinkElecPrefixItem', '21', 'HardwareSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));

        // The bar-code rule is stored as one fixed text pattern; any code that parses barcodes
        // reads it from this row.
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'LinkElecBarRule', 'FFWWWWWEEEEEC', 'HardwareSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));

        // The UISetting grid values are stored as quoted text, so readers must convert them to
        // numbers themselves.
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'UIItemRowCount', '6', 'UISetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'UIItemColumnCount', '6', 'UISetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'UIItemFontSize', '10', 'UISetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'UIItemSpace', '2', 'UISetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'UIShowItemCode', 'N', 'UISetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));

        // ShopType chooses this single value. For example, ShopType 2 stores 'Y', while 0, 1, 3 or
        // any other value stores 'N'.
        if (ShopType == 2) {
            sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'UIShowItemImage', 'Y', 'UISetting', 0);",
                    SqlUtils.getUUID(), SellerID, StoreCode));
        } else {
            sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'UIShowItemImage', 'N', 'UISetting', 0);",
                    SqlUtils.getUUID(), SellerID, StoreCode));
        }

        // The category-grid settings mirror the item-grid ones above, but with a larger font size.
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'UICateColumnCount', '6', 'UISetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'UICateFontSize', '12', 'UISetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'UICateSpace', '2', 'UISetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'UICateIncludeItem', 'N', 'UISetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));

        // This is the only ItemSetting row that gets seeded.
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'EidtPurchasePrice', 'Y', 'ItemSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));

        // The three PaySetting rows store fixed service addresses as text. Changing a default
        // means editing these literals.
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'PayLinkURL', 'http://i.cloudpos.example:10011', 'PaySetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'PayWXBindingURL', 'http://www.cloudpos.example:88/sellerpad/wxpayapply/index', 'PaySetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'PayZFBBindingURL', 'http://www.cloudpos.example:88/sellerpad/alipayapply/index', 'PaySetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));


        // The LabelSetting rows are two sets of four, Tag and Item, with identical defaults:
        // height 30, width 40 and zero margins.
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'TagLabelHeight', '30', 'LabelSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'TagLabelWidth', '40', 'LabelSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'TagLabelMarginLeft', '0', 'LabelSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'TagLabelMarginTop', '0', 'LabelSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'ItemLabelHeight', '30', 'LabelSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'ItemLabelWidth', '40', 'LabelSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'ItemLabelMarginLeft', '0', 'LabelSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));
        sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'ItemLabelMarginTop', '0', 'LabelSetting', 0);",
                SqlUtils.getUUID(), SellerID, StoreCode));


        // The same ShopType test as above. For example, ShopType 2 seeds QtyNumber '3', and any
        // other type seeds '2'.
        if (ShopType == 2) {
            sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'QtyNumber', '3', 'BaseSetting', 0);",
                    SqlUtils.getUUID(), SellerID, StoreCode));
        } else {
            sb.append(String.format("INSERT INTO POS_Param(Id,SellerId,StoreCode,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', '%s', 'QtyNumber', '2', 'BaseSetting', 0);",
                    SqlUtils.getUUID(), SellerID, StoreCode));
        }


        // each statement ends with ';', run them one by one
        String[] sql = sb.toString().split(";");
        // Every appended statement ends in ';', and String.split drops the trailing empty piece
        // after the last one, so no empty statement reaches compileStatement.
        for (String item : sql
        ) {
            // Each piece is compiled as its own SQLiteStatement, because a compiled statement runs
            // only one SQL command.
            SQLiteStatement stmt = db
                    .compileStatement(item);
            try {
                // executeInsert returns the new row ID, which is not used here.
                stmt.executeInsert();
            } finally {
                stmt.close();
            }
        }


    }


}
