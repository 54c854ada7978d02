/*
 * Keeps one SQLite file for the point-of-sale app open and brings its schema up to VERSION.
 * instance() first copies the bundled file into DatabaseContext.rootFile when no file is there,
 * then builds a PosHelper whose constructor opens the database. That open makes the platform call
 * onCreate for a version-0 file, onUpgrade for an older one, or onDowngrade for a newer one.
 * onCreate lays down the base tables and then replays onUpgrade from version 0, so a new file and
 * an old one go through the same steps in ascending threshold order. Most statements are guarded
 * by columnExists or IF NOT EXISTS, so they can meet a schema that already has what they add.
 */
package com.evvitor.aibaopos.storage.sql.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustRechargeLedger;
import com.evvitor.aibaopos.storage.sql.bean.POS_HandoverDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_HandoverH;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_HandoverHRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_POSClientWrite;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens POS.db under DatabaseContext.rootFile, seeded from the assets copy when there is one (else
 * built by onCreate), and brings older files up to VERSION in onUpgrade. Both handles stay open
 * for the life of the helper, and instance() hands out one shared helper until close().
 */
public class BasePosHelper extends SQLiteOpenHelper {

    //数据库名字
    public final static String NAME = "POS.db";
    public final static String PWD = "";
    /**
     * Both handles are opened once, in the constructor, and kept until close(). getRead and
     * getWrite return these same objects rather than asking the platform again. Once close() has
     * run they stay closed, so code that kept a reference to this helper or to one of its handles
     * must get a new helper through instance().
     */
    private final SQLiteDatabase mW, mR;
    //数据库版本，有改动就更改版本
    public final static int VERSION = 71;
    /**
     * volatile so that the unlocked first check in instance() sees a fully built helper once
     * another thread has stored it. close() sets it back to null, and the next instance() call
     * then builds a new helper.
     */
    private static volatile PosHelper mHelper = null;

    /**
     * 构造函数
     *
     * @param context:上下文
     * @param name:数据库名称
     * @param factory：游标工厂
     * @param version:数据库版本
     */
    public BasePosHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                         int version) {
        // The platform constructor only records the name, factory and version; no file is opened
        // yet.
        super(context, name, factory, version);
        // Opening here is what makes the platform run onCreate, onUpgrade or onDowngrade,
        // synchronously and inside this constructor, before anyone gets the helper. An exception
        // from any of those callbacks leaves the constructor by throwing, so instance() never
        // reaches its assignment and stores no helper.
        mR = this.getReadableDatabase();
        // With the platform helper, the readable request above normally opens the database for
        // writing already. This second call therefore usually returns the connection just opened
        // and runs no further schema callbacks.
        mW = this.getWritableDatabase();// 获取一个可读写的数据库对象
    }

    /**
     * 数据库文件不存在时，从 assets 复制到 rootFile 目录
     *
     * @param context
     */
    public static void getSqLiteDatabase(DatabaseContext context) {
        // The directory chain is created first because FileOutputStream below cannot create a file
        // inside a missing directory. The result of mkdirs is not checked; if it fails, the stream
        // constructor throws a FileNotFoundException, which the catch below reports.
        if (!DatabaseContext.rootFile.exists()) {
            DatabaseContext.rootFile.mkdirs();
        }
        // The copy target is rootFile/NAME, and instance() passes the same NAME to the helper.
        // When a file of that name already exists, whatever its size or content, nothing is
        // copied. A device therefore keeps its data across restarts and app updates, and schema
        // changes reach it only through onUpgrade.
        File file = new File(DatabaseContext.rootFile, NAME);
        if (!file.exists()) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // The output file is created before the asset is opened. If the asset cannot be
                // opened, the IOException lands in the catch and leaves a zero-byte file behind.
                // SQLite opens such a file as an empty database of version 0, so the helper's
                // onCreate builds the tables, and later calls see the file and skip the copy.
                fos = new FileOutputStream(file);
                is = context.getAssets().open(NAME); //数据库放在 assets 目录下
                // The copy works in 1024-byte chunks until read returns -1 at end of stream.
                // Example: a 2500-byte asset takes three writes of 1024, 1024 and 452 bytes,
                // because each pass writes only the first len bytes of the buffer.
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                // Closing here releases the streams on the normal path. The finally block below
                // closes them again, and any IOException from that second close is caught and
                // ignored.
                is.close();
                fos.close();
            } catch (IOException e) {
                // The failure is printed and swallowed, so the method returns normally and
                // instance() goes on to open whatever file is there.
                e.printStackTrace();
            } finally {
                // This block runs on both paths, so the streams are released when read or write
                // throws partway. Each close has its own try, so a failure closing the input still
                // lets the output be closed.
                try {
                    if (is != null) is.close();
                } catch (IOException ignored) {
                }
                try {
                    if (fos != null) fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 单例获取数据库
     *
     * @return
     */
    public static PosHelper instance() {
        // Fast path without locking: once a helper is stored, later calls return it without taking
        // the class lock.
        if (mHelper == null) {
            // The lock is on the PosHelper class object. Threads that arrive while the first one
            // is building the helper wait here, and after a successful build they find it stored
            // at the second check.
            synchronized (PosHelper.class) {
                if (mHelper == null) {
                    DatabaseContext context = new DatabaseContext(MyApp.getContext());
                    // The copy has to happen before the helper is built, because the constructor
                    // opens the database at once. Without a copied file the database starts
                    // empty, and onCreate builds its tables.
                    getSqLiteDatabase(context);
                    // The field is assigned only after the constructor has finished, and with it
                    // any onCreate or onUpgrade. If that work throws, mHelper stays null, and the
                    // next call to instance() repeats the copy check and the open.
                    mHelper = new PosHelper(context, NAME, null, VERSION);
                }
            }
        }
        return mHelper;
    }

    /**
     * 关闭数据库
     */
    @Override
    public synchronized void close() {
        // Shuts the write handle, then the read handle, then lets the platform helper close its
        // own cached connection.
        if (mW != null) {
            mW.close();
        }
        if (mR != null) {
            mR.close();
        }
        super.close();
        // Clearing the shared field makes the next instance() call build a new helper, which
        // reruns the copy check and opens the file again.
        mHelper = null;
    }

    /**
     * Returns the handle opened in the constructor. After close() this is a closed handle, not
     * null.
     */
    public SQLiteDatabase getRead() {
        return mR;
    }

    /**
     * Same contract as getRead, for the handle obtained from getWritableDatabase.
     */
    public SQLiteDatabase getWrite() {
        return mW;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The platform calls onCreate only when the file's stored version is 0, so oldVersion is 0
        // here and every threshold test in onUpgrade passes.
        int oldVersion = db.getVersion();
        int newVersion = VERSION;
        Logger.i(PosHelper.class.getSimpleName() + "onCreate 数据库版本号：{oldVersion:%d , newVersion:%d}", oldVersion, newVersion);
        // Order matters here. createTables lays down the base tables first because the upgrade
        // steps alter them, for example by adding Color and Size to POS_Item. The platform runs
        // onCreate inside a transaction and stores VERSION only after it returns, so a throw from
        // either call rolls back the whole new schema and the next open tries onCreate again.
        createTables(db);
        // Passing VERSION instead of a framework-supplied value makes no difference, since
        // onUpgrade never reads newVersion. Every step, from updateDatabase through the version 71
        // gate, runs on the new file.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * No database file ships with the app (getSqLiteDatabase finds no asset and leaves an empty
     * file), so a new file gets its base tables here. The upgrade steps then run from version 0
     * and add the later tables, columns, indexes and triggers, as they do for an old file.
     * Columns that an upgrade step adds are left out of these statements.
     */
    private void createTables(SQLiteDatabase db) {
        // Each string is one statement, and each uses IF NOT EXISTS, so a table that is already
        // there keeps its rows and columns and no error is raised. Keys are varchar Id primary
        // keys, except in POS_User, whose integer Id comes from AUTOINCREMENT. SQLite ignores the
        // lengths and precisions in these type names, so varchar(50) does not cut longer text and
        // decimal(15,4) does not round stored numbers.
        String[] tables = {
                "CREATE TABLE IF NOT EXISTS POS_Brand (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "BrandCode varchar(50), BrandName varchar(50), PYCode varchar(50), IsUpload integer DEFAULT 0, "
                        + "IsDelete integer DEFAULT 0, IsSys integer DEFAULT 0, CreatedTime varchar(50), "
                        + "CreatedBy varchar(50), LastUpdateTime varchar(50), LastUpdateBy varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_Category (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "CateCode varchar(50), CateName varchar(50), PId varchar(50), SortNo integer DEFAULT 0, "
                        + "IsSys integer DEFAULT 0, IsDelete integer DEFAULT 0, IsUpload integer DEFAULT 0, "
                        + "CreatedTime varchar(50), CreatedBy varchar(50), LastUpdateTime varchar(50), "
                        + "LastUpdateBy varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_CustExItemDetail (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "POSId varchar(50), ExchangeDate varchar(50), ExchangeType varchar(50), TransCode varchar(50), "
                        + "PointValue decimal(15,4) DEFAULT 0, CustId varchar(50), CustCode varchar(50), "
                        + "CustName varchar(50), CustMobile varchar(50), ItemId varchar(50), PointRuleId varchar(50), "
                        + "Remark varchar(50), IsDelete integer DEFAULT 0, IsUpload integer DEFAULT 0, "
                        + "CreatedTime varchar(50), CreatedBy varchar(50), LastUpdateTime varchar(50), "
                        + "LastUpdateBy varchar(50), Define1 varchar(50), Define2 varchar(50), "
                        + "ExChangeQty decimal(15,4) DEFAULT 0, ItemCode varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_CustExRuleDetail (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "ItemId varchar(50), Remark varchar(50), IsDelete integer DEFAULT 0, IsUpload integer DEFAULT 0, "
                        + "CreatedTime varchar(50), CreatedBy varchar(50), LastUpdateTime varchar(50), "
                        + "LastUpdateBy varchar(50), ExRuleId varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_CustExRule (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "PointValue integer DEFAULT 0, Remark varchar(50), IsUpload integer DEFAULT 0, "
                        + "IsDelete integer DEFAULT 0, CreatedTime varchar(50), CreatedBy varchar(50), "
                        + "LastUpdateTime varchar(50), LastUpdateBy varchar(50), Define1 varchar(50), Define2 varchar(50), "
                        + "PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_CustGrade (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "GradeCode varchar(50), GradeName varchar(50), DiscountType integer DEFAULT 0, "
                        + "DiscountTypeName varchar(50), IsPoint integer DEFAULT 0, DiscountRate integer DEFAULT 0, "
                        + "IsDelete integer DEFAULT 0, IsUpload integer DEFAULT 0, SortNo integer DEFAULT 0, "
                        + "CreatedTime varchar(50), CreatedBy varchar(50), LastUpdateTime varchar(50), "
                        + "LastUpdateBy varchar(50), UsableNewVIP varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_CustPointBalance (Id varchar(50) NOT NULL, CustId varchar(50), "
                        + "TTLPoints integer DEFAULT 0, TTLRecharge decimal(15,4) DEFAULT 0, StoreId varchar(50), "
                        + "CreatedTime varchar(50), CreatedBy varchar(50), LastUpdateTime varchar(50), "
                        + "LastUpdateBy varchar(50), IsSyn varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_CustPointLedger (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "TransId varchar(50), TransCode varchar(50), TransDate varchar(50), "
                        + "PointValue integer DEFAULT 0, CustId varchar(50), CustCode varchar(50), CustName varchar(50), "
                        + "PointType varchar(50), IsUpload integer DEFAULT 0, IsDelete integer DEFAULT 0, "
                        + "CreatedTime varchar(50), CreatedBy varchar(50), Define1 varchar(50), Define2 varchar(50), "
                        + "PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_CustRechargeLedger (Id varchar(50) NOT NULL, "
                        + "StoreId varchar(50), POSId varchar(50), CustId varchar(50), RechargeDate varchar(50), "
                        + "RechargeNo varchar(50), RechargeType varchar(50), RechargeName varchar(50), "
                        + "RechargeAmt decimal(15,4) DEFAULT 0, FreeAmt decimal(15,4) DEFAULT 0, "
                        + "PreBalanceAmt decimal(15,4) DEFAULT 0, Remark varchar(50), PayId varchar(50), "
                        + "PayAmt decimal(15,4) DEFAULT 0, PayChangeAmt decimal(15,4) DEFAULT 0, SalesId varchar(50), "
                        + "IsDelete integer DEFAULT 0, IsUpload integer DEFAULT 0, SalesmanId varchar(50), "
                        + "CreatedTime varchar(50), CreatedBy varchar(50), LastUpdateTime varchar(50), "
                        + "LastUpdateBy varchar(50), Define1 varchar(50), Define2 varchar(50), IsSyn varchar(50), "
                        + "SalesmanName varchar(50), AprrovedBy varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_Customer (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "IssueStoreId varchar(50), CustCode varchar(50), CustName varchar(50), CustMobile varchar(50), "
                        + "GradeId varchar(50), Password varchar(50), Sex varchar(50), JoinDate varchar(50), "
                        + "BirthDay varchar(50), Email varchar(50), Addr varchar(50), Remark varchar(50), "
                        + "MemberStartDate varchar(50), MemberEndDate varchar(50), Status varchar(50), "
                        + "IsDelete integer DEFAULT 0, IsUpload integer DEFAULT 0, CreatedTime varchar(50), "
                        + "CreatedBy varchar(50), LastUpdateTime varchar(50), LastUpdateBy varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_HandoverDetail (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "POSId varchar(50), HandoverId varchar(50), HandoverCode varchar(50), DocId varchar(50), "
                        + "DocNo varchar(50), DocType varchar(50), PayDate varchar(50), PayTime varchar(50), "
                        + "DocAmt decimal(15,4) DEFAULT 0, PayCode varchar(50), PayName varchar(50), "
                        + "PayAmt decimal(15,4) DEFAULT 0, IsUpload integer DEFAULT 0, IsDelete integer DEFAULT 0, "
                        + "CreatedTime varchar(50), CreatedBy varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_HandoverH (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "HandoverCode varchar(50), POSId varchar(50), StaffId varchar(50), StaffCode varchar(50), "
                        + "StaffName varchar(50), StartTime varchar(50), EndTime varchar(50), PostingTime varchar(50), "
                        + "HandoverDate varchar(50), TTLAmt decimal(15,4) DEFAULT 0, TTLSalesAmt decimal(15,4) DEFAULT 0, "
                        + "TTLReturntAmt decimal(15,4) DEFAULT 0, TTLRechargeAmt decimal(15,4) DEFAULT 0, "
                        + "TTLFreeAmt decimal(15,4) DEFAULT 0, Status integer DEFAULT 0, IsDelete integer DEFAULT 0, "
                        + "IsUpload integer DEFAULT 0, CreatedTime varchar(50), CreatedBy varchar(50), "
                        + "LastUpdateTime varchar(50), LastUpdateBy varchar(50), TTLVoidAmt decimal(15,4) DEFAULT 0, "
                        + "PostingStaffId varchar(50), PostingStaffName varchar(50), PettyCash decimal(15,4) DEFAULT 0, "
                        + "TTLCash decimal(15,4) DEFAULT 0, TTLSalesTicket integer DEFAULT 0, "
                        + "TTLReturntTicket integer DEFAULT 0, TTLVoidTicket integer DEFAULT 0, "
                        + "TTLRechargeTicket integer DEFAULT 0, PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_ItemCommeal (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "PItemId varchar(50), ItemId varchar(50), ItemCode varchar(50), ItemQty decimal(15,4) DEFAULT 0, "
                        + "IsDelete integer DEFAULT 0, IsUpload integer DEFAULT 0, CreatedTime varchar(50), "
                        + "CreatedBy varchar(50), LastUpdateTime varchar(50), LastUpdateBy varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_ItemImage (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "ItemId varchar(50), ImageName varchar(50), ImageSortNo integer DEFAULT 0, "
                        + "IsDelete integer DEFAULT 0, IsUpload integer DEFAULT 0, CreatedTime varchar(50), "
                        + "CreatedBy varchar(50), LastUpdateTime varchar(50), LastUpdateBy varchar(50), "
                        + "ImageUrl varchar(50), IsImageServer integer DEFAULT 0, PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_Item (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "ItemCode varchar(50), ItemName varchar(50), PYCode varchar(50), Specification varchar(50), "
                        + "UnitId varchar(50), PlaceOrigin varchar(50), CategoryId varchar(50), BrandId varchar(50), "
                        + "PurchasePrice decimal(15,4) DEFAULT 0, RetailPrice decimal(15,4) DEFAULT 0, "
                        + "MinPrice decimal(15,4) DEFAULT 0, VipPrice1 decimal(15,4) DEFAULT 0, "
                        + "VipPrice2 decimal(15,4) DEFAULT 0, VipPrice3 decimal(15,4) DEFAULT 0, "
                        + "VipPrice4 decimal(15,4) DEFAULT 0, VipPrice5 decimal(15,4) DEFAULT 0, IsDiscount varchar(50), "
                        + "ItemType varchar(50), PackFactor decimal(15,4) DEFAULT 0, DeductType varchar(50), "
                        + "DeductValue decimal(15,4) DEFAULT 0, ValidityDays integer DEFAULT 0, Status varchar(50), "
                        + "IsColorSize varchar(50), FirstWord varchar(50), Remark varchar(50), IsStock integer DEFAULT 0, "
                        + "MeasureFlag varchar(50), ImageName varchar(50), ImagePath varchar(50), "
                        + "ProductionDate varchar(50), IsPoint integer DEFAULT 0, PointValue integer DEFAULT 0, "
                        + "IsDelete integer DEFAULT 0, IsUpload integer DEFAULT 0, CreatedTime varchar(50), "
                        + "CreatedBy varchar(50), LastUpdateTime varchar(50), LastUpdateBy varchar(50), "
                        + "InitStock decimal(15,4) DEFAULT 0, MinStock integer DEFAULT 0, MaxStock integer DEFAULT 0, "
                        + "VendorId varchar(50), Define1 varchar(50), Define2 varchar(50), Define3 varchar(50), "
                        + "Define4 varchar(50), IsMultiPackage integer DEFAULT 0, IsSys integer DEFAULT 0, "
                        + "SortNo integer DEFAULT 0, FullName varchar(50), IsLabelPrint integer DEFAULT 0, "
                        + "IsEnjoyVIPPrice integer DEFAULT 0, elecPLU varchar(50), ShortName varchar(50), "
                        + "PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_POSClient (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "POSId varchar(50), POSIP varchar(50), POSName varchar(50), POSType varchar(50), "
                        + "IsDelete integer DEFAULT 0, IsUpload integer DEFAULT 0, CreatedTime varchar(50), "
                        + "CreatedBy varchar(50), POSMAC varchar(50), AutoMachine varchar(50), CurrentVersion varchar(50), "
                        + "LastLoginTime varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_Param (Id varchar(50) NOT NULL, SellerId varchar(50), "
                        + "StoreCode varchar(50), ParamKey varchar(50), ParamValue varchar(50), ParamType varchar(50), "
                        + "IsUpload integer DEFAULT 0, LastUpdateTime varchar(50), LastUpdateBy varchar(50), "
                        + "PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_Payment (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "PayCode varchar(50), PayName varchar(50), PayIcon varchar(50), Disabled integer DEFAULT 0, "
                        + "AllowChange integer DEFAULT 0, AllowOverPay integer DEFAULT 0, SortNo integer DEFAULT 0, "
                        + "IsDelete integer DEFAULT 0, IsSys integer DEFAULT 0, IsUpload integer DEFAULT 0, "
                        + "CreatedTime varchar(50), CreatedBy varchar(50), LastUpdateTime varchar(50), "
                        + "LastUpdateBy varchar(50), AllowReturn integer DEFAULT 0, PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_PointLedger (Id varchar(50) NOT NULL, SellerId varchar(50), "
                        + "StoreCode varchar(50), TransId varchar(50), TransCode varchar(50), TransDate varchar(50), "
                        + "PointValue decimal(15,4) DEFAULT 0, CustId varchar(50), CustCode varchar(50), "
                        + "CustName varchar(50), PointType varchar(50), IsUpload integer DEFAULT 0, "
                        + "IsDelete integer DEFAULT 0, CreatedTime varchar(50), CreatedBy varchar(50), "
                        + "Define1 varchar(50), Define2 varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_PromH (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "PromCode varchar(50), PromName varchar(50), PromType varchar(50), PromStartDate varchar(50), "
                        + "PromEndDate varchar(50), PromStartTime varchar(50), PromEndTime varchar(50), "
                        + "PromRemark varchar(50), EFMon integer DEFAULT 0, EFTue integer DEFAULT 0, "
                        + "EFWed integer DEFAULT 0, EFThu integer DEFAULT 0, EFFri integer DEFAULT 0, "
                        + "EFSat integer DEFAULT 0, EFSun integer DEFAULT 0, Status integer DEFAULT 0, "
                        + "IsDelete integer DEFAULT 0, IsUpload integer DEFAULT 0, AprrovedBy varchar(50), "
                        + "AprrovedTime varchar(50), CreatedTime varchar(50), CreatedBy varchar(50), "
                        + "LastUpdateTime varchar(50), LastUpdateBy varchar(50), PromGradeId varchar(50), "
                        + "FullAmount decimal(15,4) DEFAULT 0, ReduceAmount decimal(15,4) DEFAULT 0, "
                        + "ReduceMultiple integer DEFAULT 0, ReductItemType varchar(50), Define1 varchar(50), "
                        + "Define2 varchar(50), Define3 varchar(50), Define4 varchar(50), CreatedByAccount varchar(50), "
                        + "AprrovedByAccount varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_PromItem (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "PromId varchar(50), PromCode varchar(50), ItemType varchar(50), ItemId varchar(50), "
                        + "ItemCode varchar(50), ItemValue decimal(15,4) DEFAULT 0, IsDelete integer DEFAULT 0, "
                        + "IsUpload integer DEFAULT 0, CreatedTime varchar(50), CreatedBy varchar(50), "
                        + "LastUpdateTime varchar(50), LastUpdateBy varchar(50), GroupId varchar(50), "
                        + "GroupName varchar(50), Define1 varchar(50), Define2 varchar(50), Define3 varchar(50), "
                        + "Define4 varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_PurchaseDetail (Id varchar(50) NOT NULL, PurchaseId varchar(50), "
                        + "StoreId varchar(50), ItemId varchar(50), ItemCode varchar(50), BoxQty decimal(15,4) DEFAULT 0, "
                        + "Qty decimal(15,4) DEFAULT 0, FreeQty decimal(15,4) DEFAULT 0, Price decimal(15,4) DEFAULT 0, "
                        + "TTLAmt decimal(15,4) DEFAULT 0, SCDate varchar(50), Remark varchar(50), "
                        + "IsDelete integer DEFAULT 0, IsUpload integer DEFAULT 0, CreatedTime varchar(50), "
                        + "CreatedBy varchar(50), LastUpdateTime varchar(50), LastUpdateBy varchar(50), "
                        + "Define1 varchar(50), Define2 varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_PurchaseH (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "PurchaseCode varchar(50), PurchaseType varchar(50), PurchaseDate varchar(50), "
                        + "PurchaseTTLAmt decimal(15,4) DEFAULT 0, handlerBy varchar(50), Remark varchar(50), "
                        + "Status integer DEFAULT 0, TransId varchar(50), TransCode varchar(50), VendorId varchar(50), "
                        + "VendorCode varchar(50), DocType integer DEFAULT 0, IsDelete integer DEFAULT 0, "
                        + "IsUpload integer DEFAULT 0, CreatedTime varchar(50), CreatedBy varchar(50), "
                        + "LastUpdateTime varchar(50), LastUpdateBy varchar(50), AprrovedTime varchar(50), "
                        + "AprrovedBy varchar(50), Define1 varchar(50), Define2 varchar(50), Define3 varchar(50), "
                        + "Define4 varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_STKDetail (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "STKId varchar(50), STKCode varchar(50), ItemId varchar(50), ItemCode varchar(50), "
                        + "STKQty decimal(15,4) DEFAULT 0, ImageQty decimal(15,4) DEFAULT 0, "
                        + "RetailPrice decimal(15,4) DEFAULT 0, Remark varchar(50), SortNo integer DEFAULT 0, "
                        + "IsDelete integer DEFAULT 0, IsUpload integer DEFAULT 0, CreatedTime varchar(50), "
                        + "CreatedBy varchar(50), LastUpdateTime varchar(50), LastUpdateBy varchar(50), "
                        + "Define1 varchar(50), Define2 varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_STKOutInDetail (Id varchar(50) NOT NULL, STKOutInId varchar(50), "
                        + "StoreId varchar(50), StoreUserCode varchar(50), ItemId varchar(50), "
                        + "ItemCode decimal(15,4) DEFAULT 0, BoxQty decimal(15,4) DEFAULT 0, Qty decimal(15,4) DEFAULT 0, "
                        + "Price decimal(15,4) DEFAULT 0, TTLAmt decimal(15,4) DEFAULT 0, SCDate varchar(50), "
                        + "Remark integer DEFAULT 0, IsDelete integer DEFAULT 0, IsUpload integer DEFAULT 0, "
                        + "CreatedTime varchar(50), CreatedBy varchar(50), LastUpdateTime varchar(50), "
                        + "LastUpdateBy varchar(50), Define1 varchar(50), Define2 decimal(15,4) DEFAULT 0, "
                        + "PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_STKOutInH (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "StoreUserCode varchar(50), OutInCode varchar(50), OutInType varchar(50), "
                        + "OutInDate decimal(15,4) DEFAULT 0, OutInTTLAmt decimal(15,4) DEFAULT 0, handlerBy varchar(50), "
                        + "Remark varchar(50), Status integer DEFAULT 0, IsDelete integer DEFAULT 0, "
                        + "IsUpload integer DEFAULT 0, CreatedTime varchar(50), CreatedBy varchar(50), "
                        + "LastUpdateTime varchar(50), LastUpdateBy varchar(50), AprrovedTime varchar(50), "
                        + "AprrovedBy varchar(50), Define1 varchar(50), Define2 varchar(50), Define3 varchar(50), "
                        + "Define4 varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_STKTake (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "STKNo varchar(50), STKDate varchar(50), StoreCode varchar(50), handlerBy varchar(50), "
                        + "STKRemark integer DEFAULT 0, STKStatus integer DEFAULT 0, STKType integer DEFAULT 0, "
                        + "IsDelete integer DEFAULT 0, IsUpload integer DEFAULT 0, CreatedTime varchar(50), "
                        + "CreatedBy varchar(50), CreatedByName varchar(50), LastUpdateTime varchar(50), "
                        + "LastUpdateBy varchar(50), AprrovedTime varchar(50), AprrovedBy varchar(50), "
                        + "AprrovedByName varchar(50), Define1 varchar(50), Define2 varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_SalesDetail (id varchar(50) NOT NULL, SalesType varchar(50), "
                        + "ReturnSalesId varchar(50), ReturnSalesNo varchar(50), ReturnSalesItemId varchar(50), "
                        + "StoreId varchar(50), SalesId varchar(50), SalesNo varchar(50), LineNo integer DEFAULT 0, "
                        + "SalesYear varchar(50), SalesMonth varchar(50), SalesDate varchar(50), ItemId varchar(50), "
                        + "ItemCode varchar(50), Specificateion varchar(50), ItemName varchar(50), ItemType varchar(50), "
                        + "RetailPrice decimal(15,4) DEFAULT 0, SalesPrice decimal(15,4) DEFAULT 0, "
                        + "SalesQty decimal(15,4) DEFAULT 0, SalesAmt decimal(15,4) DEFAULT 0, "
                        + "FullMarkdownAmt decimal(15,4) DEFAULT 0, VIPDiscAmt decimal(15,4) DEFAULT 0, "
                        + "VIPPrice decimal(15,4) DEFAULT 0, MarkdownAmt decimal(15,4) DEFAULT 0, "
                        + "DiscountAmt decimal(15,4) DEFAULT 0, TTLDiscAmt decimal(15,4) DEFAULT 0, "
                        + "CostPrice decimal(15,4) DEFAULT 0, SingleDiscAmt decimal(15,4) DEFAULT 0, "
                        + "SingleDiscById varchar(50), SingleDiscByCode varchar(50), SingleDiscByName varchar(50), "
                        + "DiscuntType varchar(50), DeductType varchar(50), DeductValue decimal(15,4) DEFAULT 0, "
                        + "SalespersonId varchar(50), SalespersonCode varchar(50), SalespersonName varchar(50), "
                        + "MinPrice decimal(15,4) DEFAULT 0, UnitName varchar(50), IsStock integer DEFAULT 0, "
                        + "IsUpload integer DEFAULT 0, IsDelete integer DEFAULT 0, CreatedTime varchar(50), "
                        + "CreatedBy varchar(50), PRIMARY KEY (id));",
                "CREATE TABLE IF NOT EXISTS POS_SalesH (Id varchar(50) NOT NULL, VoidSalesId varchar(50), "
                        + "VoidSalesBy varchar(50), VoidSalesNo varchar(50), VoidSalesTime varchar(50), "
                        + "ReturnSalesId varchar(50), ReturnSalesNo varchar(50), StoreId varchar(50), SalesNo varchar(50), "
                        + "SerialNum varchar(50), SalesType varchar(50), SalesYear varchar(50), SalesMonth varchar(50), "
                        + "SalesDate varchar(50), SalesTime varchar(50), RetailAmt decimal(15,4) DEFAULT 0, "
                        + "SalesAmt decimal(15,4) DEFAULT 0, VIPDiscAmt decimal(15,4) DEFAULT 0, "
                        + "DiscountAmt decimal(15,4) DEFAULT 0, TTLDiscAmt decimal(15,4) DEFAULT 0, "
                        + "TTLDiscById varchar(50), TTLDiscByCode varchar(50), TTLDiscByName varchar(50), "
                        + "PayAmt decimal(15,4) DEFAULT 0, SalesQty decimal(15,4) DEFAULT 0, "
                        + "ChangeAmt decimal(15,4) DEFAULT 0, RoundAmt decimal(15,4) DEFAULT 0, "
                        + "CostAmt decimal(15,4) DEFAULT 0, CustId varchar(50), CustCode varchar(50), "
                        + "CustName varchar(50), CustPhone varchar(50), BirthDay varchar(50), CustGradeId varchar(50), "
                        + "CustGradeCode varchar(50), CustGradeName varchar(50), POSId varchar(50), Remark varchar(50), "
                        + "CashierId varchar(50), CashierCode varchar(50), CashierName varchar(50), "
                        + "SalesmanId1 varchar(50), SalesmanCode1 varchar(50), SalesmanName1 varchar(50), "
                        + "SalesmanId2 varchar(50), SalesmanCode2 varchar(50), SalesmanName2 varchar(50), "
                        + "IsUpload integer DEFAULT 0, IsDelete integer DEFAULT 0, CreatedTime varchar(50), "
                        + "CreatedBy varchar(50), CustBalance decimal(15,4) DEFAULT 0, TTLPointValue integer DEFAULT 0, "
                        + "FullMarkdownAmt decimal(15,4) DEFAULT 0, FullMarkdownName varchar(50), "
                        + "FullMarkdownNo varchar(50), Status varchar(50), POSType varchar(50), "
                        + "BeforeTTLPoint decimal(15,4) DEFAULT 0, PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_SalesPay (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "SalesId varchar(50), SalesNo varchar(50), SalesType varchar(50), LineNo integer DEFAULT 0, "
                        + "ChangeFlag integer DEFAULT 0, PayId varchar(50), PayCode varchar(50), PayName varchar(50), "
                        + "PayAmt decimal(15,4) DEFAULT 0, POSId varchar(50), PayYear varchar(50), PayDate varchar(50), "
                        + "IsUpload integer DEFAULT 0, IsDelete integer DEFAULT 0, CreatedTime varchar(50), "
                        + "CreatedBy varchar(50), PayTransId varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_Staff (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "StaffCode varchar(50), StaffName varchar(50), Password varchar(50), TelNo varchar(50), "
                        + "CashierCommission varchar(50), Disabled integer DEFAULT 0, MinDiscount decimal(15,4) DEFAULT 0, "
                        + "IsSys integer DEFAULT 0, IsMangePerm varchar(50), IsUpload integer DEFAULT 0, "
                        + "IsDelete integer DEFAULT 0, CreatedTime varchar(50), CreatedBy varchar(50), "
                        + "LastUpdateTime varchar(50), LastUpdateBy varchar(50), StaffTypeNo varchar(50), "
                        + "PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_StockAdjH (id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "StockDate varchar(50), DocNo varchar(50), Status integer DEFAULT 0, StockAdjTypeId varchar(50), "
                        + "StockAdjTypeCode varchar(50), Remark varchar(50), IsDelete integer DEFAULT 0, "
                        + "IsUpload integer DEFAULT 0, CreatedTime varchar(50), CreatedBy varchar(50), "
                        + "LastUpdateTime varchar(50), LastUpdateBy varchar(50), AprrovedTime varchar(50), "
                        + "AprrovedBy varchar(50), PRIMARY KEY (id));",
                "CREATE TABLE IF NOT EXISTS POS_StockAdjItem (id varchar(50) NOT NULL, StockAdjId varchar(50), "
                        + "StoreId varchar(50), ItemId varchar(50), ItemCode varchar(50), Qty decimal(15,4) DEFAULT 0, "
                        + "IsDelete integer DEFAULT 0, IsUpload integer DEFAULT 0, CreatedTime varchar(50), "
                        + "CreatedBy varchar(50), LastUpdateTime varchar(50), LastUpdateBy varchar(50), PRIMARY KEY (id));",
                "CREATE TABLE IF NOT EXISTS POS_StockAdjType (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "AdjTypeCode integer DEFAULT 0, AdjTypeName varchar(50), Remark varchar(50), "
                        + "Disabled integer DEFAULT 0, IsDelete integer DEFAULT 0, IsUpload integer DEFAULT 0, "
                        + "CreatedTime varchar(50), CreatedBy varchar(50), LastUpdateTime varchar(50), "
                        + "LastUpdateBy varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_StockLedger (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "TransId varchar(50), TransNo varchar(50), TransDate varchar(50), TransTime varchar(50), "
                        + "TransItemId varchar(50), TransType varchar(50), ItemId varchar(50), ItemCode varchar(50), "
                        + "Qty decimal(15,4) DEFAULT 0, GitQty decimal(15,4) DEFAULT 0, IsDelete integer DEFAULT 0, "
                        + "IsUpload integer DEFAULT 0, CreatedTime varchar(50), CreatedBy varchar(50), Remark varchar(50), "
                        + "ItemCostPrice decimal(15,4) DEFAULT 0, ItemSalesPrice decimal(15,4) DEFAULT 0, "
                        + "PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_Stock (id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "ItemId varchar(50), ItemCode varchar(50), Qty decimal(15,4) DEFAULT 0, "
                        + "GitQty decimal(15,4) DEFAULT 0, PRIMARY KEY (id));",
                "CREATE TABLE IF NOT EXISTS POS_StoreConfig (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "CommServerURL varchar(50), CommServerAccocunt1 varchar(50), CurrentVersion varchar(50), "
                        + "CreatedTime varchar(50), Define1 varchar(50), Define2 varchar(50), Define3 varchar(50), "
                        + "Define4 varchar(50), PayStoreName varchar(50), PayMobile varchar(50), PayPassword varchar(50), "
                        + "PayServiceProxyID varchar(50), PaySoftwareServiceID varchar(50), PayServiceNo varchar(50), "
                        + "PayserviceToken integer DEFAULT 0, IsDelete integer DEFAULT 0, IsUpload integer DEFAULT 0, "
                        + "PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_StoreParam (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "ParamKey varchar(50), ParamValue varchar(50), ParamType varchar(50), "
                        + "IsUpload integer DEFAULT 0, LastUpdateTime varchar(50), LastUpdateBy varchar(50), "
                        + "PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_Store (Id varchar(50) NOT NULL, StoreUserCode varchar(50), "
                        + "StoreSysCode varchar(50), StoreName varchar(50), Contractman varchar(50), MobileNo varchar(50), "
                        + "ProvinceCode varchar(50), CityCode varchar(50), RegionCode varchar(50), Addres varchar(50), "
                        + "Remark varchar(50), Disabled integer DEFAULT 0, IsDelete integer DEFAULT 0, "
                        + "IsUpload integer DEFAULT 0, IsSys integer DEFAULT 0, CreatedTime varchar(50), "
                        + "CreatedBy varchar(50), LastUpdateTime varchar(50), LastUpdateBy varchar(50), "
                        + "Define1 varchar(50), Define2 varchar(50), Define3 varchar(50), Define4 varchar(50), "
                        + "RegDate varchar(50), IsReg integer DEFAULT 0, StoreCheckFlag varchar(50), ParentId varchar(50), "
                        + "StoreType varchar(50), TradeType varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_Unit (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "UnitCode varchar(50), UnitName varchar(50), IsDelete integer DEFAULT 0, "
                        + "IsUpload integer DEFAULT 0, IsSys integer DEFAULT 0, SortNo integer DEFAULT 0, "
                        + "CreatedTime varchar(50), CreatedBy varchar(50), LastUpdateTime varchar(50), "
                        + "LastUpdateBy varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_User (Id integer PRIMARY KEY AUTOINCREMENT, "
                        + "UserName varchar(50), Password varchar(50), StoreId varchar(50));",
                "CREATE TABLE IF NOT EXISTS POS_Vendor (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "VendorCode varchar(50), VendorName varchar(50), PYCode varchar(50), ContactMan varchar(50), "
                        + "ContactTel varchar(50), ContactAddr varchar(50), Disabled integer DEFAULT 0, "
                        + "Remark varchar(50), IsDelete integer DEFAULT 0, IsUpload integer DEFAULT 0, "
                        + "IsSys integer DEFAULT 0, CreatedTime varchar(50), CreatedBy varchar(50), "
                        + "LastUpdateTime varchar(50), LastUpdateBy varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS pos_itemmulticode (Id varchar(50) NOT NULL, ItemId varchar(50), "
                        + "OtherCode varchar(50), Define1 varchar(50), Define2 varchar(50), IsDelete integer DEFAULT 0, "
                        + "IsUpload integer DEFAULT 0, CreatedTime varchar(50), CreatedBy varchar(50), "
                        + "LastUpdateTime varchar(50), LastUpdateBy varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS pos_store_printer (id varchar(50) NOT NULL, storeId varchar(50), "
                        + "name varchar(50), ip varchar(50), driverName varchar(50), interface varchar(50), "
                        + "printerType varchar(50), quantity integer DEFAULT 0, paperWidth integer DEFAULT 0, "
                        + "paperHeight integer DEFAULT 0, rowLedge integer DEFAULT 0, model varchar(50), "
                        + "port integer DEFAULT 0, baudrate integer DEFAULT 0, beepEnable varchar(50), "
                        + "autoCut varchar(50), roll integer DEFAULT 0, mode integer DEFAULT 0, printX integer DEFAULT 0, "
                        + "printY integer DEFAULT 0, printGap integer DEFAULT 0, leftMargin integer DEFAULT 0, "
                        + "topMargin integer DEFAULT 0, isDelete integer DEFAULT 0, isUpload integer DEFAULT 0, "
                        + "createdBy varchar(50), createdTime varchar(50), lastUpdateBy varchar(50), "
                        + "lastUpdateTime varchar(50), PRIMARY KEY (id));",
                "CREATE TABLE IF NOT EXISTS pos_store_printer_config (id varchar(50) NOT NULL, "
                        + "printerId varchar(50), storeId varchar(50), printTarget varchar(50), targetTypeId varchar(50), "
                        + "targetTypeName varchar(50), targetId varchar(50), targetName varchar(50), "
                        + "isDelete integer DEFAULT 0, isUpload integer DEFAULT 0, createdBy varchar(50), "
                        + "createdTime varchar(50), lastUpdateBy varchar(50), lastUpdateTime varchar(50), "
                        + "PRIMARY KEY (id));",
                "CREATE TABLE IF NOT EXISTS POS_PromStore (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "PromId varchar(50), IsDelete integer DEFAULT 0, IsUpload integer DEFAULT 0, "
                        + "CreatedTime varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_SalesProm (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "SalesId varchar(50), PromId varchar(50), IsDelete integer DEFAULT 0, "
                        + "IsUpload integer DEFAULT 0, CreatedTime varchar(50), PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_SysRole (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "IsDelete integer DEFAULT 0, IsUpload integer DEFAULT 0, CreatedTime varchar(50), "
                        + "PRIMARY KEY (Id));",
                "CREATE TABLE IF NOT EXISTS POS_SysRolePerm (Id varchar(50) NOT NULL, StoreId varchar(50), "
                        + "IsDelete integer DEFAULT 0, IsUpload integer DEFAULT 0, CreatedTime varchar(50), "
                        + "PRIMARY KEY (Id));"
        };
        // The statements run in array order. None of them declares a foreign key, so the order
        // does not change the result. A failing statement throws out of the loop, the later
        // statements are not run, and the surrounding onCreate transaction rolls back the ones
        // already done.
        for (String sql : tables) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each gate tests only the old version, and the gates are checked from the lowest
        // threshold up, so a file skips the steps it already has and runs each later one in order.
        // Worked example: a file at version 60 fails the gates from 48 through 59, then runs the
        // steps gated at 60, 61, 62, 64, 65, 67, 68, 70 and 71. A file at 63 starts at the 64
        // gate, because there is no separate gate for 63, 66 or 69.
        if (oldVersion <= 48) {
            // updateDatabase runs only for files at 48 or below, which includes every new file
            // coming from onCreate. It creates tables that later steps alter, such as
            // POS_SalesMan_Bonus and pos_itemext, so it has to come first.
            updateDatabase(db);
        }
        // Versions 49 and 50 carry the same guarded ALTER. When both gates hold, the first adds
        // orgPurchsePrice, and the check at 50 then finds the column and does nothing.
        if (oldVersion <= 49) {
            if (!columnExists(db, "POS_STKOutInDetail", "orgPurchsePrice")) {
                String addColumnSQL = "ALTER TABLE POS_STKOutInDetail ADD 'orgPurchsePrice' decimal(15,2) DEFAULT NULL;";
                db.execSQL(addColumnSQL);
            }
        }
        if (oldVersion <= 50) {
            if (!columnExists(db, "POS_STKOutInDetail", "orgPurchsePrice")) {
                String addColumnSQL = "ALTER TABLE POS_STKOutInDetail ADD 'orgPurchsePrice' decimal(15,2) DEFAULT NULL;";
                db.execSQL(addColumnSQL);
            }
        }
        // Color and Size are checked separately, so a file that already has one of them gets only
        // the other.
        if (oldVersion <= 51) {
            if (!columnExists(db, "POS_Item", "Color")) {
                String sql = "ALTER TABLE POS_Item ADD `Color` varchar(30) DEFAULT NULL ;\n";
                db.execSQL(sql);
            }
            if (!columnExists(db, "POS_Item", "Size")) {
                String sql = "ALTER TABLE POS_Item ADD `Size` varchar(30) DEFAULT NULL ;\n";
                db.execSQL(sql);
            }
        }
        // pos_salespay here and POS_SalesPay elsewhere name one table, because SQLite matches
        // table names without regard to case. columnExists also compares column names ignoring
        // case.
        if (oldVersion <= 52) {
            if (!columnExists(db, "pos_salespay", "storeName")) {
                String sql = "ALTER TABLE pos_salespay ADD `storeName` varchar(100) DEFAULT NULL ;\n";
                db.execSQL(sql);
            }
            if (!columnExists(db, "POS_SalesDetail", "storeName")) {
                String sql = "ALTER TABLE POS_SalesDetail ADD `storeName` varchar(100) DEFAULT NULL ;\n";
                db.execSQL(sql);
            }
            if (!columnExists(db, "POS_SalesH", "storeName")) {
                String sql = "ALTER TABLE POS_SalesH ADD `storeName` varchar(100) DEFAULT NULL ;\n";
                db.execSQL(sql);
            }
            if (!columnExists(db, "POS_SalesDetail", "SelfNum")) {
                String sql = "ALTER TABLE POS_SalesDetail ADD `SelfNum` varchar(30) DEFAULT NULL ;\n";
                db.execSQL(sql);
            }
        }
        // OnlinePay is added with the default '0', so payment rows that existed before the ALTER
        // read that value.
        if (oldVersion <= 53) {
            if (!columnExists(db, "POS_Payment", "OnlinePay")) {
                String sql = "ALTER TABLE POS_Payment ADD 'OnlinePay' cahr DEFAULT '0' ;\n";
                db.execSQL(sql);
            }
        }
        if (oldVersion<=54){
            // The new printer table sits beside pos_store_printer and takes no rows from it. Its
            // column names are double-quoted, so they are stored with exactly the spelling shown,
            // such as printerFace and printQty.
            String sql = "CREATE TABLE IF NOT EXISTS \"pos_store_printer_new\" (\n" +
                    "\t\"Id\" varchar (50) NOT NULL,\n" +
                    "\t\"storeId\" varchar (50) NOT NULL,\n" +
                    "\t\"printerName\" varchar (50) ,\n" +
                    "\t\"printerFace\" varchar(1) ,\n" +
                    "\t\"printerDI\" varchar(32) ,\n" +
                    "\t\"printerType\" varchar(5) ,\n" +
                    "\t\"printQty\" int DEFAULT 0 ,\n" +
                    "\t\"paperWidth\" int DEFAULT 0 ,\n" +
                    "\t\"beepEnable\" varchar (10),\n" +
                    "\t\"autoCut\" varcha(10),\n" +
                    "\t\"printMode\" varcha(11),\n" +
                    "\t\"isDelete\" int ,\n" +
                    "\t\"createdBy\" varchar(50) ,\n" +
                    "\t\"createdTime\" varchar(50) ,\n" +
                    "\t\"LastUpdateBy\" varchar (50),\n" +
                    "\t\"LastUpdateTime\" varchar (50),\n" +
                    "\t\"IsUpload\" int ,\n" +
                    "\t\"printerSpec\" varchar (20),\n" +
                    "\tPRIMARY KEY (\"Id\")\n" +
                    ");\n";
            db.execSQL(sql);
        }
        if (oldVersion <= 55) {
            // POS_ItemExt is the same table as pos_itemext, which updateDatabase creates.
            // columnExists returns false for a missing table, so this step needs the table to
            // exist already.
            if (!columnExists(db, "POS_ItemExt", "isBatchCtl")) {
                String sql = "ALTER TABLE POS_ItemExt ADD 'isBatchCtl' cahr DEFAULT '0' ;\n";
                db.execSQL(sql);
            }
        }
        if (oldVersion <= 56) {
            // isNewSettle defaults to '1', so stores that existed before this step read '1'
            // instead of NULL.
            if (!columnExists(db, "POS_Store", "isNewSettle")) {
                String sql = "ALTER TABLE POS_Store ADD 'isNewSettle' cahr DEFAULT '1' ;\n";
                db.execSQL(sql);
            }
        }
        if (oldVersion <= 57) {
            // Creates pos_batchstock. Step 71 later adds its isUpload column, so a file at 57 or
            // below gets both in this one upgrade.
            createBatchstock(db);
        }
        if (oldVersion <= 58) {
            // Creates LOC_Device. IF NOT EXISTS keeps an existing table and its rows.
            createDevice(db);
        }
        if (oldVersion <= 59) {
            // This step and those at 60, 61 and 62 run ALTERs without a columnExists check, so
            // they rely on their gates to run once per file. The platform raises the stored
            // version only after all of onUpgrade succeeds.
            addAllowRecharge2Payment(db);
        }
        if (oldVersion <= 60) {
            // Steps 60 and 61 add transTime and remark to the bonus table created in
            // updateDatabase. Step 67 checks for the same two columns, so on a file that went
            // through 60 and 61 in this upgrade it adds nothing.
            addTransTime2SalesManBounds(db);
        }
        if (oldVersion <= 61) {
            addRemark2SalesManBounds(db);
        }
        if (oldVersion <= 62) {
            // Adds minCustValue and GradeLevel to POS_CustGrade with no existence check; see
            // addMinCustValue2CustGrade.
            addMinCustValue2CustGrade(db);
        }
        if (oldVersion <= 64) {
            // Builds LOC_POS_TableReflex and then sets the IsFirstStartUp flag through SPUtils.
            // That flag is not written through db, so it stays set even if a later statement in
            // this upgrade throws and the schema changes roll back.
            createTableReFlex2Db(db);
            addPosItemField2Reflex();
        }
        if (oldVersion <= 65) {
            // Creates POS_Substore_Permmgr. IF NOT EXISTS keeps an existing table and its rows.
            createSubstorePermmgr2Db(db);
        }
        if (oldVersion <= 67) {
            // Adds remark and transTime to POS_SalesMan_Bonus only when they are missing, which
            // makes this step a no-op when steps 60 and 61 ran earlier in the same upgrade.
            addRemarkTransTime2SalesManBonus(db);
        }
        if (oldVersion <= 68) {
            // createLOC_StockFlowDetail creates both LOC_StockFlowDetail and LOC_StockFlowH, and
            // the steps at 70 and 71 then alter those tables, so this step must run before them.
            // The PromH, CustPointBalance and SalesH changes here only add missing columns.
            updatePromH(db);
            createLOC_StockFlowDetail(db);
            updatePOS_CustPointBalance68(db);
            updatePOS_SalesH68(db);
        }
        if (oldVersion <= 70) {
            // Adds isDelete to LOC_StockFlowH, which step 68 creates. A file below 68 therefore
            // gets the table and then the column within this one upgrade.
            updateLOC_StockFlowH69(db);
        }
        if (oldVersion <= 71) {
            // Adds specification to the LOC_StockFlowDetail table that step 68 creates.
            updateLOC_StockFlowDetail(db);
            // pos_batchstockRead and BaseWrite.updateIsUpload read and write IsUpload.
            if (!columnExists(db, "pos_batchstock", "isUpload")) {
                db.execSQL("ALTER TABLE pos_batchstock ADD `isUpload` integer DEFAULT 0;");
            }
        }

    }

    public void updateLOC_StockFlowDetail(SQLiteDatabase sqLiteDatabase) {
        // Adds LOC_StockFlowDetail.specification when it is missing. SQLite accepts the backquoted
        // name as a plain identifier, so columnExists later finds specification without the
        // quotes.
        if (!columnExists(sqLiteDatabase, "LOC_StockFlowDetail", "specification")) {
            sqLiteDatabase.execSQL("alter table  LOC_StockFlowDetail add `specification` varchar(50);");
        }
    }
    public void updateLOC_StockFlowH69(SQLiteDatabase sqLiteDatabase) {
        // Adds isDelete to LOC_StockFlowH when it is missing. Because of DEFAULT 0, header rows
        // that existed before the ALTER read 0 in the new column.
        if (!columnExists(sqLiteDatabase, "LOC_StockFlowH", "isDelete")) {
            sqLiteDatabase.execSQL("alter table  LOC_StockFlowH add `isDelete` varchar(1) DEFAULT 0;");
        }
    }
    private void createLOC_StockFlowDetail(SQLiteDatabase db) {

        // Creates the stock-flow detail table here and its header table below. Both use IF NOT
        // EXISTS, so running them again keeps existing rows. Detail rows point to a header through
        // stockFlowId, but no foreign key enforces that link.
        String sql = "CREATE TABLE IF NOT EXISTS \"LOC_StockFlowDetail\" (\n" +
                "  \"id\" varchar(50) NOT NULL,\n" +
                "  \"stockFlowId\" varchar(50) NOT NULL,\n" +
                "  \"vendorId\" varchar(50),\n" +
                "  \"vendorName\" varchar(50),\n" +
                "  \"itemCode\" varchar(50) NOT NULL,\n" +
                "  \"selfNum\" varchar(50),\n" +
                "  \"unitName\" varchar(50),\n" +
                "  \"brandName\" varchar(50),\n" +
                "  \"cateName\" varchar(50),\n" +
                "  \"orgSalesPrice\" decimal(15,2),\n" +
                "  \"salesPrice\" decimal(15,2),\n" +
                "  \"vipPrice1\" decimal(15,2),\n" +
                "  \"orgVipPrice1\" decimal(15,2),\n" +
                "  \"transPrice\" decimal(15,2),\n" +
                "  \"aloneGrossProfit\" decimal(15,2),\n" +
                "  \"grossProfit\" decimal(15,2),\n" +
                "  \"itemName\" varchar(100),\n" +
                "  \"stockQty\" decimal(15,2),\n" +
                "  \"freeQty\" decimal(15,2) DEFAULT 0,\n" +
                "  \"transQty\" decimal(15,2),\n" +
                "  \"totalAmt\" decimal(15,2),\n" +
                "  \"itemType\" varchar(1),\n" +
                "  \"stockflowVendorName\" varchar(50),\n" +
                "  \"inQty\" decimal(15,2),\n" +
                "  \"initStock\" decimal(15,2),\n" +
                "  \"sortNo\" varchar(10),\n" +
                "  \"remark\" varchar(100),\n" +
                "  \"orgSendQty\" decimal(15,2),\n" +
                "  \"define1\" varchar(50),\n" +
                "  \"define2\" varchar(50),\n" +
                "  \"define3\" varchar(50),\n" +
                "  \"define4\" varchar(50),\n" +
                "  \"define5\" varchar(50),\n" +
                "  \"isDelete\" varchar(1) DEFAULT 0,\n" +
                "  PRIMARY KEY (\"id\")\n" +
                ");";
        db.execSQL(sql);
        // The header key is the pair (id, stockFlowId), so two header rows may share an id as long
        // as their stockFlowId differs. The detail table above is keyed on id alone.
        String sql2 = "CREATE TABLE IF NOT EXISTS \"LOC_StockFlowH\" (\n" +
                "  \"id\" varchar(50) NOT NULL,\n" +
                "  \"stockFlowId\" varchar(50) NOT NULL,\n" +
                "  \"expressCompany\" varchar(50),\n" +
                "  \"expressCompanyId\" varchar(50),\n" +
                "  \"expressNo\" varchar(50),\n" +
                "  \"inStoreId\" varchar(50),\n" +
                "  \"inStoreName\" varchar(50),\n" +
                "  \"outStoreId\" varchar(50),\n" +
                "  \"outStoreName\" varchar(50),\n" +
                "  \"optType\" varchar(1),\n" +
                "  \"orderType\" varchar(50),\n" +
                "  \"prepayAmt\" decimal(15,2),\n" +
                "  \"transHPriceType\" varchar(50),\n" +
                "  \"transStatus\" varchar(10),\n" +
                "  \"remark\" varchar(100),\n" +
                "  \"ttlAmt\" decimal(15,2),\n" +
                "  \"ttlQty\" decimal(15,2),\n" +
                "  \"createdByCode\" varchar(50),\n" +
                "  \"createdTime\" varchar(50),\n" +
                "  \"isSubmit\" varchar(1),\n" +
                "  \"define1\" varchar(50),\n" +
                "  \"define2\" varchar(50),\n" +
                "  \"define3\" varchar(50),\n" +
                "  \"define4\" varchar(50),\n" +
                "  \"define5\" varchar(50),\n" +
                "  PRIMARY KEY (\"id\", \"stockFlowId\")\n" +
                ");";
        db.execSQL(sql2);
    }

    public void updatePOS_CustPointBalance68(SQLiteDatabase sqLiteDatabase) {
        // The five balance columns are added one by one, each only when missing, so a partly
        // upgraded table gets just the absent ones. SQLite does not enforce the precision in
        // decimal(8,0) and the others: these columns take NUMERIC affinity, so a value such as
        // 12.5 is stored as given and is not rounded to 13.
        if (!columnExists(sqLiteDatabase, "POS_CustPointBalance", "foregiftAmt")) {
            sqLiteDatabase.execSQL("alter table  POS_CustPointBalance add `foregiftAmt` decimal(8,0);");
        }
        if (!columnExists(sqLiteDatabase, "POS_CustPointBalance", "ttlFreeAmt")) {
            sqLiteDatabase.execSQL("alter table  POS_CustPointBalance add `ttlFreeAmt` decimal(15,0);");
        }
        if (!columnExists(sqLiteDatabase, "POS_CustPointBalance", "allFreeAmt")) {
            sqLiteDatabase.execSQL("alter table  POS_CustPointBalance add `allFreeAmt` decimal(18,0);");
        }
        if (!columnExists(sqLiteDatabase, "POS_CustPointBalance", "ttlOrgCzAmt")) {
            sqLiteDatabase.execSQL("alter table  POS_CustPointBalance add `ttlOrgCzAmt` decimal(15,0);");
        }
        if (!columnExists(sqLiteDatabase, "POS_CustPointBalance", "allOrgCzAmt")) {
            sqLiteDatabase.execSQL("alter table  POS_CustPointBalance add `allOrgCzAmt` decimal(18,0);");
        }
    }

    public void updatePOS_SalesH68(SQLiteDatabase sqLiteDatabase) {
        // Adds define1 and define2 to POS_SalesH when missing. columnExists matches names ignoring
        // case, so a column already named Define1 counts as present.
        if (!columnExists(sqLiteDatabase, "POS_SalesH", "define1")) {
            sqLiteDatabase.execSQL("alter table  POS_SalesH add `define1` varchar(50);");
        }
        if (!columnExists(sqLiteDatabase, "POS_SalesH", "define2")) {
            sqLiteDatabase.execSQL("alter table  POS_SalesH add `define2` varchar(50);");
        }
    }

    public void updatePromH(SQLiteDatabase sqLiteDatabase) {
        // Adds five promotion columns, each only if missing. None has a default, so promotions
        // that existed before the ALTER read NULL in all five. promMonthDate and promForbidDate
        // are text with no length limit.
        if (!columnExists(sqLiteDatabase, "POS_PromH", "promDateType")) {
            sqLiteDatabase.execSQL("alter table  POS_PromH add `promDateType` varchar(50);");
        }
        if (!columnExists(sqLiteDatabase, "POS_PromH", "promMonthDate")) {
            sqLiteDatabase.execSQL("alter table  POS_PromH add `promMonthDate` text;");
        }
        if (!columnExists(sqLiteDatabase, "POS_PromH", "promForbidDate")) {
            sqLiteDatabase.execSQL("alter table  POS_PromH add `promForbidDate` text;");
        }
        if (!columnExists(sqLiteDatabase, "POS_PromH", "joinPoint")) {
            sqLiteDatabase.execSQL("alter table  POS_PromH add `joinPoint` integer;");
        }
        if (!columnExists(sqLiteDatabase, "POS_PromH", "limitDateRange")) {
            sqLiteDatabase.execSQL("alter table  POS_PromH add `limitDateRange` integer;");
        }
    }

    //添加销售明细提成的备注字段
    public void addRemarkTransTime2SalesManBonus(SQLiteDatabase sqLiteDatabase) {

        // Checks the same table that addRemark2SalesManBounds and addTransTime2SalesManBounds
        // write as pos_salesman_bonus, so columns added there are found here and not added twice.
        if (!columnExists(sqLiteDatabase, "POS_SalesMan_Bonus", "remark")) {
            sqLiteDatabase.execSQL("alter table  POS_SalesMan_Bonus add `remark` text;");
        }
        if (!columnExists(sqLiteDatabase, "POS_SalesMan_Bonus", "transTime")) {
            sqLiteDatabase.execSQL("alter table  POS_SalesMan_Bonus add `transTime` text(50);");
        }
    }

    private List<String> getTableColumn(SQLiteDatabase sqLiteDatabase, String tableName) {
        String sql = "PRAGMA table_info(" + tableName + ")";
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        List<String> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            list.add(name);
        }
        cursor.close();
        return list;
    }

    /**
     * 建表 商户服务员状态权限表
     */
    public void createSubstorePermmgr2Db(SQLiteDatabase sqLiteDatabase) {
        // Creates the substore permission table. permissionJson is an unbounded text column, and
        // Id is the only key.
        String sql = "CREATE TABLE IF NOT EXISTS \"POS_Substore_Permmgr\" (\n" +
                "  \"Id\" varchar(50) NOT NULL ,\n" +
                "  \"StoreId\" varchar(50) NOT NULL,\n" +
                "  \"parentStoreId\" text(50),\n" +
                "  \"permissionJson\" text,\n" +
                "  \"sysUpdateTime\" text(50),\n" +
                "  PRIMARY KEY (\"Id\")\n" +
                ");";
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * 反射建表
     *
     * @param sqLiteDatabase
     */
    public void createTableReFlex2Db(SQLiteDatabase sqLiteDatabase) {
        // All seven columns are NOT NULL with no default, so each insert into LOC_POS_TableReflex
        // must give a value for every one. Id is the only key.
        String sql = "CREATE TABLE IF NOT EXISTS \"LOC_POS_TableReflex\" (\n" +
                "  \"Id\" text(150) NOT NULL,\n" +
                "  \"className\" text(50) NOT NULL,\n" +
                "  \"packageName\" text(50) NOT NULL,\n" +
                "  \"fieldName\" text(50) NOT NULL,\n" +
                "  \"methodName\" text(50) NOT NULL,\n" +
                "  \"classRemark\" text(50) NOT NULL,\n" +
                "  \"fieldRemark\" text(50) NOT NULL,\n" +
                "  PRIMARY KEY (\"Id\")\n" +
                ");";
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * 添加是否首次启动
     */
    public void addPosItemField2Reflex() {
        // Sets IsFirstStartUp to true through SPUtils. The database handle is not involved, so
        // this write happens outside the upgrade transaction and is not undone if that transaction
        // rolls back.
        SPUtils.setBooleanTag("IsFirstStartUp", true);
    }

    /**
     * 给商户等级添加 最低满足金额 <br/>
     * 低于该消费金额则为非等级客户否则为该等级VIP客户
     *
     * @param sqLiteDatabase
     */
    public void addMinCustValue2CustGrade(SQLiteDatabase sqLiteDatabase) {
        // Neither ALTER checks columnExists, so this method depends on onUpgrade calling it only
        // for files at 62 or below. Grades that existed before the ALTER read the declared
        // defaults in both new columns.
        String sql = "alter table  POS_CustGrade add minCustValue decimal(8,2) DEFAULT 0.00;";
        sqLiteDatabase.execSQL(sql);
        String sqlUpdate = "alter table  POS_CustGrade add GradeLevel integer DEFAULT 0.00;";
        sqLiteDatabase.execSQL(sqlUpdate);
    }

    public void addRemark2SalesManBounds(SQLiteDatabase sqLiteDatabase) {
        // Adds remark without a columnExists check, so it relies on the version 61 gate to run it
        // once per file.
        String sql = "alter table  pos_salesman_bonus add remark varchar(50);";
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * 给 pos_salesman_bonus 添加交易时间
     *
     * @param sqLiteDatabase
     */
    public void addTransTime2SalesManBounds(SQLiteDatabase sqLiteDatabase) {
        // transTime is declared varchar(19), but SQLite does not cut longer text.
        // addRemarkTransTime2SalesManBonus checks for this same column later in the upgrade.
        String sql = "alter table  pos_salesman_bonus add transTime varchar(19);";
        sqLiteDatabase.execSQL(sql);
    }

    public void addAllowRecharge2Payment(SQLiteDatabase sqLiteDatabase) {
        // Unguarded, like the other additions gated at 59 to 62. Payment rows that existed before
        // the ALTER read the declared default for allowRecharge.
        String sql = " alter table pos_payment add allowRecharge varchar(1) DEFAULT \"1\"; ";
        sqLiteDatabase.execSQL(sql);
    }

    public void createDevice(SQLiteDatabase sqLiteDatabase) {
        // The key is the pair (Id, DeviceName), so the same Id may appear once per device name.
        // DeviceName and DeviceAddress are NOT NULL without defaults, so each insert must supply
        // them.
        String sql = "CREATE TABLE IF NOT EXISTS \"LOC_Device\" (\n" +
                "  \"Id\" varchar(50) NOT NULL ,\n" +
                "  \"StoreId\" varchar(50) NOT NULL,\n" +
                "  \"DeviceName\" varchar(200) NOT NULL,\n" +
                "  \"DeviceAddress\" varchar(200) NOT NULL,\n" +
                "  \"DeviceType\" varchar(50) ,\n" +
                "  \"SortNo\" integer ,\n" +
                "  \"CreatedTime\" varchar(19) ,\n" +
                "  PRIMARY KEY (\"Id\", \"DeviceName\")\n" +
                ");";
        sqLiteDatabase.execSQL(sql);

    }

    public void createBatchstock(SQLiteDatabase sqLiteDatabase) {
        // Most columns are NOT NULL without a default, including createTime and SysUpdateTime, so
        // inserts must supply them. The key is (id, storeId). The isUpload column is not part of
        // this statement; step 71 adds it.
        String sql = "CREATE TABLE IF NOT EXISTS \"pos_batchstock\" (\n" +
                "  \"id\" varchar(50) NOT NULL,\n" +
                "  \"storeId\" varchar(50) NOT NULL,\n" +
                "  \"itemId\" varchar(50) NOT NULL,\n" +
                "  \"itemName\" varchar(200) NOT NULL,\n" +
                "  \"batchNo\" varchar(50) NOT NULL,\n" +
                "  \"inQty\" decimal(25,4) NOT NULL,\n" +
                "  \"curQty\" decimal(25,4) NOT NULL,\n" +
                "  \"productionDate\" varchar(10) NOT NULL,\n" +
                "  \"validityDays\" decimal(10,2) NOT NULL,\n" +
                "  \"transNo\" varchar(50) NOT NULL,\n" +
                "  \"transType\" varchar(20) NOT NULL,\n" +
                "  \"storeSysCode\" varchar(50),\n" +
                "  \"itemCode\" varchar(100),\n" +
                "  \"createTime\" varchar(19) NOT NULL,\n" +
                "  \"SysUpdateTime\" timestamp NOT NULL,\n" +
                "  \"costPrice\" decimal(25,4),\n" +
                "  \"costPriceOld\" decimal(25,4),\n" +
                "  \"pItemCode\" varchar(50),\n" +
                "  PRIMARY KEY (\"id\", \"storeId\")\n" +
                ");";
        sqLiteDatabase.execSQL(sql);
    }

    public void updateDatabase(SQLiteDatabase db) {
        // Marks units named '*' as system units. isSys and the declared IsSys are the same column,
        // because SQLite matches column names ignoring case. This statement changes rows only, and
        // createTables guarantees a new file has POS_Unit.
        db.execSQL("UPDATE POS_Unit SET isSys=1 WHERE UnitName='*';");

        // In POS_Barcode, PLU is NOT NULL with no default, so each barcode row needs a PLU value.
        // Tare and HotKey default to 0.
        String sql = "CREATE TABLE IF NOT EXISTS \"POS_Barcode\" (\n" +
                "\t\"Id\" varchar (50) NOT NULL,\n" +
                "\t\"ItemId\" varchar (50) NOT NULL,\n" +
                "\t\"Code\" varchar (50) NOT NULL,\n" +
                "\t\"PLU\" int  NOT NULL,\n" +
                "\t\"HotKey\" int DEFAULT 0 ,\n" +
                "\t\"Status\" varchar (1),\n" +
                "\t\"Tare\" float DEFAULT 0,\n" +
                "\t\"Price\" float ,\n" +
                "\t\"Discount\" float ,\n" +
                "\t\"LastUpdateTime\" varchar (19),\n" +
                "\t\"LastUpdateBy\" varchar (50),\n" +
                "\t\"LastUpdateName\" varchar (50),\n" +
                "\t\"IsUpload\" varchar (1),\n" +
                "\t\"IsDelete\" varchar (1),\n" +
                "\tPRIMARY KEY (\"Id\")\n" +
                ");\n";
        db.execSQL(sql);

        // This check gates the whole block down to OrderChannel. The block's first statement adds
        // WholePrice1, so a file that already has that column skips everything up to the closing
        // brace, including the ledger backfill. The statements after the block run whatever this
        // check returns.
        if (!columnExists(db, "Pos_item", "WholePrice1")) {
            db.execSQL("ALTER TABLE Pos_item ADD \"WholePrice1\" decimal(15,2);");

            // Scale table: Name, IP and StoreId are NOT NULL without defaults, and Status,
            // IsDelete and IsUpload default to 0.
            sql = "CREATE TABLE IF NOT EXISTS \"POS_BarcodeScales\" (\n" +
                    "\t\"Id\" varchar (50) NOT NULL,\n" +
                    "\t\"Name\" varchar (50) NOT NULL,\n" +
                    "\t\"IP\" varchar (50) NOT NULL,\n" +
                    "\t\"StoreId\" varchar(50)NOT NULL,\n" +
                    "\t\"Brand\" varchar (50),\n" +
                    "\t\"Status\" int  DEFAULT 0,\n" +
                    "\t\"LastUpdateTime\" varchar (19),\n" +
                    "\t\"LastUpdateBy\" varchar (50),\n" +
                    "  \"IsDelete\" integer DEFAULT 0,\n" +
                    "  \"IsUpload\" integer DEFAULT 0,\n" +
                    "\tPRIMARY KEY (\"Id\")\n" +
                    ");";
            db.execSQL(sql);
            // Per-item scale barcode. Unlike POS_Barcode, it also requires StoreId and the three
            // LastUpdate fields, and its IsUpload and IsDelete default to 0.
            sql = "CREATE TABLE IF NOT EXISTS \"POS_ItemBarcode\" (\n" +
                    "\t\"Id\" varchar (50) NOT NULL,\n" +
                    "\t\"ItemId\" varchar (50) NOT NULL,\n" +
                    "\t\"Code\" varchar (50) NOT NULL,\n" +
                    "\t\"StoreId\" varchar(50)NOT NULL,\n" +
                    "\t\"ScalesName\" varchar(200),\n" +
                    "\t\"PLU\" int  NOT NULL,\n" +
                    "\t\"HotKey\" int DEFAULT 0 ,\n" +
                    "\t\"Status\" varchar (1),\n" +
                    "\t\"Tare\" float DEFAULT 0,\n" +
                    "\t\"Price\" float ,\n" +
                    "\t\"Discount\" float ,\n" +
                    "\t\"LastUpdateTime\" varchar (19) NOT NULL,\n" +
                    "\t\"LastUpdateBy\" varchar (50)NOT NULL,\n" +
                    "\t\"LastUpdateName\" varchar (50)NOT NULL,\n" +
                    "\t\"IsUpload\" varchar (1) DEFAULT 0 ,\n" +
                    "\t\"IsDelete\" varchar (1) DEFAULT 0 , \n" +
                    "\tPRIMARY KEY (\"Id\")\n" +
                    ");";
            db.execSQL(sql);
            //创建 POS_PurchaseDetail_CreatedTime 排序索引
            sql = "CREATE INDEX IF NOT EXISTS \"POS_PurchaseDetail_CreatedTime\" ON \"POS_PurchaseDetail\" (\"CreatedTime\" DESC);";
            // Index for listing purchase detail rows with the newest CreatedTime first. IF NOT
            // EXISTS stops a rerun from failing.
            db.execSQL(sql);

            if (!columnExists(db, "POS_PurchaseH", "SettleStatus")) {
                sql = "ALTER TABLE POS_PurchaseH ADD  \"SettleStatus\" integer DEFAULT 0;";
                db.execSQL(sql);
            }

            //添加字段
            if (!columnExists(db, "POS_StockLedger", "itemName")) {
                // These three ledger columns must exist before the backfill loop below, whose
                // update writes itemName, unitName and cateName.
                sql = "ALTER TABLE POS_StockLedger ADD   `itemName` varchar(100) ;\n";
                db.execSQL(sql);
            }
            if (!columnExists(db, "POS_StockLedger", "unitName")) {
                sql = "ALTER TABLE POS_StockLedger ADD    `unitName` varchar(100) ;";
                db.execSQL(sql);
            }
            if (!columnExists(db, "POS_StockLedger", "cateName")) {
                sql = "ALTER TABLE POS_StockLedger ADD  `cateName` varchar(100)  ;\n";
                db.execSQL(sql);
            }
            //创建 POS_StockLedger_ItemCode 排序索引
            sql = "CREATE INDEX IF NOT EXISTS \"POS_StockLedger_ItemCode\" ON \"POS_StockLedger\" (\"ItemCode\" DESC);";
            // Index on POS_StockLedger.ItemCode, in descending order.
            db.execSQL(sql);


            if (!columnExists(db, "POS_SalesDetail", "CategoryId")) {
                // CategoryId on sales lines is added with no default, so existing lines read NULL.
                sql = "ALTER TABLE POS_SalesDetail ADD   `CategoryId` varchar(50) ;";
                db.execSQL(sql);
            }
            //初始化POS_StockLedger 产品名称/类别/规格
            Cursor ledgerCursor = db.query("POS_StockLedger", new String[]{"ItemId,Id"}, null,
                    null, null, null, null);
            // Backfill: for each ledger row, the loop looks up its item by ItemId and copies the
            // item name, category name and unit name onto the row. The projection is the single
            // string "ItemId,Id", which SQLite reads as two columns, so index 0 is ItemId and
            // index 1 is the ledger Id used in the update.
            try {
                while (ledgerCursor.moveToNext()) {
                    // One item query runs per ledger row. A ledger row whose ItemId matches no
                    // pos_item row is skipped, so its three new columns stay NULL.
                    Cursor itemCurosr = db.query("pos_item", new String[]{"ItemName", "CategoryId", "UnitId"}, "Id=?", new String[]{ledgerCursor.getString(0)}, null, null, null);
                    try {
                        String itemName = "";
                        String unitName = "";
                        String cateName = "";
                        // Worked example: an item with a CategoryId and a NULL UnitId gets
                        // cateName from pos_category and unitName ''. A NULL id skips the lookup
                        // entirely, and an id that matches no row also leaves the name as ''.
                        if (itemCurosr.moveToFirst()) {
                            itemName = itemCurosr.getString(0);

                            // isNull is checked first because Android rejects a null bind argument
                            // in a query. The cursor may then be null, which the null checks below
                            // allow for.
                            Cursor cateCursor = itemCurosr.isNull(1) ? null : db.query("pos_category", new String[]{"CateName"}, "Id=?", new String[]{itemCurosr.getString(1)}, null, null, null);
                            try {
                                if (cateCursor != null && cateCursor.moveToFirst()) {
                                    cateName = cateCursor.getString(0);
                                }
                            } finally {
                                if (cateCursor != null)
                                    cateCursor.close();
                            }
                            Cursor unitCursor = itemCurosr.isNull(2) ? null : db.query("pos_unit", new String[]{"UnitName"}, "Id=?", new String[]{itemCurosr.getString(2)}, null, null, null);
                            try {
                                if (unitCursor != null && unitCursor.moveToFirst()) {
                                    unitName = unitCursor.getString(0);
                                }
                            } finally {
                                if (unitCursor != null)
                                    unitCursor.close();
                            }

                            // All three values are written even when a lookup found nothing, so
                            // items that exist but have no category or unit leave '' in these
                            // columns, not NULL.
                            ContentValues values = new ContentValues();
                            values.put("itemName", itemName);
                            values.put("unitName", unitName);
                            values.put("cateName", cateName);
                            db.update("POS_StockLedger", values, "Id=?", new String[]{ledgerCursor.getString(1)});
                        }

                    } finally {
                        // Closed in finally, so an exception from the nested queries or the update
                        // does not leave the item cursor open.
                        if (itemCurosr != null)
                            itemCurosr.close();
                    }
                }
            } finally {
                // The outer cursor is closed in the same way once every ledger row has been
                // visited or an exception has left the loop.
                if (ledgerCursor != null)
                    ledgerCursor.close();
            }

            // Three commission-rate columns for staff, each added with a default of 0 that
            // existing staff rows then read.
            if (!columnExists(db, "POS_Staff", "SalesDeductRate")) {
                sql = "ALTER TABLE POS_Staff ADD  `SalesDeductRate` decimal(8,2) DEFAULT 0;";
                db.execSQL(sql);
            }
            if (!columnExists(db, "POS_Staff", "RechargeDeductRate")) {
                sql = "ALTER TABLE POS_Staff ADD  `RechargeDeductRate` decimal(8,2) DEFAULT 0;";
                db.execSQL(sql);
            }
            if (!columnExists(db, "POS_Staff", "ItemTimesDeductRate")) {
                sql = "ALTER TABLE POS_Staff ADD  `ItemTimesDeductRate` decimal(8,2) DEFAULT 0;";
                db.execSQL(sql);
            }

            //业务员提成
            sql = "\n" +
                    "CREATE TABLE IF NOT EXISTS \"POS_SalesMan_Bonus\" (\n" +
                    "  \"Id\" varchar(50) NOT NULL,\n" +
                    "  \"StoreId\" varchar(50) NOT NULL,\n" +
                    "  \"ItemId\" varchar(100) NOT NULL,\n" +
                    "  \"ItemName\" varchar(100) NOT NULL,\n" +
                    "  \"TransType\" varchar(20) NOT NULL,\n" +
                    "  \"RetailAmt\" decimal(15,4) NOT NULL,\n" +
                    "  \"RealSalesAmt\" decimal(15,4) NOT NULL,\n" +
                    "  \"DeductAmt\" decimal(15,4),\n" +
                    "  \"DeductType\" varchar(10),\n" +
                    "  \"DeductValue\" decimal(8,2),\n" +
                    "  \"TransId\" varchar(50) NOT NULL,\n" +
                    "  \"TransCode\" varchar(50),\n" +
                    "  \"TransDate\" varchar(10),\n" +
                    "  \"GainAmt\" decimal(15,4),\n" +
                    "  \"SalesQty\" decimal(15,4),\n" +
                    "  \"SalesmanId\" varchar(50) NOT NULL,\n" +
                    "  \"SalesmanCode\" varchar(30),\n" +
                    "  \"SalesmanName\" varchar(50),\n" +
                    "  \"IsDelete\" integer,\n" +
                    "  \"IsUpload\" integer,\n" +
                    "  \"DeductFormula\" varchar(50),\n" +
                    "  \"IsSyn\" char,\n" +
                    "  \"DeductTypeName\" varchar(50),\n" +
                    "  \"TransDetailId\" varchar(50),\n" +
                    "  PRIMARY KEY (\"id\")\n" +
                    ");";
            // Creates POS_SalesMan_Bonus. transTime and remark are not declared here; the steps
            // gated at 60 and 61 add them. The key names "id" while the column is "Id", and SQLite
            // matches the two ignoring case.
            db.execSQL(sql);
            //创建 POS_SalesMan_Bonus_SalesmanId 排序索引
            sql = "CREATE INDEX IF NOT EXISTS \"POS_SalesMan_Bonus_SalesmanId\" ON \"POS_SalesMan_Bonus\" (\"SalesmanId\");";
            // Two plain indexes on the bonus table, one by salesman and one by transaction date.
            db.execSQL(sql);
            sql = "CREATE INDEX IF NOT EXISTS \"POS_SalesMan_Bonus_TransDate\" ON \"POS_SalesMan_Bonus\" (\"TransDate\");";
            db.execSQL(sql);
            // Only this CREATE is wrapped. If it throws an SQLException, the error is printed and
            // the rest of the method still runs.
            try {
                sql = "CREATE TABLE IF NOT EXISTS POS_SXFConfig (\n" +
                        "Id varchar(50) NOT NULL,\n" +
                        "StoreId varchar(50) NOT NULL,\n" +
                        "RalvitecSxfPrikey varchar(1000)  ,\n" +
                        "RalvitecSxfPublicKey varchar(1000),\n" +
                        "SxfPublicKey varchar(1000)  ,\n" +
                        "RalvitecSxfOrgid varchar(10) ,\n" +
                        "RalvitecSxfMno varchar(20)  ,\n" +
                        "primary key (Id)\n" +
                        ") ;";
                db.execSQL(sql);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            //用户添加禁用字段
            if (!columnExists(db, "POS_User", "Disabled")) {
                // Existing users read 0 in the new Disabled column.
                sql = "ALTER TABLE POS_User ADD  `Disabled` int(11) DEFAULT 0;";
                db.execSQL(sql);
            }
            if (!columnExists(db, "pos_store", "StoreVersionType")) {
                // pos_store is the same table as POS_Store; StoreVersionType has no default, so
                // existing stores read NULL.
                sql = "ALTER TABLE pos_store ADD 'StoreVersionType' varchar(50);";
                db.execSQL(sql);
            }
            sql = "CREATE UNIQUE INDEX IF NOT EXISTS POS_StoreParam_ParamType_ParamKey on POS_StoreParam (ParamType,ParamKey);";
            // The unique index makes each ParamKey unique within its ParamType. CREATE UNIQUE
            // INDEX fails if existing rows already share such a pair, and later inserts of a
            // duplicate pair fail too. The LinkElecPrefixItem update further down can therefore
            // match at most one row.
            db.execSQL(sql);
            //创建 POS_StockAdjH_CreatedTime 排序索引
            sql = "CREATE INDEX IF NOT EXISTS \"POS_StockAdjH_CreatedTime\" ON \"POS_StockAdjH\" (\"CreatedTime\" DESC);";
            // Five CreatedTime indexes, newest first, for stock adjustment, stock take and stock
            // in/out tables. Each is created again near the end of the method, where IF NOT EXISTS
            // turns the repeat into a no-op.
            db.execSQL(sql);
            //创建 POS_StockAdjItem_CreatedTime 排序索引
            sql = "CREATE INDEX IF NOT EXISTS \"POS_StockAdjItem_CreatedTime\" ON \"POS_StockAdjItem\" (\"CreatedTime\" DESC);";
            db.execSQL(sql);
            //创建 POS_STKTake_CreatedTime 排序索引
            sql = "CREATE INDEX IF NOT EXISTS \"POS_STKTake_CreatedTime\" ON \"POS_STKTake\" (\"CreatedTime\" DESC);";
            db.execSQL(sql);
            //创建 POS_STKDetail_CreatedTime 排序索引
            sql = "CREATE INDEX IF NOT EXISTS \"POS_STKDetail_CreatedTime\" ON \"POS_STKDetail\" (\"CreatedTime\" DESC);";
            db.execSQL(sql);
            //创建 POS_STKOutInH_CreatedTime 排序索引
            sql = "CREATE INDEX IF NOT EXISTS \"POS_STKOutInH_CreatedTime\" ON \"POS_STKOutInH\" (\"CreatedTime\" DESC);";
            db.execSQL(sql);
            //创建 POS_STKOutInDetail_CreatedTime 排序索引
            sql = "CREATE INDEX IF NOT EXISTS \"POS_STKOutInDetail_CreatedTime\" ON \"POS_STKOutInDetail\" (\"CreatedTime\" DESC);";
            db.execSQL(sql);
            //创建 新建库存分类账触发器
            String triggerSql = "CREATE TRIGGER IF NOT EXISTS StockLedger_H AFTER INSERT \n" +
                    "ON POS_StockLedger\n" +
                    "BEGIN\n" +
                    "   UPDATE POS_Stock SET Qty=Qty+new.Qty  WHERE ItemId=new.ItemId;\n" +
                    "END;";

            // After each insert into POS_StockLedger, the trigger adds the new row's Qty to
            // POS_Stock.Qty on every row with the same ItemId; StoreId is not compared. Worked
            // example: stock of 10 and a ledger insert with Qty -2 leave 8. An item with no
            // POS_Stock row changes nothing, since the UPDATE matches no row.
            db.execSQL(triggerSql);
            /**
             * 添加会员等级批发价格字段
             */
            if (!columnExists(db, "POS_CustGrade", "WholePriceType")) {
                // WholePriceType defaults to '1', and WholePrice2 to WholePrice5 default to
                // '0.00'. WholePrice1, added at the top of the block, has no default and reads
                // NULL on existing items.
                sql = "ALTER TABLE POS_CustGrade ADD `WholePriceType` varchar(10) DEFAULT '1' ;\n";
                db.execSQL(sql);
            }
            if (!columnExists(db, "POS_Item", "WholePrice2")) {
                sql = "ALTER TABLE POS_Item ADD `WholePrice2` decimal(15,2) DEFAULT '0.00' ;\n";
                db.execSQL(sql);
            }
            if (!columnExists(db, "POS_Item", "WholePrice3")) {
                sql = "ALTER TABLE POS_Item ADD `WholePrice3` decimal(15,2) DEFAULT '0.00' ;\n";
                db.execSQL(sql);
            }
            if (!columnExists(db, "POS_Item", "WholePrice4")) {
                sql = "ALTER TABLE POS_Item ADD `WholePrice4` decimal(15,2) DEFAULT '0.00' ;\n";
                db.execSQL(sql);
            }
            if (!columnExists(db, "POS_Item", "WholePrice5")) {
                sql = "ALTER TABLE POS_Item ADD `WholePrice5` decimal(15,2) DEFAULT '0.00' ;\n";
                db.execSQL(sql);
            }
            //添加是否赠品字段
            if (!columnExists(db, "POS_Item", "IsFree")) {
                // IsFree is added with no default, so existing items read NULL.
                String alterSql = "ALTER TABLE POS_Item ADD `IsFree` varchar(1) DEFAULT NULL ;\n";
                db.execSQL(alterSql);
            }
            //清空 POS_POSClient 表
            new POS_POSClientWrite(db).delete("", new String[]{});
            //创建MAC唯一索引
            sql = "CREATE UNIQUE INDEX IF NOT EXISTS \"POS_POSClient_POSMAC\" ON \"POS_POSClient\" (\"POSMAC\" DESC);";
            // The unique index on POSMAC is created right after the POS_POSClientWrite delete call
            // above. CREATE UNIQUE INDEX fails if any remaining rows share a POSMAC value, so the
            // delete has to come first. SQLite does not count rows with a NULL POSMAC as
            // duplicates.
            db.execSQL(sql);


            if (!columnExists(db, "POS_STKDetail", "unitId")) {
                // unitId and unitName are checked separately, so a stock take detail table with
                // one of them gets only the other.
                String qtySql = "ALTER TABLE POS_STKDetail ADD 'unitId' varchar (50) DEFAULT NULL;";
                db.execSQL(qtySql);
            }
            if (!columnExists(db, "POS_STKDetail", "unitName")) {
                String qtySql = "ALTER TABLE POS_STKDetail ADD 'unitName' varchar (20) DEFAULT NULL ;";
                db.execSQL(qtySql);
            }

            if (!columnExists(db, "POS_STKOutInH", "CreatedByName")) {
                // Name columns for the creator and approver of stock in/out headers, NULL on
                // existing rows.
                String createdBySql = "ALTER TABLE POS_STKOutInH ADD `CreatedByName` varchar(50) DEFAULT NULL;";
                db.execSQL(createdBySql);
            }
            if (!columnExists(db, "POS_STKOutInH", "AprrovedByName")) {
                String aprvBySql = "ALTER TABLE POS_STKOutInH ADD `AprrovedByName` varchar(50) DEFAULT NULL;";
                db.execSQL(aprvBySql);
            }
            //添加消费支付信息
            if (!columnExists(db, "POS_SalesH", "PayInfo")) {
                // PayInfo is added to sales headers with NULL as the default.
                sql = "ALTER TABLE POS_SalesH ADD PayInfo varchar(100) DEFAULT NULL;";
                db.execSQL(sql);
            }

            // Bean class names double as table names: POS_StoreParam.class.getSimpleName() yields
            // "POS_StoreParam", so renaming that class would point this update at another table.
            // The row selected is ParamType HardwareSetting with ParamKey LinkElecPrefixItem, and
            // its value becomes the text "22". When no such row exists, nothing is inserted.
            ContentValues portCv = new ContentValues();
            portCv.put("ParamValue", "22");
            db.update(POS_StoreParam.class.getSimpleName(), portCv, "ParamType=? AND ParamKey=?", new String[]{"HardwareSetting", "LinkElecPrefixItem"});
            if (!columnExists(db, "POS_Staff", "CommonCommission")) {
                // Existing staff read '9000' in CommonCommission once the column is added.
                sql = "ALTER TABLE POS_Staff ADD `CommonCommission` varchar(50) DEFAULT '9000' ;";
                db.execSQL(sql);
            }
            // Payment rows whose PayCode is RB get AllowReturn "1" and IsUpload "0". The values go
            // in as text, and the INTEGER columns convert them to 1 and 0.
            ContentValues payCv = new ContentValues();
            payCv.put("AllowReturn", "1");
            payCv.put("IsUpload", "0");
            db.update(POS_Payment.class.getSimpleName(), payCv, "PayCode=?", new String[]{"RB"});
            if (!columnExists(db, "POS_SalesPay", "CashierId")) {
                // Cashier columns on sales payments, NULL on existing rows.
                sql = "ALTER TABLE POS_SalesPay ADD `CashierId` varchar(50) DEFAULT NULL ;\n";
                db.execSQL(sql);
            }
            if (!columnExists(db, "POS_SalesPay", "CashierCode")) {
                sql = "ALTER TABLE POS_SalesPay ADD `CashierCode` varchar(30) DEFAULT NULL ;\n";
                db.execSQL(sql);
            }
            if (!columnExists(db, "POS_SalesPay", "CashierName")) {
                sql = "ALTER TABLE POS_SalesPay ADD `CashierName` varchar(30) DEFAULT NULL ;\n";
                db.execSQL(sql);
            }
            //创建试用时间主表
            sql = "CREATE TABLE IF NOT EXISTS Pos_Trial (\n" +
                    "\tId varchar (50) NOT NULL,\n" +
                    "\tStartTime TEXT NOT NULL,\n" +
                    "\tLastTime TEXT NOT NULL,\n" +
                    "\tEndTime TEXT NOT NULL,\n" +
                    "\tIsTrial boolean DEFAULT 1,\n" +
                    "\tPRIMARY KEY (\"Id\")\n" +
                    ");\n" +
                    "\n";
            // In Pos_Trial, StartTime, LastTime and EndTime are required and IsTrial defaults to
            // 1. The same statement runs again later in the method, where it does nothing if this
            // one ran.
            db.execSQL(sql);

            if (!columnExists(db, "POS_CustRechargeLedger", "CashierId")) {
                // Cashier columns on the recharge ledger, checked one by one.
                sql = "ALTER TABLE POS_CustRechargeLedger ADD `CashierId` varchar(50) DEFAULT NULL ;\n";
                db.execSQL(sql);
            }
            if (!columnExists(db, "POS_CustRechargeLedger", "CashierCode")) {
                sql = "ALTER TABLE POS_CustRechargeLedger ADD `CashierCode` varchar(30) DEFAULT NULL ;\n";
                db.execSQL(sql);
            }
            if (!columnExists(db, "POS_CustRechargeLedger", "CashierName")) {
                sql = "ALTER TABLE POS_CustRechargeLedger ADD `CashierName` varchar(30) DEFAULT NULL ;\n";
                db.execSQL(sql);
            }

            sql = "CREATE TABLE IF NOT EXISTS wp_store_payconfig (\n" +
                    "id varchar ( 50 ) NOT NULL,\n" +
                    "storeId varchar ( 50 ) NOT NULL,\n" +
                    "ralvitecServiceNo varchar ( 50 ),\n" +
                    "payType varchar ( 10 ),\n" +
                    "appid varchar ( 20 ),\n" +
                    "mchId varchar ( 20 ),\n" +
                    "sysServiceProviderId varchar ( 20 ),\n" +
                    "payStoreNo varchar ( 20 ),\n" +
                    "payStoreAuthToken varchar ( 2000 ),\n" +
                    "signType varchar ( 10 ),\n" +
                    "signKey varchar ( 50 ),\n" +
                    "remark1 varchar ( 2000 ),\n" +
                    "remark2 varchar ( 2000 ),\n" +
                    "remark3 varchar ( 2000 ),\n" +
                    "remark4 varchar ( 2000 ),\n" +
                    "status varchar ( 1 ),\n" +
                    "createdTime varchar ( 19 ),\n" +
                    "createdBy varchar ( 50 ),\n" +
                    "PRIMARY KEY ( id ) \n" +
                    ");";
            // wp_store_payconfig is created again, with the same statement, after this block.
            // Because of IF NOT EXISTS, that second run does nothing here and creates the table
            // for files that skipped the block.
            db.execSQL(sql);

            /**
             * 添加抹零价格字段
             */
            if (!columnExists(db, "POS_SalesDetail", "RoundAmt")) {
                // Discount split columns for sales lines and headers. Defaults of '0.00' mean
                // existing sales rows read zero, while RoundAmt and OrderChannel read NULL.
                String addColumnSql = "ALTER TABLE POS_SalesDetail ADD 'RoundAmt' decimal(15,4) DEFAULT NULL;";
                db.execSQL(addColumnSql);
            }
            if (!columnExists(db, "POS_SalesDetail", "SingleTTLDiscAmt")) {
                String addColumnSql = "ALTER TABLE POS_SalesDetail ADD 'SingleTTLDiscAmt' decimal(15,2) DEFAULT '0.00';";
                db.execSQL(addColumnSql);
            }
            if (!columnExists(db, "POS_SalesDetail", "FullOrderTTLDiscAmt")) {
                String addColumnSql = "ALTER TABLE POS_SalesDetail ADD 'FullOrderTTLDiscAmt' decimal(15,2) DEFAULT '0.00';";
                db.execSQL(addColumnSql);
            }
            if (!columnExists(db, "POS_SalesH", "SingleTTLDiscAmt")) {
                String addColumnSql = "ALTER TABLE POS_SalesH ADD 'SingleTTLDiscAmt' decimal(15,2) DEFAULT '0.00';";
                db.execSQL(addColumnSql);
            }
            if (!columnExists(db, "POS_SalesH", "SingleTTLDiscAmt")) {
                String addColumnSql = "ALTER TABLE POS_SalesH ADD 'SingleTTLDiscAmt' decimal(15,2) DEFAULT '0.00';";
                db.execSQL(addColumnSql);
            }
            if (!columnExists(db, "POS_SalesH", "OrderChannel")) {
                String addColumnSql = "ALTER TABLE POS_SalesH ADD 'OrderChannel' varchar(10) DEFAULT NULL;";
                db.execSQL(addColumnSql);
            }
        }


        // From here on, the statements run whether or not the WholePrice1 block ran, so every file
        // at 48 or below gets them. Columns the block already added are found by columnExists and
        // skipped.
        if (!columnExists(db, "POS_PromItem", "ShardingDB")) {
            String addColumnSql = "ALTER TABLE POS_PromItem ADD 'ShardingDB' int DEFAULT 1;";
            db.execSQL(addColumnSql);
        }
        //更新触发器
        String triggerSql = "CREATE TRIGGER IF NOT EXISTS CustPointLedger_plus AFTER INSERT \n" +
                "ON POS_CustPointLedger\n" +
                "BEGIN\n" +
                "   UPDATE POS_CustPointBalance SET TTLPoints=TTLPoints+new.PointValue  WHERE CustId=new.CustId;\n" +
                "END";
        // After each insert into POS_CustPointLedger, adds the new PointValue to TTLPoints on the
        // balance rows with the same CustId. Example: a balance of 120 points and a ledger insert
        // of -20 leave 100. A customer with no balance row is not given one.
        db.execSQL(triggerSql);
        // Sets IsUpload to 1 on every handover detail row. restoreHandover, called below, puts
        // IsUpload back to 0 on the rows it tags with a handover id, so only those detail rows end
        // at 0.
        db.execSQL("UPDATE POS_HandoverDetail SET IsUpload=1");

        // The handoverId columns on these four tables must exist before restoreHandover runs,
        // because it both filters and updates on handoverId. POS_HandoverDetail already has
        // HandoverId from createTables.
        if (!columnExists(db, "POS_SalesH", "handoverId")) {
            String alterSql = "ALTER TABLE POS_SalesH ADD 'handoverId' varchar(50) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db, "POS_SalesDetail", "handoverId")) {
            String alterSql = "ALTER TABLE POS_SalesDetail ADD 'handoverId' varchar(50) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db, "POS_SalesPay", "handoverId")) {
            String alterSql = "ALTER TABLE POS_SalesPay ADD 'handoverId' varchar(50) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db, "POS_CustRechargeLedger", "handoverId")) {
            String alterSql = "ALTER TABLE POS_CustRechargeLedger ADD 'handoverId' varchar(50) DEFAULT NULL;";
            db.execSQL(alterSql);
        }

        // Called through the class name because the method is static. It receives this same db, so
        // its updates are part of the running upgrade and roll back with it.
        BasePosHelper.restoreHandover(db);
        // Text columns for sales lines with NULL defaults, each checked on its own.
        if (!columnExists(db, "POS_SalesDetail", "PYCode")) {
            String alterSql = "ALTER TABLE POS_SalesDetail ADD 'PYCode' varchar(50) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db, "POS_SalesDetail", "CategoryName")) {
            String alterSql = "ALTER TABLE POS_SalesDetail ADD 'CategoryName' varchar(50) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db, "POS_SalesDetail", "Define1")) {
            String alterSql = "ALTER TABLE POS_SalesDetail ADD 'Define1' varchar(50) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db, "POS_SalesDetail", "Define2")) {
            String alterSql = "ALTER TABLE POS_SalesDetail ADD 'Define2' varchar(50) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db, "POS_SalesDetail", "Define3")) {
            String alterSql = "ALTER TABLE POS_SalesDetail ADD 'Define3' varchar(50) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db, "POS_SalesDetail", "Define4")) {
            String alterSql = "ALTER TABLE POS_SalesDetail ADD 'Define4' varchar(50) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        // chargeAccount defaults to '0' and chargeMaxAmout to '0.00', so existing customers read
        // those values; CustTel and the two CustDefine columns read NULL.
        if (!columnExists(db, "pos_customer", "chargeAccount")) {
            String alterSql = "ALTER TABLE pos_customer ADD 'chargeAccount' char(1) DEFAULT '0';";
            db.execSQL(alterSql);
        }
        if (!columnExists(db, "pos_customer", "chargeMaxAmout")) {
            String alterSql = "ALTER TABLE pos_customer ADD 'chargeMaxAmout' decimal(15,2) DEFAULT '0.00';";
            db.execSQL(alterSql);
        }
        if (!columnExists(db, "pos_customer", "CustTel")) {
            String alterSql = "ALTER TABLE pos_customer ADD 'CustTel' varchar(30) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db, "pos_customer", "CustDefine1")) {
            String alterSql = "ALTER TABLE pos_customer ADD 'CustDefine1' varchar(50) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db, "pos_customer", "CustDefine2")) {
            String alterSql = "ALTER TABLE pos_customer ADD 'CustDefine2' varchar(50) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        // In POS_CustChargeLedger, PosId, TransId and CustId are NOT NULL without defaults.
        // HandoverId is declared here, so this table needs no separate ALTER before
        // restoreHandover-style filtering.
        String createChargeTableSql = "CREATE TABLE IF NOT EXISTS POS_CustChargeLedger (\n" +
                "Id VARCHAR ( 50 ) NOT NULL,\n" +
                "StoreId VARCHAR ( 50 ),\n" +
                "StoreName VARCHAR ( 50 ) DEFAULT NULL,\n" +
                "StoreSysCode VARCHAR ( 15 ) DEFAULT NULL,\n" +
                "PosId VARCHAR ( 2 ) NOT NULL,\n" +
                "TransId VARCHAR ( 50 ) NOT NULL,\n" +
                "TransNo VARCHAR ( 50 ) DEFAULT NULL,\n" +
                "TransType VARCHAR ( 2 ) DEFAULT NULL,\n" +
                "TransName VARCHAR ( 10 ) DEFAULT NULL,\n" +
                "TransAmt DECIMAL ( 15, 2 ) DEFAULT NULL,\n" +
                "TransDate VARCHAR ( 10 ) DEFAULT NULL,\n" +
                "CustId VARCHAR ( 50 ) NOT NULL,\n" +
                "CustCode VARCHAR ( 50 ) DEFAULT NULL,\n" +
                "CustName VARCHAR ( 50 ) DEFAULT NULL,\n" +
                "PayId VARCHAR ( 50 ) DEFAULT NULL,\n" +
                "PayCode VARCHAR ( 10 ) DEFAULT NULL,\n" +
                "PayName VARCHAR ( 20 ) DEFAULT NULL,\n" +
                "PayTransNo VARCHAR ( 50 ) DEFAULT NULL,\n" +
                "RepayNo VARCHAR ( 50 ) DEFAULT NULL,\n" +
                "Remark VARCHAR ( 50 ) DEFAULT NULL,\n" +
                "IsDelete INT DEFAULT 0,\n" +
                "IsUpload INT DEFAULT 0,\n" +
                "CreatedTime VARCHAR ( 19 ) DEFAULT NULL,\n" +
                "CreatedBy VARCHAR ( 50 ) DEFAULT NULL,\n" +
                "HandoverId VARCHAR ( 50 ) DEFAULT NULL,\n" +
                "CustMobile VARCHAR ( 15 ),\n" +
                "PRIMARY KEY ( Id ) \n" +
                ");";
        db.execSQL(createChargeTableSql);

        // The two ticket counts default to NULL and the two amounts to '0.00', so existing
        // handovers read NULL counts beside zero amounts.
        if (!columnExists(db,"POS_HandoverH","TtlSzTicket")){
            db.execSQL("ALTER TABLE POS_HandoverH ADD 'TtlSzTicket' int(11) DEFAULT NULL;");
        }
        if (!columnExists(db,"POS_HandoverH","TtlSzAmt")){
            db.execSQL("ALTER TABLE POS_HandoverH ADD 'TtlSzAmt' decimal(15,2) DEFAULT '0.00';");
        }
        if (!columnExists(db,"POS_HandoverH","TtlHkTicket")){
            db.execSQL("ALTER TABLE POS_HandoverH ADD 'TtlHkTicket' int(11) DEFAULT NULL;");
        }
        if (!columnExists(db,"POS_HandoverH","TtlHkAmt")){
            db.execSQL("ALTER TABLE POS_HandoverH ADD 'TtlHkAmt' decimal(15,2) DEFAULT '0.00';");
        }

        // Five more text columns on sales payments, NULL on existing rows.
        if (!columnExists(db,"pos_salespay","Define1")){
            db.execSQL("ALTER TABLE pos_salespay ADD 'Define1' varchar(50) DEFAULT NULL;");
        }
        if (!columnExists(db,"pos_salespay","Define2")){
            db.execSQL("ALTER TABLE pos_salespay ADD 'Define2' varchar(50) DEFAULT NULL;");
        }
        if (!columnExists(db,"pos_salespay","Remark")){
            db.execSQL("ALTER TABLE pos_salespay ADD 'Remark' varchar(100) DEFAULT NULL;");
        }
        if (!columnExists(db,"pos_salespay","LklRemark")){
            db.execSQL("ALTER TABLE pos_salespay ADD 'LklRemark' varchar(100) DEFAULT NULL;");
        }
        if (!columnExists(db,"pos_salespay","SalesTypeName")){
            db.execSQL("ALTER TABLE pos_salespay ADD 'SalesTypeName' varchar(20) DEFAULT NULL;");
        }

        // POS_Item_Changelog declares no primary key, so SQLite keys its rows by rowid and nothing
        // stops two rows from sharing an id. changeType defaults to 'itemCode'.
        String chargeTable = "CREATE TABLE IF NOT EXISTS POS_Item_Changelog\n" +
                "(\n" +
                "   id                   varchar(50) not null,\n" +
                "   storeId              varchar(50) not null ,\n" +
                "   itemCode             varchar(50) not null ,   \n" +
                "   itemId               varchar(50) not null ,\n" +
                "   changeType           varchar(30) DEFAULT 'itemCode',\n" +
                "   beforeChange         varchar(200) ,\n" +
                "   afterChange          varchar(200) ,\n" +
                "   remark               varchar(100) ,\n" +
                "   lastUpdateBy         varchar(50) ,\n" +
                "   lastUpdateByName     varchar(50) ,\n" +
                "   IsDelete             integer DEFAULT 0 ,\n" +
                "   IsUpload             integer DEFAULT 0 ,\n" +
                "   lastUpdateTime varchar(19));";

        db.execSQL(chargeTable);

        // SelfNum on items, NULL on existing rows.
        if (!columnExists(db, "POS_Item", "SelfNum")) {
            String alterSql = "ALTER TABLE POS_Item ADD 'SelfNum' varchar(30) DEFAULT NULL;";
            db.execSQL(alterSql);
        }

        // ShopPrice and ShopAmt default to '0.0000', so existing sales lines read zero.
        if (!columnExists(db, "POS_SalesDetail", "ShopPrice")) {
            String alterSql = "ALTER TABLE POS_SalesDetail ADD 'ShopPrice' decimal(15,4) DEFAULT '0.0000';";
            db.execSQL(alterSql);
        }

        if (!columnExists(db, "POS_SalesDetail", "ShopAmt")) {
            String alterSql = "ALTER TABLE POS_SalesDetail ADD 'ShopAmt' decimal(15,4) DEFAULT '0.0000';";
            db.execSQL(alterSql);
        }
        // StoreId reads NULL and DeleteTime reads '1' on existing multi-code rows.
        if (!columnExists(db, "pos_itemmulticode", "StoreId")) {
            String alterSql = "ALTER TABLE pos_itemmulticode ADD 'StoreId' varchar(50) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db, "pos_itemmulticode", "DeleteTime")) {
            String alterSql = "ALTER TABLE pos_itemmulticode ADD 'DeleteTime' varchar(50) DEFAULT '1';";
            db.execSQL(alterSql);
        }
        // Status and address text for sales headers, NULL on existing rows.
        if (!columnExists(db, "POS_SalesH", "SaleStatus")) {
            String alterSql = "ALTER TABLE POS_SalesH ADD 'SaleStatus' varchar(5) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db, "POS_SalesH", "CustAddr")) {
            String alterSql = "ALTER TABLE POS_SalesH ADD 'CustAddr' varchar(50) DEFAULT NULL;";
            db.execSQL(alterSql);
        }

        // Store columns: openChargeAcc defaults to '0', and the rest read NULL on existing stores.
        if (!columnExists(db, "POS_Store", "openChargeAcc")) {
            String alterSql = "ALTER TABLE POS_Store ADD 'openChargeAcc' char(1) DEFAULT '0';";
            db.execSQL(alterSql);
        }
        if (!columnExists(db, "POS_Store", "waimaiSignKey")) {
            String alterSql = "ALTER TABLE POS_Store ADD 'waimaiSignKey' varchar(100) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db,"POS_Store","waimaiAccessToken")){
            String alterSql = "ALTER TABLE POS_Store ADD 'waimaiAccessToken' varchar(100) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db , "POS_Store","eleBindingStatus")){
            String alterSql = "ALTER TABLE POS_Store ADD 'eleBindingStatus' varchar(1) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db , "POS_Store","meituanBindingStatus")){
            String alterSql = "ALTER TABLE POS_Store ADD 'meituanBindingStatus' varchar(1) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db , "POS_Store","microBindingStatus")){
            String alterSql = "ALTER TABLE POS_Store ADD 'microBindingStatus' varchar(1) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        // isFree on sales lines defaults to 0.
        if (!columnExists(db,"POS_SalesDetail","isFree")){
            String alterSql = "ALTER TABLE POS_SalesDetail ADD 'isFree' int DEFAULT 0;";
            db.execSQL(alterSql);
        }
        // On POS_POSClient, Remark reads NULL and isActive reads 0, since the INTEGER column
        // converts the default '0'.
        if (!columnExists(db,"POS_POSClient","Remark")){
            String alterSql = "ALTER TABLE POS_POSClient ADD 'Remark' varchar(50) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db,"POS_Store","isCheckPos")){
            String alterSql = "ALTER TABLE POS_Store ADD 'isCheckPos' char(1) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db,"POS_POSClient","isActive")){
            String alterSql = "ALTER TABLE POS_POSClient ADD 'isActive' integer DEFAULT '0';";
            db.execSQL(alterSql);
        }

        // In pos_itemext, storeId and SysUpdateTime are NOT NULL without defaults, and isDefault
        // is NOT NULL with the default '1'. Step 55 adds isBatchCtl to this table.
        sql = "CREATE TABLE IF NOT EXISTS `pos_itemext` (\n" +
                "  `id` varchar(50) NOT NULL,\n" +
                "  `exName` varchar(50) DEFAULT NULL ,\n" +
                "  `exCode` varchar(50) DEFAULT NULL ,\n" +
                "  `SysUpdateTime` timestamp NOT NULL ,\n" +
                "  `storeId` varchar(50) NOT NULL ,\n" +
                "  `component` varchar(100) DEFAULT NULL ,\n" +
                "  `grade` varchar(50) DEFAULT NULL ,\n" +
                "  `plusMaterial` varchar(50) DEFAULT NULL ,\n" +
                "  `userDefined1` varchar(50) DEFAULT NULL ,\n" +
                "  `userDefined2` varchar(50) DEFAULT NULL ,\n" +
                "  `userDefined3` varchar(50) DEFAULT NULL ,\n" +
                "  `userDefined4` varchar(50) DEFAULT NULL,\n" +
                "  `userDefined5` varchar(50) DEFAULT NULL ,\n" +
                "  `grossWeight` decimal(8,4) DEFAULT NULL ,\n" +
                "  `shoppeId` varchar(50) DEFAULT NULL ,\n" +
                "  `lyRate` decimal(8,2) DEFAULT NULL ,\n" +
                "  `isDefault` int(1) NOT NULL DEFAULT '1',\n" +
                "  `isDeposit` int(1) DEFAULT '1',\n" +
                "  `printKitSeting` varchar(200) DEFAULT NULL ,\n" +
                "  `printLabSeting` varchar(200) DEFAULT NULL ,\n" +
                "  `isDelete` int(11) DEFAULT '0' ,\n" +
                "  `onlineUnitId` varchar(50) DEFAULT NULL ,\n" +
                "  `dynamicAttr` varchar(2000) DEFAULT NULL ,\n" +
                "  `isOnelineEnjoyVIPPrice` char(1) DEFAULT NULL,\n" +
                "  PRIMARY KEY (`id`));";
        db.execSQL(sql);

        // shoppeNo and sysUpdateTime must be supplied on insert; shoppeStatus defaults to 0 and
        // isDelete to '1'.
        sql = "CREATE TABLE IF NOT EXISTS `pos_itemshoppe` (\n" +
                "  `id` varchar(50) NOT NULL,\n" +
                "  `storeId` varchar(50) NOT NULL,\n" +
                "  `shoppeNo` varchar(30) NOT NULL ,\n" +
                "  `shoppeName` varchar(50) DEFAULT NULL ,\n" +
                "  `shoppeStatus` int(11) NOT NULL DEFAULT '0' ,\n" +
                "  `remark` varchar(200) DEFAULT NULL ,\n" +
                "  `isDelete` int(11) DEFAULT '1',\n" +
                "  `sysUpdateTime` timestamp NOT NULL ,\n" +
                "  PRIMARY KEY (`id`));";
        db.execSQL(sql);

        // Shoppe reference columns on sales lines, NULL on existing rows.
        if (!columnExists(db,"POS_SalesDetail","shoppeId")){
            String alterSql = "ALTER TABLE POS_SalesDetail ADD 'shoppeId' varchar(50) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db, "POS_SalesDetail", "shoppeNo")){
            String alterSql = "ALTER TABLE POS_SalesDetail ADD 'shoppeNo' varchar(50) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db,"POS_SalesDetail","shoppeName")){
            String alterSql = "ALTER TABLE POS_SalesDetail ADD 'shoppeName' varchar(50) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db,"POS_SalesDetail","lyRate")){
            // lyRate is declared real(8,2), which gives REAL affinity; the (8,2) is not enforced.
            String alterSql = "ALTER TABLE POS_SalesDetail ADD 'lyRate' real(8,2) DEFAULT NULL;";
            db.execSQL(alterSql);
        }

        // Parent-item and beforeQty columns on the stock ledger, NULL on existing rows.
        if (!columnExists(db,"POS_StockLedger","pItemId")){
            String alterSql = "ALTER TABLE POS_StockLedger ADD 'pItemId' varchar(50) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db,"POS_StockLedger","pItemCode")){
            String alterSql = "ALTER TABLE POS_StockLedger ADD 'pItemCode' varchar(50) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db,"POS_StockLedger","pItemName")){
            String alterSql = "ALTER TABLE POS_StockLedger ADD 'pItemName' varchar(50) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db,"POS_StockLedger","pQty")){
            String alterSql = "ALTER TABLE POS_StockLedger ADD 'pQty' decimal(15,2) DEFAULT NULL;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db,"POS_StockLedger","beforeQty")){
            String alterSql = "ALTER TABLE POS_StockLedger ADD 'beforeQty' decimal(15,2) DEFAULT NULL;";
            db.execSQL(alterSql);
        }

        // The checks from here to PayInfo cover columns that earlier statements in this method may
        // already have added. Each one finds its column present and runs nothing, unless the
        // earlier check was skipped, as happens when the WholePrice1 block did not run.
        if (!columnExists(db, "POS_SalesDetail", "RoundAmt")) {
            String addColumnSql = "ALTER TABLE POS_SalesDetail ADD 'RoundAmt' decimal(15,4) DEFAULT NULL;";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_SalesDetail", "SingleTTLDiscAmt")) {
            String addColumnSql = "ALTER TABLE POS_SalesDetail ADD 'SingleTTLDiscAmt' decimal(15,2) DEFAULT '0.00';";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_SalesDetail", "FullOrderTTLDiscAmt")) {
            String addColumnSql = "ALTER TABLE POS_SalesDetail ADD 'FullOrderTTLDiscAmt' decimal(15,2) DEFAULT '0.00';";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_SalesH", "FullOrderTTLDiscAmt")) {
            String addColumnSql = "ALTER TABLE POS_SalesH ADD 'FullOrderTTLDiscAmt' decimal(15,2) DEFAULT '0.00';";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_SalesH", "SingleTTLDiscAmt")) {
            String addColumnSql = "ALTER TABLE POS_SalesH ADD 'SingleTTLDiscAmt' decimal(15,2) DEFAULT '0.00';";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_SalesH", "OrderChannel")) {
            String addColumnSql = "ALTER TABLE POS_SalesH ADD 'OrderChannel' varchar(10) DEFAULT NULL;";
            db.execSQL(addColumnSql);
        }

        if (!columnExists(db, "POS_PromItem", "ShardingDB")) {
            String addColumnSql = "ALTER TABLE POS_PromItem ADD 'ShardingDB' int DEFAULT 1;";
            db.execSQL(addColumnSql);

        }

        if (!columnExists(db, "POS_Item", "IsFree")) {
            String alterSql = "ALTER TABLE POS_Item ADD `IsFree` varchar(1) DEFAULT NULL ;\n";
            db.execSQL(alterSql);
        }

        // IsPurchase and GiftMinPrice default to 0, while OtherAmtQty, limitCustQty and
        // limitTtlQty read NULL on existing promotion items.
        if (!columnExists(db, "POS_PromItem", "IsPurchase")) {
            String addColumnSql = "ALTER TABLE POS_PromItem ADD 'IsPurchase' int DEFAULT 0;";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_PromItem", "GiftMinPrice")) {
            String addColumnSql = "ALTER TABLE POS_PromItem ADD 'GiftMinPrice' int DEFAULT 0;";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_PromItem", "OtherAmtQty")) {
            String addColumnSql = "ALTER TABLE POS_PromItem ADD 'OtherAmtQty' decimal(8,4) DEFAULT NULL;";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_PromItem", "limitCustQty")) {
            String addColumnSql = "ALTER TABLE POS_PromItem ADD 'limitCustQty' decimal(8,2) DEFAULT NULL;";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_PromItem", "limitTtlQty")) {
            String addColumnSql = "ALTER TABLE POS_PromItem ADD 'limitTtlQty' int DEFAULT NULL;";
            db.execSQL(addColumnSql);
        }
        // The bonus table has to exist by now, since columnExists returns false for a missing
        // table; updateDatabase creates it inside the WholePrice1 block.
        if (!columnExists(db, "POS_SalesMan_Bonus", "CostPrice")) {
            String addColumnSql = "ALTER TABLE POS_SalesMan_Bonus ADD 'CostPrice' decimal(8,2) DEFAULT NULL;";
            db.execSQL(addColumnSql);
        }

        if (!columnExists(db, "POS_Item", "IsFree")) {
            String alterSql = "ALTER TABLE POS_Item ADD `IsFree` varchar(1) DEFAULT NULL ;\n";
            db.execSQL(alterSql);
        }

        // These promotion item checks name the same columns as those just above, so on a file that
        // passed those checks each test here is false.
        if (!columnExists(db, "POS_PromItem", "IsPurchase")) {
            String addColumnSql = "ALTER TABLE POS_PromItem ADD 'IsPurchase' int DEFAULT 0;";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_PromItem", "GiftMinPrice")) {
            String addColumnSql = "ALTER TABLE POS_PromItem ADD 'GiftMinPrice' int DEFAULT 0;";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_PromItem", "OtherAmtQty")) {
            String addColumnSql = "ALTER TABLE POS_PromItem ADD 'OtherAmtQty' decimal(8,4) DEFAULT NULL;";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_PromItem", "limitCustQty")) {
            String addColumnSql = "ALTER TABLE POS_PromItem ADD 'limitCustQty' decimal(8,2) DEFAULT NULL;";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_PromItem", "limitTtlQty")) {
            String addColumnSql = "ALTER TABLE POS_PromItem ADD 'limitTtlQty' int DEFAULT NULL;";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_PromItem", "ShardingDB")) {
            String addColumnSql = "ALTER TABLE POS_PromItem ADD 'ShardingDB' int DEFAULT 1;";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_SalesDetail", "RoundAmt")) {
            String addColumnSql = "ALTER TABLE POS_SalesDetail ADD 'RoundAmt' decimal(15,4) DEFAULT NULL;";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_SalesDetail", "SingleTTLDiscAmt")) {
            String addColumnSql = "ALTER TABLE POS_SalesDetail ADD 'SingleTTLDiscAmt' decimal(15,2) DEFAULT '0.00';";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_SalesDetail", "FullOrderTTLDiscAmt")) {
            String addColumnSql = "ALTER TABLE POS_SalesDetail ADD 'FullOrderTTLDiscAmt' decimal(15,2) DEFAULT '0.00';";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_SalesH", "SingleTTLDiscAmt")) {
            String addColumnSql = "ALTER TABLE POS_SalesH ADD 'SingleTTLDiscAmt' decimal(15,2) DEFAULT '0.00';";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_SalesH", "SingleTTLDiscAmt")) {
            String addColumnSql = "ALTER TABLE POS_SalesH ADD 'SingleTTLDiscAmt' decimal(15,2) DEFAULT '0.00';";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_SalesH", "OrderChannel")) {
            String addColumnSql = "ALTER TABLE POS_SalesH ADD 'OrderChannel' varchar(10) DEFAULT NULL;";
            db.execSQL(addColumnSql);
        }

        // Again, the same IsFree, PromItem and discount-split columns; whatever the earlier checks
        // added is found here.
        if (!columnExists(db, "POS_Item", "IsFree")) {
            String alterSql = "ALTER TABLE POS_Item ADD `IsFree` varchar(1) DEFAULT NULL ;\n";
            db.execSQL(alterSql);
        }

        if (!columnExists(db, "POS_PromItem", "IsPurchase")) {
            String addColumnSql = "ALTER TABLE POS_PromItem ADD 'IsPurchase' int DEFAULT 0;";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_PromItem", "GiftMinPrice")) {
            String addColumnSql = "ALTER TABLE POS_PromItem ADD 'GiftMinPrice' int DEFAULT 0;";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_PromItem", "OtherAmtQty")) {
            String addColumnSql = "ALTER TABLE POS_PromItem ADD 'OtherAmtQty' decimal(8,4) DEFAULT NULL;";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_PromItem", "limitCustQty")) {
            String addColumnSql = "ALTER TABLE POS_PromItem ADD 'limitCustQty' decimal(8,2) DEFAULT NULL;";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_PromItem", "limitTtlQty")) {
            String addColumnSql = "ALTER TABLE POS_PromItem ADD 'limitTtlQty' int DEFAULT NULL;";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_PromItem", "ShardingDB")) {
            String addColumnSql = "ALTER TABLE POS_PromItem ADD 'ShardingDB' int DEFAULT 1;";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_SalesDetail", "RoundAmt")) {
            String addColumnSql = "ALTER TABLE POS_SalesDetail ADD 'RoundAmt' decimal(15,4) DEFAULT NULL;";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_SalesDetail", "SingleTTLDiscAmt")) {
            String addColumnSql = "ALTER TABLE POS_SalesDetail ADD 'SingleTTLDiscAmt' decimal(15,2) DEFAULT '0.00';";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_SalesDetail", "FullOrderTTLDiscAmt")) {
            String addColumnSql = "ALTER TABLE POS_SalesDetail ADD 'FullOrderTTLDiscAmt' decimal(15,2) DEFAULT '0.00';";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_SalesH", "SingleTTLDiscAmt")) {
            String addColumnSql = "ALTER TABLE POS_SalesH ADD 'SingleTTLDiscAmt' decimal(15,2) DEFAULT '0.00';";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_SalesH", "SingleTTLDiscAmt")) {
            String addColumnSql = "ALTER TABLE POS_SalesH ADD 'SingleTTLDiscAmt' decimal(15,2) DEFAULT '0.00';";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_SalesH", "OrderChannel")) {
            String addColumnSql = "ALTER TABLE POS_SalesH ADD 'OrderChannel' varchar(10) DEFAULT NULL;";
            db.execSQL(addColumnSql);
        }

        // Sales line, grade and wholesale price columns, also added inside the WholePrice1 block;
        // they are checked here for files that skipped it.
        if (!columnExists(db,"POS_SalesDetail","isFree")){
            String alterSql = "ALTER TABLE POS_SalesDetail ADD 'isFree' int DEFAULT 0;";
            db.execSQL(alterSql);
        }
        if (!columnExists(db, "POS_CustGrade", "WholePriceType")) {
            String alterSql = "ALTER TABLE POS_CustGrade ADD `WholePriceType` varchar(10) DEFAULT '1' ;\n";
            db.execSQL(alterSql);
        }
        if (!columnExists(db, "POS_Item", "WholePrice2")) {
            String alterSql = "ALTER TABLE POS_Item ADD `WholePrice2` decimal(15,2) DEFAULT '0.00' ;\n";
            db.execSQL(alterSql);
        }
        if (!columnExists(db, "POS_Item", "WholePrice3")) {
            String alterSql = "ALTER TABLE POS_Item ADD `WholePrice3` decimal(15,2) DEFAULT '0.00' ;\n";
            db.execSQL(alterSql);
        }
        if (!columnExists(db, "POS_Item", "WholePrice4")) {
            String alterSql = "ALTER TABLE POS_Item ADD `WholePrice4` decimal(15,2) DEFAULT '0.00' ;\n";
            db.execSQL(alterSql);
        }
        if (!columnExists(db, "POS_Item", "WholePrice5")) {
            String alterSql = "ALTER TABLE POS_Item ADD `WholePrice5` decimal(15,2) DEFAULT '0.00' ;\n";
            db.execSQL(alterSql);
        }
        if (!columnExists(db, "POS_SalesH", "PayInfo")) {
            sql = "ALTER TABLE POS_SalesH ADD PayInfo varchar(100) DEFAULT NULL;";
            db.execSQL(sql);
        }
        if (!columnExists(db, "POS_Item", "IsFree")) {
            String alterSql = "ALTER TABLE POS_Item ADD `IsFree` varchar(1) DEFAULT NULL ;\n";
            db.execSQL(alterSql);
        }



        // Same statement as inside the WholePrice1 block; for files that skipped that block, this
        // is where wp_store_payconfig is created.
        String newWaiPayConfigSql = "CREATE TABLE IF NOT EXISTS wp_store_payconfig (\n" +
                "id varchar ( 50 ) NOT NULL,\n" +
                "storeId varchar ( 50 ) NOT NULL,\n" +
                "ralvitecServiceNo varchar ( 50 ),\n" +
                "payType varchar ( 10 ),\n" +
                "appid varchar ( 20 ),\n" +
                "mchId varchar ( 20 ),\n" +
                "sysServiceProviderId varchar ( 20 ),\n" +
                "payStoreNo varchar ( 20 ),\n" +
                "payStoreAuthToken varchar ( 2000 ),\n" +
                "signType varchar ( 10 ),\n" +
                "signKey varchar ( 50 ),\n" +
                "remark1 varchar ( 2000 ),\n" +
                "remark2 varchar ( 2000 ),\n" +
                "remark3 varchar ( 2000 ),\n" +
                "remark4 varchar ( 2000 ),\n" +
                "status varchar ( 1 ),\n" +
                "createdTime varchar ( 19 ),\n" +
                "createdBy varchar ( 50 ),\n" +
                "PRIMARY KEY ( id ) \n" +
                ");";
        db.execSQL(newWaiPayConfigSql);

        // The CreatedTime indexes repeat those in the block, so files that skipped it still get
        // them, and IF NOT EXISTS makes them no-ops for the rest.
        String sql0 = "CREATE INDEX IF NOT EXISTS \"POS_StockAdjH_CreatedTime\" ON \"POS_StockAdjH\" (\"CreatedTime\" DESC);";
        db.execSQL(sql0);
        //创建 POS_StockAdjItem_CreatedTime 排序索引
        sql0 = "CREATE INDEX IF NOT EXISTS \"POS_StockAdjItem_CreatedTime\" ON \"POS_StockAdjItem\" (\"CreatedTime\" DESC);";
        db.execSQL(sql0);
        //创建 POS_STKTake_CreatedTime 排序索引
        sql0 = "CREATE INDEX IF NOT EXISTS \"POS_STKTake_CreatedTime\" ON \"POS_STKTake\" (\"CreatedTime\" DESC);";
        db.execSQL(sql0);
        //创建 POS_STKDetail_CreatedTime 排序索引
        sql0 = "CREATE INDEX IF NOT EXISTS \"POS_STKDetail_CreatedTime\" ON \"POS_STKDetail\" (\"CreatedTime\" DESC);";
        db.execSQL(sql0);
        //创建 POS_STKOutInH_CreatedTime 排序索引
        sql0 = "CREATE INDEX IF NOT EXISTS \"POS_STKOutInH_CreatedTime\" ON \"POS_STKOutInH\" (\"CreatedTime\" DESC);";
        db.execSQL(sql0);
        //创建 POS_STKOutInDetail_CreatedTime 排序索引
        sql0 = "CREATE INDEX IF NOT EXISTS \"POS_STKOutInDetail_CreatedTime\" ON \"POS_STKOutInDetail\" (\"CreatedTime\" DESC);";
        db.execSQL(sql0);
        //创建 新建库存分类账触发器
        triggerSql = "CREATE TRIGGER IF NOT EXISTS StockLedger_H AFTER INSERT \n" +
                "ON POS_StockLedger\n" +
                "BEGIN\n" +
                "   UPDATE POS_Stock SET Qty=Qty+new.Qty  WHERE ItemId=new.ItemId;\n" +
                "END;";

        // CREATE TRIGGER IF NOT EXISTS leaves an existing StockLedger_H as it is. Here it adds the
        // trigger for files that skipped the WholePrice1 block.
        db.execSQL(triggerSql);
        // Stock take, stock in/out, staff, cashier and trial table statements repeated from the
        // block, each guarded or using IF NOT EXISTS.
        if (!columnExists(db, "POS_STKDetail", "unitId")) {
            String qtySql = "ALTER TABLE POS_STKDetail ADD 'unitId' varchar (50) DEFAULT NULL;";
            db.execSQL(qtySql);
        }
        if (!columnExists(db, "POS_STKDetail", "unitName")) {
            String qtySql = "ALTER TABLE POS_STKDetail ADD 'unitName' varchar (20) DEFAULT NULL ;";
            db.execSQL(qtySql);
        }

        if (!columnExists(db, "POS_STKOutInH", "CreatedByName")) {
            String createdBySql = "ALTER TABLE POS_STKOutInH ADD `CreatedByName` varchar(50) DEFAULT NULL;";
            db.execSQL(createdBySql);
        }
        if (!columnExists(db, "POS_STKOutInH", "AprrovedByName")) {
            String aprvBySql = "ALTER TABLE POS_STKOutInH ADD `AprrovedByName` varchar(50) DEFAULT NULL;";
            db.execSQL(aprvBySql);
        }
        if (!columnExists(db, "POS_Staff", "CommonCommission")) {
            sql = "ALTER TABLE POS_Staff ADD `CommonCommission` varchar(50) DEFAULT '9000' ;";
            db.execSQL(sql);
        }
        if (!columnExists(db, "POS_SalesPay", "CashierId")) {
            sql = "ALTER TABLE POS_SalesPay ADD `CashierId` varchar(50) DEFAULT NULL ;\n";
            db.execSQL(sql);
        }
        if (!columnExists(db, "POS_SalesPay", "CashierCode")) {
            sql = "ALTER TABLE POS_SalesPay ADD `CashierCode` varchar(30) DEFAULT NULL ;\n";
            db.execSQL(sql);
        }
        if (!columnExists(db, "POS_SalesPay", "CashierName")) {
            sql = "ALTER TABLE POS_SalesPay ADD `CashierName` varchar(30) DEFAULT NULL ;\n";
            db.execSQL(sql);
        }
        //创建试用时间主表
        sql = "CREATE TABLE IF NOT EXISTS Pos_Trial (\n" +
                "\tId varchar (50) NOT NULL,\n" +
                "\tStartTime TEXT NOT NULL,\n" +
                "\tLastTime TEXT NOT NULL,\n" +
                "\tEndTime TEXT NOT NULL,\n" +
                "\tIsTrial boolean DEFAULT 1,\n" +
                "\tPRIMARY KEY (\"Id\")\n" +
                ");\n" +
                "\n";
        db.execSQL(sql);
        if (!columnExists(db, "POS_CustRechargeLedger", "CashierId")) {
            sql = "ALTER TABLE POS_CustRechargeLedger ADD `CashierId` varchar(50) DEFAULT NULL ;\n";
            db.execSQL(sql);
        }
        if (!columnExists(db, "POS_CustRechargeLedger", "CashierCode")) {
            sql = "ALTER TABLE POS_CustRechargeLedger ADD `CashierCode` varchar(30) DEFAULT NULL ;\n";
            db.execSQL(sql);
        }
        if (!columnExists(db, "POS_CustRechargeLedger", "CashierName")) {
            sql = "ALTER TABLE POS_CustRechargeLedger ADD `CashierName` varchar(30) DEFAULT NULL ;\n";
            db.execSQL(sql);
        }
        /**
         * 添加抹零价格字段
         */
        if (!columnExists(db, "POS_SalesDetail", "RoundAmt")) {
            // The rounding and discount columns are checked once more, ending with
            // FullOrderTTLDiscAmt on sales headers.
            String addColumnSql = "ALTER TABLE POS_SalesDetail ADD 'RoundAmt' decimal(15,4) DEFAULT NULL;";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_SalesDetail", "SingleTTLDiscAmt")) {
            String addColumnSql = "ALTER TABLE POS_SalesDetail ADD 'SingleTTLDiscAmt' decimal(15,2) DEFAULT '0.00';";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_SalesDetail", "FullOrderTTLDiscAmt")) {
            String addColumnSql = "ALTER TABLE POS_SalesDetail ADD 'FullOrderTTLDiscAmt' decimal(15,2) DEFAULT '0.00';";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_SalesH", "SingleTTLDiscAmt")) {
            String addColumnSql = "ALTER TABLE POS_SalesH ADD 'SingleTTLDiscAmt' decimal(15,2) DEFAULT '0.00';";
            db.execSQL(addColumnSql);
        }
        if (!columnExists(db, "POS_SalesH", "FullOrderTTLDiscAmt")) {
            String addColumnSql = "ALTER TABLE POS_SalesH ADD 'FullOrderTTLDiscAmt' decimal(15,2) DEFAULT '0.00';";
            db.execSQL(addColumnSql);
        }

    }

    /**
     * 将交班id补写到交班开始时间之后尚未关联交班的单据中
     *
     * @param db
     */
    public static void restoreHandover(SQLiteDatabase db) {
        // Looks up a handover header through POS_HandoverHRead.status0. When none is returned,
        // nothing changes. Otherwise, rows in the five tables created at or after that handover's
        // StartTime and not yet tied to a handover get its id, with IsUpload reset to "0".
        POS_HandoverH handover = new POS_HandoverHRead(db).status0(db);
        if (handover != null) {
            String id = handover.getId();
            ContentValues salesCv = new ContentValues();
            salesCv.put("handoverId", id);
            salesCv.put("IsUpload", "0");
            // CreatedTime and StartTime are compared as text, so the filter follows time order
            // only while both use the same fixed-width format. Rows whose handoverId is already
            // set, to this or any other handover, are left alone, and both NULL and '' count as
            // unset.
            db.update(POS_SalesH.class.getSimpleName(), salesCv, "CreatedTime>=? AND (handoverId IS NULL OR handoverId ='')", new String[]{handover.getStartTime()});
            ContentValues salesDetailCv = new ContentValues();
            salesDetailCv.put("handoverId", id);
            salesDetailCv.put("IsUpload", "0");
            // Same filter and values for sales lines, then payments, recharge ledger rows and
            // handover details; each table is chosen by its bean class's simple name.
            db.update(POS_SalesDetail.class.getSimpleName(), salesDetailCv, "CreatedTime>=? AND (handoverId IS NULL OR handoverId ='')", new String[]{handover.getStartTime()});
            ContentValues salesPayCv = new ContentValues();
            salesPayCv.put("handoverId", id);
            salesPayCv.put("IsUpload", "0");
            db.update(POS_SalesPay.class.getSimpleName(), salesPayCv, "CreatedTime>=? AND (handoverId IS NULL OR handoverId ='')", new String[]{handover.getStartTime()});
            ContentValues czLedgerCv = new ContentValues();
            czLedgerCv.put("handoverId", id);
            czLedgerCv.put("IsUpload", "0");
            db.update(POS_CustRechargeLedger.class.getSimpleName(), czLedgerCv, "CreatedTime>=? AND (handoverId IS NULL OR handoverId ='')", new String[]{handover.getStartTime()});
            ContentValues ledgerCv = new ContentValues();
            ledgerCv.put("handoverId", id);
            ledgerCv.put("IsUpload", "0");
            // For POS_HandoverDetail, the filter uses the HandoverId column declared in
            // createTables, matched ignoring case.
            db.update(POS_HandoverDetail.class.getSimpleName(), ledgerCv, "CreatedTime>=? AND (handoverId IS NULL OR handoverId ='')", new String[]{handover.getStartTime()});
        }
    }

    protected boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean exists = false;
        // The table name is placed inside single quotes in the statement text, so tableName must
        // not contain a quote character.
        String sql = String.format("PRAGMA table_info('%s')", tableName);

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                if (columnName.equalsIgnoreCase(name)) {
                    exists = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed whether the loop found the column, ran out of rows or threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * Runs when the file's stored version is above VERSION. The message goes to T.showLong and to
     * the log, then the platform's default downgrade handling throws. The constructor and
     * instance() therefore fail, and the file keeps its schema and version.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        T.showLong("软件版本过旧，请升级至最新版再使用！ 升级方法：系统设置---关于我们---检查版本更新");
        Logger.e("软件版本过旧，请升级至最新版再使用！ 升级方法：系统设置---关于我们---检查版本更新");
        super.onDowngrade(db, oldVersion, newVersion);
    }
}
