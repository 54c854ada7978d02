/*
 * Holds one payment reply as strings, filled field by field by the SmPayCrypto parsers. Any field
 * the reply lacks stays null. Only code, payTime, payStatusAbc and returnCode have getters; msg,
 * payTypeID and payAmount have setters only.
 */
package proguard.zenlevex.model;

public class PayResult {
    String code;
    String msg;
    String payTypeID;
    String payStatusAbc;
    String payAmount;       //实际支付金额
    String payTime;     		//交易时间
    /**
     * Filled only by parseEncryptedPayResult, from the key "ReturnCode" with a capital R;
     * parsePayResult leaves it null.
     */
    String returnCode;      //实际支付结果

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPayStatusAbc() {
        return payStatusAbc;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setPayTypeID(String payTypeID) {
        this.payTypeID = payTypeID;
    }

    public void setPayStatusAbc(String payStatusAbc) {
        this.payStatusAbc = payStatusAbc;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
}
