/*
 * Holds one header record of an other stock in/out document as plain fields with getters and
 * setters, on top of BaseBean, with no logic of its own. Besides the document code, type, date and
 * total amount, it carries a remark, a status, creation and approval audit fields and four spare
 * Define slots. The store user code is the only value filled from outside when the bean is
 * created: it is copied from C.StoreUserCode.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;

/**
 * 其他出入库单据
 *
 */
public class POS_STKOutInH extends BaseBean {

    /**
     * Its accessors are spelled sethandlerBy and gethandlerBy with a lowercase h, so callers must
     * use that exact spelling.
     */
    private String handlerBy;
    /**
     * Read from C.StoreUserCode once, when the bean is constructed. A later change to
     * C.StoreUserCode does not reach beans already built; only setStoreUserCode does.
     */
    private String StoreUserCode = C.StoreUserCode;
    /**
     * 其他出入库单号
     */
    private String OutInCode;

    /**
     * 进出类型
     */
    private SalesType OutInType;

    /**
     * 日期
     */
    private String OutInDate;

    /**
     * 误差总金额
     */
    private double OutInTTLAmt;



    /**
     * 备注
     */
    private String Remark = "";

    /**
     * 状态，默认 1
     */
    private int Status = 1;

    //-------通用属性
    /**
     * 创建时间
     */
    private String CreatedTime;

    /**
     * 创建人Id
     */
    private String CreatedBy;

    /**
     * 创建人名
     */
    private String CreatedByName;


    /**
     * 最后更新时间
     */
    private String LastUpdateTime;

    /**
     * 审核时间
     */
    private String AprrovedTime;

    /**
     * 审核人ID
     */
    private String AprrovedBy;

    /**
     * 审核人名
     */
    private String AprrovedByName;

    /**
     * Define1 to Define4 are spare string slots with plain accessors, and each is null until set.
     */
    private String Define1;

    private String Define2;

    private String Define3;

    private String Define4;



    public void setOutInCode(String outInCode) {
        OutInCode = outInCode;
    }


    /**
     * 其他出入库单号
     * @return
     */
    public String getOutInCode() {
        return OutInCode;
    }

    /**
     * Reuses the SalesType enum for the in/out direction, and stays null until set because nothing
     * here assigns a default.
     */
    public void setOutInType(SalesType outInType) {
        OutInType = outInType;
    }

    public SalesType getOutInType() {
        return OutInType;
    }

    public void setOutInDate(String outInDate) {
        OutInDate = outInDate;
    }

    public String getOutInDate() {
        return OutInDate;
    }

    /**
     * Stored exactly as given, with no rounding or sign check, so a negative total is kept as is.
     */
    public void setOutInTTLAmt(double ttlAmt) {
        OutInTTLAmt = ttlAmt;
    }

    public double getOutInTTLAmt() {
        return OutInTTLAmt;
    }

    public void sethandlerBy(String handlerBy) {
        this.handlerBy = handlerBy;
    }

    public String gethandlerBy() {
        return handlerBy;
    }



    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * Returns the empty string, not null, for a fresh bean because Remark starts as an empty
     * string. Only setRemark(null) makes it null.
     */
    public String getRemark() {
        return Remark;
    }

    public void setStatus(int status) {
        Status = status;
    }

    /**
     * Returns 1 for a fresh bean, the field's initial value, until setStatus changes it.
     */
    public int getStatus() {
        return Status;
    }




    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }


    public void setCreatedByName(String createdByName) {
        CreatedByName = createdByName;
    }

    public String getCreatedByName() {
        return CreatedByName;
    }


    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setAprrovedTime(String aprrovedTime) {
        AprrovedTime = aprrovedTime;
    }

    public String getAprrovedTime() {
        return AprrovedTime;
    }

    public void setAprrovedBy(String aprrovedBy) {
        AprrovedBy = aprrovedBy;
    }

    public String getAprrovedBy() {
        return AprrovedBy;
    }

    public void setAprrovedByName(String aprrovedByName) {
        AprrovedByName = aprrovedByName;
    }

    public String getAprrovedByName() {
        return AprrovedByName;
    }

    public void setDefine1(String define1) {
        Define1 = define1;
    }

    public String getDefine1() {
        return Define1;
    }

    public void setDefine2(String define2) {
        Define2 = define2;
    }

    public String getDefine2() {
        return Define2;
    }

    public void setDefine3(String define3) {
        Define3 = define3;
    }

    public String getDefine3() {
        return Define3;
    }

    public void setDefine4(String define4) {
        Define4 = define4;
    }

    public String getDefine4() {
        return Define4;
    }

    public String getStoreUserCode() {
        return StoreUserCode;
    }

    public void setStoreUserCode(String storeUserCode) {
        StoreUserCode = storeUserCode;
    }
}
