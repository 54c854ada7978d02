/*
 * Builds the HTTP calls a store's cashier client makes to its cloud service, as static helpers
 * that keep no state of their own. Each method fills a new RequestParams, joins a relative path
 * onto the base from getAibaocloud, and passes the URL, params, the caller's listener, a response
 * bean class (or null) and a boolean to one of the senders inherited from BaseRequest, such as
 * getVersion, postVersion, putVersion or deleteVersion. Some calls add an MD5 sign over chosen
 * fields, a timestamp and a key, and recharge adds an RSA-encrypted block holding its amounts.
 * Shared state lives outside: register and getToken overwrite the static
 * RequestParams.Authorization, and many methods read C.StoreId, so both must be set before those
 * calls run.
 */
package com.evvitor.aibaopos.http;

import android.content.Context;
import android.text.TextUtils;

import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.dorbenor.netlibrary.okhttp.request.BaseRequest;
import com.dorbenor.netlibrary.okhttp.request.RequestParams;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.http.bean.BarCodeInfoBean;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.CustexruledetailInfoBean;
import com.evvitor.aibaopos.http.bean.PosCustExItemDetailBean;
import com.evvitor.aibaopos.http.bean.PosCustExItemDetailResult;
import com.evvitor.aibaopos.http.bean.PosCustfeeBean;
import com.evvitor.aibaopos.http.bean.PosCustfeeRechargeBean;
import com.evvitor.aibaopos.http.bean.PosCustgradeBean;
import com.evvitor.aibaopos.http.bean.PosCustreactBean;
import com.evvitor.aibaopos.http.bean.RegisterStoreBean;
import com.evvitor.aibaopos.http.bean.SMSBean;
import com.evvitor.aibaopos.http.bean.SXFconfig;
import com.evvitor.aibaopos.http.bean.SelectBean;
import com.evvitor.aibaopos.http.bean.SelectRequestBean;
import com.evvitor.aibaopos.http.bean.TableBean;
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.http.bean.UploadBean;
import com.evvitor.aibaopos.http.bean.VersionBean;
import com.evvitor.aibaopos.http.bean.dao.ItemDto;
import com.evvitor.aibaopos.http.bean.ChargeAccountBean;
import com.evvitor.aibaopos.http.bean.ChargeAccountDetailBean;
import com.evvitor.aibaopos.http.bean.CouponInfoBean;
import com.evvitor.aibaopos.http.bean.CouponPageBean;
import com.evvitor.aibaopos.http.bean.ExpressInfoBean;
import com.evvitor.aibaopos.http.bean.InfoBean;
import com.evvitor.aibaopos.http.bean.PayConfigBean;
import com.evvitor.aibaopos.http.bean.PosCustchargeledgerBean;
import com.evvitor.aibaopos.http.bean.PosStockBean;
import com.evvitor.aibaopos.http.bean.QueryOptions;
import com.evvitor.aibaopos.http.bean.RefreshWaimaiInfo;
import com.evvitor.aibaopos.http.bean.SalesDetailBean;
import com.evvitor.aibaopos.http.bean.StockflowrhWithDetail;
import com.evvitor.aibaopos.http.bean.StockflowrhWithDetailBean;
import com.evvitor.aibaopos.http.bean.StoreInfoDataBean;
import com.evvitor.aibaopos.http.bean.TransferItem;
import com.evvitor.aibaopos.http.bean.TransferItemBrand;
import com.evvitor.aibaopos.http.bean.TransferItemCategory;
import com.evvitor.aibaopos.http.bean.TransferItemVendor;
import com.evvitor.aibaopos.http.bean.VipConsumeRecordBean;
import com.evvitor.aibaopos.http.bean.posCustrechargeledgerBean;
import com.evvitor.aibaopos.http.bean.dao.ChargeAccountDTO;
import com.evvitor.aibaopos.http.bean.dao.ChargeRefundDTO;
import com.evvitor.aibaopos.storage.sql.bean.POS_POSClient;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.alibaba.fastjson.JSONArray;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.RSAUtil;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.MD5Utils;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and each request builds its own RequestParams, so calls do not share
 * parameters; what they share is the base URL from getAibaocloud and the static fields of
 * RequestParams and C.
 */
public class VersionRequest extends BaseRequest{

    //下载APK
    public static String getDownloadUrl(String code){
        // The code goes into the query string as it is, so getDownloadUrl("X") yields the base
        // followed by ucenter/VerMgr/download?sysId=X; the caller gets a plain URL string and does
        // the download itself.
        String downloadUrl = "ucenter/VerMgr/download?sysId="+code;
        return getPreURL(downloadUrl);
    }

    /**
     * getPreURL and getOtherURL return identical strings for the same input, so the ucenter paths
     * and the api and comm paths all resolve against the same base; only getOtherURL is reachable
     * from other classes.
     */
    private static String getPreURL(String URL){
        return getAibaocloud()+URL;
    }

    public static String getOtherURL(String URL){
        return getAibaocloud()+URL;
    }


    //版本查询
    public static void getVersionDownload(Context context, boolean showDialog, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        String url = null;
        if("phone".equals("tablet")){
            url = "ucenter/VerMgr/version/an_mobile";
        } else {
            url = "ucenter/VerMgr/version/An_RetailYun";
        }
        // The showDialog argument is forwarded as the sender's last argument, and VersionBean is
        // the class the response is mapped to.
        getVersion(context,getPreURL(url),params,listener, VersionBean.class, showDialog);
    }

    //商品条码查询
    public static void  getBarCodeInfo(Context context,String condition,DisposeDataListener listener){
        RequestParams params = new RequestParams();
        // The timestamp is read once into a local so that the value inside the hash and the value
        // sent as timeStamp are the same number; reading the clock twice could make them differ.
        long timeStamp = System.currentTimeMillis();
        String token = "YOUR_SIGN_KEY";
        // The sign is the MD5 of the bar code, the timestamp and the key joined with no separator:
        // with barCode 6901 and timeStamp 123 the hashed text is 6901123 followed by the key.
        String encryString = MD5Utils.encode(condition+timeStamp+token);
        params.put("barCode",condition);
        params.put("timeStamp",timeStamp+"");
        params.put("sign",encryString);
        // This lookup goes through getOtherURL with the comm prefix rather than api, and always
        // passes true as the last sender argument.
        getVersion(context,getOtherURL("comm/posBarcode/findBarCodeInfoEncr"),params,listener, BarCodeInfoBean.class,true);
    }

    //注册
    public static void getCode(Context context, String phone, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        long timeStamp = System.currentTimeMillis();
        String token = "YOUR_SIGN_KEY";
        // Same signing pattern as getBarCodeInfo, but over the mobile number: phone, then
        // timestamp, then key, concatenated and hashed with MD5.
        String encryString = MD5Utils.encode(phone+timeStamp+token);
        params.put("mobile",phone);
        params.put("timeStamp", timeStamp+"");
        params.put("sign", encryString);
        getVersion(context,getPreURL("ucenter/getCode"),params,listener, SMSBean.class,true);
    }

    //注册
    public static void register(Context context, String storeId, String storeName, String userName, String headUserName,
                                String password, String secondPassword, String phone, String codeId, String code,
                                String cxrID, String posInviteCode, String ifStoreCodeBind,
                                DisposeDataListener listener) {
        // The shared static Authorization is set to Basic plus BaseToken before this request is
        // built; being static, the value stays for every later request until another call
        // overwrites it.
        RequestParams.Authorization = "Basic " + RequestParams.BaseToken;
        RequestParams params = new RequestParams();
        long timeStamp = System.currentTimeMillis();
        String softwareServiceID = "abapppos";
        String token = "YOUR_SIGN_KEY";
        // Only softwareServiceID, codeId and the timestamp enter this hash; the other registration
        // fields are sent alongside it unsigned, and timeStamp must carry the same value that was
        // hashed.
        String encryString = MD5Utils.encode(softwareServiceID+codeId+timeStamp+token);


        params.put("softwareServiceID",softwareServiceID);
        params.put("storeId",storeId);
        params.put("storeName",storeName);
        params.put("userName",userName);
        params.put("headUserName",headUserName);
        params.put("password",password);
        // The second password is sent under the key confirmPassword, next to password, so both
        // entries reach the server as given.
        params.put("confirmPassword",secondPassword);
        params.put("mobile",phone);
        params.put("tradeType","1");
        params.put("codeId",codeId);
        params.put("code",code);
        params.put("timeStamp",timeStamp+"");
        params.put("storeUserCode",cxrID);
        params.put("serviceProxyID",posInviteCode);
        params.put("regChannal","POS");
        params.put("sign",encryString);
        // The ifStoreCodeBind argument is sent as storeCheckFlag, the same key the two-argument
        // updateStoreInfo overload uses.
        params.put("storeCheckFlag",ifStoreCodeBind);
        params.put("regChannalSysName","A");
        // Registration is sent through postVersion and its response mapped to RegisterStoreBean,
        // with the last sender argument fixed at true.
        postVersion(context,getPreURL("ucenter/register"),params,listener, RegisterStoreBean.class,true);
    }

    //获取token
    public static void getToken(Context context, String userName, String psw, boolean showDialog, DisposeDataListener listener) {
        // Same Authorization header as register, set before the token request; whatever header a
        // previous login left in the static field is replaced.
        RequestParams.Authorization = "Basic " + RequestParams.BaseToken;//固定值
        RequestParams params = new RequestParams();
        params.put("username",userName);
        params.put("password",psw);
        // randomStr is sent as the literal text randomStr, not a generated value.
        params.put("randomStr", "randomStr");
        postVersion(context,getPreURL("ucenter/getToken"),params,listener, TokenBean.class,showDialog);
    }

    //注册绑定
    public static void updateStoreInfo(Context context, String storeId, String storeCheckFlag,
                                       DisposeDataListener listener) {
        // Short overload that changes only the storeCheckFlag of a store; the longer overload
        // below posts to the same endpoint with more fields.
        RequestParams params = new RequestParams();
        params.put("storeId",storeId);
        params.put("storeCheckFlag",storeCheckFlag);
        postVersion(context,getOtherURL("api/posStore/updateStoreInfo"),params,listener, BaseBean.class,true);
    }

    /**
     * Full store update: the binding flag, cxrID as storeUserCode, name, contact, phone and
     * address go to the same endpoint as the short overload, and the response is read as a
     * BaseBean.
     */
    public static void updateStoreInfo(Context context, String storeId, String ifStoreCodeBind, String cxrID, String storeName, String contractman,
                                       String phone, String address, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("storeId",storeId);
        params.put("storeCheckFlag",ifStoreCodeBind);
        params.put("storeUserCode",cxrID);
        params.put("storeName",storeName);
        params.put("contractman",contractman);
        params.put("mobileNo",phone);
        // The server-side key is spelled addres and the phone goes under mobileNo; these keys
        // differ from the ones register uses for the same data, so keep them exactly as written.
        params.put("addres",address);
        postVersion(context,getOtherURL("api/posStore/updateStoreInfo"),params,listener, BaseBean.class,true);
    }


    // 批处理数据库
    public static void batchUploadToDB(Context context, List<TableBean> list, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        // The transaction id is the letter A, C.StoreSysCode and the current time as a 17-digit
        // yyyyMMddHHmmssSSS stamp, joined by dashes; with the 5-character suffix below it
        // separates uploads made within the same millisecond.
        String tranId =  "A-"+ C.StoreSysCode+"-"+DateUtil.parseDateToStr(new Date(),"yyyyMMddHHmmssSSS");//交易流水
        tranId+= "-"+ StringUtils.getFixLengthString(5);//5位随机
        params.put("tranId",tranId);
        // The TableBean list is put into the params as one value under allDataList, so the whole
        // batch travels in a single request.
        params.put("allDataList",list);
        // Batch upload is the one call here sent through postVersionZip, with false as the last
        // argument.
        postVersionZip(context,getOtherURL("api/common/batchUploadToDB"),params,listener, UploadBean.class,false);
    }

    //批处理查询
    public static void batchSelect(Context context, List<SelectRequestBean> list, DisposeDataListener listener){
        RequestParams params = new RequestParams();
        // The timestamp here is sent without any sign, unlike the bar code and SMS calls.
        params.put("timeStamp",System.currentTimeMillis()+"");
        params.put("tableNames",list);
        postVersion(context,getOtherURL("api/commonInterface/batchSelect"),params,listener, SelectBean.class,false);
    }

    //会员等级
    public static void getPosCustgrade(Context context, String storeId, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        // Paging is fixed to page 1 with limit 1000, so one request returns at most 1000 grades;
        // an empty gradeName is sent alongside the storeId.
        params.put("page","1");
        params.put("limit","1000");
        params.put("gradeName","");
        params.put("storeId", storeId);
        getAllJson(context,getOtherURL("api/posCustgrade/page"),params,listener, PosCustgradeBean.class,true);
    }

    public static void getPosCustfeelist(Context context, String condition, boolean showDialog, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("condition",condition);
        params.put("page","1");
        params.put("limit","1000");
        // The showDialog argument is sent to the server as the flag parameter, while the sender's
        // own last argument is fixed at true, so this boolean does not control the sender.
        params.put("flag",showDialog);
        getAllJson(context,getOtherURL("api/posCustfee/getlist"),params,listener, PosCustfeeBean.class,true);
    }

    /**
     * Creates a member grade; it sends the same fields as modifyPosCustgrade and differs only in
     * going through postVersion instead of putVersion.
     */
    public static void addPosCustgrade(Context context, String id, String storeId, String gradeCode, String gradeName,
                                       String discountType, String discountTypeName, String wholePriceType, boolean isPoint, String discountRate,
                                       String minCustValue, String usableNewVIP, String gradeLevel,
                                       DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("id",id);
        params.put("issueStoreId","");
        params.put("storeId",storeId);
        params.put("gradeCode",gradeCode);
        params.put("gradeName",gradeName);
        params.put("discountType",discountType);
        params.put("discountTypeName",discountTypeName);
        // isPoint is sent as the integer 1 or 0 rather than as a boolean or a string.
        params.put("isPoint",isPoint?1:0);
        params.put("discountRate",discountRate);
        params.put("wholePriceType",wholePriceType);
        params.put("minCustValue",minCustValue);
        params.put("usableNewVIP",usableNewVIP);
        params.put("gradeLevel",gradeLevel);
        // Grades made from this client are marked with isSys 0, and issueStoreId is sent empty.
        params.put("isSys","0");
        postVersion(context,getOtherURL("api/posCustgrade"),params,listener, BaseBean.class,true);
    }

    public static void modifyPosCustgrade(Context context, String id, String storeId, String gradeCode, String gradeName,
                                          String discountType, String discountTypeName, String wholePriceType, boolean isPoint, String discountRate,
                                       String minCustValue, String usableNewVIP, String gradeLevel,
                                          DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("id",id);
        params.put("issueStoreId","");
        params.put("storeId",storeId);
        params.put("gradeCode",gradeCode);
        params.put("gradeName",gradeName);
        params.put("discountType",discountType);
        params.put("discountTypeName",discountTypeName);
        params.put("isPoint",isPoint?1:0);
        params.put("discountRate",discountRate);
        params.put("wholePriceType",wholePriceType);
        params.put("minCustValue",minCustValue);
        params.put("usableNewVIP",usableNewVIP);
        params.put("gradeLevel",gradeLevel);
        params.put("isSys","0");
        // Same field set as addPosCustgrade, sent through putVersion to the same api/posCustgrade
        // path, so the id must name an existing grade.
        putVersion(context,getOtherURL("api/posCustgrade"),params,listener, BaseBean.class,true);
    }

    /**
     * Creates a member; the store id fills both storeId and issueStoreId, and cardNo is sent as
     * custCode.
     */
    public static void posCustomer(Context context, String id, String storeId, String cardNo, String custName,
                                   String sex, String custMobile, String gradeId, String password, String joinDate,
                                   String birthDay, String email, String address, String description,
                                   String cardStatus, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("id",id);
        params.put("storeId",storeId);
        params.put("issueStoreId",storeId);
        params.put("custCode",cardNo);
        params.put("custName",custName);
        params.put("sex",sex);
        params.put("custMobile",custMobile);
        params.put("gradeId",gradeId);
        // A non-empty password is sent as its MD5 hash; null or empty gives an empty string, since
        // TextUtils.isEmpty treats both as empty.
        params.put("password", TextUtils.isEmpty(password)?"": MD5Utils.encode(password));
        // Only the create call sends joinDate; modifyPosCustomer has no such parameter.
        params.put("joinDate",joinDate);
        params.put("birthDay",birthDay);
        params.put("email",email);
        params.put("addr",address);
        params.put("remark",description);
        // Membership start and end dates are always sent as empty strings from this method.
        params.put("memberStartDate","");
        params.put("memberEndDate","");
        params.put("status",cardStatus);
        postVersion(context,getOtherURL("api/posCustomer"),params,listener, BaseBean.class,true);
    }

    public static void modifyPosCustomer(Context context, String id, String storeId, String cardNo, String custName,
                                         String sex, String custMobile, String gradeId, String password, String birthDay,
                                         String email, String address, String description, String cardStatus, DisposeDataListener listener) {
        // Update path for a member: same keys as posCustomer minus joinDate, sent through
        // putVersion, with the same MD5 rule for the password.
        RequestParams params = new RequestParams();
        params.put("id",id);
        params.put("storeId",storeId);
        params.put("issueStoreId",storeId);
        params.put("custCode",cardNo);
        params.put("custName",custName);
        params.put("sex",sex);
        params.put("custMobile",custMobile);
        params.put("gradeId",gradeId);
        params.put("password",TextUtils.isEmpty(password)?"":MD5Utils.encode(password));
        params.put("birthDay",birthDay);
        params.put("email",email);
        params.put("addr",address);
        params.put("remark",description);
        params.put("memberStartDate","");
        params.put("memberEndDate","");
        params.put("status",cardStatus);
        putVersion(context,getOtherURL("api/posCustomer"),params,listener, BaseBean.class,true);
    }

    public static void posCustreactstore(Context context, String storeId,DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        String url = "api/posCustreactstore/get";
        // The storeId is appended as a path segment after api/posCustreactstore/get, and the
        // params stay empty.
        getVersion(context,getOtherURL(url+"/"+storeId),params,listener, PosCustreactBean.class,true);
    }

    /**
     * 充值
     *
     * @param context
     * @param showDialog  是否显示进度框
     * @param ledgerId    充值流水号
     * @param orgLedgerId 原充值流水号（退款时）
     * @param rechAmt     充值金额
     * @param rechAmtNum  赠送金额
     * @param storeId     店铺Id
     * @param custId      客户id
     * @param custCode    客户编号
     * @param posCode     pos机号
     * @param rechargeId  充值id
     * @param rechargeCode 充值编码
     * @param rechargeName 充值名称
     * @param actId       支付方式id
     * @param actName     支付方式
     * @param cxrId       促销人员id
     * @param remark      备注
     * @param thirdOrderNo 第三方支付单号
     * @param listener
     */
    public static void recharge(Context context, boolean showDialog, String ledgerId, String orgLedgerId, String rechAmt,
                                String rechAmtNum, String storeId, String custId, String custCode,
                                String posCode, String rechargeId, String rechargeCode,
                                String rechargeName, String actId, String actName, String cxrId,
                                String remark, String thirdOrderNo,
                                DisposeDataListener listener) {
        // Recharge data is split in two: the ledger id and both amounts go into a JSONObject that
        // is encrypted into sign, and the rest goes into a plain map sent as rechargeledger.
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        // ConcurrentHashMap throws NullPointerException on a null value, so storeId, custId,
        // custCode, posCode, rechargeId, rechargeCode, rechargeName, actId and actName must be
        // non-null; the catch below handles only JSONException.
        ConcurrentHashMap<String,String> rechargeledger = new ConcurrentHashMap<String,String>();
        try {
            jsonObject.put("rechargeledgerId",ledgerId);
            jsonObject.put("rechargeAmt",rechAmt);
            jsonObject.put("freeAmt",rechAmtNum);

            rechargeledger.put("storeId",storeId);
            rechargeledger.put("custId",custId);
            rechargeledger.put("custCode",custCode);
            rechargeledger.put("posId",posCode);
            rechargeledger.put("rechargeactId",rechargeId);
            // The recharge date is today's date on the device clock in yyyy-MM-dd form, not a
            // value from the caller.
            rechargeledger.put("rechargeDate",DateUtil.parseDateToStr(new Date(),"yyyy-MM-dd"));
            rechargeledger.put("rechargeType",rechargeCode);
            rechargeledger.put("rechargeName",rechargeName);
            rechargeledger.put("payId",actId);
            rechargeledger.put("payName",actName);
            // Optional fields are added only when non-empty, which also keeps null out of the map;
            // a refund is shown by a non-empty orgLedgerId sent as orgRechargeledgerId.
            if(!TextUtils.isEmpty(cxrId)){
                rechargeledger.put("salesmanId",cxrId);
            }
            if(!TextUtils.isEmpty(orgLedgerId)){
                rechargeledger.put("orgRechargeledgerId",orgLedgerId);
            }
            if(!TextUtils.isEmpty(remark)){
                rechargeledger.put("remark",remark);
            }
            if(!TextUtils.isEmpty(thirdOrderNo)){
                rechargeledger.put("thirdOrderNo",thirdOrderNo);
            }
        } catch (JSONException e) {
            // If building the JSON fails, the stack trace is printed and the request still goes
            // out with whatever fields were set.
            e.printStackTrace();
        }
        // This text is the key argument handed to RSAUtil.RSAEncode for the amounts block.
        String key ="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCTzcGLf39pJkD3PmWicBx6VFvWqXAjJoJciXGF+7RpTcyIBISJuKxFgxIO3HrkYnaITQ2jS6QwXuvCk3MDqMZNRq/WQZV7WlkjGtR93sgJ11hO1cocwX8jDpqeWSVjUSJFeyi6597XssTHTgUKUuuty0jGPRimDcFOiGnieFVbAwIDAQAB";
        // The JSON text, for example {"rechargeledgerId":...,"rechargeAmt":...,"freeAmt":...}, is
        // encrypted as one string, so rechargeAmt and freeAmt reach the server only inside sign,
        // not as plain params.
        String encryption = RSAUtil.RSAEncode(key,jsonObject.toString());
        params.put("sign",encryption);
        params.put("rechargeledger",rechargeledger);
        // The showDialog argument is forwarded to postVersion, and the reply is mapped to
        // PosCustfeeRechargeBean.
        postVersion(context,getOtherURL("api/posCustfee/recharge"),params,listener, PosCustfeeRechargeBean.class,showDialog);
    }

    public static void findCustexrule(Context context, String storeId, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("storeId",storeId);
        // Only the storeId is sent; the reply is mapped to CustexruledetailInfoBean.
        postVersion(context,getOtherURL("api/posCustexruledetail/findCustexruledetailInfo"),params,listener, CustexruledetailInfoBean.class,true);
    }

    public static void adjustCustPoint(Context context, String id, String number, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("custId",id);
        // The point adjustment travels as a string, so the caller formats its sign and scale; id
        // is sent as custId.
        params.put("adjustPointNum",number);
        postVersion(context,getOtherURL("api/posCustfee/adjustCustPoint"),params,listener, BaseBean.class,true);
    }

    public static void posCustexitemdetail(Context context, List<PosCustExItemDetailBean> list, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        // The whole detail list goes under the single key arraylist, and the reply is mapped to
        // PosCustExItemDetailResult.
        params.put("arraylist",list);
        postVersion(context,getOtherURL("api/posCustexitemdetail"),params,listener, PosCustExItemDetailResult.class,true);
    }


    //获取服务器时间
    public static void getServerTime(Context context,DisposeDataListener listener){
        RequestParams params = new RequestParams();
        String url = "api/common/getServerTime";
        // null is passed as the response class and false as the last argument, the same pattern
        // checkUsername and getNotConfirmOrder use.
        getVersion(context,getOtherURL(url),params,listener,null,false);
    }

    //获取收款参数
    public static void getSXFConfig(Context context,DisposeDataListener listener){
        RequestParams params = new RequestParams();
        // The store comes from C.StoreId rather than from an argument, so it must be set before
        // this call.
        params.put("storeId", C.StoreId);
        getVersion(context,getOtherURL("api/sysParam/getSXFConfig"),params,listener, SXFconfig.class,true);
    }

    public static void addPosItem(Context context, ItemDto item,DisposeDataListener<BaseBean> listener){
        RequestParams params = new RequestParams();
        // The whole ItemDto is put as one value under item rather than field by field.
        params.put("item",item);
        postVersion(context,getOtherURL("api/posItem/add"),params,listener, BaseBean.class,true);
    }

    public static void addOrUpdateCategory(Context context,String id, String storeId, String cateCode, String cateName, int sort, String createdBy, DisposeDataListener<BaseBean> listener){
        RequestParams params = new RequestParams();
        params.put("id",id);
        // New and edited categories are both sent with pid 0, and sortNo goes as an int while the
        // other values are strings.
        params.put("pid","0");
        params.put("storeId",storeId);
        params.put("cateCode",cateCode);
        params.put("cateName",cateName);
        params.put("sortNo",sort);
        params.put("createdBy",createdBy);
        postVersion(context,getOtherURL("api/posCategory/addOrUpdate"),params,listener, BaseBean.class,true);
    }

    public static void addUnit(Context context,String id,String storeId,String unitCode,String unitName,String createdBy,DisposeDataListener<BaseBean> listener){
        RequestParams params = new RequestParams();
        params.put("id",id);
        // As with categories, pid is fixed at 0; the same api/posUnit path is used whatever id is
        // given.
        params.put("pid","0");
        params.put("storeId",storeId);
        params.put("unitCode",unitCode);
        params.put("unitName",unitName);
        params.put("createdBy",createdBy);
        postVersion(context,getOtherURL("api/posUnit"),params,listener, BaseBean.class,true);
    }

    public static void addVendor(Context context,String id,String storeId,String vendorCode,String vendorName,String pycode,DisposeDataListener<BaseBean> listener){
        RequestParams params = new RequestParams();
        params.put("id",id);
        params.put("storeId",storeId);
        params.put("vendorCode",vendorCode);
        params.put("vendorName",vendorName);
        // pycode is passed through unchanged; nothing in this method derives it from vendorName.
        params.put("pycode",pycode);
        postVersion(context,getOtherURL("api/posVendor"),params,listener, BaseBean.class,true);
    }

    //图片包下载地址
    public static String getImagepkgDownload() {
        // Built as a string for the caller to fetch, with C.StoreId appended as it is to the query
        // string.
        return getOtherURL("api/posItem/imagepkgDownload?storeId=" + C.StoreId);
    }

    //云端账号信息
    public static void info(Context context, DisposeDataListener<InfoBean> listener) {
        RequestParams params = new RequestParams();
        // Goes through getPreURL like the other ucenter calls, with empty params.
        getVersion(context, getPreURL("ucenter/info"), params, listener, InfoBean.class, true);
    }

    //注册前检查账号是否存在，返回原始JSON文本
    public static void checkUsername(Context context, String userName, boolean showDialog, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("username", userName);
        // null is passed as the response class, in line with the raw-JSON comment above.
        getVersion(context, getPreURL("ucenter/checkUsername"), params, listener, null, showDialog);
    }

    //登录记录
    public static void accessslog(Context context, String storeId, String posId, String storeName, String versionType, DisposeDataListener<BaseBean> listener) {
        RequestParams params = new RequestParams();
        params.put("storeId", storeId);
        params.put("posId", posId);
        params.put("storeName", storeName);
        params.put("versionType", versionType);
        // accessTime is taken from the device clock at call time in yyyy-MM-dd HH:mm:ss form.
        params.put("accessTime", DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        // false is passed as the last sender argument for this login log call.
        postVersion(context, getOtherURL("api/posAccesslog"), params, listener, BaseBean.class, false);
    }

    //上送机器码
    public static void addMachineCodeRecord(Context context, String machineCode, DisposeDataListener<BaseBean> listener) {
        RequestParams params = new RequestParams();
        // The machine code is tied to C.StoreId, not to a store id passed in.
        params.put("storeId", C.StoreId);
        params.put("machineCode", machineCode);
        postVersion(context, getOtherURL("api/posMachineCode/addRecord"), params, listener, BaseBean.class, true);
    }

    //收银员
    public static void addStaff(Context context, POS_Staff staff, DisposeDataListener<BaseBean> listener) {
        RequestParams params = new RequestParams();
        // addStaff and updateStaff send the same staff object under the same key; add uses
        // postVersion and update uses putVersion on api/posStaff.
        params.put("staff", staff);
        postVersion(context, getOtherURL("api/posStaff"), params, listener, BaseBean.class, true);
    }

    public static void updateStaff(Context context, POS_Staff staff, DisposeDataListener<BaseBean> listener) {
        RequestParams params = new RequestParams();
        params.put("staff", staff);
        putVersion(context, getOtherURL("api/posStaff"), params, listener, BaseBean.class, true);
    }

    //收银机版本
    public static void updatePosclientVersion(Context context, POS_POSClient client, DisposeDataListener<BaseBean> listener) {
        RequestParams params = new RequestParams();
        params.put("posClient", client);
        // This call alone uses postVersionUpdatePosclientVersion rather than postVersion, passing
        // the whole POS_POSClient under posClient.
        postVersionUpdatePosclientVersion(context, getOtherURL("api/posPosclient/updateVersion"), params, listener, BaseBean.class, false);
    }

    //外卖接口令牌
    public static void refreshWaimaiInfo(Context context, DisposeDataListener<RefreshWaimaiInfo> listener) {
        RequestParams params = new RequestParams();
        params.put("storeId", C.StoreId);
        // Sent with false as the last argument; the reply is mapped to RefreshWaimaiInfo.
        getVersion(context, getOtherURL("api/posStore/refreshWaimaiInfo"), params, listener, RefreshWaimaiInfo.class, false);
    }

    //未确认的外卖单，返回原始JSON文本
    public static void getNotConfirmOrder(Context context, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("storeId", C.StoreId);
        // Only C.StoreId is sent, and the reply class is null.
        getVersion(context, getOtherURL("api/posWaimaiOrder/getNotConfirmOrder"), params, listener, null, false);
    }

    //支付通道配置
    public static void queryPayConfigList(Context context, String storeId, DisposeDataListener<PayConfigBean> listener) {
        RequestParams params = new RequestParams();
        params.put("storeId", storeId);
        // The store id is an argument here, unlike the other calls that read C.StoreId.
        getVersion(context, getOtherURL("api/storePayconfig/queryPayConfigList"), params, listener, PayConfigBean.class, true);
    }

    //库存
    public static void getStock(Context context, String storeId, String condition, boolean exclude0, String categoryId, int page, int limit, DisposeDataListener<PosStockBean> listener) {
        RequestParams params = new RequestParams();
        params.put("storeId", storeId);
        params.put("condition", condition);
        // exclude0 is encoded as the string 1 or 0, and page and limit are turned into strings, so
        // page 2 with limit 50 sends page=2 and limit=50.
        params.put("exclude0", exclude0 ? "1" : "0");
        params.put("categoryId", categoryId);
        params.put("page", page + "");
        params.put("limit", limit + "");
        getVersion(context, getOtherURL("api/posStock/page"), params, listener, PosStockBean.class, true);
    }

    //会员消费记录
    public static void listSalesDetailPage(Context context, String custId, String startDate, String endDate, int page, DisposeDataListener<VipConsumeRecordBean> listener) {
        RequestParams params = new RequestParams();
        params.put("custId", custId);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("page", page + "");
        // Page size comes from C.LIMIT, so the caller steps page while the limit stays fixed.
        params.put("limit", C.LIMIT + "");
        getVersion(context, getOtherURL("api/posSalesh/listSalesDetailPage"), params, listener, VipConsumeRecordBean.class, true);
    }

    //单据明细
    public static void getOrderDetailByOrderNo(Context context, String orderNo, DisposeDataListener<SalesDetailBean> listener) {
        RequestParams params = new RequestParams();
        params.put("orderNo", orderNo);
        // One request with limit 1000 is expected to hold the whole order; detail rows beyond 1000
        // would not arrive in this reply.
        params.put("page", "1");
        params.put("limit", "1000");
        getVersion(context, getOtherURL("api/posSalesh/getOrderDetailByOrderNo"), params, listener, SalesDetailBean.class, true);
    }

    //会员储值扣减的结果
    public static void posRechargeStates(Context context, String storeId, String salesId, DisposeDataListener<posCustrechargeledgerBean> listener) {
        RequestParams params = new RequestParams();
        params.put("storeId", storeId);
        params.put("salesId", salesId);
        // false is passed as the last argument for this state check.
        getVersion(context, getOtherURL("api/posCustfee/rechargeStates"), params, listener, posCustrechargeledgerBean.class, false);
    }

    //会员券
    public static void custCouponPage(Context context, String custId, DisposeDataListener<CouponPageBean> listener) {
        RequestParams params = new RequestParams();
        params.put("custId", custId);
        params.put("page", "1");
        // Coupons are fetched as page 1 with limit 1000, so at most 1000 per member come back in
        // one call.
        params.put("limit", "1000");
        getVersion(context, getOtherURL("api/posCustCoupon/page"), params, listener, CouponPageBean.class, true);
    }

    public static void getCouponInfo(Context context, String couponRefId, DisposeDataListener<CouponInfoBean> listener) {
        RequestParams params = new RequestParams();
        // The couponRefId argument is sent under the key id.
        params.put("id", couponRefId);
        getVersion(context, getOtherURL("api/posCoupon/info"), params, listener, CouponInfoBean.class, true);
    }

    public static void couponUsed(Context context, RequestParams params, DisposeDataListener<BaseBean> listener) {
        // The caller builds the params itself, so this method only adds the URL, reply class
        // BaseBean and false as the last argument.
        postVersion(context, getOtherURL("api/posCustCoupon/used"), params, listener, BaseBean.class, false);
    }

    //赊账
    public static void doCustChargeAccount(Context context, ChargeAccountDTO dto, DisposeDataListener<PosCustchargeledgerBean> listener) {
        RequestParams params = new RequestParams();
        // The whole ChargeAccountDTO travels under chargeAccount; the reply is a
        // PosCustchargeledgerBean.
        params.put("chargeAccount", dto);
        postVersion(context, getOtherURL("api/posCustcharge/doCustChargeAccount"), params, listener, PosCustchargeledgerBean.class, true);
    }

    public static void cancelCustCharge(Context context, String transId, String handoverId, DisposeDataListener<PosCustchargeledgerBean> listener) {
        RequestParams params = new RequestParams();
        // Cancelling needs both the transaction id and the handover id; both are sent as given.
        params.put("transId", transId);
        params.put("handoverId", handoverId);
        postVersion(context, getOtherURL("api/posCustcharge/cancelCustCharge"), params, listener, PosCustchargeledgerBean.class, true);
    }

    public static void getCustChargeList(Context context, long startTime, long endTime, String custId, String custCode, String transStatus, int page, int limit, DisposeDataListener<ChargeAccountBean> listener) {
        RequestParams params = new RequestParams();
        // The time bounds are long values sent as their decimal strings, the same way page and
        // limit are turned into text.
        params.put("startTime", startTime + "");
        params.put("endTime", endTime + "");
        params.put("custId", custId);
        params.put("custCode", custCode);
        params.put("transStatus", transStatus);
        params.put("page", page + "");
        params.put("limit", limit + "");
        getVersion(context, getOtherURL("api/posCustcharge/page"), params, listener, ChargeAccountBean.class, true);
    }

    public static void getCustChargeByTransId(Context context, String transId, DisposeDataListener<ChargeAccountDetailBean> listener) {
        RequestParams params = new RequestParams();
        params.put("transId", transId);
        getVersion(context, getOtherURL("api/posCustcharge/getByTransId"), params, listener, ChargeAccountDetailBean.class, true);
    }

    public static void refundCustCharge(Context context, List<ChargeRefundDTO> list, DisposeDataListener<BaseBean> listener) {
        RequestParams params = new RequestParams();
        // Every refund entry goes in one request under refundList.
        params.put("refundList", list);
        postVersion(context, getOtherURL("api/posCustcharge/refundCustCharge"), params, listener, BaseBean.class, true);
    }

    //收银还款
    public static void submitSZHK(Context context, RequestParams params, DisposeDataListener<BaseBean> listener) {
        // Like couponUsed, the params come ready-made from the caller.
        postVersion(context, getOtherURL("api/posCustcharge/submitSZHK"), params, listener, BaseBean.class, true);
    }

    //退款申请，返回原始JSON文本
    public static void prePayOrder2(Context context, String ordNo, String payTransId, String amt, DisposeDataListener<String> listener) {
        RequestParams params = new RequestParams();
        params.put("ordNo", ordNo);
        params.put("payTransId", payTransId);
        params.put("amt", amt);
        params.put("storeId", C.StoreId);
        // The listener is typed for String and null is passed as the reply class, matching the
        // raw-text comment above.
        postVersion(context, getOtherURL("api/pay/prePayOrder2"), params, listener, null, true);
    }

    //连锁门店
    public static void getStoreInfo(Context context, DisposeDataListener<StoreInfoDataBean> listener) {
        RequestParams params = new RequestParams();
        params.put("storeId", C.StoreId);
        getVersion(context, getOtherURL("api/posStore/getStoreInfo"), params, listener, StoreInfoDataBean.class, true);
    }

    //物流公司
    public static void getExpressInfo(Context context, DisposeDataListener<ExpressInfoBean> listener) {
        RequestParams params = new RequestParams();
        params.put("storeId", C.StoreId);
        params.put("page", "1");
        params.put("limit", "1000");
        // Courier companies are read as one page of at most 1000 for C.StoreId.
        getVersion(context, getOtherURL("api/posExpress/page"), params, listener, ExpressInfoBean.class, true);
    }

    //调拨可选的分类、供应商、品牌、商品
    public static void getTransferItemCategoryList(Context context, DisposeDataListener<TransferItemCategory> listener) {
        RequestParams params = new RequestParams();
        params.put("storeId", C.StoreId);
        // The three transfer lists below differ only in path and reply class; each sends just
        // C.StoreId.
        getVersion(context, getOtherURL("api/posCategory/list"), params, listener, TransferItemCategory.class, true);
    }

    public static void getTransferItemVendorList(Context context, DisposeDataListener<TransferItemVendor> listener) {
        RequestParams params = new RequestParams();
        params.put("storeId", C.StoreId);
        getVersion(context, getOtherURL("api/posVendor/list"), params, listener, TransferItemVendor.class, true);
    }

    public static void getTransferItemBrandList(Context context, DisposeDataListener<TransferItemBrand> listener) {
        RequestParams params = new RequestParams();
        params.put("storeId", C.StoreId);
        getVersion(context, getOtherURL("api/posBrand/list"), params, listener, TransferItemBrand.class, true);
    }

    public static void getTransferItemList(Context context, String outStoreId, String inStoreId, String categoryId, String vendorId, String brandId, DisposeDataListener<TransferItem> listener) {
        RequestParams params = new RequestParams();
        params.put("outStoreId", outStoreId);
        params.put("inStoreId", inStoreId);
        params.put("categoryId", categoryId);
        params.put("vendorId", vendorId);
        params.put("brandId", brandId);
        // Filters are sent as given, including null or empty ones, together with the source and
        // target store ids.
        getVersion(context, getOtherURL("api/posStockflow/transferItemList"), params, listener, TransferItem.class, true);
    }

    //调拨单
    public static void posStockflowrhWithDetail(Context context, String transType, QueryOptions queryOptions, int page, DisposeDataListener<StockflowrhWithDetailBean> listener) {
        RequestParams params = new RequestParams();
        params.put("storeId", C.StoreId);
        params.put("transType", transType);
        // queryOptions must be non-null, since its timeStart, timeEnd and orderNo fields are read
        // directly.
        params.put("timeStart", queryOptions.timeStart);
        params.put("timeEnd", queryOptions.timeEnd);
        params.put("orderNo", queryOptions.orderNo);
        params.put("page", page + "");
        params.put("limit", C.LIMIT + "");
        getVersion(context, getOtherURL("api/posStockflowrh/pageWithDetail"), params, listener, StockflowrhWithDetailBean.class, true);
    }

    public static void doStockFlowMgr(Context context, boolean isEdit, boolean isSubmit, String id, String remark, String transStatus,
                                      double ttlAmt, double ttlQty, String prepayAmt, JSONArray products, String vendorName,
                                      ExpressInfoBean.InfoBean expressInfo, String expressNo, String transType, String inStoreId,
                                      String outStoreId, String transHPriceType, DisposeDataListener<BaseBean> listener) {
        RequestParams params = new RequestParams();
        // Both flags are sent as 1 or 0, so one endpoint serves create versus edit and draft
        // versus submit.
        params.put("isEdit", isEdit ? "1" : "0");
        params.put("isSubmit", isSubmit ? "1" : "0");
        params.put("id", id);
        params.put("storeId", C.StoreId);
        params.put("remark", remark);
        params.put("transStatus", transStatus);
        // ttlAmt and ttlQty go in as double values, while prepayAmt stays whatever string the
        // caller formatted.
        params.put("ttlAmt", ttlAmt);
        params.put("ttlQty", ttlQty);
        params.put("prepayAmt", prepayAmt);
        params.put("products", products);
        params.put("vendorName", vendorName);
        // Courier id and name are added only when an ExpressInfoBean is given; expressNo is sent
        // either way.
        if (expressInfo != null) {
            params.put("expressId", expressInfo.getExpressId());
            params.put("expressName", expressInfo.getExpressName());
        }
        params.put("expressNo", expressNo);
        params.put("transType", transType);
        params.put("inStoreId", inStoreId);
        params.put("outStoreId", outStoreId);
        params.put("transHPriceType", transHPriceType);
        postVersion(context, getOtherURL("api/posStockflowrh/doStockFlowMgr"), params, listener, BaseBean.class, true);
    }

    public static void doConfirmStockFlow(Context context, StockflowrhWithDetail flow, String remark, String transStatus, DisposeDataListener<BaseBean> listener) {
        RequestParams params = new RequestParams();
        // Only the id of the flow is taken, so flow must be non-null; remark and transStatus come
        // from the arguments.
        params.put("id", flow.getId());
        params.put("remark", remark);
        params.put("transStatus", transStatus);
        postVersion(context, getOtherURL("api/posStockflowrh/doConfirmStockFlow"), params, listener, BaseBean.class, true);
    }

    public static void deletePurchaseOrder(Context context, String id, DisposeDataListener<BaseBean> listener) {
        RequestParams params = new RequestParams();
        // The record id is the last path segment and the params stay empty; deleteVersion sends
        // it.
        deleteVersion(context, getOtherURL("api/posStockflowrh/" + id), params, listener, BaseBean.class, true);
    }

    public static void doStockFlowWSNotify(Context context, String id, DisposeDataListener<BaseBean> listener) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        // The id is posted with false as the last argument.
        postVersion(context, getOtherURL("api/posStockflowrh/doStockFlowWSNotify"), params, listener, BaseBean.class, false);
    }

    public static String getAibaocloud() {
        // The base comes from Sp.getCloud_url() when that value is non-empty.
        String url = Sp.getCloud_url();
        // On null or empty the built-in host is returned; every path in this class has no leading
        // slash, so a stored base must end with a slash, as the built-in one does.
        return TextUtils.isEmpty(url) ? "https://h.pos-service.example/" : url;
    }

}
