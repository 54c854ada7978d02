/*
 * Signs and verifies maps of fields with RSA. Both methods take the same path: copy the map, drop
 * the signature field, join the remaining entries into one string via SignBuildUtils, take its
 * SHA-256 digest string, lowercase it, then sign or check that digest with RSAUtils. Errors from
 * RSAUtils are printed and come back as false or null rather than being thrown.
 */
package com.evvitor.aibaopos.paysdk.hltx.util;

import com.evvitor.aibaopos.paysdk.hltx.sign.ApiException;
import com.evvitor.aibaopos.paysdk.hltx.sign.MessageDigestUtils;
import com.evvitor.aibaopos.paysdk.hltx.sign.RSAUtils;
import com.evvitor.aibaopos.paysdk.hltx.sign.SignBuildUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @DESC 接口签名与验签工具类
 */
public class YSFSignUtil {

    /**
     * 返回信息签名字段
     */
    private static final String KEY_GATEWAY_SIGNATURE = "signature";

    /**
     * 使用公钥验签
     *
     * @param sign   需要验证的签名
     * @param pubKey 用于验签的公钥
     * @param maps   待验签的原文(Map类型)
     * @return true 验签成功 false 验签失败
     */
    public static boolean verifySignByPublicKey(String sign, String pubKey, Map<String, ?> maps) {
        // Works on a copy so the caller's map keeps its signature entry.
        Map<String, Object> copy = new HashMap<String, Object>();
        copy.putAll(maps);
        // 删除签名
        copy.remove(KEY_GATEWAY_SIGNATURE);
        //排序后的字符串
        String linkString = SignBuildUtils.createLinkString(copy);
        System.out.println(linkString);
        String digest = MessageDigestUtils.getDigest(linkString, "sha-256");
        if (!StringUtils.isEmpty(digest)) {
            digest = digest.toLowerCase();
        }
        // Stays false if RSAUtils throws ApiException, so a failed check and an error look the
        // same to the caller.
        boolean verified = false;
        try {
            verified = RSAUtils.rsa256CheckContent(digest, sign, pubKey, "UTF-8");
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return verified;
    }

    /**
     * 使用私钥对数据签名
     *
     * @param privKey 用于签名的私钥
     * @param maps    待签名数据
     * @return 签名
     */
    public static String getSignParamByPrivateKey(String privKey, Map<String, ?> maps) {
        Map<String, Object> copy = new HashMap<String, Object>();
        copy.putAll(maps);
        copy.remove(KEY_GATEWAY_SIGNATURE);

        String linkString = SignBuildUtils.createLinkString(copy);
        String digest = MessageDigestUtils.getDigest(linkString, "sha-256");
        if (!StringUtils.isEmpty(digest)) {
            digest = digest.toLowerCase();
        }
        // Returns null when signing throws ApiException.
        String signature = null;
        try {
            signature = RSAUtils.rsa256SignByPrivateKey(digest, privKey, "utf-8");
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return signature;
    }

}
