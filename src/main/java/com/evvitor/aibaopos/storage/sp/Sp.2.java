package com.evvitor.aibaopos.storage.sp;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.enums.TagType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.U;
import com.evvitor.aibaopos.utils.bean.ToFixed;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.SPUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * <M> 配置文件
 * 固定配置
 */
@Deprecated
public class Sp extends SPUtils {
    /*挂单的商品*/
    public static final String entryOrders = "entryOrders";

    /**
     * Parked orders: each list element maps a key to the sale lines held under it.
     */
    public static List<Map<String, ArrayList<POS_SalesDetail>>> getEntryOrders() {
        // The anonymous TypeToken subclass keeps the generic element type, so the stored list can
        // be rebuilt as maps of POS_SalesDetail lists rather than untyped maps.
        Type type = new TypeToken<Map<String, ArrayList<POS_SalesDetail>>>() {
        }.getType();
        return getSerializableList(entryOrders, type);
    }

    public static void setEntryOrders(List<Map<String, ArrayList<POS_SalesDetail>>> entryOrders) {
        setSerializable(Sp.entryOrders, entryOrders);
    }

    /* 单位 */
    public static String getUnit() {
        return (String) get("POS_Unit", "*");
    }

    public static void setUnit(String unit) {
        put("POS_Unit", unit);
    }

    /* 登录账户*/
    public static String getLoginAccount() {
        return (String) get("LoginAccount", "");
    }

    public static void setLoginAccount(String account) {
        put("LoginAccount", account);
    }

    /**
     * <M> 服务令牌
     */
    public static String getServiceToken() {
        return (String) get("serviceToken", "");
    }

    public static void setServiceToken(String serviceToken) {
        put("serviceToken", serviceToken);
    }

    /**
     * <M> 服务器编号
     */
    public static String getServiceNo() {
        return (String) get("serviceNo", "");
    }

    public static void setServiceNo(String serviceNo) {
        put("serviceNo", serviceNo);
    }

    /**
     * <M> 电子秤
     */
    public static boolean isOpenElectronicScale() {
        // The cast only holds while the value stored under this key has the same type as the
        // default, here boolean. Writing another type under the key breaks the getter.
        return (boolean) get("OpenElectronicScale", true);
    }

    public static void setOpenElectronicScale(boolean use) {
        put("OpenElectronicScale", use);
    }

    /**
     * <M> 电子秤重量累计
     */
    public static boolean isElectronicScaleAccumulation() {
        return (boolean) get("ElectronicScaleAccumulation", false);
    }

    public static void setElectronicScaleAccumulation(boolean value) {
        put("ElectronicScaleAccumulation", value);
    }

    /**
     * <M> 电子秤重量自动读取重量
     */
    public static boolean isElectronicScaleAuto() {
        return (boolean) get("ElectronicScaleAuto", true);
    }

    public static void setElectronicScaleAuto(boolean value) {
        put("ElectronicScaleAuto", value);
    }

    /**
     * <M> 电子秤端口
     */
    public static String getPortElectronicScale() {
        return (String) get("PortElectronicScale", "ttyS6");
    }

    public static void setPortElectronicScale(String value) {
        put("PortElectronicScale", value);
    }

    /**
     * <M> 电子秤重量
     */
    public static float getElectronicScaleWeight() {
        // Same rule: the stored value must be a float, as the 1.0f default is.
        return (float) get("ElectronicScaleWeight", 1.0f);
    }

    public static void setElectronicScaleWeight(float value) {
        put("ElectronicScaleWeight", value);
    }

    /**
     * <M> 电子秤波特率
     */
    public static int getBaudElectronicScale() {
        return (int) get("BaudElectronicScale", 9600);
    }

    public static void setBaudElectronicScale(int value) {
        put("BaudElectronicScale", value);
    }

    /**
     * <M> 买家显示端口
     */
    public static String getPortGuestShow() {
        return (String) get("PortGuestShow", "ttyS1");
    }

    public static void setPortGuestShow(String value) {
        put("PortGuestShow", value);
    }

    /**
     * <M> 买家显示波特率
     */
    public static int getBaudGuestShow() {
        // The key starts with a lower-case letter, unlike the other port and baud keys, and must
        // stay that way to keep reading saved values.
        return (int) get("baudGuestShow", 2400);
    }

    public static void setBaudGuestShow(int value) {
        put("baudGuestShow", value);
    }


    /* 是否使用云标签码 */
    public static boolean getYunCode() {
        return (boolean) get("useYunCode", true);
    }

    public static void setYunCode(boolean value) {
        put("useYunCode", value);
    }

    /**
     * <M> 买家显示方式
     */
    public static String getWayGuestShow() {
        return (String) get("WayGuestShow", "当前商品单价");
    }

    public static void setWayGuestShow(String value) {
        put("WayGuestShow", value);
    }

    public static int getLimitChange() {
        return (int) get("limit_change", 100);
    }

    public static void setLimitChange(int value) {
        put("limit_change", value);
    }

    /**
     * Compares against the same literal as the default in getWayGuestShow, so an unset value
     * counts as unit-price display.
     */
    public static boolean isUnitWayGuestShow() {
        return "当前商品单价".equals(getWayGuestShow());
    }


    /**
     * <M> 开启小票打印
     */
    public static boolean isReceiptPrinter() {
        return (boolean) get("isReceiptPrinter", true);
    }

    public static void setReceiptPrinter(boolean isReceiptPrinter) {
        put("isReceiptPrinter", isReceiptPrinter);
    }



    /*标签打印*/
    public static TagType getTagType() {
	    // Stays at 普通4_3 when the stored name no longer matches a TagType constant. The empty
	    // catch swallows that error and any cast error.
	    TagType type = TagType.普通4_3;
        try {
            type = TagType.valueOf((String) get("LabelPrint", TagType.普通4_3.name()));
        } catch (Exception e) {
        }
	    return type;
    }

    public static void setTagType(TagType type) {
	    put("LabelPrint", type.name());
    }

    /**
     * <M> 标签备注
     */
    public static String getTagRemark() {
        return (String) get("TagRemark", "谢谢惠顾");
    }

    public static void setTagRemark(String reamrk) {
        put("TagRemark", reamrk);
    }

    /**
     * <M> 标签打印区行数
     */
    public static int getRollnRows() {
        return (int) get("rollnRows", 4);
    }

    public static void setRollnRows(int value) {
        put("rollnRows", value);
    }

    /*小票打印*/
    /**
     * <M> 小票头内容
     */
    public static String getReceiptsHead() {
        return (String) get("ReceiptsHead", "");
    }

    public static void setReceiptsHead(String value) {
        put("ReceiptsHead", value);
    }

    /**
     * <M> 小票尾内容
     */
    public static String getReceiptsTail() {
        return (String) get("ReceiptsTail", "");
    }

    public static void setReceiptsTail(String value) {
        put("ReceiptsTail", value);
    }

    /**
     * <M> 小票头是否含图片
     */
    public static boolean isReceiptsPicHead() {
        return (boolean) get("isReceiptsPicHead", false);
    }

    public static void setReceiptsPicHead(boolean value) {
        put("isReceiptsPicHead", value);
    }

    /**
     * <M> 小票尾是否含图片
     */
    public static boolean isReceiptsPicTail() {
        return (boolean) get("isReceiptsPicTail", false);
    }

    public static void setReceiptsPicTail(boolean value) {
        put("isReceiptsPicTail", value);
    }

    /**
     * <M> 是否精准读取
     */
    public static boolean isAccurate() {
        return (boolean) get("isAccurate", false);
    }

    public static void setAccurate(boolean value) {
        put("isAccurate", value);
    }

    public static boolean getDifferent() {
	    // When unset, the default is taken from U.isLTW() at each read, not fixed once.
	    return (boolean) get("different", U.isLTW());
    }

    public static void setDifferent(boolean value) {
	    put("different", value);
    }

    /**
     * <M> 欢迎语内容
     */
    public static String getWelcome() {
        return (String) get("welcome", "欢迎光临，谢谢惠顾");
    }

    public static void setWelcome(String value) {
        put("welcome", value);
    }

    /**
     * <M> 欢迎语停留时间
     */
    public static int getDuration() {
        return (int) get("duration", 5000);
    }

    public static void setDuration(int value) {
        put("duration", value);
    }

    /*小数*/
    @Deprecated
    public static ToFixed getToFixed() {
        // Kept as TWO when the key is unset or holds a name that is not a ToFixed constant. Only
        // IllegalArgumentException is caught.
        ToFixed fixed = ToFixed.TWO;
        try {
            fixed = ToFixed.valueOf((String) get("ToFixed", ""));
        } catch (IllegalArgumentException ignored) {
        }
        return fixed;
    }

    @Deprecated
    public static void setToFixed(ToFixed fixed) {
        put("ToFixed", fixed.name());
    }

    @Deprecated
    public static ToFixed getMoneyToFixed() {
        // Same fallback as getToFixed, but the default is THREE.
        ToFixed fixed = ToFixed.THREE;
        try {
            fixed = ToFixed.valueOf((String) SPUtils.get("MoneyToFixed", ""));
        } catch (IllegalArgumentException ignored) {
        }
        return fixed;
    }

    @Deprecated
    public static void setMoneyToFixed(ToFixed fixed) {
        put("MoneyToFixed", fixed.name());
    }

    public static boolean getUploadNow() {
        return (boolean) get("uploadNow", false);
    }

    public static void setUploadNow(boolean open) {
        put("uploadNow", open);
    }


    /**
     * <M> 交易流水号
     */
    public static int getTransCode() {
        // When unset, the default is today's date as yyMMdd followed by four zeros, parsed as a
        // decimal int.
        int defaultTransCode = Integer.parseInt(DateUtil.parseDateToStr(new Date(), "yyMMdd") + "0000");
        return (int) get("TransCode", defaultTransCode);
    }

    public static void setTransCode(int code) {
        put("TransCode", code);
    }

    /*标签打印备注*/
    public static String getBarcodeRemark() {
        return (String) get("BarcodeRemark", "");
    }

    public static void setBarcodeRemark(String BarcodeRemark) {
        put("BarcodeRemark", BarcodeRemark);
    }

    /*货币*/
    public static String getCurrency() {
        return (String) get("currency", "￥");
    }

    public static void setCurrency(String currency) {
        // Null or empty falls back to ￥ so getCurrency never returns an empty symbol.
        if (TextUtils.isEmpty(currency)) {
            currency = "￥";
        }
        put("currency", currency);
        // Keeps the in-memory C.currency in step with the stored value.
        C.currency = currency;
    }

	public static String getServerTime() {
		return (String) get("serverTime", "");
	}

	public static void setServerTime(String serverTime) {
		put("serverTime", serverTime);
	}

    /*销售打印份数*/
    public static String getCopiesSales() {
        return (String) get("copies_sales", "1");
    }

    public static void setCopiesSales(String copies) {
        // Empty input or a value parsing to 0 is stored as "1". Non-numeric text makes parseInt
        // throw before anything is stored.
        put("copies_sales", (TextUtils.isEmpty(copies) || Integer.parseInt(copies) == 0) ? "1" : copies);
    }

    /*交班打印份数*/
    public static String getCopiesHandover() {
        return (String) get("copies_handover", "1");
    }

    public static void setCopiesHandover(String copies) {
        // Same rule as setCopiesSales.
        put("copies_handover", (TextUtils.isEmpty(copies) || Integer.parseInt(copies) == 0) ? "1" : copies);
    }

}
