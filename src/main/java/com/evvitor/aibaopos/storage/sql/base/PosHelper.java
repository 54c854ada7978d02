/*
 * Open helper that hands creation and upgrades to BasePosHelper. After each upgrade it makes sure
 * a system vendor and a system brand exist. brandVendor checks for both through read DAOs built on
 * the upgrade db. If either is missing, it takes the admin staff member as owner and inserts only
 * the missing rows through write DAOs on that same db.
 */
package com.evvitor.aibaopos.storage.sql.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evvitor.aibaopos.storage.sql.bean.POS_Brand;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_BrandRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_VendorRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_BrandWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_VendorWrite;
import com.evvitor.baselibrary.util.DateUtil;
import com.orhanobut.logger.Logger;

import java.util.Date;

public class PosHelper extends BasePosHelper {

    public PosHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Logger.i("onUpgrade 数据库版本号：{oldVersion:%d , newVersion:%d}；程序版版本名称：%s", oldVersion, newVersion, "1.17.13");

        // The base upgrade runs first, so brandVendor sees the schema the base leaves behind.
        super.onUpgrade(db, oldVersion, newVersion);
        brandVendor(db);
    }

    private void brandVendor(SQLiteDatabase db) {
        boolean hasSysVendor = new POS_VendorRead(db).isSys(db);
        boolean hasSysBrand = new POS_BrandRead(db).isSys(db);
        if (!hasSysVendor || !hasSysBrand) {
            // With no admin row nothing is created, so a missing vendor or brand stays missing
            // until a later upgrade finds one.
            POS_Staff admin = new POS_StaffRead(db).getAdmin();
            if (admin != null) {
                String time = DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");
                if (!hasSysVendor) {
                    POS_Vendor vendor = new POS_Vendor();

                    // The id is the admin's store id with "00000" appended, so store id "S1" gives
                    // "S100000". The brand below uses the same scheme.
                    vendor.setId(admin.getStoreId().concat("00000"));
                    vendor.setCreatedBy(admin.getId());
                    vendor.setStoreId(admin.getStoreId());
                    vendor.setLastUpdateBy(admin.getId());

                    vendor.setVendorCode("00000");
                    vendor.setVendorName("无供应商");
                    vendor.setPYCode("ZDYGYS");
                    vendor.setIsSys(1);
                    vendor.setCreatedTime(time);
                    vendor.setLastUpdateTime(time);

                    // IsUpload keeps its default 0, so the row counts as pending upload.
                    // insert(db, ...) writes through the upgrade db under the shared lock and
                    // throws if the insert fails.
                    new POS_VendorWrite(db).insert(db, vendor);
                }
                if (!hasSysBrand) {
                    POS_Brand brand = new POS_Brand();
                    brand.setId(admin.getStoreId().concat("00000"));
                    brand.setStoreId(admin.getStoreId());
                    brand.setBrandCode("00000");
                    brand.setBrandName("无品牌");
                    brand.setPYCode("WPP");
                    brand.setIsSys(1);
                    brand.setCreatedTime(time);
                    brand.setLastUpdateTime(time);
                    brand.setCreatedBy(admin.getId());
                    brand.setLastUpdateBy(admin.getId());
                    new POS_BrandWrite(db).insert(db, brand);
                }
            }
        }
    }
}
