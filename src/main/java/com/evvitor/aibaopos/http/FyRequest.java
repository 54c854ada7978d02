/*
 * Signs a parameter map, turns it into single-line XML, URL-encodes that XML and posts it as one
 * form field named req. pay and query only choose the endpoint. post computes the signature with
 * Utils.getSign before adding the sign entry, so the signature never covers itself.
 */
package com.evvitor.aibaopos.http;

import com.evvitor.aibaopos.utils.UrlUtil;

import com.dorbenor.netlibrary.okhttp.CommonOkHttpClient;
import com.evvitor.aibaopos.paysdk.fy.Const;
import com.evvitor.aibaopos.paysdk.fy.Utils;
import com.evvitor.aibaopos.utils.XmlUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class FyRequest {
    private static final String api_domain = UrlUtil.gateway("https://spay-xs.fuioupay.com");
    private static final MediaType MEDIA_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded; charset=GBK");

    public static void pay(Map<String,String> params,  Callback callback) throws InvalidKeySpecException, SignatureException, NoSuchAlgorithmException, InvalidKeyException, IOException {
        post(api_domain + "/micropay ",params,callback);
    }

    public static void query(Map<String,String> params,  Callback callback) throws InvalidKeySpecException, SignatureException, NoSuchAlgorithmException, InvalidKeyException, IOException {
        post(api_domain + "/commonQuery ",params,callback);
    }

    public static void post(String url,Map<String,String> content, Callback callback) throws InvalidKeySpecException, SignatureException, NoSuchAlgorithmException, InvalidKeyException, IOException {
        // reqMap is a fresh copy, so adding sign leaves the caller's map untouched.
        Map<String,String> reqMap = new HashMap<String, String>();
        Map<String,String> pmap = new HashMap<String, String>();
        String charset = Const.charset;

        reqMap.putAll(content);
        String signData = Utils.getSign(reqMap);
        reqMap.put("sign",signData);
        String parmdata = null;
        try {
            parmdata = XmlUtil.mapToXml(reqMap, charset);
            // CRLF pairs are removed first and then any remaining lone LF, so the XML is a single
            // line before it is encoded.
            parmdata = parmdata.replace("\r\n", "");//去除回车换行符
            parmdata = parmdata.replace("\n", "");//去除换行符
        }catch(Exception e){
            e.printStackTrace();
        }

        System.out.println("==============================待编码字符串==============================\r\n" +parmdata);
        // The XML is encoded here with Const.charset and encoded again when written into the form
        // body below, so it reaches the server doubly encoded. For example, < becomes %3C and then
        // %253C.
        String strParmdata = URLEncoder.encode(parmdata, charset);//URL编码
        System.out.println("==============================编码后字符串==============================\r\n" +strParmdata);
        pmap.put("req",strParmdata);
        // pmap holds only the req entry, so the loop yields exactly req=value&, and the substring
        // below drops the trailing ampersand.
        StringBuilder params = new StringBuilder();
        for ( java.util.Map.Entry<String,String> entry : pmap.entrySet()) {
            params.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "GBK")).append("&");
        }
        String strReq = params.substring(0, params.length() - 1);

        RequestBody body = RequestBody.create(MEDIA_TYPE_FORM, strReq);
        Request request = new Request.Builder().url(url).post(body).build();
        CommonOkHttpClient.enqueue(request, callback);

    }
}
