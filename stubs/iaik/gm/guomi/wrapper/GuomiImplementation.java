// SM-crypto key device (SKF interface): a plain device stand-in. No key device is attached, so
// enumeration, connection and every call that needs the device's own keys, files, scanner or voice
// answer NO_DEVICE in error[0]. The calls that are plain SM3/SM4/SM2 maths on caller-given data are
// done with Bouncy Castle.
package iaik.gm.guomi.wrapper;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import proguard.zenlevex.device.DeviceApi;

public class GuomiImplementation implements DeviceApi {
    /** Error code answered when a call needs the (absent) device. */
    public static final int NO_DEVICE = 0x0A00FFFF;
    /** Error code for bad arguments to a maths call. */
    public static final int BAD_PARAM = 0x0A000006;
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");

    private final SecureRandom random = new SecureRandom();
    private byte[] symmKey;
    private SM3Digest digest;

    private static void noDevice(int[] error) {
        error[0] = NO_DEVICE;
    }

    public String SKF_EnumDev(int[] error) { noDevice(error); return ""; }

    public String SKF_EnumApplication(int[] error) { noDevice(error); return ""; }

    public void SKF_ConnectDev(String devicename, int[] error) { noDevice(error); }

    public void SKF_DisConnectDev(int[] error) { noDevice(error); }

    public void SKF_DevAuth(byte[] challenge, long challenge_len, int[] error) { noDevice(error); }

    public void SKF_VoiceBroadcast(byte[] notify_bytes, int sizeof, int[] error) { noDevice(error); }

    public void SKF_VoicePrompt(int id, int[] error) { noDevice(error); }

    public byte[] SKF_ReadFile(String file_name, long byte_offset, long byte_count, int[] error) { noDevice(error); return new byte[0]; }

    public byte[] SKF_ReadQR(String file_name, long data_buffer_size, int[] error) { noDevice(error); return new byte[0]; }

    public void SKF_OpenApplication(String applicationName, int[] error) { noDevice(error); }

    public void SKF_GetDevInfo(DEVINFO pDevInfo, int[] error) { noDevice(error); }

    public void SKF_VerifyPIN(long usPinType, String usPin, long[] usRetryCount, int[] error) { noDevice(error); }

    public void SKF_OpenContainer(String container, int[] error) { noDevice(error); }

    public void SKF_ExportPublicKey(int index, int flag, RSAPUBLICKEYBLOB rsapub, ECCPUBLICKEYBLOB ecdpub, int[] size, int[] error) { noDevice(error); }

    public void SKF_EccSignData(byte[] data, int data_size, ECCSIGNATUREBLOB signValue, int[] error) { noDevice(error); }

    public byte[] SKF_SM2Decrypt(byte[] data_in, int data_InSize, int[] error, int[] data_OutSize) { noDevice(error); return null; }

    public byte[] SKF_GenRandom(int random_size, int[] error) {
        byte[] out = new byte[random_size];
        random.nextBytes(out);
        error[0] = 0;
        return out;
    }

    /**
     * The algo argument is ignored and only a 16-byte key is accepted. In the SKF interface, the
     * algorithm id given here chooses the cipher and its mode, such as ECB or CBC.
     */
    public void SKF_SetSymmKey(byte[] data, long algo, int[] error) {
        if (data == null || data.length != 16) { error[0] = BAD_PARAM; return; }
        symmKey = data.clone();
        error[0] = 0;
    }

    /**
     * The IV and padding type in blockCipherParam are ignored, and this call sets nothing up. In
     * the SKF interface, this call fixes them for the SKF_Encrypt calls that follow.
     */
    public void SKF_EncryptInit(BLOCKCIPHERPARAM blockCipherParam, int[] error) {
        error[0] = symmKey == null ? BAD_PARAM : 0;
    }

    /** SM4 in ECB mode over whole 16-byte blocks with the key set by SKF_SetSymmKey. */
    public byte[] SKF_Encrypt(byte[] plainBuffer, int plainBufferSize, int[] error, int[] encryptLen) {
        if (symmKey == null || plainBufferSize % 16 != 0) { error[0] = BAD_PARAM; return null; }
        SM4Engine sm4 = new SM4Engine();
        sm4.init(true, new KeyParameter(symmKey));
        byte[] out = new byte[plainBufferSize];
        for (int i = 0; i < plainBufferSize; i += 16) {
            sm4.processBlock(plainBuffer, i, out, i);
        }
        encryptLen[0] = out.length;
        error[0] = 0;
        return out;
    }

    /** SM3; with a public key the SM2 Z value of the user id and that key is hashed first. */
    public void SKF_DigestInit(int algorithm, ECCPUBLICKEYBLOB publicKey, byte[] data, int size, int[] error) {
        digest = new SM3Digest();
        if (publicKey != null) {
            SM3Digest z = new SM3Digest();
            int bits = size * 8;
            z.update((byte) (bits >> 8));
            z.update((byte) bits);
            z.update(data, 0, size);
            update(z, SM2.getCurve().getA().getEncoded());
            update(z, SM2.getCurve().getB().getEncoded());
            update(z, SM2.getG().getAffineXCoord().getEncoded());
            update(z, SM2.getG().getAffineYCoord().getEncoded());
            z.update(publicKey.XCoordinate, 32, 32);
            z.update(publicKey.YCoordinate, 32, 32);
            byte[] zValue = new byte[32];
            z.doFinal(zValue, 0);
            update(digest, zValue);
        }
        error[0] = 0;
    }

    private static void update(SM3Digest d, byte[] b) {
        d.update(b, 0, b.length);
    }

    public byte[] SKF_Digest(byte[] plainBuffer, int length, int[] error, int[] digestLen) {
        if (digest == null) { error[0] = BAD_PARAM; return null; }
        digest.update(plainBuffer, 0, length);
        byte[] out = new byte[32];
        digest.doFinal(out, 0);
        digest = null;
        digestLen[0] = out.length;
        error[0] = 0;
        return out;
    }

    /** SM2 verification of a signature over the hash e with the given public key. */
    public void SKF_EccVerify(ECCPUBLICKEYBLOB pecdpb, byte[] data, int data_size, ECCSIGNATUREBLOB signValue, int[] error) {
        BigInteger n = SM2.getN();
        BigInteger r = new BigInteger(1, signValue.r);
        BigInteger s = new BigInteger(1, signValue.s);
        BigInteger t = r.add(s).mod(n);
        if (r.signum() == 0 || r.compareTo(n) >= 0 || s.signum() == 0 || s.compareTo(n) >= 0 || t.signum() == 0) {
            error[0] = BAD_PARAM;
            return;
        }
        ECPoint p = SM2.getCurve().createPoint(new BigInteger(1, pecdpb.XCoordinate), new BigInteger(1, pecdpb.YCoordinate));
        ECPoint x1 = SM2.getG().multiply(s).add(p.multiply(t)).normalize();
        BigInteger e = BigIntegers.fromUnsignedByteArray(data, 0, data_size);
        error[0] = e.add(x1.getAffineXCoord().toBigInteger()).mod(n).equals(r) ? 0 : BAD_PARAM;
    }
}
