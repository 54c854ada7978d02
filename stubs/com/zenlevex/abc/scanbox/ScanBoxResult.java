// Payment scan box device: a plain stand-in for the box maker's result holder, written from its callers.
package com.zenlevex.abc.scanbox;

public class ScanBoxResult {
    private int retval;
    private String reserved;
    private String orderNO;
    private String merchantID;
    private String submerchantID;
    private String bankLiushui;
    private String cardNum;
    private String paytime;
    private String payway;

    public int getRetval() { return retval; }
    public void setRetval(int retval) { this.retval = retval; }
    public String getReserved() { return reserved; }
    public void setReserved(String reserved) { this.reserved = reserved; }
    public String getOrderNO() { return orderNO; }
    public void setOrderNO(String orderNO) { this.orderNO = orderNO; }
    public String getMerchantID() { return merchantID; }
    public void setMerchantID(String merchantID) { this.merchantID = merchantID; }
    public String getSubmerchantID() { return submerchantID; }
    public void setSubmerchantID(String submerchantID) { this.submerchantID = submerchantID; }
    public String getBankLiushui() { return bankLiushui; }
    public void setBankLiushui(String bankLiushui) { this.bankLiushui = bankLiushui; }
    public String getCardNum() { return cardNum; }
    public void setCardNum(String cardNum) { this.cardNum = cardNum; }
    public String getPaytime() { return paytime; }
    public void setPaytime(String paytime) { this.paytime = paytime; }
    public String getPayway() { return payway; }
    public void setPayway(String payway) { this.payway = payway; }
}
