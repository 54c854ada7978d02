/*
 * Converts a sales header bean into ContentValues for the POS_SalesH table and clears its upload
 * flag on every update. getContentValues copies several groups of fields column by column: totals,
 * void and return references, a customer snapshot, the cashier and two salesmen, payment and
 * discount details. Only SalesType is transformed, through name(); every other value is stored
 * exactly as the bean returns it.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;

public class POS_SalesHWrite extends BaseWrite<POS_SalesH> {
    /**
     * The table name follows the bean class's simple name, so the class and the table must be
     * renamed together.
     */
    @Override
    public String tableName() {
        return POS_SalesH.class.getSimpleName();
    }

    @Override
    protected ContentValues getContentValues(POS_SalesH bean) {
        ContentValues values = new ContentValues();
        values.put("Id",bean.getId());
        // Void and return references are put unconditionally, so null values in the bean are
        // written as null rather than skipped.
        values.put("VoidSalesId",bean.getVoidSalesId());
        values.put("VoidSalesBy",bean.getVoidSalesBy());
        values.put("VoidSalesNo",bean.getVoidSalesNo());

        values.put("VoidSalesTime",bean.getVoidSalesTime());
        values.put("ReturnSalesId",bean.getReturnSalesId());
        values.put("ReturnSalesNo",bean.getReturnSalesNo()); //退单号

        values.put("OrderChannel",bean.getOrderChannel());
        values.put("StoreId",bean.getStoreId());
        values.put("SalesNo",bean.getSalesNo());

        values.put("SerialNum",bean.getSerialNum());
        // Here SalesType has no null check, unlike in the detail writer, so a header without a
        // SalesType throws on name().
        values.put("SalesType",bean.getSalesType().name());
        values.put("SalesYear",bean.getSalesYear());

        values.put("SalesMonth",bean.getSalesMonth());
        values.put("SalesMonth",bean.getSalesMonth());
        values.put("SalesDate",bean.getSalesDate());

        values.put("SalesTime",bean.getSalesTime());
        // Header amounts are stored as the bean returns them, with no Decimal.getTwoDecimals call
        // like the one the detail lines' amount columns get.
        values.put("RetailAmt",bean.getRetailAmt());
        values.put("SalesAmt",bean.getSalesAmt());

        values.put("VIPDiscAmt",bean.getVIPDiscAmt());
        values.put("DiscountAmt",bean.getDiscountAmt());
        values.put("TTLDiscAmt",bean.getTTLDiscAmt());

        values.put("TTLDiscById",bean.getTTLDiscById());
        values.put("TTLDiscByCode",bean.getTTLDiscByCode());
        values.put("TTLDiscByName",bean.getTTLDiscByName());

        values.put("PayAmt",bean.getPayAmt());
        values.put("SalesQty",bean.getSalesQty());
        values.put("ChangeAmt",bean.getChangeAmt());

        values.put("RoundAmt",bean.getRoundAmt());//四舍五入的金额
        values.put("CostAmt",bean.getCostAmt());//成本金额

        // Customer code, name, phone, grade and balance are stored as copies on the header row
        // itself, not as a reference alone.
        values.put("CustId",bean.getCustId());
        values.put("CustCode",bean.getCustCode());
        values.put("CustName",bean.getCustName());

        values.put("CustPhone",bean.getCustPhone());
        values.put("BirthDay",bean.getBirthDay());
        values.put("CustGradeId",bean.getCustGradeId());

        values.put("CustGradeCode",bean.getCustGradeCode());
        values.put("CustGradeName",bean.getCustGradeName());
        values.put("POSId",bean.getPOSId());//终端ID

        values.put("Remark",bean.getRemark());//备注

        values.put("CashierId",bean.getCashierId());
        values.put("CashierCode",bean.getCashierCode());
        values.put("CashierName",bean.getCashierName());

        values.put("SalesmanId1",bean.getSalesmanId1());
        values.put("SalesmanCode1",bean.getSalesmanCode1());
        values.put("SalesmanName1",bean.getSalesmanName1());

        values.put("SalesmanId2",bean.getSalesmanId2());
        values.put("SalesmanCode2",bean.getSalesmanCode2());
        values.put("SalesmanName2",bean.getSalesmanName2());

        values.put("IsUpload",bean.getIsUpload());
        values.put("IsDelete",bean.isDelete());//是否删除

        values.put("CreatedTime",bean.getCreatedTime());
        values.put("CreatedBy",bean.getCreatedBy());
        values.put("CustBalance",bean.getCustBalance());//当前会员余额
        values.put("TTLPointValue",bean.getTTLPointValue());//当前卖单积分

        values.put("PayInfo",bean.getPayInfo());//支付方式明细
        values.put("FullMarkdownAmt",bean.getFullMarkdownAmt());//满减金额
        values.put("FullMarkdownName",bean.getFullMarkdownName());//满减名称

        values.put("FullMarkdownNo",bean.getFullMarkdownNo());//满减单号
        values.put("Status",bean.getStatus());//支付状态
        values.put("POSType",bean.getPOSType());//订单类型

        values.put("SingleTTLDiscAmt",bean.getSingleTTLDiscAmt());
        values.put("FullOrderTTLDiscAmt",bean.getFullOrderTTLDiscAmt());//整单折扣金额
        values.put("handoverId",bean.getHandoverId());//交接表Id

        values.put("BeforeTTLPoint",bean.getBeforeTTLPoint());
        values.put("SaleStatus",bean.getSaleStatus());
        values.put("CustAddr",bean.getCustAddr());//会员收货地址

        values.put("StoreName",bean.getStoreName());

        // SQLite matches column names case-insensitively, so these lowercase keys do not need to
        // match the schema's spelling.
        values.put("define1",bean.getDefine1());
        values.put("define2",bean.getDefine2());
        return values;
    }

    @Override
    public long update(POS_SalesH bean) {
        // Resets the flag on the caller's bean before delegating, so an edited header is marked
        // not uploaded again.
        bean.setIsUpload(0);//更新upload状态为未上传
        return super.update(bean);
    }

}
