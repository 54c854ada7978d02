/*
 * Signs and verifies text with RSA, and encrypts or decrypts short strings with RSA keys. Signing
 * parses a Base64 PKCS#8 private key given as a string, signs the text's bytes with SHA256WithRSA
 * and returns Base64. Verification parses a Base64 X.509 public key and checks a Base64 signature,
 * and rsaCheck picks SHA1WithRSA for sign type RSA and SHA256WithRSA for RSA2. Key text goes
 * through StreamUtil and the platform charset before Base64 decoding, whereas the four cipher
 * methods load a Java-serialized Key from the files named by the static fields on every call.
 * Errors while signing or verifying become ApiException, and a well-formed signature that does not
 * match gives false.
 */
package com.evvitor.aibaopos.paysdk.hltx.sign;

import com.evvitor.aibaopos.paysdk.hltx.util.Base64Utils;
import com.evvitor.aibaopos.paysdk.hltx.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.StringWriter;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

    /**
     * These are relative paths, so FileInputStream resolves them against the process working
     * directory. The fields are not final, so reassigning them redirects later calls of encrypt,
     * encryptPriKey, decrypt and decryptPubKey.
     */
    public static String  PUBLIC_KEY_FILE ="PublicKey";
    public static String  PRIVATE_KEY_FILE ="PrivateKey";
    public static String AES_KEY_FILE ="AESKey";

    /**
     * Only the algorithm is named in this cipher transformation, so the provider supplies its
     * default mode and padding.
     */
    private static final String ALGORITHM = "RSA";

    /**
     * Signs content with SHA256WithRSA and returns the signature in Base64. privateKey must be the
     * Base64 text of a DER PKCS#8 key, and its bytes are taken with the platform charset. An RSA
     * signature is as long as the key modulus, so a 2048-bit key gives 256 bytes, which is 344
     * Base64 characters. Any failure, including a malformed key or an unknown charset name,
     * becomes ApiException with code "101" and the cause's message appended.
     */
    public static String rsa256Sign(String content, String privateKey, String charset) throws ApiException {
        try {
            PrivateKey priKey = getPrivateKeyFromPKCS8(ApiConstants.SIGN_TYPE_RSA,
                    new ByteArrayInputStream(privateKey.getBytes()));

            Signature signature = Signature.getInstance(ApiConstants.SIGN_SHA256RSA_ALGORITHMS);

            signature.initSign(priKey);

            // When StringUtils.isEmpty reports charset empty, the platform-default encoding of
            // content is signed. Signer and verifier must therefore use the same charset, or
            // non-ASCII text yields different bytes and the check fails.
            if (StringUtils.isEmpty(charset)) {
                signature.update(content.getBytes());
            } else {
                signature.update(content.getBytes(charset));
            }

            byte[] signed = signature.sign();

            return Base64Utils.encodeToString(signed);
        } catch (Exception e) {
            throw new ApiException(String.valueOf(ApiConstants.API_STATUS_ERROR_SIGN), "数据签名失败:" + e.getLocalizedMessage());
        }
    }

    /**
     * 使用私钥RSA签名
     *
     * @param oriStr       原文
     * @param privateKey   PKCS#8 格式的 RSASSA私钥
     * @param params_Charset 字符编码
     */
    public static String rsa256SignByPrivateKey(String oriStr, String privateKey, String params_Charset) throws ApiException {

        // Performs the same steps as rsa256Sign: it builds the PKCS#8 key from Base64 text, runs
        // SHA256WithRSA over the text in params_Charset or the platform default, and returns
        // Base64. Any failure becomes ApiException "101".
        try {
            PrivateKey priKey = getPrivateKeyFromPKCS8(ApiConstants.SIGN_TYPE_RSA,
                    new ByteArrayInputStream(privateKey.getBytes()));

            Signature signature = Signature.getInstance(ApiConstants.SIGN_SHA256RSA_ALGORITHMS);
            signature.initSign(priKey);

            if (StringUtils.isEmpty(params_Charset)) {
                signature.update(oriStr.getBytes());
            } else {
                signature.update(oriStr.getBytes(params_Charset));
            }
            byte[] signed = signature.sign();

            return Base64Utils.encodeToString(signed);
        } catch (Exception e) {
            throw new ApiException(String.valueOf(ApiConstants.API_STATUS_ERROR_SIGN), "数据签名失败:" + e.getLocalizedMessage());
        }
    }

    /**
     * 获取私钥
     *
     * @param algorithm   算法类型
     * @param ins         输入流
     * @return RSA私钥
     */
    public static PrivateKey getPrivateKeyFromPKCS8(String algorithm, InputStream ins) throws Exception {
        // Returns null instead of throwing when the stream is null or the algorithm empty. The
        // signing methods here always pass a new stream and the constant "RSA", so they do not
        // take this branch.
        if (ins == null || StringUtils.isEmpty(algorithm)) {
            return null;
        }

        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        // The stream is read back as text, then turned into bytes again with the platform charset
        // before Base64 decoding. If the decoded bytes are not a PKCS#8 structure, generatePrivate
        // throws.
        byte[] encodedKey = StreamUtil.readText(ins).getBytes();
        encodedKey = Base64Utils.decode(encodedKey);

        return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(encodedKey));
    }

    /**
     * 校验数据签名
     *
     * @param content  签名内容
     * @param sign     签名值
     * @param ali_public_key 公钥
     * @param charset  字符集
     * @param sign_type 签名类型
     */
    public static boolean rsaCheck(String content, String sign, String ali_public_key, String charset, String sign_type) throws ApiException {
        // The sign type is matched exactly and case-sensitively: "RSA" verifies with SHA1WithRSA
        // and "RSA2" with SHA256WithRSA. Any other value, null included, throws ApiException "101"
        // with the verify-fail message rather than returning false.
        if (ApiConstants.SIGN_TYPE_RSA.equals(sign_type)) {
            return rsaCheckContent(content, sign, ali_public_key, charset);
        } else if (ApiConstants.SIGN_TYPE_RSA2.equals(sign_type)) {
            return rsa256CheckContent(content, sign, ali_public_key, charset);
        } else {
            throw new ApiException(String.valueOf(ApiConstants.API_STATUS_ERROR_SIGN), ApiConstants.API_MSG_ERROR_RESPONSE_SIGN_FAIL);
        }
    }

    /**
     * 验证返回数据签名
     *
     * @param content   返回的内容
     * @param sign      返回的签名
     * @param ali_public_key      公钥
     * @param charset   编码集
     * @return 验证结果。true:验证成功，false:验证失败
     */
    public static boolean rsaCheckContent(String content, String sign, String ali_public_key, String charset) throws ApiException {
        try {
            PublicKey pubKey = getPublicKeyFromX509(ApiConstants.SIGN_TYPE_RSA,
                    new ByteArrayInputStream(ali_public_key.getBytes()));

            // This literal has the same value as ApiConstants.SIGN_ALGORITHMS. A bad key, charset
            // or Base64 signature is thrown as ApiException with the verify-exception message, and
            // the original exception is not passed on.
            Signature signature = Signature.getInstance("SHA1WithRSA");

            signature.initVerify(pubKey);

            if (StringUtils.isEmpty(charset)) {
                signature.update(content.getBytes());
            } else {
                signature.update(content.getBytes(charset));
            }

            boolean bverify = signature.verify(Base64Utils.decodeFromString(sign));

            return bverify;
        } catch (Exception e) {
            throw new ApiException(String.valueOf(ApiConstants.API_STATUS_ERROR_SIGN), ApiConstants.API_MSG_ERROR_RESPONSE_SIGN_EXCEPTION);
        }
    }

    /**
     * RSA256验证签名
     *
     * @param content    签名原文
     * @param sign       签名密文
     * @param ali_public_key       公钥密匙
     * @param params_Charset   字符编码 如UTF-8
     */
    public static boolean rsa256CheckContent(String content, String sign, String ali_public_key, String params_Charset) throws ApiException {

        // Unlike rsaCheckContent, a failure here puts the content, signature and charset into the
        // message and passes the original exception to ApiException.
        try {
            PublicKey pubKey = getPublicKeyFromX509(ApiConstants.SIGN_TYPE_RSA,
                    new ByteArrayInputStream(ali_public_key.getBytes()));
            Signature signature = Signature.getInstance(ApiConstants.SIGN_SHA256RSA_ALGORITHMS);
            signature.initVerify(pubKey);

            if (StringUtils.isEmpty(params_Charset)) {
                signature.update(content.getBytes());
            } else {
                signature.update(content.getBytes(params_Charset));
            }
            return signature.verify(Base64Utils.decodeFromString(sign));

        } catch (Exception e) {
            throw new ApiException("RSA content = " + content + ",sign=" + sign + ",charset = " + params_Charset, e);
        }

    }

    /**
     * 获取公钥
     *
     * @param algorithm  算法类型
     * @param ins        输入流
     */
    public static PublicKey getPublicKeyFromX509(String algorithm, InputStream ins) throws Exception {
        // Copies the whole stream through StreamUtil.io into a StringWriter using the platform
        // charset, then Base64-decodes it and parses an X.509 SubjectPublicKeyInfo. There is no
        // null check, so a null stream or algorithm surfaces as an exception, which the check
        // methods wrap in ApiException.
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        StringWriter writer = new StringWriter();
        StreamUtil.io(new InputStreamReader(ins), writer);
        byte[] encodedKey = writer.toString().getBytes();
        encodedKey = Base64Utils.decode(encodedKey);
        return keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
    }

    /**
     * 公钥加密
     *
     * @param data 源数据
     */
    public static String encrypt(String data) throws Exception {
        // Each call opens PUBLIC_KEY_FILE, deserializes one Key object and encrypts the
        // platform-charset bytes of data in a single doFinal. data must therefore fit in one RSA
        // block for that key's size and padding. Exceptions propagate unchanged, and the finally
        // block closes the file in both cases.
        byte[] dataByte = null;
        ObjectInputStream oin=null;
        try {
            oin = new ObjectInputStream(new FileInputStream(PUBLIC_KEY_FILE));
            Key publicKey =(Key) oin.readObject();
            Cipher cipher = Cipher.getInstance (ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            dataByte = cipher.doFinal(data.getBytes());

        } catch(Exception e) {
            throw e;
        } finally {
            if (oin != null) {
                oin.close();
            }
        }
        return Base64Utils.encodeToString(dataByte);
    }

    /**
     * 私钥加密
     *
     * @param data 源数据
     */
    public static String encryptPriKey(String data) throws Exception {
        // Follows the same flow as encrypt but loads the key from PRIVATE_KEY_FILE. decryptPubKey
        // reverses the output when PUBLIC_KEY_FILE holds the matching public key.
        byte[] dataByte = null;
        ObjectInputStream oin=null;
        try {
            oin = new ObjectInputStream(new FileInputStream(PRIVATE_KEY_FILE));
            Key privateKey =(Key) oin.readObject();
            Cipher cipher = Cipher.getInstance (ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            dataByte = cipher.doFinal(data.getBytes());

        } catch(Exception e) {
            throw e;
        } finally {
            if (oin != null) {
                oin.close();
            }
        }
        return Base64Utils.encodeToString(dataByte);
    }

    /**
     *
     * 私钥解密
     *
     * @param cryptograph
     *            待解密的密文
     * @return 解密后的明文
     */
    public static String decrypt(String cryptograph)throws Exception{

        // Reverses encrypt when PRIVATE_KEY_FILE holds the matching private key. It Base64-decodes
        // cryptograph, decrypts it as one block and builds the string with the platform charset,
        // so non-ASCII text round-trips only if both sides share that charset.
        byte[] dataByte = null;
        ObjectInputStream oin=null;
        try {
            oin = new ObjectInputStream(new FileInputStream(PRIVATE_KEY_FILE));
            Key privateKey =(Key) oin.readObject();
            Cipher cipher = Cipher.getInstance (ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            dataByte=cipher.doFinal(Base64Utils.decodeFromString(cryptograph));

        } catch(Exception e) {
            throw e;
        } finally {
            if (oin != null) {
                oin.close();
            }
        }
        return new String(dataByte);

    }

    /**
     *
     * 公钥解密
     *
     * @param cryptograph
     *            待解密的密文
     * @return 解密后的明文
     */
    public static String decryptPubKey(String cryptograph)throws Exception{

        // Reverses encryptPriKey using whatever Key object PUBLIC_KEY_FILE deserializes to, and
        // decodes the result with the platform charset.
        byte[] dataByte = null;
        ObjectInputStream oin=null;
        try {
            oin = new ObjectInputStream(new FileInputStream(PUBLIC_KEY_FILE));
            Key privateKey =(Key) oin.readObject();
            Cipher cipher = Cipher.getInstance (ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            dataByte=cipher.doFinal(Base64Utils.decodeFromString(cryptograph));

        } catch(Exception e) {
            throw e;
        } finally {
            if (oin != null) {
                oin.close();
            }
        }
        return new String(dataByte);

    }

    /**
     * Signs a sample query string with the key in privateKey and prints the Base64 signature. It
     * then checks a fixed signature against a fixed public key and prints the boolean. Both calls
     * report failure only as ApiException, which is printed.
     */
    public static void main(String[] args){
        try {
            String str="batchNo=11168798&encoding=UTF-8&respCode=10000&respMsg=成功&signMethod=RSA2&version=1.0";
            // Removing line breaks turns a key pasted over several lines into one Base64 string
            // before parsing.
            String privateKey="YOUR_PRIVATE_KEY".replace("\n","");
            String sign=RSAUtils.rsa256Sign(str,privateKey,"UTF-8");

            System.out.println(sign);

            String sign2="c4fdor38g7AJPpfDOf9G0uFt0frTIClhfWuOTuw7stQnlsw8gsyWuAcXgWdYozLZAZAgjQ94x8IPOmfG0RoKZq5v/asmXsIbWm4PhUftChH1ufLbMtOzf1UaVW10EJ11XViA8+qKIZWBvQVZ/xa3scq7ZvfQT1qtIHONbURKAqY=";
            String publicKey="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1/PEe01xHvf4wNKz/04Yz1YklGXDp6nmlsIih9xCjdlYhCBnIxIoy2tgi54DyNFn+5H7HTH3+8g0xs2RVVydOdVFGUeWhTWl4LdDS0JR5hNl0o6y7dPfblP9TZ/BLBtcjzWiE4Z4kuoyein7SF2O9LQmGTyaqvHRkr7UnoYHGYwIDAQAB".replace("\n","");
            // Verifies with SHA256WithRSA over the UTF-8 bytes of str. The result is true only if
            // sign2 was made over exactly this string with the private key that matches publicKey.
            boolean testSign = RSAUtils.rsa256CheckContent(str,sign2,publicKey,"UTF-8");
            System.out.println("校验结果=="+testSign);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

}
