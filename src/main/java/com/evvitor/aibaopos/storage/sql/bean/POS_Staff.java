/*
 * Holds a staff record and turns its comma-separated commission strings into a set of boolean
 * permission flags. The flags have no setters; they change only when setCashierCommission or
 * setCommonCommission runs. Both methods read isSys() first, so setIsSys must be called before
 * them, or the flags will reflect the previous IsSys value. System staff get a fixed set of
 * permissions no matter what codes are listed. Other staff start from a default set and gain one
 * flag for each listed code that matches a TYPE constant. The disabled state and the staff type
 * are stored in raw form (an ordinal and an enum name) and converted back to enums when read.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.dorbenor.netlibrary.okhttp.request.Ignore;
import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.storage.sql.enums.Disabled;
import com.evvitor.aibaopos.storage.sql.enums.StaffTypeNo;

public class POS_Staff extends BaseBean {
    /**
     * Each TYPE code is compared with switch on exact string equality against the comma-split
     * parts, with no trimming. A part like " 05" (leading space) or "5" matches nothing.
     */
    public static final String TYPE无单退货 = "05";//无单退货
    public static final String TYPE整单折扣 = "04";//整单折扣
    public static final String TYPE单品改价 = "02";//单品改价
    public static final String TYPE单品折扣 = "03";//单品折扣
    public static final String TYPE会员充值 = "11";
    public static final String TYPE开钱箱 = "09";
    public static final String TYPE取消单据 = "07";
    public static final String TYPE有单退货 = "06";
    public static final String TYPE商品赠送 = "1008";
    public static final String TYPE无码收银 = "1027";
    /**
     * "9000" is the only TYPE code that setCashierCommission does not check; setCommonCommission
     * reads it to set PERMISSION显示进货价.
     */
    public static final String TYPE显示进货价 = "9000";//显示进货价
    public static final String TYPE进货 = "17";//进货


    public static final String TYPE库存查询 = "08";
    public static final String TYPE商品管理 = "53";//商品管理
    public static final String TYPE库存管理 = "52";//库存管理
    public static final String TYPE员工管理 = "55";//员工管理
    public static final String TYPE促销管理 = "54";//促销管理
    public static final String TYPE会员管理 = "56";//会员管理
    public static final String TYPE报表查询 = "51";
    public static final String TYPE系统设置 = "57";
    public static final String TYPE重印小票 = "10";
    /**
     * None of the PERMISSION fields has a setter. setCashierCommission assigns every one of them
     * except PERMISSION显示进货价, which only setCommonCommission assigns. Until either method runs,
     * all flags keep the Java default of false.
     */
    @Ignore
    private boolean PERMISSION重印小票;
    @Ignore
    private boolean PERMISSION报表;
    @Ignore
    private boolean PERMISSION库存查询;
    @Ignore
    private boolean PERMISSION开钱箱;
    @Ignore
    private boolean PERMISSION取消单据;
    @Ignore
    private boolean PERMISSION有单退货;
    @Ignore
    private boolean PERMISSION无单退货;
    @Ignore
    private boolean PERMISSION整单折扣;
    @Ignore
    private boolean PERMISSION单品折扣;
    @Ignore
    private boolean PERMISSION单品改价;
    @Ignore
    private boolean PERMISSION会员充值;
    @Ignore
    private boolean PERMISSION商品管理;
    @Ignore
    private boolean PERMISSION库存管理;
    @Ignore
    private boolean PERMISSION员工管理;
    @Ignore
    private boolean PERMISSION促销管理;
    @Ignore
    private boolean PERMISSION无码收银;
    @Ignore
    private boolean PERMISSION商品赠送;
    @Ignore
    private boolean PERMISSION进货;
    @Ignore
    private boolean PERMISSION显示进货价;
    @Ignore
    private boolean PERMISSION会员管理;
    @Ignore
    private boolean PERMISSION设置;
    private boolean isChecked = false;
    private String StaffCode;
    private String StaffName;
    private String Password;
    private String TelNo;
    private String CommonCommission;
    /**
     * Starts as an empty string, and setCashierCommission turns null into an empty string, so the
     * split inside that method never sees null.
     */
    private String CashierCommission = "";
    /**
     * Holds the enum's name rather than the enum itself. getStaffTypeNo converts it back.
     */
    private String staffTypeNo = StaffTypeNo.C.name();
    private int SalesDeductRate;
    private int RechargeDeductRate;
    private double ItemTimesDeductRate;
    /**
     * Holds the Disabled constant's ordinal, so reordering the Disabled enum changes what stored
     * numbers mean.
     */
    private int disabled;
    /**
     * Only the value 1 counts as system staff in isSys(). Any other number, 2 included, is treated
     * as non-system.
     */
    private int IsSys;
    private String IsMangePerm;
    private String CreatedTime;
    private String CreatedBy;
    private String LastUpdateTime;
    private double MinDiscount;
    @Override
    public String toString() {
        return "POS_Staff{" +
                "Id='" + Id + '\'' +
                ", StoreId='" + StoreId + '\'' +
                ", StaffCode='" + StaffCode + '\'' +
                ", StaffName='" + StaffName + '\'' +
                ", Password='" + Password + '\'' +
                ", TelNo='" + TelNo + '\'' +
                ", CashierCommission='" + CashierCommission + '\'' +
                ", Disabled=" + disabled +
                ", MinDiscount=" + MinDiscount +
                ", IsUpload=" + IsUpload +
                ", IsDelete=" + IsDelete +
                ", IsSys=" + IsSys +
                ", CreatedTime=" + CreatedTime +
                ", CreatedBy='" + CreatedBy + '\'' +
                ", LastUpdateTime=" + LastUpdateTime +
                ", LastUpdateBy='" + LastUpdateBy + '\'' +
                '}';
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isPERMISSION促销管理() {
        return PERMISSION促销管理;
    }

    public boolean isPERMISSION员工管理() {
        return PERMISSION员工管理;
    }

    public boolean isPERMISSION会员管理() {
        return PERMISSION会员管理;
    }

    public boolean isPERMISSION会员充值() {
        return PERMISSION会员充值;
    }

    public boolean isPERMISSION设置() {
        return PERMISSION设置;
    }

    public boolean isPERMISSION显示进货价() {
        return PERMISSION显示进货价;
    }

    public boolean isPERMISSION无码收银() {
        return PERMISSION无码收银;
    }

    public boolean isPERMISSION进货() {
        return PERMISSION进货;
    }

    public boolean isPERMISSION商品赠送() {
        return PERMISSION商品赠送;
    }

    public boolean isPERMISSION报表() {
        return PERMISSION报表;
    }

    public boolean isPERMISSION库存管理() {
        return PERMISSION库存管理;
    }

    public boolean isPERMISSION商品管理() {
        return PERMISSION商品管理;
    }

    public boolean isPERMISSION单品改价() {
        return PERMISSION单品改价;
    }

    public boolean isPERMISSION单品折扣() {
        return PERMISSION单品折扣;
    }

    public boolean isPERMISSION整单折扣() {
        return PERMISSION整单折扣;
    }

    public boolean isPERMISSION无单退货() {
        return PERMISSION无单退货;
    }

    public boolean isPERMISSION有单退货() {
        return PERMISSION有单退货;
    }

    public boolean isPERMISSION取消单据() {
        return PERMISSION取消单据;
    }

    public boolean isPERMISSION库存查询() {
        return PERMISSION库存查询;
    }

    public boolean isPERMISSION开钱箱() {
        return PERMISSION开钱箱;
    }

    public boolean isPERMISSION重印小票() {
        return PERMISSION重印小票;
    }

    public String getStaffCode() {
        return StaffCode;
    }
    public void setStaffCode(String staffCode) {
        StaffCode = staffCode;
    }

    public String getStaffName() {
        return StaffName;
    }

    public void setStaffName(String staffName) {
        StaffName = staffName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getTelNo() {
        return TelNo;
    }

    public void setTelNo(String TelNo) {
        this.TelNo = TelNo;
    }

    public String getCommonCommission() {
        return CommonCommission;
    }

    public void setCommonCommission(String commonCommission) {
        CommonCommission = commonCommission;
        // The flag is first set from isSys() and then can only be raised, never lowered, by the
        // code scan below. So system staff always end with true, and other staff get true only
        // when "9000" is in the list.
        if(isSys())PERMISSION显示进货价 = true;
        else PERMISSION显示进货价 = false;
        // A null commonCommission throws NullPointerException here; unlike setCashierCommission,
        // null is not replaced. Example: "02,9000" splits into "02" and "9000", and "9000" sets
        // the flag to true. An empty string yields one empty part, which matches nothing.
        String[] split = commonCommission.split(",");
        for (String type : split) {
            switch (type) {
                case TYPE显示进货价:
                    PERMISSION显示进货价 = true;
                    break;
            }
        }
    }

    public String getCashierCommission() {
        return CashierCommission;
    }
    public void setCashierCommission(String cashierCommission) {
        // The original string is stored even for system staff, but for them it is not read for
        // permissions.
        CashierCommission = cashierCommission == null ? "" : cashierCommission;
        // For system staff the code list is ignored completely; every flag gets a fixed value.
        if (isSys()) {
            PERMISSION重印小票 = true;
            PERMISSION开钱箱 = true;
            PERMISSION库存查询 = true;
            PERMISSION取消单据 = true;
            PERMISSION有单退货 = true;
            PERMISSION无单退货 = true;
            PERMISSION整单折扣 = true;
            PERMISSION单品折扣 = true;
            PERMISSION单品改价 = true;
            PERMISSION商品管理 = true;
            PERMISSION库存管理 = true;
            PERMISSION报表 = true;
            PERMISSION设置 = true;
            PERMISSION会员充值 = true;
            PERMISSION会员管理 = true;
            PERMISSION员工管理 = true;
            PERMISSION促销管理 = true;
            PERMISSION进货 = true;
            // System staff get PERMISSION无码收银 false, while non-system staff start with it true.
            PERMISSION无码收银 = false;
            PERMISSION商品赠送 = true;
        } else {
            // Every flag is reset before the scan, so codes removed from a later string take away
            // the permission, and calling the method again gives the same result.
            PERMISSION重印小票 = false;
            PERMISSION开钱箱 = false;
            PERMISSION库存查询 = false;
            PERMISSION取消单据 = false;
            PERMISSION有单退货 = false;
            PERMISSION无单退货 = false;
            PERMISSION整单折扣 = false;
            PERMISSION单品折扣 = false;
            PERMISSION单品改价 = false;
            PERMISSION商品管理 = false;
            PERMISSION库存管理 = false;
            PERMISSION报表 = false;
            PERMISSION设置 = false;
            PERMISSION会员充值 = false;
            PERMISSION会员管理 = false;
            PERMISSION员工管理 = false;
            PERMISSION促销管理 = false;
            // Non-system staff have 无码收银 even when "1027" is not listed; listing it changes
            // nothing.
            PERMISSION无码收银 = true;
            PERMISSION商品赠送 = false;
            PERMISSION进货 = false;
            // Example: "05,10,05" sets 无单退货 and 重印小票 to true, and the repeated "05" is harmless.
            // 无码收银 stays true, and every other flag stays false.
            String[] split = CashierCommission.split(",");
            for (String type : split) {
                switch (type) {
                    case TYPE会员充值:
                        PERMISSION会员充值 = true;
                        break;
                    case TYPE重印小票:
                        PERMISSION重印小票 = true;
                        break;
                    case TYPE开钱箱:
                        PERMISSION开钱箱 = true;
                        break;
                    case TYPE库存查询:
                        PERMISSION库存查询 = true;
                        break;
                    case TYPE取消单据:
                        PERMISSION取消单据 = true;
                        break;
                    case TYPE有单退货:
                        PERMISSION有单退货 = true;
                        break;
                    case TYPE无单退货:
                        PERMISSION无单退货 = true;
                        break;
                    case TYPE整单折扣:
                        PERMISSION整单折扣 = true;
                        break;
                    case TYPE单品折扣:
                        PERMISSION单品折扣 = true;
                        break;
                    case TYPE单品改价:
                        PERMISSION单品改价 = true;
                        break;
                    case TYPE商品管理:
                        PERMISSION商品管理 = true;
                        break;
                    case TYPE库存管理:
                        PERMISSION库存管理 = true;
                        break;
                    case TYPE进货:
                        PERMISSION进货 = true;
                        break;
                    case TYPE报表查询:
                        PERMISSION报表 = true;
                        break;
                    case TYPE系统设置:
                        PERMISSION设置 = true;
                        break;
                    case TYPE会员管理:
                        PERMISSION会员管理 = true;
                        break;
                    case TYPE员工管理:
                        PERMISSION员工管理 = true;
                        break;
                    case TYPE促销管理:
                        PERMISSION促销管理 = true;
                        break;
                    case TYPE无码收银:
                        PERMISSION无码收银 = true;
                        break;
                    case TYPE商品赠送:
                        PERMISSION商品赠送 = true;
                        break;
                }
            }
        }
    }

    public void setDisabled(Disabled disabled) {
        // Stores the ordinal, so a null argument throws NullPointerException.
        this.disabled = disabled.ordinal();
    }
    public Disabled getDisabled() {
        // A stored number outside the range of Disabled.values(), for example from an external
        // record, throws ArrayIndexOutOfBoundsException.
        return Disabled.values()[disabled];
    }
    public int getDisabledInt() {
        return disabled;
    }

    public boolean isDisabled(){
        // Compares the raw ordinal with 1, so the result is true for whichever Disabled constant
        // is declared second.
        return disabled == 1;
    }
    public double getMinDiscount() {
        return MinDiscount;
    }
    public void setMinDiscount(double minDiscount) {
        MinDiscount = minDiscount;
    }

    public double getItemTimesDeductRate() {
        return ItemTimesDeductRate;
    }

    public void setItemTimesDeductRate(double itemTimesDeductRate) {
        ItemTimesDeductRate = itemTimesDeductRate;
    }

    public int getSalesDeductRate() {
        return SalesDeductRate;
    }

    public void setSalesDeductRate(int salesDeductRate) {
        SalesDeductRate = salesDeductRate;
    }

    public int getRechargeDeductRate() {
        return RechargeDeductRate;
    }

    public void setRechargeDeductRate(int rechargeDeductRate) {
        RechargeDeductRate = rechargeDeductRate;
    }

    public StaffTypeNo getStaffTypeNo() {
        try {
            // A name that matches no constant falls back to StaffTypeNo.C. A null name makes
            // Enum.valueOf throw NullPointerException, which this catch does not handle.
            return StaffTypeNo.valueOf(staffTypeNo);
        }catch (IllegalArgumentException e){
            return StaffTypeNo.C;
        }
    }

    public void setStaffTypeNo(StaffTypeNo staffTypeNo) {
        this.staffTypeNo = staffTypeNo.name();
    }

    public boolean isSys() {
        return IsSys == 1;
    }
    public int isSysInt() {
        return IsSys;
    }

    public void setIsSys(int isSys) {
        IsSys = isSys;
    }

    public String getIsMangePerm() {
        return IsMangePerm;
    }

    public void setIsMangePerm(String isMangePerm) {
        IsMangePerm = isMangePerm;
    }

    public void setCreatedTime(String createTime) {
        CreatedTime = createTime;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createBy) {
        CreatedBy = createBy;
    }

    public void setLastUpdateTime(String updateTime) {
        LastUpdateTime = updateTime;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }
}
