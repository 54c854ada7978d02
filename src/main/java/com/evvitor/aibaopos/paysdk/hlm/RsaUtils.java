/*
 * Provides RSA and HMAC helpers built on the JDK security APIs and Bouncy Castle, with keys and
 * results passed as Base64 text. generateKeyPair emits an X.509 public key and a PKCS#8 private
 * key, which verify and sign decode back into keys, so the three work together under
 * SHA256WithRSA. encrypt uses the Bouncy Castle lightweight PKCS#1 v1.5 engine with a key parsed
 * by GetPublicKeyParameter. java.util.Base64 and android.util.Base64 with NO_WRAP both use the
 * standard alphabet without line breaks, so their outputs can be mixed.
 */
package com.evvitor.aibaopos.paysdk.hlm;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.RuntimeCryptoException;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * rsa工具类
 *
 */
public class RsaUtils {

    /**
     * Map keys under which generateKeyPair returns the two encoded keys.
     */
    public static final String RSA_PRIVATE_KEY = "RSA_PRIVATE_KEY";
    public static final String RSA_PUBLIC_KEY = "RSA_PUBLIC_KEY";

    public static final String EQUAL = "=";
    public static final String AMPERSAND = "&";
    private static final String RSA_ALGORITHM = "RSA";
    /**
     * sign and verify share this algorithm, so a signature from sign passes verify with the
     * matching public key.
     */
    private static final String RSA_SIGNATURE_ALGORITHM = "SHA256WithRSA";

    /**
     * 生成公私钥
     *
     * @param keySize 密钥长度
     * @return Base64编码的公私钥，失败时返回null
     */
    public static Map<String, String> generateKeyPair(Integer keySize) {
        // Any failure, such as an unsupported key size or a null keySize failing on unboxing, is
        // logged and gives a null result rather than an exception.
        try {
            // 生成一个 RSA 密钥对生成器
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            // 初始化密钥长度
            keyPairGenerator.initialize(keySize);

            // 生成密钥对
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
            RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

            // The public string decodes to X.509 SubjectPublicKeyInfo bytes and the private string
            // to PKCS#8, the forms that verify and sign expect.
            String publicKeyStr = Base64.getEncoder().encodeToString(publicKey.getEncoded());
            String privateKeyStr = Base64.getEncoder().encodeToString(privateKey.getEncoded());
            Map<String, String> map = new HashMap<>();
            map.put(RSA_PUBLIC_KEY, publicKeyStr);
            map.put(RSA_PRIVATE_KEY, privateKeyStr);
            return map;
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        return null;
    }

    /**
     * 使用公钥验证签名
     *
     * @param data          待验证数据
     * @param publicKeyStr  Base64编码的公钥字符串
     * @param signatureStr  Base64编码的签名字符串
     * @return 如果验证通过，返回true；否则返回false。
     */
    public static boolean verify(String data, String publicKeyStr, String signatureStr){
        // Every exception, from bad Base64 to an invalid key, also yields false, so false does not
        // separate a bad signature from bad input.
        try {
            // 将Base64编码的公钥字符串解码为字节数组
            byte[] publicKeyBytes = Base64.getDecoder().decode(publicKeyStr);
            // 创建X509EncodedKeySpec对象，指定公钥的编码格式
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
            // 创建KeyFactory对象，指定算法类型为RSA
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // 生成公钥对象
            PublicKey publicKey = keyFactory.generatePublic(keySpec);
            // 创建Signature对象，指定签名算法为SHA256WithRSA
            Signature signatureObj = Signature.getInstance(RSA_SIGNATURE_ALGORITHM);
            // 初始化Signature对象为验证模式，并设置公钥
            signatureObj.initVerify(publicKey);
            // 更新Signature对象的待验证数据
            signatureObj.update(data.getBytes("UTF-8"));
            // 将Base64编码的签名字符串解码为字节数组
            byte[] signatureBytes = Base64.getDecoder().decode(signatureStr);
            // 验证签名
            return signatureObj.verify(signatureBytes);
        } catch (Exception e) {
            Log.e("Exception","验签失败:"+e.getMessage());
            return false;
        }
    }

    /**
     * 签名
     *
     * @param content  待签名数据
     * @param privateKey 商户私钥
     * @return 签名值
     */
    public static String sign(String content, String privateKey) throws Exception {
        String charset = "utf-8";
        // privateKey must be the Base64 body of a PKCS#8 key. A PEM header or another key encoding
        // makes generatePrivate throw, and that exception reaches the caller.
        byte[] bytes = android.util.Base64.decode(privateKey.getBytes(), android.util.Base64.NO_WRAP);
        PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate((new PKCS8EncodedKeySpec(bytes)));//获取私钥
        Signature signature = Signature.getInstance(RSA_SIGNATURE_ALGORITHM);//实例化一个签名方法工具
        signature.initSign(priKey);
        signature.update(content.getBytes(charset));//生成摘要
        // The raw signature is as long as the key modulus, so a 2048-bit key gives 256 bytes and a
        // 344-character Base64 string.
        byte[] sign = signature.sign();
        return new String(android.util.Base64.encode(sign, android.util.Base64.NO_WRAP));//返回Base64编码的字符串
    }


    /**
     * Returns "" for null input and otherwise the UTF-8 bytes in Base64; for example, "ab" becomes
     * "YWI=".
     */
    public static String getBase64(String str) {
        String base64Str = "";
        if (str != null) {
            try {
                base64Str = new String(android.util.Base64.encode(str.getBytes("utf-8"), android.util.Base64.NO_WRAP), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return base64Str;
    }

    /**
     * Encrypts one PKCS#1 v1.5 block, so input is limited to the modulus size minus 11 bytes,
     * which is 245 bytes for a 2048-bit key. The engine rejects longer input rather than splitting
     * it. content.getBytes() uses the platform default charset.
     */
    public static String encrypt(String content, String publicKey) throws InvalidCipherTextException, IOException {
        AsymmetricBlockCipher engine = new PKCS1Encoding(new RSAEngine());
        engine.init(true, GetPublicKeyParameter(publicKey));
        byte[] data = content.getBytes();
        byte[] result = engine.processBlock(data, 0, data.length);
        return android.util.Base64.encodeToString(result, android.util.Base64.NO_WRAP);
    }

    private static AsymmetricKeyParameter GetPrivateKeyParameter(String privateKey) throws IOException {
        // Carriage returns, line feeds and spaces are stripped so that a key copied with line
        // wrapping still decodes; PEM header lines are not removed.
        privateKey = privateKey.replace("\r", "")
                .replace("\n", "")
                .replace(" ", "");
        byte[] keyBytes = android.util.Base64.decode(privateKey, android.util.Base64.NO_WRAP);
        // PrivateKeyFactory parses the decoded bytes as a PKCS#8 PrivateKeyInfo.
        return PrivateKeyFactory.createKey(keyBytes);
    }

    private static AsymmetricKeyParameter GetPublicKeyParameter(String publicKey) throws IOException {
        publicKey = publicKey.replace("\r", "")
                .replace("\n", "")
                .replace(" ", "");
        byte[] keyBytes = android.util.Base64.decode(publicKey, android.util.Base64.NO_WRAP);
        // PublicKeyFactory parses the bytes as an X.509 SubjectPublicKeyInfo, the form that
        // generateKeyPair outputs.
        return PublicKeyFactory.createKey(keyBytes);
    }


    /**
     * 使用 HmacSHA256 算法计算摘要.
     */
    public static String encryptSHA256(String message, String secret) {
        try {
            // addProvider leaves an already installed provider in place and returns -1, so
            // repeated calls do not stack providers.
            Security.addProvider(new BouncyCastleProvider());
            // secret and message are both turned into bytes with the platform default charset.
            SecretKey secretKey = new SecretKeySpec(secret.getBytes(), "HmacSHA256"); // 生成密钥
            Mac mac = Mac.getInstance(secretKey.getAlgorithm()); // 获取Mac
            mac.init(secretKey);
            byte[] encodeHex = mac.doFinal(message.getBytes());
            // 返回Base64编码的字符串
            return android.util.Base64.encodeToString(encodeHex, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null secret or message, surfaces as RuntimeCryptoException
            // with only this fixed message.
            throw new RuntimeCryptoException("加密异常");
        }
    }

}
