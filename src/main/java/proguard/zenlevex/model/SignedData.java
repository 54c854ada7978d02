/*
 * Groups a signature with the ID number and the message it covers. setAll and isSignatureEmpty
 * lock on the instance; the single setters and getters take no lock. Strings start empty and the
 * signature starts null.
 */
package proguard.zenlevex.model;

public class SignedData {
    private String publicId = "";
    private String message = "";
    /**
     * Null until a signature is set; isSignatureEmpty treats null and a zero-length array alike.
     */
    private byte[] signature = null;

    /**
     * 构造函数
     */
    public SignedData() {
        publicId = "";
        message = "";
    }

    /**
     * 设置证件号码
     */
    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    /**
     * 设置签名
     */
    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    /**
     * 设置三要素
     */
    public synchronized void setAll(byte[] signature, String publicId, String message) {
        setSignature(signature);
        setPublicId(publicId);
        setMessage(message);
    }

    /**
     * 签名结果是否为空
     */
    public synchronized boolean isSignatureEmpty() {
        // Both reads run under the instance lock, so setAll cannot swap the array between the null
        // test and the length test.
        return getSignature() == null || getSignature().length == 0;
    }

    /**
     * 签名数据
     */
    public void setMessage(String message) {

        this.message = message;

    }

    /**
     * 签名结果
     */
    public byte[] getSignature() {
        return signature;
    }

    /**
     * 证件号码
     */
    public String getPublicId() {
        return publicId;
    }

}
