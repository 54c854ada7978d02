/*
 * Holds an activation outcome built by SmPayCrypto.parseRegisterResult: result code and messages,
 * the session key, organisation number and name, and whether the SM2 signature checked out. orgNo
 * and orgName start as empty strings; the other strings start as null.
 */
package proguard.zenlevex.model;

public class RegisterResult {
    String registCode;
    String registMsg;
    String msg;
    String sessionKey;
    String orgNo = "";
    String orgName = "";
    /**
     * Defaults to false, so a result reads as unverified unless setVerified(true) is called after
     * the signature check passes.
     */
    boolean verified;

    public void setRegistCode(String registCode) {
        this.registCode = registCode;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isVerified() {
        return verified;
    }

    public String getRegistCode() {
        return registCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRegistMsg(String registMsg) {
        this.registMsg = registMsg;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getOrgNo() {
        return orgNo;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }
}
