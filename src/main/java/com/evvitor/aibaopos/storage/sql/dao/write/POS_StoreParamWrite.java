/*
 * Stores store settings as rows in the POS_StoreParam table, using the BaseWrite helpers. Each row
 * is keyed by a ParamType and ParamKey pair and holds a string ParamValue. Named setters turn a
 * typed setting into a string and pass it to updateOrInsert, which updates rows matching the pair
 * and inserts a new row only when no row matched. Every write path here sets IsUpload to 0 and
 * stamps LastUpdateTime as yyyy-MM-dd HH:mm:ss. Two setters also copy their value into static
 * fields of POS_StoreParamRead, and InitParamData seeds a store's default parameters by running
 * raw INSERT statements one at a time.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.bean.ToFixed;
import com.evvitor.baselibrary.util.DateUtil;

import java.util.Date;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Binds the generic BaseWrite to POS_StoreParam beans. It adds an update that stamps rows, typed
 * setters for single parameters, and a default-parameter seeder.
 */
public class POS_StoreParamWrite extends BaseWrite<POS_StoreParam> {
    @Override
    public String tableName() {
        // Yields "POS_StoreParam", the bean's simple class name, so renaming the bean class
        // changes the table this writer targets. The raw SQL in InitParamData spells that same
        // table name out literally.
        return POS_StoreParam.class.getSimpleName();
    }

    public POS_StoreParamWrite() {
        super();
    }

    public POS_StoreParamWrite(boolean isAccess) {
        super();
    }

    @Override
    protected ContentValues getContentValues(POS_StoreParam inst) {
        // Builds a full row from the bean, one entry per column. The keys must match the column
        // names used in the where clauses and raw INSERT statements below.
        ContentValues values = new ContentValues();
        values.put("Id", inst.getId());
        values.put("StoreId", inst.getStoreId());
        values.put("ParamKey", inst.getParamKey());
        values.put("ParamValue", inst.getParamValue());
        values.put("ParamType", inst.getParamType());
        values.put("IsUpload", inst.getIsUpload());
        values.put("LastUpdateTime", inst.getLastUpdateTime());
        values.put("LastUpdateBy", inst.getLastUpdateBy());
        return values;
    }

    @Override
    public long update(POS_StoreParam bean) {
        // Any IsUpload or LastUpdateTime the caller set on the bean is overwritten here before the
        // base update runs. A caller therefore cannot keep those values through this method.
        bean.setIsUpload(0);
        bean.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));

        return super.update(bean);
    }

    public boolean QtyNumber(ToFixed value) {
        // Stores the constant's ordinal, which is its position in ToFixed's declaration order.
        // Reordering or adding ToFixed constants changes what values already stored here mean.
        return updateOrInsert("BaseSetting", "QtyNumber", String.valueOf(value.ordinal()));
    }
    public boolean RoundType(ToFixed value) {
        // Unlike QtyNumber, this uses a fixed table: ONE gives "4", TWO "0", DOWN_NON "1",
        // DOWN_ONE "2" and NON "3". Any constant not listed keeps the default "0", the same as
        // TWO. For example, RoundType(ONE) writes "4" under BaseSetting/RoundType, the pair
        // InitParamData seeds with '0'.
        String paramValue = "0";
        switch (value) {
            case ONE:
                paramValue = "4";
                break;
            case TWO:
                paramValue = "0";
                break;
            case DOWN_NON:
                paramValue = "1";
                break;
            case DOWN_ONE:
                paramValue = "2";
                break;
            case NON:
                paramValue = "3";
                break;
        }
        return updateOrInsert("BaseSetting", "RoundType", paramValue);
    }
    /**
     * Each one-line setter fixes its own ParamType/ParamKey pair. Boolean setters go through the
     * overload that writes "1" or "0", so showRetail(true) stores "1" under ticket/ShowRetail.
     */
    public boolean gathering_mode(boolean value) { return updateOrInsert("gathering", "mode", value); }
    public boolean barcode_template(String value) { return updateOrInsert("barcode", "template", value); }
    public boolean showRetail(boolean value) { return updateOrInsert("ticket", "ShowRetail", value); }
    public boolean barcode_text(String value) { return updateOrInsert("barcode", "text", value); }
    public boolean barcode_date(boolean value) { return updateOrInsert("barcode", "date", value); }
    /**
     * Writes the HardwareSetting/LinkElecPrefixItem pair that InitParamData seeds with '21', so a
     * call here replaces that seeded default.
     */
    public boolean linkElecPrefixItem(String value) { return updateOrInsert("HardwareSetting", "LinkElecPrefixItem", value); }
    public boolean updateBaseICReadType(String value) { return updateOrInsert("BaseSetting", "BaseICReadType", value); }
    public boolean setTakeoutCustomer(boolean value) { return updateOrInsert("printSetting", "isTakeoutCustomer", value); }
    public boolean setTakeoutPrivate(boolean value) { return updateOrInsert("printSetting", "isTakeoutPrivate", value); }
    public boolean setTakeoutLabel(boolean value) { return updateOrInsert("printSetting", "isTakeoutLabel", value); }
    public boolean setTakeoutKitchen(boolean value) { return updateOrInsert("printSetting", "isTakeoutKitchen", value); }
    public boolean setReTakeoutCustomer(boolean value) { return updateOrInsert("printSetting", "isReTakeoutCustomer", value); }
    public boolean setReTakeoutPrivate(boolean value) { return updateOrInsert("printSetting", "isReTakeoutPrivate", value); }
    public boolean setReTakeoutLabel(boolean value) { return updateOrInsert("printSetting", "isReTakeoutLabel", value); }
    public boolean setReTakeoutKitchen(boolean value) { return updateOrInsert("printSetting", "isReTakeoutKitchen", value); }
    public boolean setTakeoutAutoResolve(boolean value) { return updateOrInsert("sysSetting", "isTakeoutAutoResolve", value); }

    /**
     * Also refreshes the value POS_StoreParamRead keeps in memory.
     */
    public boolean setTakeoutDelivery(String value) {
        // The static field is assigned before the database write runs, so readers of
        // POS_StoreParamRead see the new value whatever updateOrInsert returns.
        POS_StoreParamRead.takeoutDelivery = value;
        return updateOrInsert("sysSetting", "takeoutDelivery", value);
    }

    /**
     * Written at sign-in, before any staff is logged in, so no LastUpdateBy is set. Also refreshes
     * the value POS_StoreParamRead keeps in memory.
     */
    public boolean setFbadmLoginSy(String value) {
        // As in setTakeoutDelivery, the in-memory copy is assigned before any database work.
        POS_StoreParamRead.fbadmLoginSy = value;
        ContentValues values = new ContentValues();
        values.put("ParamValue", value);
        values.put("IsUpload", 0);
        values.put("LastUpdateTime", DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        // The match uses only ParamType and ParamKey, not StoreId, and any positive row count ends
        // the call with true.
        if (update(values, "ParamType=? AND ParamKey=?", new String[]{"LinkagesParam", "fbadmLoginSy"}) > 0) {
            return true;
        }
        // Reached only when no row matched. The Id joins type, key and StoreId: with StoreId "S01"
        // it is "LinkagesParamfbadmLoginSyS01". No LastUpdateBy is set, and IsUpload is not set on
        // the bean, so it keeps whatever the bean holds by default.
        POS_StoreParam bean = new POS_StoreParam();
        bean.setId("LinkagesParam".concat("fbadmLoginSy").concat(C.StoreId));
        bean.setStoreId(C.StoreId);
        bean.setParamType("LinkagesParam");
        bean.setParamKey("fbadmLoginSy");
        bean.setParamValue(value);
        // Reuses the time string already placed in values, so the update attempt and the inserted
        // row carry the same timestamp.
        bean.setLastUpdateTime(values.getAsString("LastUpdateTime"));
        // A result of -1 from insert counts as failure, and any other result counts as success.
        return insert(bean) != -1;
    }

    /**
     * Booleans are stored as text: true becomes "1" and false becomes "0", the forms the boolean
     * setters above rely on.
     */
    private boolean updateOrInsert(String type, String key, boolean value) { return updateOrInsert(type, key, value ? "1" : "0"); }
    private boolean updateOrInsert(String type, String key, String value) {
        // The time is taken once, so the update path and the insert path stamp the same value.
        String dateTime = DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");

        ContentValues values = new ContentValues();
        values.put("ParamValue", value);
        values.put("IsUpload", 0);
        values.put("LastUpdateTime", dateTime);
        // C.posStaff must be non-null, because getId is called on it before any write is
        // attempted. setFbadmLoginSy avoids this path because no staff is logged in at that point.
        values.put("LastUpdateBy", C.posStaff.getId());

        // Rows are matched by ParamType and ParamKey only, so every row holding that pair is
        // rewritten regardless of its StoreId. ret is the count of rows changed.
        int ret = update(values, "ParamType=? AND ParamKey=?", new String[]{type, key});
        // Only a count of zero leads to an insert, and any positive count skips it. The new Id
        // joins type, key and StoreId: type "barcode", key "text" and StoreId "S01" give
        // "barcodetextS01". A second insert for the same pair and store would build the same Id.
        if (ret == 0) {
            //没有记录时插入新参数
            POS_StoreParam bean = new POS_StoreParam();
            bean.setId(type.concat(key).concat(C.StoreId));
            bean.setStoreId(C.StoreId);
            bean.setParamType(type);
            bean.setParamKey(key);
            bean.setParamValue(value);
            bean.setLastUpdateTime(dateTime);
            bean.setLastUpdateBy(C.posStaff.getId());

            long result = insert(bean);
            // As in setFbadmLoginSy, -1 from insert is the only result read as failure.
            return result != -1;
        }
        // Reached when at least one existing row was updated.
        return true;
    }


    public void InitParamData(String storeId, int modelType) {
        // Runs the seeding on mWrite, the database handle inherited from BaseWrite.
        InitParamData(mWrite, storeId, modelType);
    }

    /**
     * Seeds one row per default parameter for the given store. All seeded Ids come from
     * SqlUtils.getUUID rather than the type+key+StoreId scheme, so later setters find these rows
     * only by ParamType and ParamKey. No transaction is opened here: if one statement throws, the
     * rows already inserted stay unless the caller's own transaction rolls them back. modelType 2
     * selects different defaults for item images and quantity decimals.
     */
    public void InitParamData(SQLiteDatabase db, String storeId, int modelType) {
        //转义单引号，避免拼接SQL出错
        storeId = storeId == null ? null : storeId.replace("'", "''");
        // Collects every INSERT as text, each ending in ';'. The loop at the end splits the text
        // back into single statements on that character.
        StringBuilder sql = new StringBuilder();
        //交班前打印交班单
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'HOIsNeedPrint', 'Y', 'HandoverSetting', 0);", SqlUtils.getUUID(), storeId));
        //是否需要交班
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'NeedHandover', 0, 'HandoverSetting', 0);", SqlUtils.getUUID(), storeId));
        //是否开启备用金
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'OpenPettyCash', 'N', 'HandoverSetting', 0);", SqlUtils.getUUID(), storeId));
        //开启顾客详情
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'ShowCustomerPanel', 1, 'CustomerSetting', 0);", SqlUtils.getUUID(), storeId));
        //顾客积分计算项目
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'ConsumeAmt', 1, 'CustomerPoint', 0);", SqlUtils.getUUID(), storeId));
        //顾客积分消费类型
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'ByPointType', 0, 'CustomerPoint', 0);", SqlUtils.getUUID(), storeId));
        //顾客积分范围
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'ByPointScope', 0, 'CustomerPoint', 0);", SqlUtils.getUUID(), storeId));
        //是否开启会员积分功能
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'OpenCustPoint', 'N', 'CustomerPoint', 0);", SqlUtils.getUUID(), storeId));
        //是否需要打印小票
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'IsNeedPrint', 'N', 'PrinterSetting', 0);", SqlUtils.getUUID(), storeId));
        //小票纸类型
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'PaperType', 58, 'PrinterSetting', 0);", SqlUtils.getUUID(), storeId));
        //打印名称
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'PrintTitle', '样例商店', 'PrinterSetting', 0);", SqlUtils.getUUID(), storeId));
        //打印底部1
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'PrintFooter1', '谢谢光临1', 'PrinterSetting', 0);", SqlUtils.getUUID(), storeId));
        //打印底部2
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'PrintFooter2', '谢谢光临2', 'PrinterSetting', 0);", SqlUtils.getUUID(), storeId));
        //打印底部3
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'PrintFooter3', '谢谢光临3', 'PrinterSetting', 0);", SqlUtils.getUUID(), storeId));
        //打印底部空行
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'FooterBlankRow', 1, 'PrinterSetting', 0);", SqlUtils.getUUID(), storeId));
        //打印小票份数
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'PrintTickerNum', 1, 'PrinterSetting', 0);", SqlUtils.getUUID(), storeId));
        //打印门店信息
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'PrintStoreInfo', null, 'PrinterSetting', 0);", SqlUtils.getUUID(), storeId));
        //打印会员姓名
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'PrintCustName', 'Y', 'PrinterSetting', 0);", SqlUtils.getUUID(), storeId));
        //打印商品代码
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'PrintItemCode', 'N', 'PrinterSetting', 0);", SqlUtils.getUUID(), storeId));
        //打印 行间距
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'PrintRowSpace', '4', 'PrinterSetting', 0);", SqlUtils.getUUID(), storeId));
        //打印交易序号尾数分隔符
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'PrintSeqPostfix', '.', 'PrinterSetting', 0);", SqlUtils.getUUID(), storeId));
        //销售单小票机
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'PrinterSales', '', 'PrinterSetting', 0);", SqlUtils.getUUID(), storeId));
        //交班单小票机
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'PrinterHO', '', 'PrinterSetting', 0);", SqlUtils.getUUID(), storeId));
        //标签打印机
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'PrinterLabel', '', 'PrinterSetting', 0);", SqlUtils.getUUID(), storeId));
        //交班单打印张数
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'PrintHOTickerNum', '1', 'PrinterSetting', 0);", SqlUtils.getUUID(), storeId));
        //公司名称是否单独成行
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'IsComNameLine', 'N', 'PrinterSetting', 0);", SqlUtils.getUUID(), storeId));
        //是否连接钱箱
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'LinkCashBox', 'N', 'HardwareSetting', 0);", SqlUtils.getUUID(), storeId));
        //钱箱打开指令
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'LinkCashBoxInst', '27,112,0,128,128', 'HardwareSetting', 0);", SqlUtils.getUUID(), storeId));
        //是否连接客显
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'LinkCustScreen', 'Y', 'HardwareSetting', 0);", SqlUtils.getUUID(), storeId));
        //客显通讯端口
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'LinkCustScreenPort', 'COM1', 'HardwareSetting', 0);", SqlUtils.getUUID(), storeId));
        //单据类型 S 销售
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'S', '销售单', 'DOCTYPE', 0);", SqlUtils.getUUID(), storeId));
        //单据类型 R 销售退货
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'R', '销售退货单', 'DOCTYPE', 0);", SqlUtils.getUUID(), storeId));
        //单据类型 V 销售取消
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'V', '销售取消单', 'DOCTYPE', 0);", SqlUtils.getUUID(), storeId));
        //单据类型 I 初始库存
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'I', '初始库存', 'DOCTYPE', 0);", SqlUtils.getUUID(), storeId));
        //单据类型 PD 盘点单
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'PD', '盘点单', 'DOCTYPE', 0);", SqlUtils.getUUID(), storeId));
        //单据类型 AD 数量调整单
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'AD', '数量调整单', 'DOCTYPE', 0);", SqlUtils.getUUID(), storeId));
        //单据类型 IN 入库单
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'IN', '入库单', 'DOCTYPE', 0);", SqlUtils.getUUID(), storeId));
        //单据类型 OUT 出库单
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'OUT', '出库单', 'DOCTYPE', 0);", SqlUtils.getUUID(), storeId));
        //单据类型 PR 采购收货单
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'PR', '采购收货单', 'DOCTYPE', 0);", SqlUtils.getUUID(), storeId));
        //单据类型 RO 采购退货单
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'RO', '采购退货单', 'DOCTYPE', 0);", SqlUtils.getUUID(), storeId));
        //单据类型 EX 积分兑换
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'EX', '积分兑换', 'DOCTYPE', 0);", SqlUtils.getUUID(), storeId));
        //钱箱打开类型
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'LinkCashBoxType', 1, 'HardwareSetting', 0);", SqlUtils.getUUID(), storeId));
        //客显波特率
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'LinkCustScreenBaudRate', 2400, 'HardwareSetting', 0);", SqlUtils.getUUID(), storeId));
        //电子秤通讯端口
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'LinkElecScalePort', 'COM1', 'HardwareSetting', 0);", SqlUtils.getUUID(), storeId));
        //电子秤波特率
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'LinkElecScaleBaudRate', '9600', 'HardwareSetting', 0);", SqlUtils.getUUID(), storeId));
        //电子秤通讯方式
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'LinkElecScaleTransType', 'AUTO', 'HardwareSetting', 0);", SqlUtils.getUUID(), storeId));
        //是否连接电子秤
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'LinkElecScale', 'Y', 'HardwareSetting', 0);", SqlUtils.getUUID(), storeId));
        //电子秤缩放系数
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'LinkElecScaleXS', '1', 'HardwareSetting', 0);", SqlUtils.getUUID(), storeId));
        //电子秤商标
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'LinkElecBrand', '', 'HardwareSetting', 0);", SqlUtils.getUUID(), storeId));
        //是否开启商品维护窗口
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'LinkElecOpenWin', 'Y', 'HardwareSetting', 0);", SqlUtils.getUUID(), storeId));
        //是否累计重量
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'LinkElecAccum', 'N', 'HardwareSetting', 0);", SqlUtils.getUUID(), storeId));
        //自动确认重量
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'LinkElecAutoConfirm', 'N', 'HardwareSetting', 0);", SqlUtils.getUUID(), storeId));
        //电子秤条码前缀
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'LinkElecPrefixItem', '21', 'HardwareSetting', 0);", SqlUtils.getUUID(), storeId));
        //电子秤条码规则
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'LinkElecBarRule', 'FFWWWWWEEEEEC', 'HardwareSetting', 0);", SqlUtils.getUUID(), storeId));
        //商品界面 行显示数量
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'UIItemRowCount', '6', 'UISetting', 0);", SqlUtils.getUUID(), storeId));
        //商品界面 列显示数量
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'UIItemColumnCount', '6', 'UISetting', 0);", SqlUtils.getUUID(), storeId));
        //商品界面 字体大小
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'UIItemFontSize', '10', 'UISetting', 0);", SqlUtils.getUUID(), storeId));
        //商品界面 商品间距
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'UIItemSpace', '2', 'UISetting', 0);", SqlUtils.getUUID(), storeId));
        //商品界面 显示商品编码
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'UIShowItemCode', 'N', 'UISetting', 0);", SqlUtils.getUUID(), storeId));
        //商品界面 显示商品图片
        if (modelType == 2) {
            // Only modelType 2 turns item images on. Every other value, including 0 or negative
            // numbers, falls to the 'N' branch.
            sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'UIShowItemImage', 'Y', 'UISetting', 0);", SqlUtils.getUUID(), storeId));
        } else {
            sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'UIShowItemImage', 'N', 'UISetting', 0);", SqlUtils.getUUID(), storeId));
        }
        //商品界面 分类界面 显示列数
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'UICateColumnCount', '6', 'UISetting', 0);", SqlUtils.getUUID(), storeId));
        //商品界面 分类界面 字体大小
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'UICateFontSize', '12', 'UISetting', 0);", SqlUtils.getUUID(), storeId));
        //商品界面 分类界面 分类与分类间距
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'UICateSpace', '2', 'UISetting', 0);", SqlUtils.getUUID(), storeId));
        //商品界面 分类界面 是否包含商品
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'UICateIncludeItem', 'N', 'UISetting', 0);", SqlUtils.getUUID(), storeId));
        //可以修改进价
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'EidtPurchasePrice', 'Y', 'ItemSetting', 0);", SqlUtils.getUUID(), storeId));
        //聚合支付地址
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'PayLinkURL', 'http://i.pos-service.example:10011', 'PaySetting', 0);", SqlUtils.getUUID(), storeId));
        //聚合微信支付申请地址
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'PayWXBindingURL', 'http://www.pos-service.example:88/sellerpad/wxpayapply/index', 'PaySetting', 0);", SqlUtils.getUUID(), storeId));
        //聚合支付宝支付申请地址
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'PayZFBBindingURL', 'http://www.pos-service.example:88/sellerpad/alipayapply/index', 'PaySetting', 0);", SqlUtils.getUUID(), storeId));
        //价格标签高度
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'TagLabelHeight', '30', 'LabelSetting', 0);", SqlUtils.getUUID(), storeId));
        //价格标签宽度
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'TagLabelWidth', '40', 'LabelSetting', 0);", SqlUtils.getUUID(), storeId));
        //价格标签左边距
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'TagLabelMarginLeft', '0', 'LabelSetting', 0);", SqlUtils.getUUID(), storeId));
        //价格标签上边距
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'TagLabelMarginTop', '0', 'LabelSetting', 0);", SqlUtils.getUUID(), storeId));
        //品名标签高度
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'ItemLabelHeight', '30', 'LabelSetting', 0);", SqlUtils.getUUID(), storeId));
        //品名标签宽度
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'ItemLabelWidth', '40', 'LabelSetting', 0);", SqlUtils.getUUID(), storeId));
        //品名标签左边距
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'ItemLabelMarginLeft', '0', 'LabelSetting', 0);", SqlUtils.getUUID(), storeId));
        //品名标签上边距
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'ItemLabelMarginTop', '0', 'LabelSetting', 0);", SqlUtils.getUUID(), storeId));
        //数字处理类型
        sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'RoundType', '0', 'BaseSetting', 0);", SqlUtils.getUUID(), storeId));
        //数量小数位
        if (modelType == 2) {
            // modelType 2 seeds three quantity decimals and other types seed two. The QtyNumber
            // setter later overwrites this row with a ToFixed ordinal.
            sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'QtyNumber', '3', 'BaseSetting', 0);", SqlUtils.getUUID(), storeId));
        } else {
            sql.append(String.format("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType,IsUpload) VALUES ('%s','%s', 'QtyNumber', '2', 'BaseSetting', 0);", SqlUtils.getUUID(), storeId));
        }

        // Java's split drops the empty string after the final ';', so n statements give exactly n
        // pieces. The split is purely textual, so no literal in these statements may contain ';',
        // or a statement would be cut in two.
        for (String itemSql : sql.toString().split(";")) {
            // compileStatement takes a single SQL statement, which is why the combined text is
            // split first instead of being run as one string.
            SQLiteStatement sqlStatement = db.compileStatement(itemSql);
            try {
                // executeInsert throws on a failed insert, such as a constraint violation, and
                // that stops the loop, so the remaining defaults are not inserted.
                sqlStatement.executeInsert();
            } finally {
                // Closing in finally releases the compiled statement even when executeInsert
                // throws.
                sqlStatement.close();
            }
        }
    }
}
