/*
 * Builds the HD gateway's signed request headers. signEnhance adds the app id, timestamp and sign
 * type to the given map. signSpecial then copies the map, picks a SignParser for the sign type and
 * signs the text from toURLKeyValueTextEnhance, and the result is stored as X-Sign.
 */
package com.evvitor.aibaopos.paysdk.hd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evvitor.aibaopos.paysdk.hd.constant.SignType;
import com.evvitor.aibaopos.paysdk.hd.sign.SignParser;
import com.evvitor.aibaopos.paysdk.hd.sign.SignParserFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SimpleSignUtil {

    public static Map<String, String> signEnhance(Map<String, String> headerMap, String upAppId, String appSecret, SignType signType) {
        headerMap.put("X-Up-AppId", upAppId);
        // X-Timestamp is written before signing, so it is part of the signed text. It uses the
        // device's local time zone.
        headerMap.put("X-Timestamp",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        headerMap.put("X-Sign-Type", signType.name());
        // X-Sign-Type must already be in the map because signSpecial reads it. The caller's map is
        // changed in place and also returned.
        headerMap.put("X-Sign",signSpecial(headerMap, appSecret));
        return headerMap;
    }

    public static String signSpecial(Map<String, String> map, String secret) {
        Map<String,String> headerMap = JSON.parseObject(JSON.toJSONString(map), new TypeReference<Map<String, String>>(){ });
        SignParser signParser = findSignParser(headerMap.get("X-Sign-Type"));
        return signParser.sign(toURLKeyValueTextEnhance(headerMap, secret), secret);
    }

    private static SignParser findSignParser(String signType) {
        // An unknown or null sign type name falls back to HMAC_SHA256.
        SignType signTypeEnum = SignType.HMAC_SHA256;
        for (SignType item : SignType.values()) {
            if (item.name().equals(signType)) {
                signTypeEnum = item;
                break;
            }
        }
        return SignParserFactory.newInstance(signTypeEnum);
    }

    public static String toURLKeyValueTextEnhance(Map<String, String> params, String secret) {
        // TreeMap sorts keys in String order, and X-Sign is removed so an earlier signature is
        // never signed. For {X-Up-AppId=a, X-Sign-Type=MD5, X-Sign=old, X-Extra=""} the text is
        // X-Sign-Type=MD5&X-Up-AppId=a, and the blank X-Extra is skipped.
        Map<String, String> map = new TreeMap();
        map.putAll(params);
        map.remove("X-Sign");
        StringBuilder buf = new StringBuilder();
        Set<Map.Entry<String,String>> es = map.entrySet();
        for(Iterator<Map.Entry<String,String>> it=es.iterator(); it.hasNext();){
            Map.Entry<String,String> entry = it.next();
            System.out.println(entry.getKey() + " : " + entry.getValue());
            String v = entry.getValue();
            if (StringUtils.isNotBlank(v)) {
                buf.append(entry.getKey()).append("=").append(v).append("&");
            }
        }
        String text = buf.toString().replaceAll("&$", "");
        if (StringUtils.isBlank(secret)) {
            return text;
        }
        String signType = params.get("X-Sign-Type");
        SignType signTypeEnum = SignType.HMAC_SHA256;
        for (SignType item : SignType.values()) {
            if (item.name().equals(signType)) {
                signTypeEnum = item;
                break;
            }
        }
        // MD5 wraps the text with the secret on both sides, e.g. s + "a=1" + s. HMAC_SHA256
        // appends "&key=s". A type matching neither case leaves the text unchanged.
        switch (signTypeEnum) {
            case MD5:
                text = String.format("%s%s%s", new Object[]{secret, text, secret});
                break;
            case HMAC_SHA256:
                text = String.format("%s&key=%s", new Object[]{text, secret});
                break;
        }
        return text;
    }
}
