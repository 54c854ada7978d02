/*
 * Member grade record holding the name, code, discount settings, points flag, spending threshold
 * and wholesale price type. Discount type is stored as an ordinal plus a name and is rebuilt from
 * the ordinal. The points flag is an int read as a boolean. The wholesale price type is stored as
 * a code and looked up among the enum's constants. The remaining members are plain accessors.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.storage.sql.enums.DiscountType;
import com.evvitor.aibaopos.storage.sql.enums.WholePriceType;

/**
 * 会员等级
 */
public class POS_CustGrade extends BaseBean {
    /**
     * 名称
     */
    private String GradeName;
    /**
     * 编码
     */
    private String GradeCode;
    //批发价类型编码
    private String WholePriceTypeCode;
    /**
     * 折扣类型序号
     */
    private int DiscountTypeIndex;
    /**
     * 折扣类型名称
     */
    private String DiscountTypeName;
    /**
     * 是否积分
     */
    private int IsPoint;
    /**
     * 折扣率
     */
    private int DiscountRate;
    /**
     * 排序
     */
    private int SortNo;
    /**
     * 最小消费金额要求
     */
    private double minCustValue;
    /**
     * 等级
     */
    private String gradeLevel;
    /**
     * 可用于新增会员
     */
    private String UsableNewVIP;

    private String CreatedTime;

    private String CreatedBy;
    /**
     * 最后更新时间
     */
    private String LastUpdateTime;

    public void setGradeCode(String gradeCode) {
        GradeCode = gradeCode;
    }

    public String getGradeCode() {
        return GradeCode;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
    }

    public String getGradeName() {
        return GradeName;
    }

    /**
     * Stores the constant's ordinal and its name; reordering DiscountType's constants would change
     * which type an index saved earlier maps back to.
     */
    public void setDiscountType(DiscountType discountType) {
        DiscountTypeIndex = discountType.ordinal();
        setDiscountTypeName(discountType.name());
    }

    public DiscountType getDiscountType() {
        // An index past the end is reset to 0 in the field itself and the first constant is
        // returned; with three constants, for example, a stored 5 becomes 0.
        if (DiscountTypeIndex >= DiscountType.values().length) DiscountTypeIndex = 0;
        return DiscountType.values()[DiscountTypeIndex];
    }

    public void setDiscountTypeName(String discountTypeName) {
        DiscountTypeName = discountTypeName;
    }

    public String getDiscountTypeName() {
        return DiscountTypeName;
    }

    public void setIsPoint(boolean isPoint) {
        IsPoint = isPoint ? 1 : 0;
    }

    /**
     * Stores the raw int without mapping, so a value such as 2 is kept, but getIsPoint reports it
     * as false because only 1 counts as true.
     */
    public void setIsPoint(int isPoint) {
        IsPoint = isPoint;
    }

    public boolean getIsPoint() {
        return IsPoint == 1;
    }

    /**
     * Held as an int with no range check here.
     */
    public void setDiscountRate(int discountRate) {
        DiscountRate = discountRate;
    }

    public int getDiscountRate() {
        return DiscountRate;
    }

    public void setSortNo(int sortNo) {
        SortNo = sortNo;
    }

    public int getSortNo() {
        return SortNo;
    }

    //设置数据创建时间
    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    //设置数据创建者
    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * 设置最小消费金额
     *
     * @param minCustValue
     */
    public void setMinCustValue(double minCustValue) {
        this.minCustValue = minCustValue;
    }

    public double getMinCustValue() {
        return minCustValue;
    }

    public void setUsableNewVIP(String usableNewVIP) {
        UsableNewVIP = usableNewVIP;
    }

    public String getUsableNewVIP() {
        return UsableNewVIP;
    }

    public void setGradeLevel(String gradeLevel) {
        this.gradeLevel = gradeLevel;
    }

    public String getGradeLevel() {
        return gradeLevel;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    //获取批发价类型
    public WholePriceType getWholePriceType() {
        // Compares each constant's code with the stored one; a null or unmatched code falls
        // through to 批发价1.
        for (WholePriceType item : WholePriceType.values()) {
            if (item.getCode().equals(WholePriceTypeCode)) {
                return item;
            }
        }
        return WholePriceType.批发价1;
    }

    //设置批发价类型
    public void setWholePriceType(WholePriceType wholePriceType) {
        WholePriceTypeCode = wholePriceType.getCode();
    }

    //设置批发价类型
    public void setWholePriceType(String wholePriceType) {
        // Takes the code text directly without checking that any constant has it; an unknown code
        // later reads back as 批发价1.
        WholePriceTypeCode = wholePriceType;
    }
}
