/*
 * Describes one customer-grade entry linked to a coupon, the element type of the couponGrades list
 * in CouponInfoBean.Data; it is a Serializable holder whose fields are set and read only through
 * plain accessors.
 */
package com.evvitor.aibaopos.http.bean;

import java.io.Serializable;

public class CouponGrade implements Serializable {




    /**
     * id : 1257102038968639488
     * couponRefId : 1257483596437721088
     * custGradeId : 1
     * isDelete : 0
     * createdTime : 1589712933000
     * createdBy : 1587182217268
     * lastUpdateTime : 1589712933000
     * lastUpdateBy : 1587182217268
     * sysUpdateTime : 1589712936000
     * gradeName : 零售消费者
     */





    private String id;
    /**
     * Points at the owning coupon; in the sample it equals the coupon's own id.
     */
    private String couponRefId;
    private String custGradeId;
    /**
     * Time and user fields are Strings although the sample gives bare numbers, so ordering them
     * needs parsing to long first; comparing the text only agrees with numeric order when the
     * lengths match.
     */
    private String createdTime;
    private String createdBy;
    private String lastUpdateTime;
    private String lastUpdateBy;
    private String sysUpdateTime;
    /**
     * Absent from the couponGrades entries in CouponInfoBean's sample, so it stays null unless the
     * response includes it.
     */
    private String gradeName;
    /**
     * Primitive int, so a missing key reads 0, the same value the sample sends.
     */
    private int isDelete;

    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }

    public void setCouponRefId(String couponRefId) {
        this.couponRefId = couponRefId;
    }
    public String getCouponRefId() {
        return couponRefId;
    }

    public void setCustGradeId(String custGradeId) {
        this.custGradeId = custGradeId;
    }
    public String getCustGradeId() {
        return custGradeId;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }
    public int getIsDelete() {
        return isDelete;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }
    public String getCreatedBy() {
        return createdBy;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateBy(String lastUpdateBy) {
        this.lastUpdateBy = lastUpdateBy;
    }
    public String getLastUpdateBy() {
        return lastUpdateBy;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }
    public String getGradeName() {
        return gradeName;
    }


}
