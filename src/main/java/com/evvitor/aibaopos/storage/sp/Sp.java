/*
 * Local settings kept as static getters and setters over SPUtils' get and put. Each setting has a
 * fixed string key and a default value passed to get. A few setters do more than store:
 * setCurrency and the copy-count setters normalize their input, while setCurrency and
 * setPrintTextSize also update static fields in C and TextPrint. Enum settings are stored by
 * constant name and parsed back with a fallback constant. DataDownloadServer writes signKey here
 * after a token request.
 */
package com.evvitor.aibaopos.storage.sp;

import android.text.TextUtils;

import com.ralvitec.printer.util.DeviceUtil;
import com.pelronex.bean.TextPrint;
import com.google.gson.reflect.TypeToken;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.enums.TagType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.bean.ToFixed;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.SPUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 本地数据
 */
@Deprecated
public class Sp extends SPUtils {

    /**
     * This key holds a list of maps from a string to sales-detail lists. It is written whole by
     * setEntryOrders and read back whole by getEntryOrders.
     */
    public static final String entryOrders = "entryOrders";


    public static List<Map<String, ArrayList<POS_SalesDetail>>> getEntryOrders(){
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson can
        // rebuild Map<String, ArrayList<POS_SalesDetail>> instead of plain maps.
        return getSerializableList(entryOrders, new TypeToken<Map<String, ArrayList<POS_SalesDetail>>>() {}.getType());
    }

    public static void setEntryOrders(List<Map<String, ArrayList<POS_SalesDetail>>> mapList){
        setSerializable(entryOrders,mapList);
    }

    /**
     * The key string, not the method name, is what persists. Renaming a method is harmless, but
     * changing a key leaves earlier values stored under the old key.
     */
    public static String getUnit(){ return (String) get("POS_Unit", "*");}

    public static void setUnit(String unit){ put("POS_Unit",unit); }

    public static String getLoginAccount(){ return (String)get("LoginAccount","");}

    public static void setLoginAccount(String loginAccount){ put("LoginAccount",loginAccount); }

    public static String getLoginAccountPwd(){ return (String) get("LoginAccountPwd","");}

    public static void setLoginAccountPwd(String loginAccountPwd){ put("LoginAccountPwd",loginAccountPwd); }

    public static String getServiceToken(){return (String)get("serviceToken","");}

    public static void setServiceToken(String serviceToken){ put("serviceToken",serviceToken);}

    public static String getServiceNo(){return (String)get("serviceNo","");}

    public static void setServiceNo(String serviceNo){ put("serviceNo",serviceNo);}




    /**
     * get returns Object, and the cast must match the type that put stored. A boolean, int, float
     * or String setter and its getter therefore have to use the same type for one key, or the cast
     * throws ClassCastException.
     */
    public static boolean isOpenElectronicScale(){ return (boolean)get("OpenElectronicScale",true); }

    public static void setOpenElectronicScale(boolean openElectronicScale){put("OpenElectronicScale",openElectronicScale);}

    public static boolean isElectronicScaleAccumulation() {return (boolean) get("ElectronicScaleAccumulation",false);}

    public static void setElectronicScaleAccumulation(boolean isAccumulation) {put("ElectronicScaleAccumulation",isAccumulation);}

    public static boolean isElectronicScaleAuto() {return (boolean) get("ElectronicScaleAuto", true);}

    public static void setElectronicScaleAuto(boolean isAuto) {put("ElectronicScaleAuto",isAuto);}

    /**
     * The scale defaults to serial port ttyS6 at 9600 baud unless the user has stored other
     * values.
     */
    public static String getPortElectronicScale(){ return (String) get("PortElectronicScale","ttyS6");    }

    public static void setPortElectronicScale(String port){put("PortElectronicScale",port);}

    /**
     * The default is the float 1.0F, so setElectronicScaleWeight must keep storing a float for the
     * (float) cast to hold.
     */
    public static float getElectronicScaleWeight(){ return (float)get("ElectronicScaleWeight",1.0F); }

    public static void setElectronicScaleWeight(float value){put("ElectronicScaleWeight",value);}

    public static int getBaudElectronicScale(){ return (int) get("BaudElectronicScale",9600);    }

    public static void setBaudElectronicScale(int baud){put("BaudElectronicScale",baud);}


    /**
     * The two customer-display keys differ in case ("PortGuestShow" and "baudGuestShow"); both
     * must be kept exactly as written.
     */
    public static String getPortGuestShow() {return (String) get("PortGuestShow","ttyS1");}

    public static void setPortGuestShow(String port){put("PortGuestShow",port);}

    public static int getBaudGuestShow() { return (int) get("baudGuestShow",2400); }

    public static void setBaudGuestShow(int baud){put("baudGuestShow",baud);}

    /**
     * Stored under "useYunCode" and defaults to true.
     */
    public static boolean getYunCode(){ return (boolean)get("useYunCode",true);}

    public static void setYunCode(boolean useYunCode){put("useYunCode",useYunCode);}

    public static String getWayGuestShow(){ return (String)get("WayGuestShow","当前商品单价");}

    public static void setWayGuestShow(String way){put("WayGuestShow",way);}

    public static int getLimitChange() { return (int)get("limit_change",100);}

    public static void setLimitChange(int limit_change){ put("limit_change",limit_change);}

    /**
     * Compares against the same text that getWayGuestShow uses as its default, so this is true
     * when the setting was never stored.
     */
    public static boolean isUnitWayGuestShow(){return "当前商品单价".equals(Sp.getWayGuestShow());}



    public static boolean isReceiptPrinter() { return (boolean) get("isReceiptPrinter", true); }

    public static void setReceiptPrinter(boolean isReceiptPrinter){put("isReceiptPrinter",isReceiptPrinter);}



    public static boolean isPrintRecharge() { return (boolean) get("isPrintRecharge", true); }

    public static void setPrintRecharge(boolean isPrintRecharge) {put("isPrintRecharge",isPrintRecharge);}

    public static boolean isPrintCharge() {return (boolean) get("isPrintCharge", true);    }

    public static void setPrintCharge(boolean isPrintCharge) {put("isPrintCharge",isPrintCharge);}



    /**
     * The stored name goes through TagType.valueOf. A name that matches no constant throws and
     * leaves 普通4_3, and the catch on Exception also covers a null value.
     */
    public static TagType getTagType() {
        TagType type = TagType.普通4_3;
        try {
            type = TagType.valueOf((String) get("LabelPrint", TagType.普通4_3.name()));
        } catch (Exception e) {
        }
        return type;
    }

    /**
     * The enum is stored by name(), so renaming a TagType constant makes older saved names fall
     * back to 普通4_3 in getTagType.
     */
    public static void setTagType(TagType tagType){put("LabelPrint",tagType.name());}

    public static String getTagRemark() { return (String) get("TagRemark", "谢谢惠顾"); }

    public static void setTagRemark(String tagRemark){put("TagRemark",tagRemark);}

    public static int getRollnRows() { return (int) get("rollnRows", 4); }

    public static void setRollnRows(int rollnRows){put("rollnRows",rollnRows);}



    public static String getReceiptsHead() { return (String) get("ReceiptsHead", ""); }

    public static void setReceiptsHead(String receiptsHead){put("ReceiptsHead", receiptsHead);}

    public static String getReceiptsTail() { return (String) get("ReceiptsTail", ""); }

    public static void setReceiptsTail(String receiptsTail){put("ReceiptsTail", receiptsTail);}

    public static boolean isReceiptsPicHead() { return (boolean) get("isReceiptsPicHead", false); }

    public static void setReceiptsPicHead(boolean isReceiptsPicHead){put("isReceiptsPicHead", isReceiptsPicHead);}

    public static boolean isReceiptsPicTail() { return (boolean) get("isReceiptsPicTail", false); }

    public static void setReceiptsPicTail(boolean isReceiptsPicTail){put("isReceiptsPicTail", isReceiptsPicTail);}



    /**
     * Defaults to 32; getPrinterWidth derives a pixel width from this value.
     */
    public static int getPrinterSize() { return (int)get("printerSize", 32); }

    public static void setPrinterSize(int printerSize){ put("printerSize", printerSize);}


    /**
     * The card and face pay flags are strings, not booleans, and both default to "1".
     */
    public static String getIsCardPay(){ return (String)get("isCardPay","1");}

    public static void setIsCardPay(String isCardPay){ put("isCardPay",isCardPay);}

    public static String getIsFacePay(){ return (String)get("isFacePay","1");}

    public static void setIsFacePay(String isFacePay) { put("isFacePay",isFacePay);}

    public static String getPayWay() { return (String) get("payWay","WX"); }

    public static void setPayWay(String payWay){ put("payWay",payWay); }

    public static int getPayWayPosition() { return (int) get("payWayPosition",0); }

    public static void setPayWayPosition(int payWayPosition){ put("payWayPosition",payWayPosition); }



    /**
     * The mode name is stored under "selectGoodsCheckName", while its position uses the key
     * "selectGoodsCheck".
     */
    public static String getSelectGoodsCheck(){ return (String) get("selectGoodsCheckName","请选择模式");}

    public static void setSelectGoodsCheck(String selectGoodsCheck){ put("selectGoodsCheckName",selectGoodsCheck);}

    public static int getSelectGoodsCheckPosition(){ return (int) get("selectGoodsCheck",0);}

    public static void setSelectGoodsCheckPosition(int selectGoodsCheck){ put("selectGoodsCheck",selectGoodsCheck);}

    public static String getPayName(){ return (String) get("payName","");}

    public static void setPayName(String payName){ put("payName",payName);}

    public static String getVIPNum()  { return (String) get("vipNum",""); }

    public static void setVIPNum(String vipNum)  { put("vipNum",vipNum); }


    public static boolean isHideNum(){ return (boolean)get("isHideNum",true);}

    public static void setIsHideNum(boolean isHideNum){put("isHideNum",isHideNum);}

    public static boolean isLoadDataShow() { return (boolean)get("isLoadDataShow",true); }

    public static void setIsLoadDataShow(boolean isLoadDataShow){ put("isLoadDataShow",isLoadDataShow); }

    public static boolean isBrandCode(){ return (boolean)get("isBrandCode",true);}

    public static void setBrandCode(boolean isBrandCode){ put("isBrandCode",isBrandCode);}



    /**
     * A printer size of exactly 48 gives 576. Any other value, including the default 32, gives
     * 384.
     */
    public static int getPrinterWidth(){
        return getPrinterSize()==48?576:384;
    }

    public static boolean isAccurate() { return (boolean)get("isAccurate",false); }

    public static void setAccurate(boolean isAccurate){ put("isAccurate",isAccurate); }

    public static boolean isWXAuto() { return (boolean)get("isWXAuto",false); }

    public static void setWXAuto(boolean isWXAuto){ put("isWXAuto",isWXAuto); }

    /**
     * Stored under the key "DoubleScreen" and defaults to false.
     */
    public static boolean getDifferent(){ return (boolean)get("DoubleScreen",false); }

    public static void setDifferent(boolean different){ put("DoubleScreen",different);}

    public static String getWelcome(){ return (String)get("welcome","欢迎光临，谢谢惠顾");}

    public static void setWelcome(String welcome){ put("welcome",welcome);}

    public static int getDuration() { return (int) get("duration",5000);  }

    public static void setDuration(int duration){ put("duration",duration); }

    public static int getPrintTextSize() { return (int) get("PrintTextSize",20);   }

    /**
     * Sets the three TextPrint sizes at fixed offsets before storing the value, so 20 gives SMALL
     * 20, NORMAL 26 and LARGE 32. getPrintTextSize only reads the number and does not touch
     * TextPrint.
     */
    public static void setPrintTextSize(int PrintTextSize){
        TextPrint.SMALL = PrintTextSize;
        TextPrint.NORMAL = PrintTextSize + 6;
        TextPrint.LARGE = PrintTextSize + 12;
        put("PrintTextSize",PrintTextSize);
    }


    @Deprecated
    public static ToFixed getToFixed() {
        // The default "" is not a constant name, so valueOf throws IllegalArgumentException and
        // TWO is returned until setToFixed has stored a name.
        ToFixed toFixed = ToFixed.TWO;
        try {
            toFixed = ToFixed.valueOf((String) get("ToFixed", ""));
        } catch (IllegalArgumentException e) {
        }
        return toFixed;
    }

    @Deprecated
    public static void setToFixed(ToFixed fixed) {
        put("ToFixed", fixed.name());
    }

    @Deprecated
    public static ToFixed getMoneyToFixed() {
        // Works the same way as getToFixed, but the fallback is THREE and the key is
        // "MoneyToFixed".
        ToFixed toFixed = ToFixed.THREE;
        try {
            toFixed = ToFixed.valueOf((String) get("MoneyToFixed", ""));
        } catch (IllegalArgumentException e) {
        }
        return toFixed;
    }

    @Deprecated
    public static void setMoneyToFixed(ToFixed fixed) {
        put("MoneyToFixed", fixed.name());
    }

    /**
     * Stored under "uploadReal" and defaults to true.
     */
    public static boolean getUploadNow() { return (boolean) get("uploadReal",true);  }

    public static void setUploadNow(boolean uploadNow){ put("uploadReal",uploadNow);}

    public static boolean getHideNavigation() { return (boolean) get("hideNavigation",false);  }

    public static void setHideNavigation(boolean hideNavigation){ put("hideNavigation",hideNavigation);}

    public static boolean getShowQR() { return (boolean) get("showQR",false);  }

    public static void setShowQR(boolean showQR){ put("showQR",showQR);}

    public static boolean getShowCameraScan() { return (boolean) get("showCameraScan",false);  }

    public static void setShowCameraScan(boolean showCameraScan){ put("showCameraScan",showCameraScan);}

    public static boolean getShowItemImage() { return (boolean) get("showItemImage",false);  }

    public static void setShowItemImage(boolean showItemImage){ put("showItemImage",showItemImage);}

    public static boolean getMergeItem(){ return (boolean) get("mergeItem",true); }

    public static void setMergeItem(boolean mergeItem){ put("mergeItem",mergeItem); }

    // yyMMdd and four digits exceed an int from 2022 on, so the code is a long.
    public static long getTransCode() {
        // The default is rebuilt on every call from today's six-digit yyMMdd followed by 0000.
        // Until setTransCode stores a value, the result therefore changes from one day to the next
        // and starts at that day's zero.
        return (long)get("TransCode",Long.parseLong(DateUtil.parseDateToStr(new Date(),"yyMMdd") + "0000"));
    }

    public static void setTransCode(long transCode){ put("TransCode",transCode); }

    public static String getBarcodeRemark() { return (String)get("BarcodeRemark",""); }

    public static void setBarcodeRemark(String barcodeRemark) { put("BarcodeRemark",barcodeRemark); }

    public static String getCurrency() { return (String) get("currency","￥"); }

    public static void setCurrency(String currency){
        // Null or empty input becomes "￥". The same value is then stored and copied into
        // C.currency, so the static field and the stored setting stay equal.
        currency = TextUtils.isEmpty(currency)?"￥":currency;
        put("currency",currency);
        C.currency = currency;
    }

    public static String getServerTime(){ return (String) get("serverTime",""); }

    public static void setServerTime(String serverTime){ put("serverTime",serverTime); }


    public static String getCopiesSales() { return (String) get("copies_sales","1"); }

    /**
     * Empty input and any value that parses to 0 (such as "0" or "00") are stored as "1"; other
     * numbers such as "3" are stored as given. Non-numeric text makes parseInt throw
     * NumberFormatException before anything is stored. The three copy setters below follow the
     * same rule.
     */
    public static void setCopiesSales(String copies){ put("copies_sales",TextUtils.isEmpty(copies)?"1":Integer.parseInt(copies)==0?"1":copies); }

    public static String getCopiesRecharge() { return (String) get("copies_recharge","1"); }

    public static void setCopiesRecharge(String copies){ put("copies_recharge",TextUtils.isEmpty(copies)?"1":Integer.parseInt(copies)==0?"1":copies); }

    public static String getCopiesRefundCustCharge() { return (String) get("copies_refundCustCharge","1"); }

    public static void setCopiesRefundCustCharge(String copies){ put("copies_refundCustCharge",TextUtils.isEmpty(copies)?"1":Integer.parseInt(copies)==0?"1":copies); }

    public static String getCopiesHandover() { return (String) get("copies_handover","1"); }

    public static void setCopiesHandover(String copies){ put("copies_handover",TextUtils.isEmpty(copies)?"1":Integer.parseInt(copies)==0?"1":copies); }

    public static String getFirstLoginDate(){ return (String)  get("firstLoginDate",""); }

    /**
     * The Date is stored as yyyy-MM-dd text, so getFirstLoginDate returns a string and "" when
     * nothing was stored.
     */
    public static void setFirstLoginDate(Date date){ put("firstLoginDate",DateUtil.parseDateToStr(date,"yyyy-MM-dd")); }

    public static boolean getPrintCode(){ return (boolean) get("printCode",false); }

    public static void setPrintCode(boolean printCode){ put("printCode",printCode); }

    public static boolean getPrint_text(){ return (boolean) get("print_text",false); }

    public static void setPrint_text(boolean print_text){ put("print_text",print_text); }

    public static int get_print_vipprice(){ return (int) get("print_vipprice",0); }

    public static void set_print_vipprice(int print_vipprice){ put("print_vipprice",print_vipprice); }

    /**
     * The default depends on the device: 1 when DeviceUtil.is50Series() is true, otherwise 0.
     */
    public static int getScanType(){ return (int) get("scan_type", DeviceUtil.is50Series()?1:0); }

    public static void setScanType(int scan_type){ put("scan_type",scan_type); }

    public static boolean getNetworkPrinting(){ return (boolean) get("network_print",false); }

    public static void setNetworkPrinting(boolean network_print){ put("network_print",network_print); }

    public static String getNetAddress(){ return (String) get("net_address", "");}

    public static void setNetAddress(String net_address){ put("net_address",net_address); }

    /**
     * Stored under the key "firstUseWx" and defaults to false.
     */
    public static boolean getFirstUseAbWx(){ return (boolean) get("firstUseWx",false); }

    public static void setFirstUseAbWx(boolean firstUseAbWx){ put("firstUseWx",firstUseAbWx); }

    public static boolean getOpenPayGYNHBox(){ return (boolean) get("openPayGYNHBox",false); }

    public static void setOpenPayGYNHBox(boolean openPayGYNHBox){ put("openPayGYNHBox",openPayGYNHBox); }

    //人脸画面

    public static boolean getOpenFacePay(){ return (boolean) get("OpenFacePay",false); }

    public static void setOpenFacePay(boolean openFacePay){ put("OpenFacePay",openFacePay); }

    /**
     * The API domain and web management home are written here under their own keys.
     */
    public static void setApos_api_domain(String apos_api_domain){ put("apos_api_domain", apos_api_domain); }

    public static void setApos_webmgr_home(String apos_webmgr_home){ put("apos_webmgr_home", apos_webmgr_home); }

    //云端服务器地址：设置时代替程序里写定的地址
    public static String getCloud_url(){ return (String) get("cloud_url", ""); }

    //支付网关地址：设置时各支付通道的请求都发往它（原主机名作路径的第一段）
    public static String getPay_gateway_url(){ return (String) get("pay_gateway_url", ""); }

    public static String getApos_ws_url(){ return (String) get("apos_ws_url", ""); }

    public static void setApos_ws_url(String apos_ws_url){ put("apos_ws_url", apos_ws_url); }

    public static String getApos_waimai_domain(){ return (String) get("apos_waimai_domain", ""); }

    public static void setApos_waimai_domain(String apos_waimai_domain){ put("apos_waimai_domain", apos_waimai_domain); }

    public static String getApos_exportdb(){ return (String) get("apos_exportdb", ""); }

    public static void setApos_exportdb(String apos_exportdb){ put("apos_exportdb", apos_exportdb); }

    /**
     * DataDownloadServer writes this from posStore's waimaiSignKey, or from a successful
     * refreshWaimaiInfo response.
     */
    public static String getSignKey(){ return (String) get("signKey", ""); }

    public static void setSignKey(String signKey){ put("signKey", signKey); }

    /**
     * The sign-in number and time are plain strings and default to "".
     */
    public static String getSigninNo(){ return (String) get("signinNo", ""); }

    public static void setSigninNo(String signinNo){ put("signinNo", signinNo); }

    public static String getSignintime(){ return (String) get("signintime", ""); }

    public static void setSignintime(String signintime){ put("signintime", signintime); }

}
