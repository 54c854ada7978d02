/*
 * Holds process-wide state as static fields that any class can read or change. The storage paths
 * are built once from the external storage root when the class loads. The two executors each run
 * the tasks given to them one at a time, in the order they were submitted. Store, staff, shift,
 * currency and rounding values start at their defaults or null and are filled in at runtime. The
 * cached lookup lists start empty and are the same instances for every caller.
 */
package com.evvitor.aibaopos.utils;

import android.os.Environment;

import com.evvitor.aibaopos.http.bean.ExpressInfoBean;
import com.evvitor.aibaopos.http.bean.Staffpage;
import com.evvitor.aibaopos.http.bean.StoreInfoBean;
import com.evvitor.aibaopos.http.bean.TransferItemBrandBean;
import com.evvitor.aibaopos.http.bean.TransferItemCategoryBean;
import com.evvitor.aibaopos.http.bean.TransferItemVendorBean;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.utils.bean.BarcodeSetting;
import com.evvitor.aibaopos.utils.bean.ElectronicScaleBean;
import com.evvitor.aibaopos.utils.bean.Ticket;
import com.evvitor.aibaopos.utils.bean.ToFixed;
import com.evvitor.baselibrary.util.BaseConstant;
import com.evvitor.serialport.GuestShow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 常量配置
 */

public class C extends BaseConstant {
    //路径相关
    public static final String ROOT_DRC = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/RalviTec/";//根文件夹位置
    /**
     * ROOT_DRC is resolved once, when the class loads, and PIC_DRC and AD_DRC build on it. With a
     * storage root of /sdcard, PIC_DRC is "/sdcard/RalviTec/pic/".
     */
    public static final String PIC_DRC = ROOT_DRC + "pic/";//图片路径
    public static final String AD_DRC = ROOT_DRC + "ad/";//广告路径
    /**
     * The receipt header and footer images are fixed file names directly under PIC_DRC, so there
     * is one file of each kind per device.
     */
    public static final String PATH_ReceiptsPicHead = PIC_DRC + "小票页头图片" + ".png";//小票页头图片路径
    public static final String PATH_ReceiptsPicTail = PIC_DRC + "小票页尾图片" + ".png";//小票页尾图片路径

    //开启线程池
    public static final ExecutorService threadPool = Executors.newSingleThreadExecutor();
    //开启打印线程池
    public static final ExecutorService printPool = Executors.newSingleThreadExecutor();

    /**
     * String literals are interned, so any code that synchronizes on SQL_LOCK uses the same single
     * monitor, wherever it names the constant.
     */
    public static final String SQL_LOCK = "SQL_LOCK";
    public static final String HIDE = "****";//数据屏蔽显示


    /**
     * These three action strings equal their own names, so a receiver can compare against either
     * the constant or the literal.
     */
    public static final String ACTION_ITEM_ADD = "ACTION_ITEM_ADD";//添加商品
    public static final String ACTION_ITEM_CHANGE = "ACTION_ITEM_CHANGE";//修改商品
    public static final String ACTION_ITEM_REMOVE = "ACTION_ITEM_REMOVE";//删除商品数据

    /**
     * Stays null until assigned, so callers must check it before use.
     */
    public static GuestShow guestShow;

    /**
     * Defaults to "01" until it is overwritten at runtime.
     */
    public static String POSId = "01";
    public static POS_Staff posStaff;
    public static Staffpage.Records staffPageRecords;
    public static boolean gathering_mode = true;//副屏 -> 是否展示收款码
    /**
     * Created when the class loads, so it is never null unless a caller reassigns it.
     */
    public static Ticket ticket = new Ticket();//本地存储

    public static String StoreId;//店铺ID-> 母键

    public static String TradeType;// 0:零售 1:零批

    public static String StoreType;// 0:门店总部 1:单体店铺

    public static String StoreName = "";//店铺名称

    public static String StoreUserCode = "";//店铺编码

    public static String StoreSysCode = "";//终端ID

    //POS_Param、POS_PointLedger 记录的默认商户、门店编码和操作员，未赋值时为null
    public static String SellerId;
    public static String StoreCode;
    public static String StaffId;

    public static String GetTokenData = "";

    public static String areaCode;//必填字段

    public static boolean isReceiptPrinter;//是否为小票打印机，避免在启动或开单的时候进行多次判断

    public static List<String> cashierCommission;//收银员提成配置

    public static boolean isYun = false;//是否是云部署 默认不是

    public static boolean openDebugFun = false;//是否开启调试功能

    /**
     * An uninitialised static int, so it reads 0 until set; LIMIT below is the only fixed value in
     * this group.
     */
    public static int limit_change;
    public static  final int LIMIT =200;
    public static String currency = "￥";//货币符号

    public static String CommServerAccocunt1;
    public static BarcodeSetting bs = new BarcodeSetting();//电子秤条码规则

    public static String storeVersionType;

    /**
     * 交接班部分变量
     */
    public static String HandoverCode;//交接班单据代码
    /**
     * Explicitly null at start, like the other shift fields.
     */
    public static String HandoverId = null;//当班人
    public static Date StartTime;//上班时间
    public static String expiretionTime;//过期时间

    public static ElectronicScaleBean es;//电子秤

    public static String AposEnv;

    //所有商品分类
    public static List<TransferItemCategoryBean> itemCategoryBeans = new ArrayList<>();
    //所有商品供应商
    public static List<TransferItemVendorBean> itemVendorBeans = new ArrayList<>();
    //所有商品品牌
    public static List<TransferItemBrandBean> itemBrandBeans = new ArrayList<>();
    //所有仓库
    public static List<StoreInfoBean> storeInfoBeans = new ArrayList<>();
    public static List<ExpressInfoBean.InfoBean> expressInfoBeans = new ArrayList<>();

    //判断整单折和行折互斥
    public static String isCustCzFreeMgr = "0";

    /**
     * These ToFixed fields have no initialiser and stay null until assigned, so reading them
     * before setup throws on any method call.
     */
    public static ToFixed QtyNumber;//数量纯度控制
    public static ToFixed RoundType;//金额四舍五入金额中十位的处理方式

    //金钱数的相关操作
    public static ToFixed moneyToFixed;
    public static ToFixed toFixed;

}
