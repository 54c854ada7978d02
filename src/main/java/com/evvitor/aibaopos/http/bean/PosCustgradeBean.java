/*
 * Converts one page of member-grade records from an HTTP response into POS_CustGrade rows. The
 * nested PosCustgrade holds each record's raw values, mostly as strings. getPOS_CustGrade walks
 * the PageBean records and copies a subset of fields into new POS_CustGrade objects. On the way it
 * turns the integer point flag into a boolean and the discount-type string into a DiscountType
 * constant. Each call builds a fresh list, so nothing is cached between calls and later changes to
 * the records show up on the next call.
 */
package com.evvitor.aibaopos.http.bean;

import android.text.TextUtils;

import com.evvitor.aibaopos.http.bean.Base.PageBean;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.enums.DiscountType;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged response whose records are PosCustgrade items; the page container and getRecords() come
 * from PageBean.
 */
public class PosCustgradeBean extends PageBean<PosCustgradeBean.PosCustgrade> {


    /**
     * 会员等级返回实体类
     */
    public class PosCustgrade {

        private String wholePriceType; //给谁的价格，1：零售价
        private String createdBy;
        private String gradeCode;
        private String discountTypeName;
        /**
         * Whole-number rate handed to the row as is, with no scaling or unit conversion here.
         */
        private int discountRate;
        private String usableNewVIP;
        private int isDelete; //是否删除 1 删除 0 未删除，
        private String id; //id，
        private int shardingDB; //分库总部，
        private String storeId; //门店id，
        private String lastUpdateTime; //最后更新时间，
        private String lastUpdateBy; //最后更新人，
        private String deletedTime; //删除时间，
        private String createdTime; //创建时间，
        private int isPoint; // 是否免积分： 1->是 0->否
        private String discountType; // 类型：0 -> 买一送一 1 ->折扣
        private String gradeName; //等级名称，
        private String gradeLevel;
        private double minCustValue;
        /**
         * storeName, isSys, sysUpdateTime, upgradeParentGradeId, gradePoint and isAutoUpgrade,
         * like shardingDB and deletedTime, stay on this object only, because getPOS_CustGrade does
         * not copy them into the row.
         */
        private String storeName;
        private String isSys;
        private String sysUpdateTime;
        private String upgradeParentGradeId;
        private int gradePoint;
        private String isAutoUpgrade;

        public String getWholePriceType() {
            return wholePriceType;
        }

        public void setWholePriceType(String wholePriceType) {
            this.wholePriceType = wholePriceType;
        }

        public int getGradePoint() {
            return gradePoint;
        }

        public void setGradePoint(int gradePoint) {
            this.gradePoint = gradePoint;
        }

        public String getIsAutoUpgrade() {
            return isAutoUpgrade;
        }

        public void setIsAutoUpgrade(String isAutoUpgrade) {
            this.isAutoUpgrade = isAutoUpgrade;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getIsSys() {
            return isSys;
        }

        public void setIsSys(String isSys) {
            this.isSys = isSys;
        }

        public String getSysUpdateTime() {
            return sysUpdateTime;
        }

        public void setSysUpdateTime(String sysUpdateTime) {
            this.sysUpdateTime = sysUpdateTime;
        }

        public String getUpgradeParentGradeId() {
            return upgradeParentGradeId;
        }

        public void setUpgradeParentGradeId(String upgradeParentGradeId) {
            this.upgradeParentGradeId = upgradeParentGradeId;
        }

        public String getGradeCode() {
            return gradeCode;
        }

        public void setGradeCode(String gradeCode) {
            this.gradeCode = gradeCode;
        }

        public String getDiscountTypeName() {
            return discountTypeName;
        }

        public void setDiscountTypeName(String discountTypeName) {
            this.discountTypeName = discountTypeName;
        }

        public int getDiscountRate() {
            return discountRate;
        }

        public void setDiscountRate(int discountRate) {
            this.discountRate = discountRate;
        }

        public String getUsableNewVIP() {
            return usableNewVIP;
        }

        public void setUsableNewVIP(String usableNewVIP) {
            this.usableNewVIP = usableNewVIP;
        }

        /**
         * Reads the same isDelete field as getIsDelete below; getPOS_CustGrade goes through this
         * accessor, so both must keep returning the same value.
         */
        public int IsDelete() {
            return isDelete;
        }

        public void setIsDelete(int isDelete) {
            this.isDelete = isDelete;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getShardingDB() {
            return shardingDB;
        }

        public void setShardingDB(int shardingDB) {
            this.shardingDB = shardingDB;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getLastUpdateTime() {
            return lastUpdateTime;
        }

        public void setLastUpdateTime(String lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }

        public String getLastUpdateBy() {
            return lastUpdateBy;
        }

        public void setLastUpdateBy(String lastUpdateBy) {
            this.lastUpdateBy = lastUpdateBy;
        }

        public String getDeletedTime() {
            return deletedTime;
        }

        public void setDeletedTime(String deletedTime) {
            this.deletedTime = deletedTime;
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

        public int getIsPoint() {
            return isPoint;
        }

        public void setIsPoint(int isPoint) {
            this.isPoint = isPoint;
        }

        public String getDiscountType() {
            return discountType;
        }

        public void setDiscountType(String discountType) {
            this.discountType = discountType;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public int getIsDelete() {
            return isDelete;
        }

        public double getMinCustValue() {
            return minCustValue;
        }

        public void setMinCustValue(double minCustValue) {
            this.minCustValue = minCustValue;
        }

        public String getGradeLevel() {
            return gradeLevel;
        }

        public void setGradeLevel(String gradeLevel) {

        }
    }

    /**
     * Builds one POS_CustGrade per record, in record order, by copying matching fields one setter
     * at a time. A field added to both classes is not carried over until a setter call is added
     * here.
     */
    public List<POS_CustGrade> getPOS_CustGrade() {
        List<POS_CustGrade> gradeList = new ArrayList<>();
        // A null or empty record list skips the loop, so callers get an empty list, never null.
        if (getRecords() != null && getRecords().size() != 0) {
            for (PosCustgrade posCustgrade : getRecords()) {
                // A new row object for each record; the source record itself is only read.
                POS_CustGrade pos_custGrade = new POS_CustGrade();
                pos_custGrade.setGradeCode(posCustgrade.getGradeCode());
                pos_custGrade.setDiscountTypeName(posCustgrade.getDiscountTypeName());
                pos_custGrade.setDiscountRate(posCustgrade.getDiscountRate());
                pos_custGrade.setWholePriceType(posCustgrade.getWholePriceType());
                pos_custGrade.setIsDelete(posCustgrade.IsDelete());
                pos_custGrade.setId(posCustgrade.getId());
                pos_custGrade.setStoreId(posCustgrade.getStoreId());
                pos_custGrade.setLastUpdateTime(posCustgrade.getLastUpdateTime());
                pos_custGrade.setLastUpdateBy(posCustgrade.getLastUpdateBy());
                pos_custGrade.setCreatedBy(posCustgrade.getCreatedBy());
                pos_custGrade.setCreatedTime(posCustgrade.getCreatedTime());
                // Only the exact value 1 becomes true; 0 and any other number, such as 2, become
                // false.
                pos_custGrade.setIsPoint(posCustgrade.getIsPoint() == 1);
                // A null or empty discountType takes the else branch and gets the first constant,
                // the same result as an out-of-range number.
                if (!TextUtils.isEmpty(posCustgrade.getDiscountType())) {
                    // Integer.valueOf expects a decimal integer string. The number is then used as
                    // an index into DiscountType.values(), which follow the enum's declaration
                    // order, so "1" selects the second declared constant.
                    int type = Integer.valueOf(posCustgrade.getDiscountType());
                    // unknown types fall back to the first discount type
                    if (type >= DiscountType.values().length) {
                        type = 0;
                    }
                    // Worked case: if DiscountType had two constants, "5" gives type 5, and 5 >= 2
                    // resets it to 0, so the first constant is stored; "1" keeps index 1.
                    pos_custGrade.setDiscountType(DiscountType.values()[type]);
                } else {
                    pos_custGrade.setDiscountType(DiscountType.values()[0]);
                }
                pos_custGrade.setGradeName(posCustgrade.getGradeName());
                pos_custGrade.setMinCustValue(posCustgrade.getMinCustValue());
                pos_custGrade.setGradeLevel(posCustgrade.getGradeLevel());
                pos_custGrade.setUsableNewVIP(posCustgrade.getUsableNewVIP());

                // Rows are appended in the order getRecords() yields them, so the returned list
                // mirrors the page order.
                gradeList.add(pos_custGrade);
            }
        }
        return gradeList;


    }


}
