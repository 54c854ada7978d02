/*
 * Seeds a new store's local POS database and later fills in default rows that have gone missing.
 * init writes the store record and its config first. It then creates a staff member, whose
 * returned id becomes the creator of later rows, followed by system parameters and a default
 * category, unit, item and payment set. It finishes with a "no vendor" row, a "no brand" row and a
 * one-month trial record. restore adds back three store parameters and the no-barcode item when
 * they are absent, using INSERT ... SELECT ... WHERE NOT EXISTS so that repeated calls add
 * nothing. A private helper applies the same guarded insert to the built-in payment methods.
 * Writes go either through the writable database from PosHelper.instance().getWrite() or through
 * the DAO writer classes.
 */
package com.evvitor.aibaopos.utils;

import android.database.SQLException;
import android.os.Build;
import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Brand;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.bean.Pos_Trial;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_BrandWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CategoryWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PaymentWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StaffWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreConfigWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UnitWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_VendorWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.Pos_TrialWrite;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.L;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * All members are static and share no fields, so callers use the class without an instance and no
 * state carries over between calls.
 */
public class DatabaseUtil {

    /**
     * 初始化数据
     * @param storeId 门店id
     * @param storeName 门店名称
     * @param address 地址
     * @param phone 电话
     * @param contact 联系人
     */
    public static void init(String storeId, String storeName,String address,String phone,String contact) {
        L.d("DatabaseUtil init");

        // Each default id is the store id plus a zero suffix sized for its table. For storeId
        // "1001", categoryId is "100100", unitId is "1001000", and VendorId and brandId are both
        // "100100000". Vendor and brand share that value but live in separate tables.
        String categoryId = storeId.concat("00");// 门店编码 + 分类编码
        // DecimalFormat("000") pads 0 to "000", so this equals storeId + "000", the same unit id
        // that restoreItem rebuilds.
        String unitId = storeId.concat(new DecimalFormat("000").format(0L));// 门店编码 + 计量单位编码(不足3位前面补0)
        String VendorId = storeId.concat("00000");// 门店编码 + 供应商编码(不足5位前面补0)
        String brandId = storeId.concat("00000");// 门店编码 + 品牌编码(不足5位前面补0)

        POS_StoreWrite storeWrite = new POS_StoreWrite();
        // The store row is written first, with Build.SERIAL, the device's hardware serial, passed
        // in alongside the caller's details.
        storeWrite.initStoreInfo(PosHelper.instance().getWrite(), storeId, storeName, "8888",address, Build.SERIAL, phone, contact);

        POS_StoreConfigWrite storeConfigWrite = new POS_StoreConfigWrite();
        storeConfigWrite.initStoreConfig(PosHelper.instance().getWrite(),storeId);

        // 初始化用户表 返回操作员id
        POS_StaffWrite staffWrite = new POS_StaffWrite();
        // The returned operator id becomes CreatedBy and LastUpdateBy of the vendor and brand rows
        // below, so this call has to run before those objects are filled.
        String opId = staffWrite.InitStaff(PosHelper.instance().getWrite(), storeId);

        //初始化系统参数表数据
        POS_StoreParamWrite paramWrite = new POS_StoreParamWrite();
        paramWrite.InitParamData(storeId,0);

        // 初始化商品分类表数据
        POS_CategoryWrite posCategoryWrite = new POS_CategoryWrite();
        posCategoryWrite.InitItemCate(PosHelper.instance().getWrite(),storeId,categoryId);

        // 初始化计量单位
        POS_UnitWrite unitWrite = new POS_UnitWrite();
        unitWrite.InitUnitData(PosHelper.instance().getWrite(),storeId,unitId);
        // 初始化商品表
        POS_ItemWrite itemWrite = new POS_ItemWrite();
        // The default item is given the default unit, category, brand and vendor ids; the vendor
        // and brand rows that carry those ids are inserted further down in this method.
        itemWrite.InitItem(PosHelper.instance().getWrite(),storeId,unitId,categoryId,brandId,VendorId);
        // 初始化付款方式
        POS_PaymentWrite paymentWrite = new POS_PaymentWrite();
        paymentWrite.InitPayment(PosHelper.instance().getWrite(),storeId);


        // One timestamp string in "yyyy-MM-dd HH:mm:ss" form is reused, so the vendor and brand
        // get identical created and updated times.
        String currTime = DateUtil.parseDateToStr(new Date(),"yyyy-MM-dd HH:mm:ss");

        //插入无供应商
        POS_Vendor vendor = new POS_Vendor();
        vendor.setId(VendorId);
        vendor.setCreatedBy(opId);
        vendor.setStoreId(storeId);
        vendor.setLastUpdateBy(opId);

        // VendorCode repeats the five-zero suffix of VendorId, and IsSys is set to 1, as for the
        // brand and for the item that restoreItem inserts.
        vendor.setVendorCode("00000");
        vendor.setVendorName("无供应商");
        vendor.setPYCode("ZDYGYS");
        vendor.setIsSys(1);

        vendor.setCreatedTime(currTime);
        vendor.setLastUpdateTime(currTime);


        POS_VendorWrite vendorWrite = new POS_VendorWrite();
        vendorWrite.insert(vendor);

        //插入无品牌
        POS_Brand brand = new POS_Brand();
        // Brand fields mirror the vendor's: the same id value, code "00000", IsSys 1, the shared
        // timestamp and the same operator id.
        brand.setId(brandId);
        brand.setStoreId(storeId);
        brand.setBrandCode("00000");
        brand.setBrandName("无品牌");
        brand.setPYCode("WPP");
        brand.setIsSys(1);
        brand.setCreatedTime(currTime);
        brand.setLastUpdateTime(currTime);
        brand.setCreatedBy(opId);
        brand.setLastUpdateBy(opId);

        POS_BrandWrite brandWrite = new POS_BrandWrite();
        brandWrite.insert(brand);

        //默认一个月试用期
        Pos_TrialWrite trialWrite = new Pos_TrialWrite();
        // curDate is a new Date, separate from the one behind currTime, so the trial start may
        // differ from the vendor and brand times by a few milliseconds.
        Date curDate = new Date();

        Pos_Trial proof= new Pos_Trial();
        // The trial id is a fresh UUID from SqlUtils rather than a store-derived id like the rows
        // above.
        proof.setId(SqlUtils.getUUID());
        proof.setTrial(true);
        proof.setStartTime(curDate.getTime());
        // LastTime starts equal to StartTime; both are epoch milliseconds.
        proof.setLastTime(proof.getStartTime());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        // Calendar adds one calendar month, not 30 days, and clamps to the last day of the target
        // month. A start on the 31st before a 30-day month ends on the 30th, and the time of day
        // is kept.
        calendar.add(Calendar.MONTH,1);
        proof.setEndTime(calendar.getTimeInMillis());
        trialWrite.insert(proof);

    }

    /**
     * 补全缺失的默认参数和无码商品
     */
    public static void restore(){
        // Parameters are restored before the item. restoreStoreParam has no catch, so an
        // SQLException from it skips restoreItem and reaches the caller. Both helpers return at
        // once on a null or empty store id.
        restoreStoreParam(C.StoreId);
        restoreItem(C.StoreId);
    }

    /**
     * Inserts each built-in payment method only when no POS_Payment row, in any store, already has
     * its PayCode, so running it again adds nothing. Each id is storeId plus the code: "1001"
     * gives "1001WX". Only cash (RB) is inserted with AllowChange and AllowReturn set to 1.
     */
    private static void restorePayment(String storeId) {
        if (TextUtils.isEmpty(storeId)) return;
        try {
            //现金
            String id = storeId + "RB";
            // The SELECT of literal values yields one row only when the NOT EXISTS test holds, so
            // each INSERT ... SELECT writes either one row or none.
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange," +
                            "AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload, AllowReturn) " +
                            "select ?, ?, 'RB', '现金',  0, 1, 0, '1', 10, 1, 0, 0, 1 " +
                            "WHERE NOT EXISTS(SELECT 1 FROM POS_Payment where PayCode = 'RB');",
                    new String[]{id, storeId});
            //微信支付
            id = storeId + "WX";
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange," +
                            "AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload, AllowReturn) " +
                            "select ?, ?, 'WX', '微信',  1, 0, 0, '0', 20, 1, 0, 0, 0 " +
                            "WHERE NOT EXISTS(SELECT 1 FROM POS_Payment where PayCode = 'WX');",
                    new String[]{id, storeId});
            //支付宝
            id = storeId + "ZFB";
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange," +
                            "AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload, AllowReturn) " +
                            "select ?, ?, 'ZFB', '支付宝',  1, 0, 0, '0', 30, 1, 0, 0, 0 " +
                            "WHERE NOT EXISTS(SELECT 1 FROM POS_Payment where PayCode = 'ZFB');",
                    new String[]{id, storeId});
            //微信离线
            id = storeId + "WXO";
            // The offline wallet methods WXO and ZFBO are inserted enabled (Disabled 0), while the
            // online WX and ZFB rows above start disabled.
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange," +
                            "AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload, AllowReturn) " +
                            "select ?, ?, 'WXO', '微信离线',  0, 0, 0, '0', 40, 1, 0, 0, 0 " +
                            "WHERE NOT EXISTS(SELECT 1 FROM POS_Payment where PayCode = 'WXO');",
                    new String[]{id, storeId});
            //支付宝离线
            id = storeId + "ZFBO";
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange," +
                            "AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload, AllowReturn) " +
                            "select ?, ?, 'ZFBO', '支付宝离线',  0, 0, 0, '0', 50, 1, 0, 0, 0 " +
                            "WHERE NOT EXISTS(SELECT 1 FROM POS_Payment where PayCode = 'ZFBO');",
                    new String[]{id, storeId});
            //银行卡
            id = storeId + "CU";
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange," +
                            "AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload, AllowReturn) " +
                            "select ?, ?, 'CU', '银行卡',  0, 0, 0, '0', 60, 1, 0, 0, 0 " +
                            "WHERE NOT EXISTS(SELECT 1 FROM POS_Payment where PayCode = 'CU');",
                    new String[]{id, storeId});

            //储值卡
            id = storeId + "AD";
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange," +
                            "AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload, AllowReturn) " +
                            "select ?, ?, 'AD', '储值卡',  0, 0, 0, '0', 70, 1, 0, 0, 0 " +
                            "WHERE NOT EXISTS(SELECT 1 FROM POS_Payment where PayCode = 'AD');",
                    new String[]{id, storeId});

            //积分
            id = storeId + "JF";
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange," +
                            "AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload, AllowReturn) " +
                            "select ?, ?, 'JF', '积分',  1, 0, 0, '0', 80, 1, 0, 0, 0 " +
                            "WHERE NOT EXISTS(SELECT 1 FROM POS_Payment where PayCode = 'JF');",
                    new String[]{id, storeId});
            //随行付
            id = storeId + "SXF";
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange," +
                            "AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload, AllowReturn) " +
                            "select ?, ?, 'SXF', '随行付',  1, 0, 0, '0', 90, 1, 0, 0, 0 " +
                            "WHERE NOT EXISTS(SELECT 1 FROM POS_Payment where PayCode = 'SXF');",
                    new String[]{id, storeId});
            //收钱吧
            id = storeId + "SQB";
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange," +
                            "AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload, AllowReturn) " +
                            "select ?, ?, 'SQB', '收钱吧',  1, 0, 0, '0', 100, 1, 0, 0, 0 " +
                            "WHERE NOT EXISTS(SELECT 1 FROM POS_Payment where PayCode = 'SQB');",
                    new String[]{id, storeId});

            //联富通
            id = storeId + "LFT";
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange," +
                            "AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload, AllowReturn) " +
                            "select ?, ?, 'LFT', '联富通',  1, 0, 0, '0', 110, 1, 0, 0, 0 " +
                            "WHERE NOT EXISTS(SELECT 1 FROM POS_Payment where PayCode = 'LFT');",
                    new String[]{id, storeId});

            //富友
            id = storeId + "FY";
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange," +
                            "AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload, AllowReturn) " +
                            "select ?, ?, 'FY', '富友',  1, 0, 0, '0', 120, 1, 0, 0, 0 " +
                            "WHERE NOT EXISTS(SELECT 1 FROM POS_Payment where PayCode = 'FY');",
                    new String[]{id, storeId});

            //好码齐
            id = storeId + "HMQ";
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange," +
                            "AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload, AllowReturn) " +
                            "select ?, ?, 'HMQ', '好码齐',  1, 0, 0, '0', 200, 1, 0, 0, 0 " +
                            "WHERE NOT EXISTS(SELECT 1 FROM POS_Payment where PayCode = 'HMQ');",
                    new String[]{id, storeId});

            //赊账
            id = storeId + "SZ";
            // With SZ, the methods inserted enabled are RB, WXO, ZFBO, CU, AD and SZ; every other
            // method here gets Disabled 1.
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange," +
                            "AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload, AllowReturn) " +
                            "select ?, ?, 'SZ', '赊账',  0, 0, 0, '0', 130, 1, 0, 0, 0 " +
                            "WHERE NOT EXISTS(SELECT 1 FROM POS_Payment where PayCode = 'SZ');",
                    new String[]{id, storeId});

            //嘉联
            id = storeId + "JL";
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange," +
                            "AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload, AllowReturn) " +
                            "select ?, ?, 'JL', '嘉联',  1, 0, 0, '0', 140, 1, 0, 0, 0 " +
                            "WHERE NOT EXISTS(SELECT 1 FROM POS_Payment where PayCode = 'JL');",
                    new String[]{id, storeId});
            //扫呗
            id = storeId + "SB";
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange," +
                            "AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload, AllowReturn) " +
                            "select ?, ?, 'SB', '扫呗',  1, 0, 0, '0', 150, 1, 0, 0, 0 " +
                            "WHERE NOT EXISTS(SELECT 1 FROM POS_Payment where PayCode = 'SB');",
                    new String[]{id, storeId});
            //乐付
            id = storeId + "LF";
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange," +
                            "AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload, AllowReturn) " +
                            "select ?, ?, 'LF', '乐付',  1, 0, 0, '0', 160, 1, 0, 0, 0 " +
                            "WHERE NOT EXISTS(SELECT 1 FROM POS_Payment where PayCode = 'LF');",
                    new String[]{id, storeId});
            //聚贝
            id = storeId + "CJ";
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange," +
                            "AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload, AllowReturn) " +
                            "select ?, ?, 'CJ', '聚贝',  1, 0, 0, '0', 170, 1, 0, 0, 0 " +
                            "WHERE NOT EXISTS(SELECT 1 FROM POS_Payment where PayCode = 'CJ');",
                    new String[]{id, storeId});
            //安徽农商
            id = storeId + "NS";
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange," +
                            "AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload, AllowReturn) " +
                            "select ?, ?, 'NS', '安徽农商',  1, 0, 0, '0', 180, 1, 0, 0, 0 " +
                            "WHERE NOT EXISTS(SELECT 1 FROM POS_Payment where PayCode = 'NS');",
                    new String[]{id, storeId});
            //鑫新付
            id = storeId + "XXF";
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange," +
                            "AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload, AllowReturn) " +
                            "select ?, ?, 'XXF', '鑫新付',  1, 0, 0, '0', 190, 1, 0, 0, 0 " +
                            "WHERE NOT EXISTS(SELECT 1 FROM POS_Payment where PayCode = 'XXF');",
                    new String[]{id, storeId});

            //好哒
            id = storeId + "HD";
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName,Disabled,AllowChange," +
                            "AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload, AllowReturn) " +
                            "select ?, ?, 'HD', '好哒',  1, 0, 0, '0', 200, 1, 0, 0, 0 " +
                            "WHERE NOT EXISTS(SELECT 1 FROM POS_Payment where PayCode = 'HD');",
                    new String[]{id, storeId});
        } catch (SQLException e) {
            // The error is only printed, and rows inserted before the failing statement are not
            // undone here.
            e.printStackTrace();
        }
    }

    /**
     * Adds three default parameters, each with value "1", when no POS_StoreParam row already has
     * that ParamKey. NeStockAllowSales goes under BaseSetting and the two takeout keys under
     * printSetting. Ids are storeId plus the key, such as "1001NeStockAllowSales". There is no
     * catch, so an SQLException propagates to restore.
     */
    private static void restoreStoreParam(String storeId) {
        if (TextUtils.isEmpty(storeId)) return;

        String id = storeId + "NeStockAllowSales";
        PosHelper.instance().getWrite().execSQL("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType," +
                "IsUpload) select ?, ?, 'NeStockAllowSales', '1', 'BaseSetting',  0 " +
                "WHERE NOT EXISTS(SELECT 1 FROM POS_StoreParam where ParamKey = 'NeStockAllowSales');", new String[]{id, storeId});

        id = storeId + "isTakeoutCustomer";
        PosHelper.instance().getWrite().execSQL("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType," +
                "IsUpload) select ?, ?, 'isTakeoutCustomer', '1', 'printSetting',  0 " +
                "WHERE NOT EXISTS(SELECT 1 FROM POS_StoreParam where ParamKey = 'isTakeoutCustomer');", new String[]{id, storeId});

        id = storeId + "isTakeoutPrivate";
        PosHelper.instance().getWrite().execSQL("INSERT INTO POS_StoreParam(Id,StoreId,ParamKey,ParamValue,ParamType," +
                "IsUpload) select ?, ?, 'isTakeoutPrivate', '1', 'printSetting',  0 " +
                "WHERE NOT EXISTS(SELECT 1 FROM POS_StoreParam where ParamKey = 'isTakeoutPrivate');", new String[]{id, storeId});

    }

    /**
     * Makes sure the no-barcode item with ItemCode 999999999 exists and is usable. A missing item
     * is inserted; an existing one has IsDelete and IsStock cleared.
     */
    private static void restoreItem(String storeId) {
        if (TextUtils.isEmpty(storeId)) return;
        POS_ItemRead itemRead = new POS_ItemRead();
        // orgItem is null when the lookup by this item code finds nothing, which selects the
        // insert branch.
        POS_Item orgItem = itemRead.getItemCode("999999999");
        if (null == orgItem) {
            String id = storeId + "999999999";
            // These suffixes rebuild the default category, unit, brand and vendor ids that init
            // derives, so the inserted item points at the default rows.
            String cateId = storeId + "00";
            String unitId = storeId + "000";
            String brandId = storeId + "00000";
            String vendorId = storeId + "00000";
            // The row gets zero purchase, retail, minimum and VipPrice1 prices, with IsStock 0,
            // IsDelete 0 and IsSys 1. The NOT EXISTS guard repeats the null check in SQL, so
            // nothing is added if a row with this code is already present.
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Item(Id,StoreId,ItemCode,ItemName,FullName,PYCode,PurchasePrice,RetailPrice," +
                            "MinPrice,UnitId,CategoryId,BrandId,VendorId,ItemType, MeasureFlag,IsStock,IsDelete,IsUpload,IsSys,IsPoint,Status," +
                            "DeductType,IsMultiPackage,VipPrice1) select ?,?,'999999999','无码商品','无码商品','WMSP',0,0,0,?,?,?,?,'N', " +
                            "'P',0,0,0,1,'N',0,'N',0,0 WHERE NOT EXISTS(SELECT 1 FROM POS_Item where ItemCode = '999999999');",
                    new String[]{id, storeId, unitId, cateId, brandId, vendorId});
        } else {
            // The update runs only when a flag actually changes. For example, IsDelete true with
            // IsStock false leads to one update that clears IsDelete, while an item with both
            // flags already false is left untouched.
            boolean needUpdate = false;
            if (orgItem.isDelete()) {
                needUpdate = true;
                orgItem.setIsDelete(false);
            }
            if (orgItem.isStock()) {
                needUpdate = true;
                orgItem.setIsStock(false);
            }
            if (needUpdate) {
                POS_ItemWrite itemWrite = new POS_ItemWrite();
                itemWrite.update(orgItem);
            }
        }

    }
}
