/*
 * Encrypts bytes with DESede in ECB mode with PKCS5 padding through the JCE. The output is the
 * input rounded up to the next multiple of 8, so 16 bytes yield 24. Any failure, including a
 * rejected key, is printed and rethrown unchecked.
 */
package proguard.zenlevex.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TripleDes {
    public TripleDes(){}
    /**
     * 3DES加密
     *
     * @param srcData 加密的byte[]形式
     */
    public static byte[] encrypt(byte[] srcData, byte[] key)  {
        try {
            Cipher c1 = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            c1.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
            return c1.doFinal(srcData);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
