/*
 * Encrypts data with an RSA public key supplied as Base64 X.509 text, and builds signed or
 * encrypted request parameter maps. getPublicKey(String) parses the key. encode, encrypt and
 * encryptByPublicKey run the RSA cipher: encode works in one block and returns null on failure,
 * while encryptByPublicKey works in 117-byte chunks. md5 yields a lowercase hex digest, which
 * makeMd5Sign uppercases over the sorted key=value pairs. makeReqParamMapByRsa and
 * makeSignedParams wrap encode results in new maps, and makeSignedParams uses the built-in key
 * from getPublicKey().
 */
package com.evvitor.aibaopos.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据签名工具类
 */
public class SignUtils {
    public static final String KEY_ALGORITHM = "RSA";
    public static final String SIGNATURE_ALGORITHM = "MD5withRSA";
    private static final String PUBLIC_KEY = "RSAPublicKey";
    private static final String PRIVATE_KEY = "RSAPrivateKey";
    private static final String TAG = "SignUtils";
    /**
     * 117 is 128 minus the 11 bytes that PKCS#1 v1.5 padding needs, so each chunk
     * encryptByPublicKey hands the cipher fits a 128-byte (1024-bit) modulus or any larger one.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    private static final int MAX_DECRYPT_BLOCK = 128;

    private static int KEYBIT = 2048;
    private static int RESERVEBYTES = 11;
    /**
     * 2048 / 8 gives 256 bytes per RSA block, and 256 - 11 leaves 245 plaintext bytes once the
     * PKCS#1 padding is reserved.
     */
    private static int decryptBlock = KEYBIT / 8;
    private static int encryptBlock = decryptBlock - RESERVEBYTES;

    // BASE64解码公钥
    public static PublicKey getPublicKey(String key) throws Exception {
        byte[] keyBytes;
        // The Base64 text decodes to DER bytes that X509EncodedKeySpec reads as a
        // SubjectPublicKeyInfo structure; bad Base64 or a non-RSA key makes this method throw.
        keyBytes = android.util.Base64.decode(key, android.util.Base64.DEFAULT);

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory factory = KeyFactory.getInstance(KEY_ALGORITHM);
        return factory.generatePublic(keySpec);
    }

    /**
     * PKCS#1 v1.5 padding, so one doFinal accepts at most the modulus length minus 11 bytes.
     */
    private static String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    //公钥加密
    public static String encode(String publicKey, byte[] aesKey) {
        // A single doFinal encrypts the whole array, so input longer than one block lands in the
        // catch, as a bad key does, and the method returns null; callers test for that null.
        try {

            PublicKey rsaPublicKey = getPublicKey(publicKey);

            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);

            byte[] bytes = cipher.doFinal(aesKey);


            // Base64.DEFAULT breaks the output into 76-character lines that end in a newline, so
            // the returned text contains line breaks.
            return android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike encode, this leaves padding to the provider's default for "RSA" and throws on failure
     * instead of returning null; the content is encoded as UTF-8.
     */
    public static String encrypt(String content, String publicKey) throws Exception {
        byte[] keyBytes;
        keyBytes = android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT);

        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.ENCRYPT_MODE, key);

        byte[] result = cipher.doFinal(content.getBytes("UTF-8"));
        return android.util.Base64.encodeToString(result, android.util.Base64.DEFAULT);
    }

    /**
     * 数据进行md5加密
     *
     * @param str
     * @return
     */
    public static String md5(String str) {
        // Null and empty input give an empty string, as does a missing MD5 provider.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII text is hashed in that
            // encoding.
            byte[] bytes = md.digest(str.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns a signed byte into 0..255, so -1 becomes 255 and "ff". A value
                // below 16, such as 10, gives "a" and is padded to "0a", so 16 digest bytes always
                // give 32 hex digits.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
            return result.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 生成md5sign
     *
     * @param params
     */
    public static Map<String, String> makeMd5Sign(Map<String, String> params, String key) {

        List<String> dataList = new ArrayList<>();
        List<String> keys = new ArrayList<>(params.keySet());
        // Sorting the keys fixes the order, so {b=2, a=1} with key K signs the text
        // "a=1&b=2&key=K".
        Collections.sort(keys);
        for (String dataKey : keys) {
            dataList.add(dataKey + "=" + params.get(dataKey));
        }
        String signContent = TextUtils.join("&", dataList) + "&key=" + key;
        String sign = md5(signContent).toUpperCase();
        Log.d(TAG, sign);
        // The caller's map is changed in place and returned. A "sign" entry already present takes
        // part in the signed text and is then overwritten.
        params.put("sign", sign);
        return params;
    }

    /**
     * 生成需要的加密数据
     *
     * @param map
     * @return
     */
    public static Map<String, String> makeReqParamMapByRsa(String pubKey, Map<String, String> map) {
        try {
            List<String> dataList = new ArrayList<>();
            List<String> keys = new ArrayList<>(map.keySet());
            Collections.sort(keys);
            JSONObject object = new JSONObject();
            for (String dataKey : keys) {
                object.put(dataKey, map.get(dataKey));
            }

            Log.d("pubKey", pubKey);
            // The sorted pairs become one JSON object that encode encrypts in a single RSA block,
            // so a body too long for the key makes encode, and this method, return null.
            String rsa = encode(pubKey, object.toString().getBytes());
            if (rsa == null) {
                return null;
            }


            Log.d(TAG, rsa);
            // The result is a new map holding only encrypt_data, not the input pairs.
            Map<String, String> signMap = new HashMap<>();
            signMap.put("encrypt_data", rsa);
            return signMap;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] encryptByPublicKey(byte[] data, String publicKey)
            throws Exception {
        // 解码公钥
        byte[] keyBytes = android.util.Base64.decode(publicKey.getBytes(), android.util.Base64.DEFAULT);

        // 取公钥
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(
                KEY_ALGORITHM);
        PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
        // 对数据加密
        Cipher cipher = Cipher.getInstance(keyFactory
                .getAlgorithm());
        System.out.println(keyFactory
                .getAlgorithm());
        cipher.init(Cipher.ENCRYPT_MODE, publicK);
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // offSet is recomputed from the chunk count rather than by adding, which gives the
            // same 117-byte step.
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    /**
     * Concatenates the Base64 text of the built-in public key; the empty appends add nothing, and
     * makeSignedParams passes the result to encode.
     */
    public static String getPublicKey() {

        StringBuffer sb = new StringBuffer();
        sb.append("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAznrp+nEJo3daw+fq7ucv");
        sb.append("");
        sb.append("Sj1HtFyeRIDP5U0KyB6fbQOdyMrR5NSw/xUHsgh4AO4iAlnqVJWfTZpiETzKJHUj");
        sb.append("");
        sb.append("UggtKTU8OS3hkwPna8oRwSK5Is7em4YpRP3hBJqxSvvjkGjUJc8JHd8O1xTSGeP6");
        sb.append("");
        sb.append("s9Z17uqr5Wr0TUE8vhAQWN8Ju7HA/iMWA53ZG2N3SHhcyoBEkGEqd7cXqUeIhMaN");
        sb.append("");
        sb.append("24ES1tktLSTpGptJkCG2R0WnNGyrCQXT5KfTrPMqdw+QysxJUmXSrUQuyuIokPET");
        sb.append("");
        sb.append("vkAdbF8lRog6uEd1wnH75QeQ48xLwQzTy66DgE7VWoxj8v/oQ8avtD4OU1ok9g1D");
        sb.append("");
        sb.append("TwIDAQAB");
        sb.append("");
        return sb.toString();
    }

    /**
     * AES加密数据，RSA加密AES的Key
     *
     * @param data 数据
     * @param aes  AES Key
     * @return
     */
    public static HashMap<String, String> makeSignedParams(String data, String aes) {
        try {
            // A null or empty aes key skips everything and returns null.
            if (!TextUtils.isEmpty(aes)) {

                String encryptData = AESUtils.Encrypt(data, aes);


                // Only the AES key's UTF-8 bytes go through RSA, so the key string must fit in one
                // RSA block; the data itself is encrypted by AESUtils.Encrypt.
                String encryptKey = encode(getPublicKey(), aes.getBytes("UTF-8"));
                if (encryptKey == null) {
                    return null;
                }

                HashMap<String, String> map = new HashMap<>();
                // b carries the encrypted data and p carries the RSA-encrypted AES key.
                map.put("b", encryptData);
                map.put("p", encryptKey);
                return map;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
