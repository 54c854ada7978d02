package com.evvitor.aibaopos.http;

import android.content.Context;
import android.text.TextUtils;

import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.dorbenor.netlibrary.okhttp.request.BaseRequest;
import com.dorbenor.netlibrary.okhttp.request.RequestParams;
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
import com.evvitor.aibaopos.http.bean.SelectRequestBean;
import com.evvitor.aibaopos.http.bean.TableBean;
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.http.bean.UploadBean;
import com.evvitor.aibaopos.http.bean.VersionBean;
import com.evvitor.aibaopos.http.bean.dao.ItemDto;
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

public class VersionRequest extends BaseRequest{

    //下载APK
    public static String getDownloadUrl(String code){
        String downloadUrl = "ucenter/VerMgr/download?sysId="+code;
        String url = getPreURL(downloadUrl);
        return url;
    }

    private static String getPreURL(String URL){
        return getAibaocloud()+URL;
    }

    private static String getOtherURL(String URL){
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
        getVersion(context,getPreURL(url),params,listener, VersionBean.class, showDialog);
    }

    //商品条码查询
    public static void  getBarCodeInfo(Context context,String condition,DisposeDataListener listener){
        RequestParams params = new RequestParams();
        long timeStamp = System.currentTimeMillis();
        String token = "YOUR_SIGN_KEY";
        String encryString = MD5Utils.encode(condition+timeStamp+token);
        params.put("barCode",condition);
        params.put("timeStamp",timeStamp+"");
        params.put("sign",encryString);
        String url = "comm/posBarcode/findBarCodeInfoEncr";
        getVersion(context,getOtherURL(url),params,listener, BarCodeInfoBean.class,true);
    }

    //注册
    public static void getCode(Context context, String phone, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        long timeStamp = System.currentTimeMillis();
        String token = "YOUR_SIGN_KEY";
        String encryString = MD5Utils.encode(phone+timeStamp+token);
        params.put("mobile",phone);
        params.put("timeStamp", timeStamp+"");
        params.put("sign", encryString);
        getVersion(context,getPreURL("ucenter/getCode"),params,listener, SMSBean.class,true);
    }

    //注册
    public static void register(Context context, String storeId, String storeName, String userName,
                                String password, String secondPassword, String phone, String codeId, String code,
                                String cxrID, String posInviteCode, String ifStoreCodeBind,
                                DisposeDataListener listener) {
        RequestParams.Authorization = "Basic " + RequestParams.BaseToken;
        RequestParams params = new RequestParams();
        long timeStamp = System.currentTimeMillis();
        String softwareServiceID = "abapppos";
        String token = "YOUR_SIGN_KEY";
        String encryString = MD5Utils.encode(softwareServiceID+codeId+timeStamp+token);


        params.put("softwareServiceID",softwareServiceID);
        params.put("storeId",storeId);
        params.put("storeName",storeName);
        params.put("userName",userName);
        params.put("password",password);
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
        params.put("storeCheckFlag",ifStoreCodeBind);
        params.put("regChannalSysName","A");
        postVersion(context,getPreURL("ucenter/register"),params,listener, RegisterStoreBean.class,true);
    }

    //获取token
    public static void getToken(Context context, String userName, String psw, boolean showDialog, DisposeDataListener listener) {
        RequestParams.Authorization = "Basic " + RequestParams.BaseToken;//固定值
        RequestParams params = new RequestParams();
        params.put("username",userName);
        params.put("password",psw);
        params.put("randomStr", "randomStr");
        postVersion(context,getPreURL("ucenter/getToken"),params,listener, TokenBean.class,showDialog);
    }

    //注册绑定
    public static void updateStoreInfo(Context context, String storeId, String storeCheckFlag,
                                       DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("storeId",storeId);
        params.put("storeCheckFlag",storeCheckFlag);
        String url = "api/posStore/updateStoreInfo";
        postVersion(context,getOtherURL(url),params,listener, BaseBean.class,true);
    }

    public static void updateStoreInfo(Context context, String storeId, String ifStoreCodeBind, String cxrID, String nickName, String storeAddr,
                                       String phone, String createdBy, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("storeId",storeId);
        params.put("storeCheckFlag",ifStoreCodeBind);
        params.put("storeUserCode",cxrID);
        params.put("storeName",nickName);
        params.put("contractman",storeAddr);
        params.put("mobileNo",phone);
        params.put("addres",createdBy);
        String url = "api/posStore/updateStoreInfo";
        postVersion(context,getOtherURL(url),params,listener, BaseBean.class,true);
    }


    // 批处理数据库
    public static void batchUploadToDB(Context context, List<TableBean> list, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        String tranId =  "A-"+ C.StoreSysCode+"-"+DateUtil.parseDateToStr(new Date(),"yyyyMMddHHmmssSSS");//交易流水
        tranId+= "-"+ StringUtils.getFixLenthString(5);//5位随机
        params.put("tranId",tranId);
        params.put("allDataList",list);
        String url = "api/common/batchUploadToDB";
        postVersionZip(context,getOtherURL(url),params,listener, UploadBean.class,false);
    }

    //批处理查询
    public static void batchSelect(Context context, List<SelectRequestBean> list, DisposeDataListener listener){
        RequestParams params = new RequestParams();
        params.put("timeStamp",System.currentTimeMillis()+"");
        params.put("tableNames",list);
        String url = "api/commonInterface/batchSelect";
        postVersion(context,getOtherURL(url),params,listener, SelectBean.class,false);
    }

    //会员等级
    public static void getPosCustgrade(Context context, String storeId, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("page","1");
        params.put("limit","1000");
        params.put("gradeName","");
        params.put("storeId", storeId);
        String url = "api/posCustgrade/page";
        getAllJson(context,getOtherURL(url),params,listener, PosCustgradeBean.class,true);
    }

    public static void getPosCustfeelist(Context context, String condition, boolean showDialog, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("condition",condition);
        params.put("page","1");
        params.put("limit","1000");
        params.put("flag",showDialog);
        String url = "api/posCustfee/getlist";
        getAllJson(context,getOtherURL(url),params,listener, PosCustfeeBean.class,true);
    }

    public static void addPosCustgrade(Context context, String id, String storeId, String gradeCode, String gradeName,
                                       String discountType, String discountTypeName, boolean isPoint, String discountRate,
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
        params.put("isSys","0");
        String url = "api/posCustgrade";
        postVersion(context,getOtherURL(url),params,listener, BaseBean.class,true);
    }

    public static void modifyPosCustgrade(Context context, String id, String storeId, String gradeCode, String gradeName,
                                          String discountType, String discountTypeName, boolean isPoint, String discountRate,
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
        params.put("isSys","0");
        String url = "api/posCustgrade";
        putVersion(context,getOtherURL(url),params,listener, BaseBean.class,true);
    }

    public static void posCustomer(Context context, String id, String storeId, String cardNo, String custName,
                                   String sex, String custMobile, String gradeId, String ps, String custBirth,
                                   String custBirthson, String custBirthlunar, String birthday, String description,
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
        params.put("password", TextUtils.isEmpty(ps)?"": MD5Utils.encode(ps));
        params.put("joinDate",custBirth);
        params.put("birthDay",custBirthson);
        params.put("email",custBirthlunar);
        params.put("addr",birthday);
        params.put("remark",description);
        params.put("memberStartDate","");
        params.put("memberEndDate","");
        params.put("status",cardStatus);
        String url = "api/posCustomer";
        postVersion(context,getOtherURL(url),params,listener, BaseBean.class,true);
    }

    public static void modifyPosCustomer(Context context, String id, String storeId, String cardNo, String custName,
                                         String sex, String custMobile, String gradeId, String ps, String custBirth,
                                         String custBirthson, String custBirthlunar, String description, String cardStatus, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("id",id);
        params.put("storeId",storeId);
        params.put("issueStoreId",storeId);
        params.put("custCode",cardNo);
        params.put("custName",custName);
        params.put("sex",sex);
        params.put("custMobile",custMobile);
        params.put("gradeId",gradeId);
        params.put("password",TextUtils.isEmpty(ps)?"":MD5Utils.encode(ps));
        params.put("birthDay",custBirth);
        params.put("email",custBirthson);
        params.put("addr",custBirthlunar);
        params.put("remark",description);
        params.put("memberStartDate","");
        params.put("memberEndDate","");
        params.put("status",cardStatus);
        String url = "api/posCustomer";
        putVersion(context,getOtherURL(url),params,listener, BaseBean.class,true);
    }

    public static void posCustreactstore(Context context, String storeId,DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        String url = "api/posCustreactstore/get";
        getVersion(context,getOtherURL(url+"/"+storeId),params,listener, PosCustreactBean.class,true);
    }

    /**
     * 充值
     *
     * @param context
     * @param ledgerId    充值流水号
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
     * @param listener
     */
    public static void recharge(Context context, String ledgerId, String rechAmt,
                                String rechAmtNum, String storeId, String custId, String custCode,
                                String posCode, String rechargeId, String rechargeCode,
                                String rechargeName, String actId, String actName, String cxrId,
                                DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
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
            rechargeledger.put("rechargeDate",DateUtil.parseDateToStr(new Date(),"yyyy-MM-dd"));
            rechargeledger.put("rechargeType",rechargeCode);
            rechargeledger.put("rechargeName",rechargeName);
            rechargeledger.put("payId",actId);
            rechargeledger.put("payName",actName);
            if(!TextUtils.isEmpty(cxrId)){
                rechargeledger.put("salesmanId",cxrId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String key ="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCTzcGLf39pJkD3PmWicBx6VFvWqXAjJoJciXGF+7RpTcyIBISJuKxFgxIO3HrkYnaITQ2jS6QwXuvCk3MDqMZNRq/WQZV7WlkjGtR93sgJ11hO1cocwX8jDpqeWSVjUSJFeyi6597XssTHTgUKUuuty0jGPRimDcFOiGnieFVbAwIDAQAB";
        String encryption = RSAUtil.RSAEncode(key,jsonObject.toString());
        params.put("sign",encryption);
        params.put("rechargeledger",rechargeledger);
        String url = "api/posCustfee/recharge";
        postVersion(context,getOtherURL(url),params,listener, PosCustfeeRechargeBean.class,true);
    }

    public static void findCustexrule(Context context, String storeId, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("storeId",storeId);
        String url = "api/posCustexruledetail/findCustexruledetailInfo";
        postVersion(context,getOtherURL(url),params,listener, CustexruledetailInfoBean.class,true);
    }

    public static void adjustCustPoint(Context context, String id, String number, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("custId",id);
        params.put("adjustPointNum",number);
        String url = "api/posCustfee/adjustCustPoint";
        postVersion(context,getOtherURL(url),params,listener, BaseBean.class,true);
    }

    public static void posCustexitemdetail(Context context, List<PosCustExItemDetailBean> list, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("arraylist",list);
        String url = "api/posCustexitemdetail";
        postVersion(context,getOtherURL(url),params,listener, PosCustExItemDetailResult.class,true);
    }


    //获取服务器时间
    public static void getServerTime(Context context,DisposeDataListener listener){
        RequestParams params = new RequestParams();
        String url = "api/common/getServerTime";
        getVersion(context,getOtherURL(url),params,listener,null,false);
    }

    //获取收款参数
    public static void getSXFConfig(Context context,DisposeDataListener listener){
        RequestParams params = new RequestParams();
        params.put("storeId", C.StoreId);
        String url = "api/sysParam/getSXFConfig";
        getVersion(context,getOtherURL(url),params,listener, SXFconfig.class,true);
    }

    public static void addPosItem(Context context, ItemDto item,DisposeDataListener<BaseBean> listener){
        RequestParams params = new RequestParams();
        params.put("item",item);
        String url = "api/posItem/add";
        postVersion(context,getOtherURL(url),params,listener, BaseBean.class,true);
    }

    public static void addOrUpdateCategory(Context context,String id, String storeId, String cateCode, String cateName, int sort, String boxName, DisposeDataListener<BaseBean> listener){
        RequestParams params = new RequestParams();
        params.put("id",id);
        params.put("pid","0");
        params.put("storeId",storeId);
        params.put("cateName",cateName);
        params.put("sortNo",sort);
        params.put("createdBy",boxName);
        String url = "api/posCategory/addOrUpdate";
        postVersion(context,getOtherURL(url),params,listener, BaseBean.class,true);
    }

    public static void addUnit(Context context,String id,String storeId,String unitCode,String unitName,String createdBy,DisposeDataListener<BaseBean> listener){
        RequestParams params = new RequestParams();
        params.put("id",id);
        params.put("pid","0");
        params.put("storeId",storeId);
        params.put("unitCode",unitCode);
        params.put("unitName",unitName);
        params.put("createdBy",createdBy);
        String url = "api/posUnit";
        postVersion(context,getOtherURL(url),params,listener, BaseBean.class,true);
    }

    public static void addVendor(Context context,String id,String storeId,String vendorCode,String vendorName,String pycode,DisposeDataListener<BaseBean> listener){
        RequestParams params = new RequestParams();
        params.put("id",id);
        params.put("storeId",storeId);
        params.put("vendorCode",vendorCode);
        params.put("vendorName",vendorName);
        params.put("pycode",pycode);
        String url = "api/posVendor";
        postVersion(context,getOtherURL(url),params,listener, BaseBean.class,true);
    }

    public static String getAibaocloud() {
        return "https://h.pos-service.example/";
    }

}
