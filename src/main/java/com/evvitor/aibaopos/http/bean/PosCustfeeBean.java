/*
 * Turns the page's PosCustfee records into POS_Customer objects, each carrying a nested
 * POS_CustGrade and POS_CustPointBalance built from the same record's flat fields. Conversion runs
 * on the first getPOS_Customer call, and its list is cached in pos_customers for every later call.
 * Discount type and wholesale price type fall back to default constants when a record's code is
 * outside the known enum values.
 */
package com.evvitor.aibaopos.http.bean;

import android.text.TextUtils;

import com.evvitor.aibaopos.http.bean.Base.PageBean;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.enums.DiscountType;
import com.evvitor.aibaopos.storage.sql.enums.Sex;
import com.evvitor.aibaopos.storage.sql.enums.Status;
import com.evvitor.aibaopos.storage.sql.enums.WholePriceType;

import java.util.ArrayList;
import java.util.List;

public class PosCustfeeBean extends PageBean<PosCustfee> {
   /**
    * Lazy cache: null means not yet converted, and an empty list means conversion ran on a page
    * with no records.
    */
   private List<POS_Customer> pos_customers;

    /**
     * Converts only while the cache is null. With two records, the first call returns two
     * customers, and later calls keep returning that same list even if the records change.
     */
    public List<POS_Customer> getPOS_Customer() {
        if (pos_customers == null) {
            pos_customers = new ArrayList<>();
            // Null and empty record lists both leave an empty cached list, so later calls never
            // retry the conversion.
            if (getRecords() == null||getRecords().size()==0)
                return pos_customers;
            List<PosCustfee> posCustfees = getRecords();
            // pos_customers is already non-null here, so an exception thrown in this loop leaves a
            // partly filled cache that later calls return as is.
            for (PosCustfee custfees : posCustfees) {
                POS_Customer customer = new POS_Customer();
                customer.setTTLPoints(custfees.getTtlpoints());
                customer.setTTLRecharge(custfees.getTtlrecharge());
                customer.setEmail(custfees.getEmail());
                customer.setId(custfees.getId());
                customer.setLastUpdateTime(custfees.getLastUpdateTime());
                customer.setStoreId(custfees.getStoreId());
                customer.setMemberStartDate(custfees.getMemberStartDate());
                customer.setMemberEndDate(custfees.getMemberEndDate());
                customer.setCustCode(custfees.getCustCode());

                customer.setCustName(custfees.getCustName());
                customer.setPassword(custfees.getPassword());
                customer.setStatus(Status.valueOf(custfees.getStatus()));
                customer.setLastUpdateBy(custfees.getLastUpdateBy());
                customer.setCreatedBy(custfees.getCreatedBy());
                customer.setJoinDate(custfees.getJoinDate());

                customer.setIssueStoreId(custfees.getIssueStoreId());
                customer.setCustMobile(custfees.getCustMobile());
                customer.setBirthDay(custfees.getBirthDay());
                // A null or empty sex string maps to code 0. Other text goes through
                // Integer.valueOf, so "1" gives Sex.getInstance(1), while "M" throws
                // NumberFormatException.
                customer.setSex(Sex.getInstance(TextUtils.isEmpty(custfees.getSex()) ? 0 : Integer.valueOf(custfees.getSex())));

                customer.setCreatedTime(custfees.getCreatedTime());
                customer.setAddr(custfees.getAddr());
                customer.setGradeId(custfees.getGradeId());

                // Only an isDelete of exactly 1 marks the customer deleted; 0, 2 or any other
                // number gives false.
                customer.setIsDelete(custfees.getIsDelete() == 1);
                customer.setRemark(custfees.getRemark());
                customer.setChargeAccount(custfees.getChargeAccount());
                customer.setChargeMaxAmout(custfees.getChargeMaxAmout());
                customer.setTtlchargeAccount(custfees.getTtlchargeAccount());
                customer.setForegiftAmt(custfees.getForegiftAmt());
                customer.setTtlFreeAmt(custfees.getTtlFreeAmt());
                customer.setAllFreeAmt(custfees.getAllFreeAmt());
                customer.setTtlOrgCzAmt(custfees.getTtlOrgCzAmt());
                customer.setAllOrgCzAmt(custfees.getAllOrgCzAmt());
                //==================会员等级=============
                POS_CustGrade pos_custGrade = new POS_CustGrade();
                pos_custGrade.setId(custfees.getGradeId());
                pos_custGrade.setGradeCode(custfees.getGradeCode());
                pos_custGrade.setGradeName(custfees.getGradeName());
                pos_custGrade.setIsPoint(custfees.getIsPoint());
                pos_custGrade.setDiscountRate(custfees.getDiscountRate());
                pos_custGrade.setDiscountTypeName(custfees.getDiscountTypeName());
                pos_custGrade.setUsableNewVIP(custfees.getUsableNewVIP());
                pos_custGrade.setGradeLevel(custfees.getGradeLevel());
                pos_custGrade.setMinCustValue(custfees.getMinCustValue());
                // A code at or above the number of DiscountType constants falls back to
                // values()[0]. With three constants, code 5 becomes the first constant and code 2
                // stays the third. A negative code passes the check and throws
                // ArrayIndexOutOfBoundsException.
                pos_custGrade.setDiscountType(DiscountType.values()[custfees.getDiscountType()>=DiscountType.values().length?0:custfees.getDiscountType()]);

                // unknown price type codes fall back to 批发价1
                boolean found = false;
                // Each constant's code is compared with equals, so a null price type never matches
                // and falls back. The break keeps the first matching constant.
                String pricetype = custfees.getWholePriceType();
                for (WholePriceType item : WholePriceType.values()) {
                    if (item.getCode().equals(pricetype)) {
                        found = true;
                        pos_custGrade.setWholePriceType(item);
                        break;
                    }
                }
                if (!found) {
                    pos_custGrade.setWholePriceType(WholePriceType.批发价1);
                }
                customer.setPOS_CustGrade(pos_custGrade);
                //==================会员积分=============
                POS_CustPointBalance pos_custPointBalance = new POS_CustPointBalance();
                pos_custPointBalance.setTTLPoints(custfees.getTtlpoints());
                pos_custPointBalance.setTTLRecharge(custfees.getTtlrecharge());
                pos_custPointBalance.setForegiftAmt(custfees.getForegiftAmt());
                pos_custPointBalance.setTtlFreeAmt(custfees.getTtlFreeAmt());
                pos_custPointBalance.setAllFreeAmt(custfees.getAllFreeAmt());
                pos_custPointBalance.setTtlOrgCzAmt(custfees.getTtlOrgCzAmt());
                pos_custPointBalance.setAllOrgCzAmt(custfees.getAllOrgCzAmt());
                customer.setPos_custPointBalance(pos_custPointBalance);
                // Output order follows the record order one to one; no record is skipped or
                // merged.
                pos_customers.add(customer);


            }

        }
        return pos_customers;
    }


}
