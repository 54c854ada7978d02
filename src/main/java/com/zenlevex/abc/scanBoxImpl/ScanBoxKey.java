/*
 * Wraps a scan box reached through a DeviceApi: device authentication and PIN check, ECC signing,
 * SM2 decryption, QR and data reads, serial number and voice output. getInstance hands out one
 * shared object, so the device handle, the result holder and devInfo are common to every caller.
 * After most device calls, a nonzero resultHolder.a[0] becomes a GUOMIException; decrypt returns
 * null instead. Only authenticate enumerates and connects the device, so the other device methods
 * rely on a connection it made.
 */
package com.zenlevex.abc.scanBoxImpl;

import iaik.gm.guomi.exception.GUOMIException;
import iaik.gm.guomi.wrapper.BLOCKCIPHERPARAM;
import iaik.gm.guomi.wrapper.DEVINFO;
import iaik.gm.guomi.wrapper.ECCPUBLICKEYBLOB;
import iaik.gm.guomi.wrapper.ECCSIGNATUREBLOB;
import iaik.gm.guomi.wrapper.GuomiImplementation;
import iaik.gm.guomi.wrapper.a;
import proguard.zenlevex.device.DeviceApi;
import proguard.zenlevex.log.Logger2;
import proguard.zenlevex.util.HexUtil;

/**
 * 扫码盒设备操作封装
 */

public class ScanBoxKey implements CryptoBridge {
    public static final String TAG = "com.zenlevex.abc.scanBoxImpl.a";
    private static ScanBoxKey instance;
    private DeviceApi skfApi = null;
    private a resultHolder = null;//必须new，否则报空指针异常；
    DEVINFO devInfo = null;
    private boolean connected = false;
    byte[] sha1DigestInfoPrefix = new byte[]{0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b,
            0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};
    byte[] defaultSymmKey = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    String pin = "PIN_PLACEHOLDER";
    /**
     * Byte length of one signature coordinate; sign copies this many bytes from r and from s.
     */
    int eccKeyLength = 32;

    /**
     * Constructor...
     */
    private ScanBoxKey() {
        skfApi = new GuomiImplementation();
        resultHolder = new a();
        devInfo = new DEVINFO();
    }

    /**
     * Returns singleton object...
     *
     * @return
     */
    public static ScanBoxKey getInstance() {
        // Created on the first call and reused after that. The constructor is private, so this is
        // the only way to get an instance.
        if (instance == null) {
            instance = new ScanBoxKey();
        }
        return instance;
    }

    /**
     * Builds the bytes big-endian: subtraction binds before the shift, and & after it, so byte i
     * comes from shift 24-8i and 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
     */
    public static byte[] intToBytes(int x) {
        byte[] b = new byte[4];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (x >> 32 - (i + 1) * 8 & 0xFF);
        }
        return b;
    }

    private byte[] reverseBytes(byte[] bytes) {
        for (int i = 0; i < bytes.length / 2; i++) {
            byte temp = bytes[bytes.length - i - 1];
            bytes[bytes.length - i - 1] = bytes[i];
            bytes[i] = temp;
        }
        return bytes;
    }

    /**
     * 播放指定音频
     *
     * @param i
     */
    public void voicePrompt(byte i) {
        skfApi.SKF_VoicePrompt(i, resultHolder.a);
    }

    /**
     * Sign the data...
     *
     * @param data
     * @return
     * @throws GUOMIException
     */
    public byte[] sign(String data) throws GUOMIException {
        //打开容器
        skfApi.SKF_OpenContainer("GLBankSM2", resultHolder.a);
        ECCPUBLICKEYBLOB pEccPubBlob = new ECCPUBLICKEYBLOB();
        int[] RSABlobLen = {1024 * 4};
        // The exported public key is used twice: it goes into SKF_DigestInit, and it checks the
        // finished signature in SKF_EccVerify.
        skfApi.SKF_ExportPublicKey(1, 0, null, pEccPubBlob, RSABlobLen, resultHolder.a);
        if (0 != resultHolder.a[0]) {
            throw new GUOMIException(resultHolder.a[0]);
        }
        Logger2.logInfo("ecc", "RSABlobLen[0] = " + RSABlobLen[0]);
        Logger2.logInfo("ecc", "pEccPubBlob.BitLen = " + pEccPubBlob.BitLen);
        // This 16-byte array goes with the key into SKF_DigestInit, whose length argument 16 has
        // to match it.
        byte[] pkcs5 = new byte[]{0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38};
        //producer Hash
        skfApi.SKF_DigestInit(1, pEccPubBlob, pkcs5, 16, resultHolder.a);
        if (0 != resultHolder.a[0]) {
            throw new GUOMIException(resultHolder.a[0]);
        }
        byte[] tBs = data.getBytes();
        // Starts at 64; after SKF_Digest, pulHashLen[0] is the hash length passed to
        // SKF_EccSignData.
        int[] pulHashLen = new int[]{64};
        byte[] pbHash = skfApi.SKF_Digest(tBs, tBs.length, resultHolder.a, pulHashLen);
        if (0 != resultHolder.a[0]) {
            throw new GUOMIException(resultHolder.a[0]);
        }
        ECCSIGNATUREBLOB blob = new ECCSIGNATUREBLOB();
        skfApi.SKF_EccSignData(pbHash, pulHashLen[0], blob, resultHolder.a);
        if (0 != resultHolder.a[0]) {
            throw new GUOMIException(resultHolder.a[0]);
        }
        //验签
        skfApi.SKF_EccVerify(pEccPubBlob, pbHash, pbHash.length, blob, resultHolder.a);
        // A signature that fails its own verification throws here, so only verified signatures are
        // returned.
        if (0 != resultHolder.a[0]) {
            throw new GUOMIException(resultHolder.a[0]);
        }
        // Output is 64 bytes, r then s, each copied from bytes 32 to 63 of blob.r and blob.s, so
        // both fields must be at least 64 bytes long.
        byte[] buff = new byte[eccKeyLength * 2];
        Logger2.logError(TAG, "R:" + HexUtil.toHexString(blob.r));
        Logger2.logError(TAG, "S:" + HexUtil.toHexString(blob.s));
        System.arraycopy(blob.r, eccKeyLength, buff, 0, eccKeyLength);
        System.arraycopy(blob.s, eccKeyLength, buff, eccKeyLength, eccKeyLength);
        return buff;
    }

    /**
     * 混合加密 非对称加密部分解密
     */
    public byte[] decrypt(byte[] token) {
        // Token layout: 65 bytes of encryptKey, then the ciphertext, then a 32-byte digest. At
        // least 98 bytes are needed so the ciphertext has at least one byte; null or shorter
        // tokens give null.
        if (token == null || token.length <= 64 + 1 + 32) {
            return null;
        }
        int encryptKeyLen = 64 + 1;
        int encryptEccDigNum = 32;
        int cipherTxtLen = token.length - encryptKeyLen - encryptEccDigNum;
        byte[] encryptKey = new byte[encryptKeyLen];
        byte[] encCipherTxt = new byte[cipherTxtLen];
        byte[] encryptEcyDigBytes = new byte[encryptEccDigNum];
        System.arraycopy(token, 0, encryptKey, 0, encryptKeyLen);
        System.arraycopy(token, encryptKeyLen, encCipherTxt, 0, cipherTxtLen);
        System.arraycopy(token, encryptKeyLen + cipherTxtLen, encryptEcyDigBytes, 0, encryptEccDigNum);
        // x and y are 64 bytes each: 32 zero bytes, then bytes 1-32 or bytes 33-64 of encryptKey.
        // Byte 0 is skipped.
        byte[] x = new byte[64];
        byte[] y = new byte[64];
        byte[] ecyAll0 = new byte[32];
        for (int i = 0; i < ecyAll0.length; i++) {
            ecyAll0[i] = 0x00;
        }
        System.arraycopy(ecyAll0, 0, x, 0, 32);
        System.arraycopy(encryptKey, 1, x, 32, 32);
        System.arraycopy(ecyAll0, 0, y, 0, 32);
        System.arraycopy(encryptKey, 33, y, 32, 32);
        // The length is stored little-endian after reversal, so 23 becomes {0x17, 0, 0, 0}.
        byte[] cipherTxtLenByte = intToBytes(cipherTxtLen);
        cipherTxtLenByte = reverseBytes(cipherTxtLenByte);
        // Rebuilt order is x, y, digest, 4-byte length, ciphertext. A 120-byte token gives
        // cipherTxtLen 120-65-32 = 23 and a buffer of 64+64+32+4+23 = 187 bytes.
        byte[] encryptByte = new byte[64 + 64 + 32 + 4 + encCipherTxt.length];
        System.arraycopy(x, 0, encryptByte, 0, x.length);//x
        System.arraycopy(y, 0, encryptByte, x.length, y.length);//y
        System.arraycopy(encryptEcyDigBytes, 0, encryptByte, y.length + x.length, encryptEcyDigBytes.length);//encryptEcyDigBytes
        System.arraycopy(cipherTxtLenByte, 0, encryptByte, y.length + x.length + encryptEcyDigBytes.length, cipherTxtLenByte.length);//cipherTxtLenByte
        System.arraycopy(encCipherTxt, 0, encryptByte, y.length + x.length + encryptEcyDigBytes.length + cipherTxtLenByte.length, encCipherTxt.length);//encCipherTxt
        int[] decryptByteLen = new int[]{cipherTxtLen};
        byte[] decrypted = skfApi.SKF_SM2Decrypt(encryptByte, encryptByte.length, resultHolder.a, decryptByteLen);
        // A device error gives null here, the same as a token that is too short.
        if (0 != resultHolder.a[0]) {
            return null;
        }
        return decrypted;
    }

    /**
     * Try device authentication...
     */
    public void authenticate() throws GUOMIException {
        // Runs in order: find and connect the device, get 8 random bytes, read device info, load
        // the symmetric key, encrypt the padded random block, pass the result to SKF_DevAuth, then
        // open the application and check the PIN. Any step with a nonzero status throws and skips
        // the rest.
        String devName = skfApi.SKF_EnumDev(resultHolder.a);
        if (0 != resultHolder.a[0]) {
            throw new GUOMIException(resultHolder.a[0]);
        }
        skfApi.SKF_ConnectDev(devName, resultHolder.a);
        if (0 != resultHolder.a[0]) {
            throw new GUOMIException(resultHolder.a[0]);
        }
        byte[] data1 = skfApi.SKF_GenRandom(8, resultHolder.a);
        if (0 != resultHolder.a[0]) {
            throw new GUOMIException(resultHolder.a[0]);
        }
        Logger2.logInfo("dev auth", "SKF_GenRandom is success!!!");
        // The 8 random bytes fill the front of a 16-byte block and the last 8 stay zero, matching
        // the 16 given to SKF_Encrypt.
        byte[] randomData = new byte[16];
        System.arraycopy(data1, 0, randomData, 0, data1.length);
        skfApi.SKF_GetDevInfo(devInfo, resultHolder.a);
        if (0 != resultHolder.a[0]) {
            throw new GUOMIException(resultHolder.a[0]);
        }
        Logger2.logInfo("dev auth", "SKF_GetDevInfo is success!!!");
        // devInfo.DevAuthAlgId is filled only by the SKF_GetDevInfo call above, so that call has
        // to come first.
        skfApi.SKF_SetSymmKey(defaultSymmKey, devInfo.DevAuthAlgId, resultHolder.a);
        if (0 != resultHolder.a[0]) {
            throw new GUOMIException(resultHolder.a[0]);
        }
        Logger2.logInfo("dev auth", "SKF_SetSymmKey is success!!!");
        BLOCKCIPHERPARAM param = new BLOCKCIPHERPARAM();
        skfApi.SKF_EncryptInit(param, resultHolder.a);
        if (0 != resultHolder.a[0]) {
            throw new GUOMIException(resultHolder.a[0]);
        }
        Logger2.logInfo("dev auth", "SKF_EncryptInit is success!!!");
        // Starts at 16; after SKF_Encrypt, length[0] is the length passed to SKF_DevAuth.
        int[] length = new int[]{16};
        byte[] result =
                skfApi.SKF_Encrypt(randomData, 16, resultHolder.a, length);
        if (0 != resultHolder.a[0]) {
            throw new GUOMIException(resultHolder.a[0]);
        }
        Logger2.logInfo("dev auth", "SKF_Encrypt is success!!!");
        skfApi.SKF_DevAuth(result, length[0], resultHolder.a);
        if (0 != resultHolder.a[0]) {
            throw new GUOMIException(resultHolder.a[0]);
        }
        String appName = skfApi.SKF_EnumApplication(resultHolder.a);
        skfApi.SKF_OpenApplication(appName, resultHolder.a);
        if (0 != resultHolder.a[0]) {
            throw new GUOMIException(resultHolder.a[0]);
        }
        // 检查PIN等是否正确
        long[] pulRetryCount = new long[1];
        // Checks the pin field; a rejection ends authenticate with a GUOMIException.
        skfApi.SKF_VerifyPIN(1L, pin, pulRetryCount, resultHolder.a);
        if (0 != resultHolder.a[0]) {
            throw new GUOMIException(resultHolder.a[0]);
        }
    }

    /**
     * 广播文字
     *
     * @param data
     */
    public void broadcast(String data) {
        // getBytes uses the platform charset. Subtracting 48 turns ASCII digits into their values,
        // so "205" becomes {2, 0, 5}.
        byte[] sourceBytes = data.getBytes();
        byte[] broadcastBytes = new byte[sourceBytes.length];
        for (int i = 0; i < sourceBytes.length; i++) {
            broadcastBytes[i] = (byte) (sourceBytes[i] - 48);
        }
        skfApi.SKF_VoiceBroadcast(broadcastBytes, broadcastBytes.length, resultHolder.a);
    }


    /**
     * Disconnect from the device...
     */
    public void disconnect() {

        try {
            // A nonzero status is thrown and caught at once, so disconnect never reports a failure
            // to its caller.
            skfApi.SKF_DisConnectDev(resultHolder.a);
            if (0 != resultHolder.a[0]) {
                throw new GUOMIException(resultHolder.a[0]);
            }
        } catch (GUOMIException ex) {

        }
    }

    /**
     * 读取二维码信息
     *
     * @return
     */
    public byte[] readQrCode() throws GUOMIException {
        byte[] result = skfApi.SKF_ReadQR(
                "1",
                Integer.parseInt("100"), resultHolder.a);
        if (0 != resultHolder.a[0]) {
            throw new GUOMIException(resultHolder.a[0]);
        }
        return result;
    }

    /**
     * 读取数据区1
     *
     * @return
     */
    public byte[] readBoxSectionOne() throws GUOMIException {

        // The two section readers differ only in the first number passed to SKF_ReadFile, 128 here
        // and 208 in section two; both pass 32 and the name BOX.
        byte[] result = skfApi.SKF_ReadFile("BOX", 128L,
                32L, resultHolder.a);
        if (0 != resultHolder.a[0]) {
            throw new GUOMIException(resultHolder.a[0]);
        }
        return result;
    }

    /**
     * 读取数据区2
     *
     * @return
     */
    public byte[] readBoxSectionTwo() throws GUOMIException {

        byte[] result = skfApi.SKF_ReadFile("BOX", 208L,
                32L, resultHolder.a);
        if (0 != resultHolder.a[0]) {
            throw new GUOMIException(resultHolder.a[0]);
        }
        return result;
    }

    /**
     * 获取设备序列号
     *
     * @return
     * @throws GUOMIException
     */
    public String getSerialNumber() throws GUOMIException {
        // Uses a fresh DEVINFO rather than the shared devInfo field, so the copy filled by
        // authenticate is left as it was.
        DEVINFO pDevInfo = new DEVINFO();
        skfApi.SKF_GetDevInfo(pDevInfo, resultHolder.a);
        if (0 != resultHolder.a[0]) {
            throw new GUOMIException(resultHolder.a[0]);
        }
        char major = pDevInfo.version.major;
        char minor = pDevInfo.version.minor;
        String SerialNumber = pDevInfo.SerialNumber;
        // Only the first 10 characters are returned; a shorter serial throws a GUOMIException.
        if (SerialNumber.length() < 10) {
            throw new GUOMIException(resultHolder.a[0]);
        }
        return SerialNumber.substring(0, 10);
    }
}
