/*
 * Serializable record of one customer account. It holds identity and contact strings, status and
 * deletion markers, membership dates, grade and discount settings, charge limits and running
 * totals. It only stores values through getters and setters, and no method relates one field to
 * another or checks a range.
 */
package com.evvitor.aibaopos.http.bean;

/**
 * 云端会员
 */
public class PosCustfee implements java.io.Serializable {
    /**
     * id, storeId and issueStoreId are separate strings. Nothing here requires the issuing store
     * to equal storeId.
     */
    private String id;
    private String storeId;
    /**
     * custCode, custName and custMobile are the same trio that ChargeAccount and the ledger entry
     * carry as their own strings. Those copies are not updated when these values change.
     */
    private String custCode;
    private String custName;
    private String custMobile;
    private String email;
    private String password;
    /**
     * status and sex are free strings, and no allowed set of values is enforced here.
     */
    private String status;
    private String sex;
    /**
     * birthDay and the other dates are strings that are never parsed here, so callers must parse
     * them before comparing.
     */
    private String birthDay;
    private String addr;
    private String remark;
    /**
     * isDelete is a primitive int defaulting to 0, while isPoint is a Boolean that can be null.
     * Unboxing a null getIsPoint() into a boolean throws a NullPointerException, so compare it
     * with Boolean.TRUE instead.
     */
    private int isDelete;
    private Boolean isPoint;
    /**
     * joinDate, memberStartDate and memberEndDate are independent, and nothing checks that the
     * start comes before the end.
     */
    private String joinDate;
    private String issueStoreId;
    private String memberStartDate;
    private String memberEndDate;
    /**
     * Audit fields are recorded as given and are not set automatically by this class.
     */
    private String createdBy;
    private String createdTime;
    private String lastUpdateBy;
    private String lastUpdateTime;
    /**
     * The grade is kept as id, code, name and level, all strings. Parse gradeLevel before ordering
     * grades by number, because as strings "10" sorts before "9".
     */
    private String gradeId;
    private String gradeCode;
    private String gradeName;
    private String gradeLevel;
    /**
     * discountRate and discountType are ints defaulting to 0, and discountTypeName is a separate
     * label. Setting the type does not change the name.
     */
    private int discountRate;
    private int discountType;
    private String discountTypeName;
    /**
     * minCustValue is a double with no range check.
     */
    private double minCustValue;
    /**
     * usableNewVIP and wholePriceType are strings taken as they stand.
     */
    private String usableNewVIP;
    private String wholePriceType;
    /**
     * chargeAccount is a string, while the limit and running total beside it are doubles. Nothing
     * here stops ttlchargeAccount from exceeding chargeMaxAmout.
     */
    private String chargeAccount;
    private double chargeMaxAmout;
    private double ttlchargeAccount;
    /**
     * foregiftAmt defaults to 0.0, like every double in this class.
     */
    private double foregiftAmt;
    /**
     * ttlpoints is an int, so it holds whole numbers only, up to Integer.MAX_VALUE.
     */
    private int ttlpoints;
    /**
     * The remaining totals come in pairs prefixed ttl and all, and none of them is derived from
     * another here.
     */
    private double ttlrecharge;
    private double ttlFreeAmt;
    private double allFreeAmt;
    private double ttlOrgCzAmt;
    private double allOrgCzAmt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustMobile() {
        return custMobile;
    }

    public void setCustMobile(String custMobile) {
        this.custMobile = custMobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * Returns the boxed value, which is null when it was never set.
     */
    public Boolean getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(Boolean isPoint) {
        this.isPoint = isPoint;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public String getIssueStoreId() {
        return issueStoreId;
    }

    public void setIssueStoreId(String issueStoreId) {
        this.issueStoreId = issueStoreId;
    }

    public String getMemberStartDate() {
        return memberStartDate;
    }

    public void setMemberStartDate(String memberStartDate) {
        this.memberStartDate = memberStartDate;
    }

    public String getMemberEndDate() {
        return memberEndDate;
    }

    public void setMemberEndDate(String memberEndDate) {
        this.memberEndDate = memberEndDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getLastUpdateBy() {
        return lastUpdateBy;
    }

    public void setLastUpdateBy(String lastUpdateBy) {
        this.lastUpdateBy = lastUpdateBy;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getGradeLevel() {
        return gradeLevel;
    }

    public void setGradeLevel(String gradeLevel) {
        this.gradeLevel = gradeLevel;
    }

    /**
     * Returns the rate exactly as set. No scale, such as percent or tenths, is applied here.
     */
    public int getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(int discountRate) {
        this.discountRate = discountRate;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public String getDiscountTypeName() {
        return discountTypeName;
    }

    public void setDiscountTypeName(String discountTypeName) {
        this.discountTypeName = discountTypeName;
    }

    public double getMinCustValue() {
        return minCustValue;
    }

    public void setMinCustValue(double minCustValue) {
        this.minCustValue = minCustValue;
    }

    public String getUsableNewVIP() {
        return usableNewVIP;
    }

    public void setUsableNewVIP(String usableNewVIP) {
        this.usableNewVIP = usableNewVIP;
    }

    public String getWholePriceType() {
        return wholePriceType;
    }

    public void setWholePriceType(String wholePriceType) {
        this.wholePriceType = wholePriceType;
    }

    public String getChargeAccount() {
        return chargeAccount;
    }

    public void setChargeAccount(String chargeAccount) {
        this.chargeAccount = chargeAccount;
    }

    public double getChargeMaxAmout() {
        return chargeMaxAmout;
    }

    public void setChargeMaxAmout(double chargeMaxAmout) {
        this.chargeMaxAmout = chargeMaxAmout;
    }

    public double getTtlchargeAccount() {
        return ttlchargeAccount;
    }

    public void setTtlchargeAccount(double ttlchargeAccount) {
        this.ttlchargeAccount = ttlchargeAccount;
    }

    public double getForegiftAmt() {
        return foregiftAmt;
    }

    public void setForegiftAmt(double foregiftAmt) {
        this.foregiftAmt = foregiftAmt;
    }

    public int getTtlpoints() {
        return ttlpoints;
    }

    public void setTtlpoints(int ttlpoints) {
        this.ttlpoints = ttlpoints;
    }

    public double getTtlrecharge() {
        return ttlrecharge;
    }

    public void setTtlrecharge(double ttlrecharge) {
        this.ttlrecharge = ttlrecharge;
    }

    public double getTtlFreeAmt() {
        return ttlFreeAmt;
    }

    public void setTtlFreeAmt(double ttlFreeAmt) {
        this.ttlFreeAmt = ttlFreeAmt;
    }

    public double getAllFreeAmt() {
        return allFreeAmt;
    }

    public void setAllFreeAmt(double allFreeAmt) {
        this.allFreeAmt = allFreeAmt;
    }

    public double getTtlOrgCzAmt() {
        return ttlOrgCzAmt;
    }

    public void setTtlOrgCzAmt(double ttlOrgCzAmt) {
        this.ttlOrgCzAmt = ttlOrgCzAmt;
    }

    public double getAllOrgCzAmt() {
        return allOrgCzAmt;
    }

    public void setAllOrgCzAmt(double allOrgCzAmt) {
        this.allOrgCzAmt = allOrgCzAmt;
    }
}
