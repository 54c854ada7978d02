/*
 * Holds app-wide helpers: turning an exception's stack trace into a String, restarting the app at
 * its splash screen, and loading cached settings. init reads promotions, units and store
 * parameters through the DAO readers, creates a GuestShow from the stored port and baud rate, then
 * copies several Sp values into fields of C.
 */
package com.evvitor.aibaopos.utils;

import android.content.ComponentName;
import android.content.Intent;

import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UnitRead;
import com.evvitor.aibaopos.utils.bean.ElectronicScaleBean;
import com.evvitor.baselibrary.util.AppUtils;
import com.evvitor.baselibrary.util.BaseUtil;
import com.evvitor.serialport.GuestShow;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 通用工具类 与业务关联
 */
public class U extends BaseUtil {
    /**
     * 返回异常信息
     *
     * @param e
     * @return
     */
    public static String printStackTrace(Exception e) {
        StringWriter sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            // The trace is written into the StringWriter's buffer and read back as text.
            e.printStackTrace(pw);
            return sw.toString();
        }finally {
            try{
                if (pw != null) {
                    pw.close();
                }
                if (sw != null) {
                    sw.close();
                }
            }catch (IOException ex){
                ex.printStackTrace();
                // Returning from finally replaces the trace with the close error's message if
                // StringWriter.close throws.
                return ex.getMessage();
            }

        }


    }
    public static void restartApp(){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK together with CLEAR_TASK starts SplashActivity as a fresh task and removes the
        // existing activities; the app's process name serves as the package name.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ComponentName componentName = new ComponentName(AppUtils.getAppProcessName(MyApp.getContext()),"com.evvitor.aibaopos.mvp.ui.activity.SplashActivity");
        intent.setComponent(componentName);
        MyApp.getContext().startActivity(intent);
        // exit is called only after startActivity, so the restart request has already been sent.
        MyApp.getContext().exit();
    }

    public static void init(boolean isPrintStack){
        new POS_PromHRead().initValid(isPrintStack);
        new POS_PromItemRead().initValid(isPrintStack);
        new POS_UnitRead().initMap(isPrintStack);

        // true always builds a new GuestShow from the stored port and baud rate; false keeps an
        // existing one and creates one only when none exists.
        if(isPrintStack){
            C.guestShow = new GuestShow(Sp.getPortGuestShow(),Sp.getBaudGuestShow());
        }else {
            if(C.guestShow == null){
                C.guestShow = new GuestShow(Sp.getPortGuestShow(),Sp.getBaudGuestShow());
            }
        }

        POS_StoreParamRead read = new POS_StoreParamRead();
        read.gathering_mode();
        //条码模板
        read.barcode_template();
        //线下小票返回可退商品
        read.showRetail();
        read.QtyNumber();
        read.RoundType();
        //电子秤启用商品关联货号前缀
        read.linkElecPrefixItem();
        //是否打印销售小票
        C.isReceiptPrinter = Sp.isReceiptPrinter();
        //创建电子秤对象
        C.es = new ElectronicScaleBean();
        //原价实付限额
        C.limit_change = Sp.getLimitChange();
        //币种
        C.currency = Sp.getCurrency();
    }

    public static boolean isLTW() {
        // The two literals differ, so this always returns false.
        return "LTWTablet".equals("normalTablet");
    }
}
