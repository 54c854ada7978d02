/*
 * Holds one promotion header record and converts between stored column forms and the typed values
 * callers use. The weekday flags are kept as 0/1 ints, the status as an enum ordinal and the
 * reduction item type as an enum name string. Its item rows are loaded on first request through
 * POS_PromItemRead, keyed on this record's Id, and then cached on the instance. The creating staff
 * member is looked up fresh on every call. The getters ending in S reparse the stored full
 * timestamp strings and return only the date part.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.storage.sql.enums.PromStatus;
import com.evvitor.aibaopos.storage.sql.enums.PromType;
import com.evvitor.aibaopos.storage.sql.enums.ReductItemType;
import com.evvitor.baselibrary.util.DateUtil;

import java.util.Date;
import java.util.List;

public class POS_PromH extends BaseBean {
    private String PromCode, PromName;
    private PromType PromType;
    private String PromStartDate, PromEndDate, PromStartTime, PromEndTime;
    private String PromRemark;
    private int EFMon, EFTue, EFWed, EFThu, EFFri, EFSat, EFSun;
    private int Status;
    private String AprrovedBy, CreatedBy, CreatedByAccount,AprrovedByAccount;
    private String AprrovedTime, CreatedTime, LastUpdateTime;
    private double FullAmount, ReduceAmount;
    private int ReduceMultiple;
    private String Define1, Define2, Define3, Define4;
    /**
     * Defaults to the literal "NONE" rather than null, so a header built in code carries that
     * value until a grade is set.
     */
    private String PromGradeId = "NONE";
    /**
     * Cache for getPOS_PromItem; null means the rows have not been loaded yet.
     */
    private List<POS_PromItem> pos_promItems;

    /**
     * Kept as the enum constant's name string and starts as SKU; getReductItemType turns it back
     * into the enum with valueOf.
     */
    private String reductItemType = ReductItemType.SKU.name();

    @Override
    public String toString() {
        return "POS_PromH{" +
                "Id='" + Id + '\'' +
                ", StoreId='" + StoreId + '\'' +
                ", PromCode='" + PromCode + '\'' +
                ", PromName='" + PromName + '\'' +
                ", PromType=" + PromType +
                ", PromStartDate=" + PromStartDate +
                ", PromEndDate=" + PromEndDate +
                ", PromStartTime='" + PromStartTime + '\'' +
                ", PromEndTime='" + PromEndTime + '\'' +
                ", PromRemark='" + PromRemark + '\'' +
                ", EFMon=" + EFMon +
                ", EFTue=" + EFTue +
                ", EFWed=" + EFWed +
                ", EFThu=" + EFThu +
                ", EFFri=" + EFFri +
                ", EFSat=" + EFSat +
                ", EFSun=" + EFSun +
                ", Status=" + Status +
                ", IsDelete=" + IsDelete +
                ", IsUpload=" + IsUpload +
                ", AprrovedBy='" + AprrovedBy + '\'' +
                ", AprrovedTime=" + AprrovedTime +
                ", CreatedTime=" + CreatedTime +
                ", CreatedBy='" + CreatedBy + '\'' +
                ", LastUpdateTime=" + LastUpdateTime +
                ", LastUpdateBy='" + LastUpdateBy + '\'' +
                ", FullAmount=" + FullAmount +
                ", ReduceAmount=" + ReduceAmount +
                ", ReduceMultiple=" + ReduceMultiple +
                ", reductItemType=" + reductItemType +
                ", Define1='" + Define1 + '\'' +
                ", Define2='" + Define2 + '\'' +
                ", Define3='" + Define3 + '\'' +
                ", Define4='" + Define4 + '\'' +
                ", PromGradeId='" + PromGradeId + '\'' +
                ", promDateType='" + promDateType + '\'' +
                ", promMonthDate='" + promMonthDate + '\'' +
                ", promForbidDate='" + promForbidDate + '\'' +
                ", joinPoint='" + joinPoint + '\'' +
                ", limitDateRange='" + limitDateRange + '\'' +
                '}';
    }

    /**
     * Synchronized so two threads calling it at once on the same header run one query and share
     * its list. The rows are read by passing this header's Id, so Id must be set before the first
     * call. Once a list is cached, later changes to Id or to the stored rows are not seen. If the
     * read returns null, nothing is cached and the next call queries again.
     */
    public synchronized List<POS_PromItem> getPOS_PromItem() {
        if (pos_promItems == null) {
            return pos_promItems = new POS_PromItemRead().getPromId(getId());
        } else {
            return pos_promItems;
        }
    }

    public void setPromCode(String PromCode) {
        this.PromCode = PromCode;
    }

    public String getPromCode() {
        return this.PromCode;
    }

    public void setPromName(String PromName) {
        this.PromName = PromName;
    }

    public String getPromName() {
        return this.PromName;
    }

    public void setPromType(PromType promType) {
        this.PromType = promType;
    }

    public PromType getPromType() {
        return this.PromType;
    }

    public void setPromStartDate(String PromStartDate) {
        this.PromStartDate = PromStartDate;
    }

    public String getPromStartDate() {
        return this.PromStartDate;
    }

    public String getPromStartDateS() {
        // Starts empty, so a null start date yields "" rather than null.
        String s = "";
        if (getPromStartDate() != null) {
            // The stored string is parsed with the full "yyyy-MM-dd HH:mm:ss" pattern and
            // formatted back with "yyyy-MM-dd". This drops the time of day, so an early and a late
            // timestamp on the same day give the same result.
            Date date = DateUtil.parseStrToDate(getPromStartDate(), "yyyy-MM-dd HH:mm:ss");
            s = DateUtil.parseDateToStr(date, "yyyy-MM-dd");
        }
        return s;
    }

    public void setPromEndDate(String PromEndDate) {
        this.PromEndDate = PromEndDate;
    }

    public String getPromEndDate() {
        return this.PromEndDate;
    }

    public String getPromEndDateS() {
        // Same conversion as getPromStartDateS, applied to the end date.
        String s = "";
        if (getPromEndDate() != null) {
            Date date = DateUtil.parseStrToDate(getPromEndDate(), "yyyy-MM-dd HH:mm:ss");
            s = DateUtil.parseDateToStr(date, "yyyy-MM-dd");
        }
        return s;
    }

    public void setPromStartTime(String PromStartTime) {
        this.PromStartTime = PromStartTime;
    }

    public String getPromStartTime() {
        return this.PromStartTime;
    }

    public void setPromEndTime(String PromEndTime) {
        this.PromEndTime = PromEndTime;
    }

    public String getPromEndTime() {
        return this.PromEndTime;
    }

    public void setPromRemark(String PromRemark) {
        this.PromRemark = PromRemark;
    }

    public String getPromRemark() {
        return this.PromRemark;
    }

    public void setEFMon(boolean EFMon) {
        // Each weekday flag is stored as 1 or 0, and its getter treats only exactly 1 as true, so
        // any other stored number reads back as false.
        this.EFMon = EFMon ? 1 : 0;
    }

    public boolean getEFMon() {
        return this.EFMon == 1;
    }

    public void setEFTue(boolean EFTue) {
        this.EFTue = EFTue ? 1 : 0;
    }

    public boolean getEFTue() {
        return this.EFTue == 1;
    }

    public void setEFWed(boolean EFWed) {
        this.EFWed = EFWed ? 1 : 0;
    }

    public boolean getEFWed() {
        return this.EFWed == 1;
    }

    public void setEFThu(boolean EFThu) {
        this.EFThu = EFThu ? 1 : 0;
    }

    public boolean getEFThu() {
        return this.EFThu == 1;
    }

    public void setEFFri(boolean EFFri) {
        this.EFFri = EFFri ? 1 : 0;
    }

    public boolean getEFFri() {
        return this.EFFri == 1;
    }

    public void setEFSat(boolean EFSat) {
        this.EFSat = EFSat ? 1 : 0;
    }

    public boolean getEFSat() {
        return this.EFSat == 1;
    }

    public void setEFSun(boolean EFSun) {
        this.EFSun = EFSun ? 1 : 0;
    }

    public boolean getEFSun() {
        return this.EFSun == 1;
    }

    public void setStatus(PromStatus status) {
        // Persisted as the constant's position in PromStatus, so inserting or reordering constants
        // in that enum changes what already stored numbers mean.
        this.Status = status.ordinal();
    }

    public PromStatus getStatus() {
        // Indexes values() directly, so a stored number below zero, or not less than the count of
        // constants, throws ArrayIndexOutOfBoundsException instead of returning a default.
        return PromStatus.values()[Status];
    }

    public void setAprrovedBy(String AprrovedBy) {
        this.AprrovedBy = AprrovedBy;
    }

    public String getAprrovedBy() {
        return this.AprrovedBy;
    }

    public void setAprrovedTime(String AprrovedTime) {
        this.AprrovedTime = AprrovedTime;
    }

    public String getAprrovedTime() {
        return this.AprrovedTime;
    }

    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public String getCreatedTime() {
        return this.CreatedTime;
    }

    public String getCreatedTimeS() {
        return this.getCreatedTime();
    }


    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public String getCreatedBy() {
        return this.CreatedBy;
    }

    public POS_Staff getStaff() {
        // TextUtils.isEmpty is true for both null and "", so either case returns null without
        // running a query.
        if (TextUtils.isEmpty(getCreatedBy())) {
            return null;
        } else {
            // Not cached: each call runs a new staff read by the CreatedBy id.
            return new POS_StaffRead().id(getCreatedBy());
        }
    }


    public void setLastUpdateTime(String LastUpdateTime) {
        this.LastUpdateTime = LastUpdateTime;
    }

    public String getLastUpdateTime() {
        return this.LastUpdateTime;
    }

    public void setFullAmount(double FullAmount) {
        this.FullAmount = FullAmount;
    }

    public double getFullAmount() {
        return this.FullAmount;
    }

    public void setReduceAmount(double ReduceAmount) {
        this.ReduceAmount = ReduceAmount;
    }

    public double getReduceAmount() {
        return this.ReduceAmount;
    }

    public void setReduceMultiple(int ReduceMultiple) {
        this.ReduceMultiple = ReduceMultiple;
    }

    public int getReduceMultiple() {
        return this.ReduceMultiple;
    }

    public void setReductItemType(ReductItemType reductItemType) {
        // Stores name(), so this setter and the String overload write the field in the same form.
        this.reductItemType = reductItemType.name();
    }

    public ReductItemType getReductItemType() {
        // valueOf throws IllegalArgumentException for a string that names no constant and
        // NullPointerException for null. A value written through the String setter must therefore
        // match a constant name exactly, case included.
        return ReductItemType.valueOf(this.reductItemType);
    }

    public void setDefine1(String Define1) {
        this.Define1 = Define1;
    }

    public String getDefine1() {
        return this.Define1;
    }

    public void setDefine2(String Define2) {
        this.Define2 = Define2;
    }

    public String getDefine2() {
        return this.Define2;
    }

    public void setDefine3(String Define3) {
        this.Define3 = Define3;
    }

    public String getDefine3() {
        return this.Define3;
    }

    public void setDefine4(String Define4) {
        this.Define4 = Define4;
    }

    public String getDefine4() {
        return this.Define4;
    }

    public void setPromGradeId(String PromGradeId) {
        this.PromGradeId = PromGradeId;
    }

    public String getPromGradeId() {
        return this.PromGradeId;
    }

    public String getCreatedByAccount() {
        return CreatedByAccount;
    }

    public void setCreatedByAccount(String createdByAccount) {
        CreatedByAccount = createdByAccount;
    }

    public String getAprrovedByAccount() {
        return AprrovedByAccount;
    }

    public void setAprrovedByAccount(String aprrovedByAccount) {
        AprrovedByAccount = aprrovedByAccount;
    }

    public void setReductItemType(String reductItemType) {
        // Writes the raw string with no check; getReductItemType is where a non-matching value
        // fails.
        this.reductItemType = reductItemType;
    }

    public String getPromDateType() {
        return promDateType;
    }

    public void setPromDateType(String promDateType) {
        this.promDateType = promDateType;
    }

    /**
     * Defaults to "W" until set.
     */
    private String promDateType = "W";
    private String promMonthDate;

    public String getPromMonthDate() {
        return promMonthDate;
    }

    public void setPromMonthDate(String promMonthDate) {
        this.promMonthDate = promMonthDate;
    }


    private String promForbidDate;

    public String getPromForbidDate() {
        return promForbidDate;
    }

    public void setPromForbidDate(String promForbidDate) {
        this.promForbidDate = promForbidDate;
    }

    private int joinPoint;
    private int limitDateRange;

    public int getJoinPoint() {
        return joinPoint;
    }

    public void setJoinPoint(int joinPoint) {
        this.joinPoint = joinPoint;
    }

    public int getLimitDateRange() {
        return limitDateRange;
    }

    public void setLimitDateRange(int limitDateRange) {
        this.limitDateRange = limitDateRange;
    }
}
