/*
 * Records one payment line of a shift handover, tying a document's number, type and amount to a
 * payment method and to the handover it belongs to. The terminal, handover id and handover code
 * are copied from C each time an instance is constructed. A detail created before those values
 * change keeps the earlier ones unless its setters are called. Every other field starts null or
 * 0.0 and is only stored and returned.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.utils.C;

/**
 * 交班明细
 */

public class POS_HandoverDetail extends BaseBean {
    /**
     * 终端机号
     */
    private String POSId = C.POSId;
    /**
     * 班次表ID
     */
    private String HandoverId = C.HandoverId;
    /**
     * 交班单号
     */
    private String HandoverCode = C.HandoverCode;
    /**
     * 单据ID
     */
    private String DocId;
    /**
     * 单号
     */
    private String DocNo;
    /**
     * 单号类别
     */
    private String DocType;
    /**
     * 营业日
     */
    private String PayDate;
    /**
     * 营业时间
     */
    private String PayTime;
    /**
     * 单据金额
     */
    private double DocAmt;
    /**
     * 付款编号
     */
    private String PayCode;
    /**
     * 付款名称
     */
    private String PayName;
    /**
     * 付款金额
     */
    private double PayAmt;
    /**
     * 创建时间
     */
    private String CreatedTime;
    /**
     * 创建人
     */
    private String CreatedBy;


    /**
     * These setters overwrite the values captured from C at construction; they do not write
     * anything back to C.
     */
    public void setPOSId(String POSId) {
        this.POSId = POSId;
    }

    public String getPOSId() {
        return POSId;
    }

    public void setHandoverId(String HandoverId) {
        this.HandoverId = HandoverId;
    }

    public String getHandoverId() {
        return HandoverId;
    }

    public void setHandoverCode(String HandoverCode) {
        this.HandoverCode = HandoverCode;
    }

    public String getHandoverCode() {
        return HandoverCode;
    }

    public void setDocId(String DocId) {
        this.DocId = DocId;
    }

    public String getDocId() {
        return DocId;
    }

    public void setDocNo(String DocNo) {
        this.DocNo = DocNo;
    }

    public String getDocNo() {
        return DocNo;
    }

    public void setDocType(String DocType) {
        this.DocType = DocType;
    }

    public String getDocType() {
        return DocType;
    }

    public void setPayDate(String PayDate) {
        this.PayDate = PayDate;
    }

    public String getPayDate() {
        return PayDate;
    }

    public void setPayTime(String PayTime) {
        this.PayTime = PayTime;
    }

    public String getPayTime() {
        return PayTime;
    }

    /**
     * DocAmt and PayAmt are separate values, and nothing here checks that a document's payment
     * lines add up to its amount. For example, lines of 30 and 70 for a document of 100 must be
     * produced by the caller.
     */
    public void setDocAmt(double DocAmt) {
        this.DocAmt = DocAmt;
    }

    public double getDocAmt() {
        return DocAmt;
    }

    public void setPayCode(String PayCode) {
        this.PayCode = PayCode;
    }

    public String getPayCode() {
        return PayCode;
    }

    public void setPayName(String PayName) {
        this.PayName = PayName;
    }

    public String getPayName() {
        return PayName;
    }

    public void setPayAmt(double PayAmt) {
        this.PayAmt = PayAmt;
    }

    public double getPayAmt() {
        return PayAmt;
    }

    /**
     * Created time and creator are plain Strings with no default, unlike the three C-based fields
     * above.
     */
    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

}
