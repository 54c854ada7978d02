/*
 * Static helpers that build signed takeout-order requests for the current store and send them
 * without keeping any state of their own. Each method fills a HashMap with storeId from C, the
 * fixed systemCode "CSY" and its own fields. It then copies that map into RequestParams and adds a
 * "sign" that MD5Utils.createSign computes from the stored sign key over the same map. The result
 * goes to BaseRequest's getTakeout or postTakeout along with the bean class for the reply. URLs
 * join the domain saved in Sp, or a built-in default when none is saved, to either the auth or the
 * delivery path.
 */
package com.evvitor.aibaopos.http;

import android.content.Context;
import android.text.TextUtils;

import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.dorbenor.netlibrary.okhttp.request.BaseRequest;
import com.dorbenor.netlibrary.okhttp.request.RequestParams;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.ClassifiedNotConfirmOrder;
import com.evvitor.aibaopos.http.bean.CountOrder;
import com.evvitor.aibaopos.http.bean.ListCancelReasonBean;
import com.evvitor.aibaopos.http.bean.WaimaiOrder;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.MD5Utils;

import java.util.HashMap;

/**
 * Values from C and Sp are read at call time, so the store, staff and handover values must be set
 * before any of these methods is called.
 */
public class TakeoutRequest extends BaseRequest {

    /**
     * The stored domain is prepended as is, so it must end with "/". For example, such a domain
     * plus "posWaimaiOrder/getWaimaiOrderPage" gives
     * "<domain>waimai/auth/posWaimaiOrder/getWaimaiOrderPage".
     */
    private static String domainWaimai(String additionUrl) {
        String domain = Sp.getApos_waimai_domain();
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the
        // default domain, which already ends with "/".
        if (TextUtils.isEmpty(domain)) {
            domain = "https://takeout.pos-service.example/";//默认线上
        }
        return domain + "waimai/auth/" + additionUrl;
    }

    /**
     * Same empty-domain fallback as domainWaimai, but under "waimai/delivery/". It is used for
     * cancel reasons and order cancellation.
     */
    public static String getHttpPath(String additionUrl) {
        String domain = Sp.getApos_waimai_domain();
        if (TextUtils.isEmpty(domain)) {
            domain = "https://takeout.pos-service.example/";//默认线上
        }
        return domain + "waimai/delivery/" + additionUrl;
    }

    /**
     * 获取外卖订单
     */
    public static void getWaimaiOrderPage(Context context, boolean isLoading, long startDate, long endDate, String waimaiType, String isAudit,
                                          String fuzzySearch, String pickUpNumber, String orderId, int page, int limit,
                                          DisposeDataListener<WaimaiOrder> listener) {
        RequestParams params = new RequestParams();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("storeId", C.StoreId);
        // Optional filters are left out of the map when they are empty, so they are neither sent
        // nor signed.
        if (!TextUtils.isEmpty(waimaiType)) {
            param.put("waimaiType", waimaiType);
        }
        // A startDate or endDate of zero or less means that side of the range has no bound.
        if (startDate > 0) {
            param.put("startDate", String.valueOf(startDate));
        }
        if (endDate > 0) {
            // Moves the end to the last second of its day. 3600*1000*24 is 86,400,000 ms and minus
            // 1000 gives 86,399,000, so an endDate at a day's 00:00:00 becomes 23:59:59 that day.
            // The int product fits without overflow before it is added to the long.
            param.put("endDate", String.valueOf(endDate + (3600 * 1000 * 24) - 1000));//结束时间取当天23:59:59
        }
        if (!TextUtils.isEmpty(orderId)) {
            param.put("orderId", orderId);
        }
        if (!TextUtils.isEmpty(isAudit)) {
            // "countWaitAll" is sent as an empty countType and any other non-empty value is passed
            // through. A null or empty isAudit sends no countType at all.
            if (isAudit.equals("countWaitAll")) {
                param.put("countType", "");
            } else {
                param.put("countType", isAudit);
            }
        }
        if (!TextUtils.isEmpty(fuzzySearch)) {
            param.put("fuzzySearch", fuzzySearch);
        }
        if (!TextUtils.isEmpty(pickUpNumber)) {
            param.put("pickUpNumber", pickUpNumber);
        }
        param.put("page", String.valueOf(page));
        param.put("systemCode", "CSY");
        param.put("limit", String.valueOf(limit));
        // The copy must come after the last param.put so that every signed field is also sent. A
        // field added only to params afterwards would be sent but not covered by the sign.
        for (String key : param.keySet()) {
            params.put(key, param.get(key));
        }
        params.put("sign", MD5Utils.createSign(Sp.getSignKey(), param));
        // Read-only lookup, so it goes through getTakeout and the reply is parsed into
        // WaimaiOrder.
        getTakeout(context, domainWaimai("posWaimaiOrder/getWaimaiOrderPage"), params, listener, WaimaiOrder.class, isLoading);
    }

    /**
     * 商户取消预订单
     */
    public static void doCancelRsvOrder(Context context, String orderId, String waimaiType, String cancelType, String remark, DisposeDataListener listener) {
        // Every field is put unconditionally, so an empty remark or cancelType is still sent and
        // signed.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("storeId", C.StoreId);
        param.put("orderId", orderId);
        param.put("cancelType", cancelType);
        param.put("waimaiType", waimaiType);
        param.put("remark", remark);
        param.put("systemCode", "CSY");
        RequestParams params = new RequestParams();
        for (String key : param.keySet()) {
            params.put(key, param.get(key));
        }
        params.put("sign", MD5Utils.createSign(Sp.getSignKey(), param));
        // Always shows loading (true) and expects only a BaseBean status reply.
        postTakeout(context, domainWaimai("common/seller/doCancelRsvOrder"), params, listener, BaseBean.class, true);
    }

    /**
     * 获取外卖订单取消原因列表
     */
    public static void doListCancelReason(Context context, boolean isloading, String deliveryType, DisposeDataListener listener) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("storeId", C.StoreId);
        param.put("deliveryType", deliveryType);
        param.put("systemCode", "CSY");
        RequestParams params = new RequestParams();
        for (String key : param.keySet()) {
            params.put(key, param.get(key));
        }
        params.put("sign", MD5Utils.createSign(Sp.getSignKey(), param));
        // Uses the delivery path from getHttpPath rather than the auth path.
        getTakeout(context, getHttpPath("listCancelReason"), params, listener, ListCancelReasonBean.class, isloading);
    }

    /**
     * 取消订单
     */
    public static void doCancelOrder(Context context, boolean isLoading, String waimaiType, String deliveryType, String orderId, String cancelReasonId,
                                     String cancelReasonName, DisposeDataListener listener) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("storeId", C.StoreId);
        param.put("systemCode", "CSY");
        // Each optional field is omitted when it is empty, so the server sees only the values that
        // were given.
        if (!TextUtils.isEmpty(deliveryType)) {
            param.put("deliveryType", deliveryType);
        }
        if (!TextUtils.isEmpty(waimaiType)) {
            param.put("waimaiType", waimaiType);
        }
        if (!TextUtils.isEmpty(orderId)) {
            param.put("orderId", orderId);
        }
        if (!TextUtils.isEmpty(cancelReasonId)) {
            param.put("cancelReasonId", cancelReasonId);
        }
        if (!TextUtils.isEmpty(cancelReasonName)) {
            param.put("cancelReasonName", cancelReasonName);
        }
        // storeSysCode and the fixed cityCode "021" are always added here, and both are covered by
        // the sign.
        param.put("storeSysCode", C.StoreSysCode);
        param.put("cityCode", "021");
        RequestParams params = new RequestParams();
        for (String key : param.keySet()) {
            params.put(key, param.get(key));
        }
        params.put("sign", MD5Utils.createSign(Sp.getSignKey(), param));
        postTakeout(context, getHttpPath("cancelOrder"), params, listener, BaseBean.class, isLoading);
    }

    /**
     * 确认预订单
     */
    public static void doConfirmRsvOrder(Context context, String orderId, String waimaiType, String logisticsType, String deliveryType, String deliveryName,
                                         String deliveryPhone, boolean isloading, DisposeDataListener listener) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("storeId", C.StoreId);
        param.put("orderId", orderId);
        // cancelType "others" is sent on confirm too, and it is part of the signed map.
        param.put("cancelType", "others");
        param.put("waimaiType", waimaiType);
        param.put("systemCode", "CSY");
        // If deliveryType is set and is not "0", logisticsType is forced to "9" and the caller's
        // logisticsType, deliveryName and deliveryPhone are dropped. For example, deliveryType "2"
        // sends logisticsType "9" and deliveryType "2". Otherwise deliveryType is not sent, and
        // the other three go only if non-empty.
        if (!TextUtils.isEmpty(deliveryType) && !deliveryType.equals("0")) {
            param.put("logisticsType", "9");
            param.put("deliveryType", deliveryType);
        } else {
            if (!TextUtils.isEmpty(logisticsType)) {
                param.put("logisticsType", logisticsType);
            }
            if (!TextUtils.isEmpty(deliveryName)) {
                param.put("deliveryName", deliveryName);
            }
            if (!TextUtils.isEmpty(deliveryPhone)) {
                param.put("deliveryPhone", deliveryPhone);
            }
        }
        RequestParams params = new RequestParams();
        for (String key : param.keySet()) {
            params.put(key, param.get(key));
        }
        params.put("sign", MD5Utils.createSign(Sp.getSignKey(), param));
        postTakeout(context, domainWaimai("common/seller/doConfirmRsvOrder"), params, listener, BaseBean.class, isloading);
    }

    /**
     * 商户收银预订单
     */
    public static void doCashRsvOrder(Context context, WaimaiOrder.RecordsBean wmOrder, String orderId, String waimaiType, String posType, POS_Payment pos_payment, DisposeDataListener listener) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("storeId", C.StoreId);
        param.put("orderId", orderId);
        param.put("cancelType", "others");
        param.put("waimaiType", waimaiType);
        // wmOrder and C.posStaff are both dereferenced here and below, so neither may be null.
        param.put("custCardNo", String.valueOf(wmOrder.getCustCardNo()));
        param.put("posId", C.POSId);
        param.put("cashierId", C.posStaff.getId());
        param.put("posType", posType);
        param.put("cashierCode", C.posStaff.getStaffCode());
        param.put("cashierName", C.posStaff.getStaffName());
        // This empty handoverId is replaced by C.HandoverId a few lines down, because HashMap.put
        // overwrites the key, so only the later value is sent.
        param.put("handoverId", "");
        // Without a payment, payway and payName are simply left out of the request.
        if (pos_payment != null) {
            param.put("payway", pos_payment.getId());
            param.put("payName", pos_payment.getPayName());
        }
        param.put("handoverId", C.HandoverId);
        param.put("systemCode", "CSY");
        RequestParams params = new RequestParams();
        for (String key : param.keySet()) {
            params.put(key, param.get(key));
        }
        params.put("sign", MD5Utils.createSign(Sp.getSignKey(), param));
        postTakeout(context, domainWaimai("common/seller/doCashRsvOrder"), params, listener, BaseBean.class, true);
    }

    /**
     * 商户处理退款申请
     */
    public static void doDealRefundLite(Context context, String orderId, String disagreeRefundReason, String waimaiType, boolean isagree, DisposeDataListener listener) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("storeId", C.StoreId);
        param.put("orderId", orderId);
        param.put("disagreeRefundReason", disagreeRefundReason);
        param.put("waimaiType", waimaiType);
        // The boolean is encoded as "1" for agree and "0" for refuse.
        param.put("isAgree", isagree ? "1" : "0");
        param.put("systemCode", "CSY");
        RequestParams params = new RequestParams();
        for (String key : param.keySet()) {
            params.put(key, param.get(key));
        }
        params.put("sign", MD5Utils.createSign(Sp.getSignKey(), param));
        postTakeout(context, domainWaimai("common/seller/doDealRefundLite"), params, listener, BaseBean.class, true);
    }

    /**
     * 预订单配送
     */
    public static void doDeliveryRsvOrder(Context context, String orderId, String waimaiType, String deliveryType, String logisticsType, String logisticsStatus, DisposeDataListener listener) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("storeId", C.StoreId);
        param.put("orderId", orderId);
        param.put("waimaiType", waimaiType);
        param.put("systemCode", "CSY");
        param.put("logisticsType", logisticsType);
        param.put("logisticsStatus", logisticsStatus);
        // logisticsType must not be null here. deliveryType is sent only for logisticsType "9",
        // which is the same value doConfirmRsvOrder forces when a deliveryType is chosen.
        if (logisticsType.equals("9") && !TextUtils.isEmpty(deliveryType)) {
            param.put("deliveryType", deliveryType);
        }
        RequestParams params = new RequestParams();
        for (String key : param.keySet()) {
            params.put(key, param.get(key));
        }
        params.put("sign", MD5Utils.createSign(Sp.getSignKey(), param));
        postTakeout(context, domainWaimai("common/seller/doDeliveryRsvOrder"), params, listener, BaseBean.class, true);
    }

    /**
     * 按状态分类查询未确认订单
     */
    public static void getClassifiedNotConfirmOrder(Context context, String waimaiType, boolean isLoading, DisposeDataListener listener) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("storeId", C.StoreId);
        // A null or empty waimaiType queries all types, since no filter is added.
        if (!TextUtils.isEmpty(waimaiType)) {
            param.put("waimaiType", waimaiType);
        }
        param.put("systemCode", "CSY");
        RequestParams params = new RequestParams();
        for (String key : param.keySet()) {
            params.put(key, param.get(key));
        }
        params.put("sign", MD5Utils.createSign(Sp.getSignKey(), param));
        getTakeout(context, domainWaimai("posWaimaiOrder/getClassifiedNotConfirmOrder"), params, listener, ClassifiedNotConfirmOrder.class, isLoading);
    }

    /**
     * 获取时间段订单的数量
     */
    public static void getCountOrderByTime(Context context, String waimaiType, long startDate, long endTime, boolean isLoading, DisposeDataListener<CountOrder> listener) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("storeId", C.StoreId);
        if (!TextUtils.isEmpty(waimaiType)) {
            param.put("waimaiType", waimaiType);
        }
        if (startDate > 0) {
            // Same range rules as getWaimaiOrderPage, including the end-of-day extension, but the
            // keys are begintime and endtime.
            param.put("begintime", String.valueOf(startDate));
        }
        if (endTime > 0) {
            param.put("endtime", String.valueOf(endTime + (3600 * 1000 * 24) - 1000));//结束时间取当天23:59:59
        }
        param.put("systemCode", "CSY");
        RequestParams params = new RequestParams();
        for (String key : param.keySet()) {
            params.put(key, param.get(key));
        }
        params.put("sign", MD5Utils.createSign(Sp.getSignKey(), param));
        // Unlike the other count and list lookups, this one is posted, and the reply is parsed as
        // CountOrder.
        postTakeout(context, domainWaimai("posWaimaiOrder/countOrderByTime"), params, listener, CountOrder.class, isLoading);
    }
}
