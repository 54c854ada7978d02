/*
 * Produces SM2 signatures on the sm2p256v1 curve with Bouncy Castle: a hex private key and UTF-8
 * text go in, and a hex string of the signature comes out. The curve and domain parameters are
 * built once when the class loads and are shared by every call.
 */
package com.evvitor.aibaopos.paysdk.ynnx;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class SM2Util {

    private static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");
    /**
     * The domain is built from the curve, its generator G and its order N.
     */
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(SM2_CURVE.getCurve(), SM2_CURVE.getG(), SM2_CURVE.getN());

    /**
     * SM2 签名（SM3 摘要，默认用户 ID），返回 DER 编码签名的十六进制串
     *
     * @param privateKey 十六进制私钥
     * @param content    待签名串（UTF-8）
     */
    public static String sign(String privateKey, String content) throws Exception {
        // trim() drops surrounding whitespace before the key is parsed as base 16, and a non-hex
        // character throws NumberFormatException. A fresh SecureRandom per call makes signing the
        // same content twice give two different, equally valid signatures.
        ECPrivateKeyParameters key = new ECPrivateKeyParameters(new BigInteger(privateKey.trim(), 16), DOMAIN);
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithRandom(key, new SecureRandom()));
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        signer.update(data, 0, data.length);
        // Hex.toHexString produces lowercase hex.
        return Hex.toHexString(signer.generateSignature());
    }
}
