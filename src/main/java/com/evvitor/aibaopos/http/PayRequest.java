/*
 * Sends the POS's payment-service requests. These are registration, token fetch, code-scan payment
 * and trade-status queries on the main service, plus signed reverse-scan payment, status and
 * refund queries for the SXF channel. The main-service calls post form parameters through
 * BaseRequest. For payment and status they are signed with an MD5 digest of the stored service
 * number, the stored token and a millisecond timestamp. The SXF calls build a nested JSON
 * envelope, RSA-sign the content that RSASignature.getOrderContent produces, add the result under
 * the key sign and post the whole map as JSON. Results reach the caller only through the
 * DisposeDataListener.
 */
package com.evvitor.aibaopos.http;

import com.evvitor.aibaopos.utils.UrlUtil;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.dorbenor.netlibrary.okhttp.request.BaseRequest;
import com.dorbenor.netlibrary.okhttp.request.RequestParams;
import com.evvitor.aibaopos.http.bean.GetToken;
import com.evvitor.aibaopos.http.bean.GetTradeStatus;
import com.evvitor.aibaopos.http.bean.RegisterBean;
import com.evvitor.aibaopos.http.bean.ScanCode;
import com.evvitor.aibaopos.http.constant.HttpConstant;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_SXFConfig;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SXFConfigRead;
import com.evvitor.aibaopos.utils.RSASignature;
import com.evvitor.aibaopos.utils.RSAUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.MD5Utils;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class PayRequest extends BaseRequest {

    /**
     * Joins the main root URL, the fixed ralvitecPay/ segment and the method path, e.g.
     * getURL("system/register") gives root + "ralvitecPay/system/register".
     */
    private static String getURL(String method) {
        return HttpConstant.getRootURL().concat("ralvitecPay/").concat(method);
    }

    /**
     * Follows the same pattern for the SXF root with a management/ segment, so
     * getURLSXF("qr/query") gives that root + "management/qr/query".
     */
    private static String getURLSXF(String method) {
        return HttpConstant.getRootURLSXF().concat("management/").concat(method);
    }

    /**
     * Returns a quoted, escaped JSON string literal, so the value can go into the unquoted %s
     * slots of the templates below. A null argument becomes the quoted text "null", and a value
     * that contains a quote still yields valid JSON.
     */
    private static String jsonString(String value) {
        return JSON.toJSONString(String.valueOf(value));
    }

    /**
     * Registration and token calls send plain form fields with no signature, and each response is
     * parsed into the bean class passed last.
     */
    public static void register(Context context, String sellerName, String mobile, String password, String confirmPassword, String softwareServiceID, String serviceProxyID, DisposeDataListener disposeDataListener) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("sellerName", sellerName);
        requestParams.put("mobile", mobile);
        requestParams.put("password", password);
        requestParams.put("softwareServiceID", softwareServiceID);
        requestParams.put("confirmPassword", confirmPassword);
        requestParams.put("serviceProxyID", serviceProxyID);
        BaseRequest.post(context, PayRequest.getURL("system/register"), requestParams, disposeDataListener, RegisterBean.class);
    }

    /**
     * sellerId goes out under the key serviceNo, the same key that the signed calls below fill
     * from Sp.getServiceNo().
     */
    public static void getToken(Context context, String password, String sellerId, DisposeDataListener disposeDataListener) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("password", password);
        requestParams.put("serviceNo", sellerId);
        BaseRequest.post(context, PayRequest.getURL("system/getToken"), requestParams, disposeDataListener, GetToken.class);
    }

    public static void scanCode(Context context, boolean payWay, double sellAmount, String sellerId, String desc, String code, DisposeDataListener disposeDataListener) {
        String serviceNo = Sp.getServiceNo();
        String serviceToken = Sp.getServiceToken();
        // The amount is formatted once, and that same string is both signed and sent as
        // sellAmount, so the digest covers exactly the field sent.
        String ssellAmount = Decimal.getTwoDecimals(sellAmount);
        String timeStamp = System.currentTimeMillis() + "";
        // Lowercase MD5 of service number, token, timestamp and amount joined in that order with
        // no separators; any change to the order or the formatting changes the digest.
        String sign = MD5Utils.getLowercase(serviceNo + serviceToken + timeStamp + ssellAmount);

        RequestParams requestParams = new RequestParams();
        requestParams.put("serviceNo", serviceNo);
        requestParams.put("sign", sign);
        requestParams.put("timeStamp", timeStamp);
        requestParams.put("sellAmount", ssellAmount);
        requestParams.put("sellId", sellerId);
        requestParams.put("desc", desc);
        requestParams.put("authCode", code);
        Log.e("scanCode", JSONObject.toJSONString(requestParams));
        // payWay selects only the endpoint: true posts to wechatPayService and false to
        // aliPayService, with identical parameters.
        if (payWay) {
            BaseRequest.post(context, PayRequest.getURL("wechatPayService/scanCode"), requestParams, disposeDataListener, ScanCode.class);
        } else {
            BaseRequest.post(context, PayRequest.getURL("aliPayService/scanCode"), requestParams, disposeDataListener, ScanCode.class);
        }
    }

    public static void getTradeStatus(Context context, String sellerId, DisposeDataListener disposeDataListener) {
        String serviceNo = Sp.getServiceNo();
        String serviceToken = Sp.getServiceToken();
        String timeStamp = System.currentTimeMillis() + "";
        // Uses the same scheme as scanCode without the amount: MD5 of service number, token and
        // timestamp.
        String sign = MD5Utils.getLowercase(serviceNo + serviceToken + timeStamp);

        RequestParams requestParams = new RequestParams();
        requestParams.put("serviceNo", serviceNo);
        requestParams.put("sign", sign);
        requestParams.put("timeStamp", timeStamp);
        requestParams.put("sellId", sellerId);
        BaseRequest.postNo(context, PayRequest.getURL("system/getTradeStatus"), requestParams, disposeDataListener, GetTradeStatus.class);

    }

    /**
     * 随行付反扫支付，参数经 RSA 签名后提交
     */
    public static void scanCodeSXF(Context context, double sellAmount, String code, String payType, String ordNo, String orgId, String mno, DisposeDataListener disposeDataListener) {
        try {
            String privateKey = RSAUtil.PRIVATE_SXF;
            String pubKey = RSAUtil.PUBLIC_SXF;
            String reqTime = System.currentTimeMillis() + "";
            // Builds the envelope as text. Identifiers arrive from jsonString already quoted,
            // while the template quotes subject, notifyUrl, reqId and timestamp itself.
            // Locale.ROOT keeps amt in dot-decimal form with two places, so 12.5 gives amt 12.50,
            // while subject uses Double's own text, 支付12.5元. reqId and timestamp both take the
            // same reqTime.
            String params = String.format(Locale.ROOT, "{\"orgId\":%s,\"reqData\":{\"ordNo\":%s,\"authCode\":%s,\"payType\":%s,\"subject\":\"%s\",\"amt\":%.2f,\"notifyUrl\":\"%s\",\"mno\":%s}" +
                            ",\"reqId\":\"%s\",\"signType\":\"RSA\",\"timestamp\":\"%s\",\"version\":\"1.0\"}"
                    , jsonString(orgId), jsonString(ordNo), jsonString(code), jsonString(payType), "支付" + sellAmount + "元", sellAmount, "https://www.nify.com/nofy.htm", jsonString(mno), reqTime, reqTime);
            System.out.println("req:" + params);
            // The text is parsed into a map, so the signature and the request body are both built
            // from the same data.
            ConcurrentHashMap paramsMap = JSON.parseObject(params, ConcurrentHashMap.class,
                    Feature.OrderedField);
            String stringA = RSASignature.getOrderContent(paramsMap);
            System.out.println("拼接后的参数：" + stringA);
            // Signs the content with the private key and Base64-encodes the result. sign is added
            // only after stringA is built, so the signature never covers itself.
            String sign = RSASignature.encryptBASE64(RSASignature.sign(stringA, privateKey));
            System.out.println(sign);
            paramsMap.put("sign", sign);
            String jsonStr = JSON.toJSONString(paramsMap);
            System.out.println("请求参数:" + paramsMap);
            System.out.println("请求参数:" + jsonStr);
            Log.e("SXF", JSONObject.toJSONString(paramsMap));

            RequestParams requestParams = new RequestParams();
            // The signed map itself becomes the request parameters, posted as a JSON body with no
            // bean class.
            requestParams.urlParams = paramsMap;
            BaseRequest.postAllJson(context, PayRequest.getURLSXF("qr/reverseScan"), requestParams, disposeDataListener, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 随行付反扫支付，直接提交到开放平台
     */
    public static void scanCodeSXF2(Context context, double sellAmount, String code, String payType, String ordNo, String orgId, String mno, DisposeDataListener disposeDataListener) {
        // Builds the same kind of signed envelope with JSONObject instead of a text template, adds
        // tradeSource and trmIp and leaves out notifyUrl. Unlike scanCodeSXF it catches nothing,
        // so a signing failure reaches the caller.
        String privateKey = RSAUtil.PRIVATE_SXF;
        JSONObject postData = new JSONObject();
        postData.put("signType", "RSA");
        postData.put("version", "1.0");
        postData.put("orgId", orgId);
        // reqId and timestamp come from two separate clock reads and can differ by a millisecond.
        postData.put("reqId", System.currentTimeMillis() + "");
        postData.put("timestamp", System.currentTimeMillis() + "");

        JSONObject reqData = new JSONObject();
        reqData.put("mno", mno);
        reqData.put("ordNo", ordNo);
        reqData.put("authCode", code);
        // amt goes in as the raw double rather than a two-place string, so 12.5 is serialised as
        // 12.5.
        reqData.put("amt", sellAmount);
        reqData.put("payType", payType);
        reqData.put("subject", "支付" + sellAmount + "元");
        reqData.put("tradeSource", "02");
        reqData.put("trmIp", "127.0.0.0");

        postData.put("reqData", reqData);

        String stringA = RSASignature.getOrderContent(postData);

        String sign = RSASignature.encryptBASE64(RSASignature.sign(stringA, privateKey));
        postData.put("sign", sign);

        Log.e("SXFNew", JSONObject.toJSONString(postData));

        RequestParams requestParams = new RequestParams();
        // Round-trips the signed JSONObject through text into a ConcurrentHashMap, the map type
        // that the other SXF calls assign to urlParams.
        requestParams.urlParams = JSON.parseObject(JSONObject.toJSONString(postData), ConcurrentHashMap.class,
                Feature.OrderedField);

        BaseRequest.postAllJson(context, UrlUtil.gateway("https://openapi.tianquetech.com/order/reverseScan"), requestParams, disposeDataListener, null, false);
    }

    /**
     * 随行付交易状态查询
     */
    public static void getTradeStatusSXF(Context context, String uuid, String orgId, String mno, DisposeDataListener disposeDataListener) {
        String reqTime = System.currentTimeMillis() + "";
        // The template has no numeric slots, so the default locale cannot change the text; ordNo
        // is always empty and uuid picks the trade.
        String params = String.format("{\"orgId\":%s,\"reqData\":{\"uuid\":%s,\"mno\":%s, \"ordNo\":\"\"}" +
                        ",\"reqId\":\"%s\",\"signType\":\"RSA\",\"timestamp\":\"%s\",\"version\":\"1.0\"}"
                , jsonString(orgId), jsonString(uuid), jsonString(mno), reqTime, reqTime);
        System.out.println("req:" + params);
        ConcurrentHashMap paramsMap = JSON.parseObject(params, ConcurrentHashMap.class,
                Feature.OrderedField);
        String stringA = RSASignature.getOrderContent(paramsMap);
        System.out.println("拼接后的参数：" + stringA);
        String sign = RSASignature.encryptBASE64(RSASignature.sign(stringA, RSAUtil.PRIVATE_SXF));
        System.out.println(sign);
        // As in scanCodeSXF, sign is added after the content is built, so it is not part of what
        // was signed.
        paramsMap.put("sign", sign);
        String jsonStr = JSON.toJSONString(paramsMap);
        System.out.println("请求参数:" + paramsMap);
        System.out.println("请求参数:" + jsonStr);

        RequestParams requestParams = new RequestParams();
        requestParams.urlParams = paramsMap;
        BaseRequest.postAllJson(context, PayRequest.getURLSXF("qr/query"), requestParams, disposeDataListener, null, false);

    }

    /**
     * 随行付交易状态查询，商户号和机构号取自本地配置
     */
    public static void getTradeStatusSXFVoid(Context context, String uuid, DisposeDataListener disposeDataListener) {
        // Differs from getTradeStatusSXF only in where mno and orgId come from: the stored SXF
        // configuration item, read again on every call.
        POS_SXFConfig sxfConfig = new POS_SXFConfigRead().getItem();
        String mno = sxfConfig.getRalvitecSxfMno();
        // Appending "" turns the stored orgId into text whatever its type, before jsonString
        // quotes it.
        String orgId = sxfConfig.getRalvitecSxfOrgid() + "";

        String reqTime = System.currentTimeMillis() + "";
        String params = String.format("{\"orgId\":%s,\"reqData\":{\"uuid\":%s,\"mno\":%s, \"ordNo\":\"\"}" +
                        ",\"reqId\":\"%s\",\"signType\":\"RSA\",\"timestamp\":\"%s\",\"version\":\"1.0\"}"
                , jsonString(orgId), jsonString(uuid), jsonString(mno), reqTime, reqTime);
        System.out.println("req:" + params);
        ConcurrentHashMap paramsMap = JSON.parseObject(params, ConcurrentHashMap.class,
                Feature.OrderedField);
        String stringA = RSASignature.getOrderContent(paramsMap);
        System.out.println("拼接后的参数：" + stringA);
        String sign = RSASignature.encryptBASE64(RSASignature.sign(stringA, RSAUtil.PRIVATE_SXF));
        System.out.println(sign);
        paramsMap.put("sign", sign);
        String jsonStr = JSON.toJSONString(paramsMap);
        System.out.println("请求参数:" + paramsMap);
        System.out.println("请求参数:" + jsonStr);

        RequestParams requestParams = new RequestParams();
        requestParams.urlParams = paramsMap;
        BaseRequest.postAllJson(context, PayRequest.getURLSXF("qr/query"), requestParams, disposeDataListener, null, false);

    }

    /**
     * 三方退款查询
     */
    public static void queryRefundQuery(Context context, String orderNo, DisposeDataListener disposeDataListener) {
        // Looks up a refund by order number and sends uuid empty, the reverse of the status
        // queries above, which send uuid with an empty ordNo.
        POS_SXFConfig sxfConfig = new POS_SXFConfigRead().getItem();
        String mno = sxfConfig.getRalvitecSxfMno();
        String orgId = sxfConfig.getRalvitecSxfOrgid() + "";
        String privateKey = RSAUtil.PRIVATE_SXF;
        JSONObject postData = new JSONObject();
        postData.put("signType", "RSA");
        postData.put("version", "1.0");
        postData.put("orgId", orgId);
        postData.put("reqId", System.currentTimeMillis() + "");
        postData.put("timestamp", System.currentTimeMillis() + "");

        JSONObject reqData = new JSONObject();
        reqData.put("mno", mno);
        reqData.put("ordNo", orderNo);
        reqData.put("uuid", "");

        postData.put("reqData", reqData);

        // reqData is put into postData before the content is built, so the signature also covers
        // the nested fields.
        String stringA = RSASignature.getOrderContent(postData);

        String sign = RSASignature.encryptBASE64(RSASignature.sign(stringA, privateKey));
        postData.put("sign", sign);

        Log.e("SXFQueryNew", JSONObject.toJSONString(postData));

        RequestParams requestParams = new RequestParams();
        requestParams.urlParams = JSON.parseObject(JSONObject.toJSONString(postData), ConcurrentHashMap.class,
                Feature.OrderedField);

        // Posts to an open-platform path passed through UrlUtil.gateway instead of the getURLSXF
        // root.
        BaseRequest.postAllJson(context, UrlUtil.gateway("https://openapi.tianquetech.com/query/refundQuery"), requestParams, disposeDataListener, null, false);
    }

}
