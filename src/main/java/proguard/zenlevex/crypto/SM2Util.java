/*
 * Wraps Bouncy Castle primitives for the SM2 curve sm2p256v1. It builds public keys from raw
 * affine coordinates, verifies SM2 signatures, re-encodes a raw 64-byte r||s signature as DER, and
 * encrypts with SM2Engine. The static curve parameters are shared by createPublicKey and
 * sm2Encrypt. The static block registers the Bouncy Castle provider once, when the class is loaded
 * and before any method runs. The BCECPublicKey overload of verifySignature converts its key with
 * toPublicKeyParameters and then delegates to the other overload.
 */
package proguard.zenlevex.crypto;

import java.io.IOException;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.util.Arrays;

public class SM2Util {

    private static X9ECParameters sm2CurveParams = GMNamedCurves.getByName("sm2p256v1");
    /**
     * These parameters carry no cofactor and are used only by sm2Encrypt. That method pairs the
     * key's point with them and ignores whatever curve the passed key declares.
     */
    private static ECDomainParameters domainParams = new ECDomainParameters(
            sm2CurveParams.getCurve(),
            sm2CurveParams.getG(),
            sm2CurveParams.getN());
    /**
     * JCE-style spec attached to every key that createPublicKey builds, so those keys always
     * report sm2p256v1 as their curve.
     */
    private static ECParameterSpec curveSpec = new ECParameterSpec(
            sm2CurveParams.getCurve(),
            sm2CurveParams.getG(),
            sm2CurveParams.getN());

    static{
        // The check keeps a second provider instance from being registered when another class has
        // already added one.
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null)
        {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /**
     * 将BCECPublicKey转换为ECPublicKeyParameters
     */
    public static ECPublicKeyParameters toPublicKeyParameters(BCECPublicKey publicKey) {
        ECParameterSpec ecSpec = publicKey.getParameters();
        // The key's own curve, generator, order and cofactor are copied here, unlike domainParams,
        // so verification runs on the curve the key itself declares.
        ECDomainParameters ecd = new ECDomainParameters(ecSpec.getCurve(), ecSpec.getG(), ecSpec.getN(), ecSpec.getH());
        return new ECPublicKeyParameters(publicKey.getQ(), ecd);
    }

    /**
     * 根据公钥坐标创建一个EC公钥
     */
    public static BCECPublicKey createPublicKey(BigInteger x, BigInteger y) {
        // The point is created on sm2p256v1 from the given x and y and tagged with curveSpec.
        return new BCECPublicKey("EC",
                new ECPublicKeySpec(sm2CurveParams.getCurve().createPoint(x, y), curveSpec),
                BouncyCastleProvider.CONFIGURATION);
    }

    /**
     * 验证签名
     * SM2签名算法，使用SM3进行摘要计算，每次签名都能够使用随机数产生不同的签名值，但都能通过验签。
     */
    public static boolean verifySignature(ECPublicKeyParameters publicKey, byte[] userId, byte[] message, byte[] signature) {
        SM2Signer signer = new SM2Signer();
        // A null userId passes the bare key, so SM2Signer falls back to its built-in default ID.
        // Any other ID is wrapped so that it enters the Z value hashed before the message. Signer
        // and verifier must use the same ID, or verification fails.
        signer.init(false, (userId == null) ? publicKey : new ParametersWithID(publicKey, userId));
        signer.update(message, 0, message.length);
        // SM2Signer expects the signature DER-encoded as a SEQUENCE of r and s, which is the form
        // rsToDer produces.
        return signer.verifySignature(signature);
    }

    /**
     * 验证签名
     * SM2签名算法，使用SM3进行摘要计算，每次签名都能够使用随机数产生不同的签名值，但都能通过验签。
     */
    public static boolean verifySignature(BCECPublicKey publicKey, byte[] userId, byte[] message, byte[] signature) {
        return verifySignature(toPublicKeyParameters(publicKey), userId, message, signature);
    }

    /**
     * SM2签名的结果由r、s两个元素组成，此处将64字节的r||s转换为DER编码，格式如下：
     *
     * Signature ::= SEQUENCE {
     *      rValue  INTEGER,
     *      sValue  INTEGER
     * }
     */
    public static byte[] rsToDer(byte[] rs) {
        // Precondition: exactly 64 bytes, the first 32 holding r and the last 32 holding s, both
        // big-endian. An input of 63 or 65 bytes is rejected here.
        if (rs.length != 64) {
            throw new RuntimeException("err rs. ");
        }
        // Signum 1 reads each half as unsigned. When the top byte is 0x80 or higher, DER adds a
        // 0x00 pad byte, so the output is typically 70 to 72 bytes, or shorter when leading zero
        // bytes are dropped.
        BigInteger r = new BigInteger(1, Arrays.copyOfRange(rs, 0, 32));
        BigInteger s = new BigInteger(1, Arrays.copyOfRange(rs, 32, 64));
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(r));
        v.add(new ASN1Integer(s));
        DERSequence sequence = new DERSequence(v);
        try {
            return sequence.getEncoded("DER");
        } catch (IOException e) {
            // The checked encoding failure is rethrown unchecked, so callers need no throws
            // clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * 使用SM2算法进行非对称加密，返回加密结果
     */
    public static byte[] sm2Encrypt(byte[] content, PublicKey publicKey) {
        // Any key that is not a BCECPublicKey fails this cast with ClassCastException.
        BCECPublicKey publicKeyParameters = (BCECPublicKey)publicKey;
        ECPublicKeyParameters pubKeySpec = new ECPublicKeyParameters(publicKeyParameters.getQ(),
                domainParams);
        SM2Engine sm2Engine = new SM2Engine();
        // A fresh SecureRandom makes every call produce a different ciphertext for the same
        // content. With the engine's default C1||C2||C3 layout, the output is 97 bytes longer than
        // content: a 65-byte point, the masked content, then a 32-byte SM3 digest.
        sm2Engine.init(true, new ParametersWithRandom(pubKeySpec, new SecureRandom()));

        byte[] cipher = null;
        try {
            cipher = sm2Engine.processBlock(content, 0, content.length);
        } catch (InvalidCipherTextException e) {
            // A processing failure surfaces as an unchecked RuntimeException wrapping the original
            // exception.
            throw new RuntimeException(e);
        }

        return cipher;

    }
}
