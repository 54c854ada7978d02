/*
 * Seeds a new store's local database and re-adds missing payment methods. init writes the store
 * record, config, a staff member, params, a default category, unit, item and payment rows through
 * the write helpers. It then inserts a system "no vendor" vendor, a "no brand" brand, and a trial
 * record lasting one calendar month. The default category, unit, vendor and brand share IDs built
 * from the store ID plus a fixed suffix, so the item row and the later vendor and brand rows refer
 * to the same values. restore inserts each of twelve payment methods whose pay code is absent from
 * POS_Payment and leaves existing rows untouched.
 */
package com.evvitor.aibaopos.utils;

import android.database.SQLException;
import android.os.Build;
import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Brand;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.bean.Pos_Trial;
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

import java.util.Calendar;
import java.util.Date;

/**
 * Holds only static methods and keeps no state between calls.
 */
public class DatabaseInitUtil {

    /**
     * storeId must be non-null, because concat is called on it before anything is written; the
     * other arguments are only passed on to the store record.
     */
    public static void init(String storeId, String storeName,
                            String storePhone, String storeAddress, String email) {
        L.d("DatabaseInitUtil init");
///默认分类、单位、供应商、品牌Id
        String noCategoryId = storeId.concat("NoCategoryId");
        // Each default ID is storeId plus a fixed suffix, e.g. storeId "1001" gives
        // "1001NoUnitId", so the same value can be handed to both the unit init and the item init
        // below.
        String noUnitId = storeId.concat("NoUnitId");
        String noVendorId = storeId.concat("NoVendorId");
        String noBrandId = storeId.concat("NoBrandId");

///将店铺基本信息插入
        new POS_StoreWrite().initStoreInfo(PosHelper.instance().getWrite(), storeId, storeName,
                "8888", storePhone, Build.SERIAL, storeAddress, email);
        new POS_StoreConfigWrite().initStoreConfig(PosHelper.instance().getWrite(), storeId);
        // The returned staffId is reused below as CreatedBy and LastUpdateBy of the vendor and
        // brand rows, so this call has to run before they are built.
        String staffId = new POS_StaffWrite().InitStaff(PosHelper.instance().getWrite(), storeId);
        new POS_StoreParamWrite().InitParamData(PosHelper.instance().getWrite(), storeId, 0);
        new POS_CategoryWrite().InitItemCate(PosHelper.instance().getWrite(), storeId, noCategoryId);
        new POS_UnitWrite().InitUnitData(PosHelper.instance().getWrite(), storeId, noUnitId);
        // The item receives noBrandId and noVendorId even though those rows are inserted only
        // further down this method, so the IDs set on posVendor and posBrand must stay equal to
        // these.
        new POS_ItemWrite().InitItem(PosHelper.instance().getWrite(), storeId, noUnitId,
                noCategoryId, noBrandId, noVendorId);
        new POS_PaymentWrite().InitPayment(PosHelper.instance().getWrite(), storeId);
////初始化无供应商数据
        String nowTime = DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");
        // nowTime is formatted once and used for both the created and last-update times of the
        // vendor and the brand, so all four fields carry the same timestamp.
        POS_Vendor posVendor = new POS_Vendor();
        // Uses noVendorId, the same value passed to InitItem, so the default item points at this
        // row.
        posVendor.setId(noVendorId);
        posVendor.setCreatedBy(staffId);
        posVendor.setStoreId(storeId);
        posVendor.setLastUpdateBy(staffId);
        posVendor.setVendorCode("00000");
        posVendor.setVendorName("无供应商");
        posVendor.setPYCode("ZDYGYS");
        // IsSys is set to 1 here, as it is for the brand below and for every payment row in
        // restorePayment.
        posVendor.setIsSys(1);
        posVendor.setCreatedTime(nowTime);
        posVendor.setLastUpdateTime(nowTime);
        new POS_VendorWrite().insert(posVendor);

        POS_Brand posBrand = new POS_Brand();
        // Uses noBrandId, matching the brand ID given to InitItem above.
        posBrand.setId(noBrandId);
        posBrand.setStoreId(storeId);
        posBrand.setBrandCode("00000");
        posBrand.setBrandName("无品牌");
        posBrand.setPYCode("WPP");
        posBrand.setIsSys(1);
        posBrand.setCreatedTime(nowTime);
        posBrand.setLastUpdateTime(nowTime);
        posBrand.setCreatedBy(staffId);
        posBrand.setLastUpdateBy(staffId);
        new POS_BrandWrite().insert(posBrand);
/////////////插入试用数据
        Pos_TrialWrite write = new Pos_TrialWrite();
        // The instant is captured once so the start time and the end time are derived from the
        // same moment.
        Date date = new Date();//取当前时间
        Pos_Trial trial = new Pos_Trial();
        trial.setId(SqlUtils.getUUID());
        trial.setTrial(true);//是否为试用
        // Times are stored as epoch milliseconds taken from Date.getTime.
        trial.setStartTime(date.getTime());//开始试用时间为当前时间
        trial.setLastTime(trial.getStartTime());//最后登陆时间开始时为试用开始时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar keeps the day of month where possible and clamps it otherwise, so a start on
        // the 31st before a 30-day month ends on the 30th.
        calendar.add(Calendar.MONTH, 1);//默认试用一个月后结束
        trial.setEndTime(calendar.getTimeInMillis());
        write.insert(trial);
    }

    /**
     * 检测基础数据是否满足
     */
    public static void restore() {
        //检测支付方式缺少项
        restorePayment(C.StoreId);
    }

    /**
     * Does nothing for a null or empty storeId. Each statement is INSERT ... SELECT ... WHERE NOT
     * EXISTS, so a row is added only when no row in the whole table has that PayCode; the check
     * does not filter on StoreId, and a second run adds nothing.
     */
    private static void restorePayment(String storeId) {
        if (TextUtils.isEmpty(storeId)) {
            return;
        }
        // All twelve statements share this one try, so an SQLException from any of them skips the
        // ones after it.
        try {
            // The first bound value is the Id, storeId plus the pay code, e.g. "1001RB"; the
            // second is StoreId. This cash row is the only one with AllowChange set to 1, and it
            // starts enabled with SortNo 10.
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName," +
                            "Disabled,AllowChange,AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload," +
                            " AllowReturn) " + "select ?, ?, 'RB', '现金',  0, 1, 0, '1', 10, 1," +
                            " 0, 0, 1 " + "WHERE NOT EXISTS(" + "SELECT 1 FROM POS_Payment where PayCode = 'RB'" +
                            ");",
                    new String[]{storeId.concat("RB"), storeId});


            // WeChat and Alipay are inserted with Disabled 1. SortNo rises by 10 per statement,
            // from 10 here to 120 at the last one.
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName," +
                            "Disabled,AllowChange,AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload," +
                            " AllowReturn) " + "select ?, ?, 'WX', '微信',  1, 0, 0, '0', 20, 1," +
                            " 0, 0, 0 " + "WHERE NOT EXISTS(" + "SELECT 1 FROM POS_Payment where PayCode = 'WX'" +
                            ");",
                    new String[]{storeId.concat("WX"), storeId});

            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName," +
                            "Disabled,AllowChange,AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload," +
                            " AllowReturn) " + "select ?, ?, 'ZFB', '支付宝',  1, 0, 0, '0', 30, 1," +
                            " 0, 0, 0 " + "WHERE NOT EXISTS(" + "SELECT 1 FROM POS_Payment where PayCode = 'ZFB'" +
                            ");",
                    new String[]{storeId.concat("ZFB"), storeId});

            // The offline WeChat and Alipay rows start enabled (Disabled 0).
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName," +
                            "Disabled,AllowChange,AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload," +
                            " AllowReturn) " + "select ?, ?, 'WXO', '微信离线',  0, 0, 0, '0', 40, 1," +
                            " 0, 0, 0 " + "WHERE NOT EXISTS(" + "SELECT 1 FROM POS_Payment where PayCode = 'WXO'" +
                            ");",
                    new String[]{storeId.concat("WXO"), storeId});

            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName," +
                            "Disabled,AllowChange,AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload," +
                            " AllowReturn) " + "select ?, ?, 'ZFBO', '支付宝离线',  0, 0, 0, '0', 50, 1," +
                            " 0, 0, 0 " + "WHERE NOT EXISTS(" + "SELECT 1 FROM POS_Payment where PayCode = 'ZFBO'" +
                            ");",
                    new String[]{storeId.concat("ZFBO"), storeId});

            // Bank card and stored-value card also start enabled.
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName," +
                            "Disabled,AllowChange,AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload," +
                            " AllowReturn) " + "select ?, ?, 'CU', '银行卡',  0, 0, 0, '0', 60, 1," +
                            " 0, 0, 0 " + "WHERE NOT EXISTS(" + "SELECT 1 FROM POS_Payment where PayCode = 'CU'" +
                            ");",
                    new String[]{storeId.concat("CU"), storeId});

            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName," +
                            "Disabled,AllowChange,AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload," +
                            " AllowReturn) " + "select ?, ?, 'AD', '储值卡',  0, 0, 0, '0', 70, 1," +
                            " 0, 0, 0 " + "WHERE NOT EXISTS(" + "SELECT 1 FROM POS_Payment where PayCode = 'AD'" +
                            ");",
                    new String[]{storeId.concat("AD"), storeId});

            // From this points row through the last statement, every pay code is inserted with
            // Disabled 1.
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName," +
                            "Disabled,AllowChange,AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload," +
                            " AllowReturn) " + "select ?, ?, 'JF', '积分',  1, 0, 0, '0', 80, 1," +
                            " 0, 0, 0 " + "WHERE NOT EXISTS(" + "SELECT 1 FROM POS_Payment where PayCode = 'JF'" +
                            ");",
                    new String[]{storeId.concat("JF"), storeId});

            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName," +
                            "Disabled,AllowChange,AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload," +
                            " AllowReturn) " + "select ?, ?, 'SXF', '随行付',  1, 0, 0, '0', 90, 1," +
                            " 0, 0, 0 " + "WHERE NOT EXISTS(" + "SELECT 1 FROM POS_Payment where PayCode = 'SXF'" +
                            ");",
                    new String[]{storeId.concat("SXF"), storeId});

            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName," +
                            "Disabled,AllowChange,AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload," +
                            " AllowReturn) " + "select ?, ?, 'SQB', '收钱吧',  1, 0, 0, '0', 100, 1," +
                            " 0, 0, 0 " + "WHERE NOT EXISTS(" + "SELECT 1 FROM POS_Payment where PayCode = 'SQB'" +
                            ");",
                    new String[]{storeId.concat("SQB"), storeId});

            // The pay code literal is only split across two string pieces; the resulting SQL has
            // the same form as the others.
            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName," +
                            "Disabled,AllowChange,AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload," +
                            " AllowReturn) " + "select ?, ?, 'LFT', '联富通',  1, 0, 0, '0', 110, 1," +
                            " 0, 0, 0 " + "WHERE NOT EXISTS(" + "SELECT 1 FROM POS_Payment where PayCode = " +
                            "'LFT'" +
                            ");",
                    new String[]{storeId.concat("LFT"), storeId});

            PosHelper.instance().getWrite().execSQL("INSERT INTO POS_Payment(Id,StoreId,PayCode,PayName," +
                            "Disabled,AllowChange,AllowOverPay,AllowReturn,SortNo,IsSys,IsDelete,IsUpload," +
                            " AllowReturn) " + "select ?, ?, 'FY', '富友',  1, 0, 0, '0', 120, 1," +
                            " 0, 0, 0 " + "WHERE NOT EXISTS(" + "SELECT 1 FROM POS_Payment where PayCode = " +
                            "'FY'" +
                            ");",
                    new String[]{storeId.concat("FY"), storeId});

        } catch (SQLException e) {
            // The error is only printed and not rethrown, so restore and its caller receive no
            // signal that some payment rows may be missing.
            e.printStackTrace();
        }
    }
}
