package com.evvitor.aibaopos.utils;

import android.os.Environment;

import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.utils.bean.BarcodeSetting;
import com.evvitor.aibaopos.utils.bean.ElectronicScaleBean;
import com.evvitor.aibaopos.utils.bean.Ticket;
import com.evvitor.aibaopos.utils.bean.ToFixed;
import com.evvitor.baselibrary.util.BaseConstant;
import com.evvitor.serialport.GuestShow;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App-wide state kept in static fields. Anything not final can be reassigned from anywhere, and
 * fields without an initializer start as null, false or 0.
 */
public class C extends BaseConstant {
    public static boolean isReceiptPrinter;
    public static final String Pid = "0";

    public static String StoreName= "";
    public static POS_Staff posStaff;

    //-----------------  Store表登录返回信息  -----------------
    public static String StoreUserCode ="";
    public static String StoreSysCode ="";
    public static String StoreId ="";
    public static String GetTokenData = "";
    //-----------------  Store表登录返回信息  -----------------

    public static boolean isYun = false;
    public static  int limit_change;
    public static boolean gathering_mode = true;
    public static Ticket ticket = new Ticket();
    //条码打印机打印内容
    public static BarcodeSetting bs = new BarcodeSetting();
    public static String storeVersionType;
    public final static String POSId = "01";
    public static String CommServerAccocunt1;
    //货币符号
    public static String currency = Sp.getCurrency();

    public static final int LIMIT = 200;
    public static Date StartTime;
    //给显示器使用
    public static GuestShow guestShow = null;
    //秤
    public static ElectronicScaleBean es = null;
    /**
     * Single-thread executors run their tasks one at a time in submission order. Printing has its
     * own queue, so print jobs never wait behind threadPool tasks.
     */
    public static ExecutorService threadPool = Executors.newSingleThreadExecutor();
    public static final ExecutorService printPool = Executors.newSingleThreadExecutor();
    //根目录
    public static final String ROOT_DRC = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RalviTec/";
    //pic图片路径
    public static final String PIC_DRC = ROOT_DRC + "pic/";
    /**
     * Receipt header and footer images use fixed file names under PIC_DRC, on external storage
     * resolved when this class loads.
     */
    public static final String PATH_ReceiptsPicHead = PIC_DRC + "小票页头图片.png";
    public static final String PATH_ReceiptsPicTail = PIC_DRC + "小票页尾图片.png";
    //广告图片路径
    public static final String AD_DRC = ROOT_DRC + "ad/";
    //专用于更新本地数据库
    public final static String SQL_LOCK = "SQL_LOCK";
    //主页面购物车加减
    public static final String ACTION_ITEM_ADD = "ACTION_ITEM_ADD";
    public static final String ACTION_ITEM_REMOVE = "ACTION_ITEM_REMOVE";
    public static final String ACTION_ITEM_CHANGE = "ACTION_ITEM_CHANGE";

    //金钱数的相关操作
    public static ToFixed moneyToFixed ;
    public static ToFixed toFixed;
}
