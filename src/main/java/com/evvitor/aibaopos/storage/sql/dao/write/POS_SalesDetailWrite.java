/*
 * Converts a sales line bean into the ContentValues that BaseWrite stores in the POS_SalesDetail
 * table, and marks a line as not uploaded whenever it is updated. getContentValues alone decides
 * column names and encodings. SalesType and ItemType go in through name() and DeductType through
 * getId(). Most amount columns pass through Decimal.getTwoDecimals, and the other fields are
 * stored as the bean returns them.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.baselibrary.util.Decimal;

public class POS_SalesDetailWrite extends BaseWrite<POS_SalesDetail> {
    /**
     * The table name is the bean class's simple name, so renaming POS_SalesDetail also changes
     * which table is written.
     */
    @Override
    public String tableName() {
        return POS_SalesDetail.class.getSimpleName();
    }

    @Override
    protected ContentValues getContentValues(POS_SalesDetail bean) {
        ContentValues values = new ContentValues();
        values.put("id",bean.getId());

        // SalesType is optional. When it is null the key is left out rather than stored as null,
        // so this bean sets nothing for that column.
        if (bean.getSalesType()!=null)
        values.put("SalesType",bean.getSalesType().name());

        values.put("ReturnSalesId",bean.getReturnSalesId());
        values.put("ReturnSalesNo",bean.getReturnSalesNo());
        values.put("ReturnSalesItemId",bean.getReturnSalesItemId());

        values.put("StoreId",bean.getStoreId());
        values.put("SalesId",bean.getSalesId());
        values.put("SalesNo",bean.getSalesNo());

        values.put("LineNo",bean.getLineNo());
        values.put("SalesYear",bean.getSalesYear());
        values.put("SalesMonth",bean.getSalesMonth());

        values.put("SalesDate",bean.getSalesDate());
        values.put("ItemId",bean.getItemId());
        values.put("ItemCode",bean.getItemCode());

        values.put("Specificateion",bean.getSpecification());
        values.put("ItemName",bean.getItemName());
        // Unlike SalesType, ItemType has no null check: name() is called on it directly, so a line
        // without an ItemType throws here.
        values.put("ItemType",bean.getItemType().name());

        values.put("RetailPrice",bean.getRetailPrice());
        // SalesPrice, CostPrice and the amount columns from SalesAmt through SingleDiscAmt pass
        // through Decimal.getTwoDecimals. RetailPrice, VIPPrice, MinPrice, RoundAmt, ShopPrice and
        // ShopAmt are written unchanged, so each new money column needs that choice made
        // explicitly.
        values.put("SalesPrice", Decimal.getTwoDecimals(bean.getSalesPrice()));
        values.put("SalesQty",bean.getSalesQty());

        values.put("SalesAmt",Decimal.getTwoDecimals(bean.getSalesAmt()));
        values.put("FullMarkdownAmt",Decimal.getTwoDecimals(bean.getFullMarkdownAmt()));
        values.put("VIPDiscAmt",Decimal.getTwoDecimals(bean.getVIPDiscAmt()));

        values.put("VIPPrice",bean.getVIPPrice());
        values.put("MarkdownAmt",Decimal.getTwoDecimals(bean.getMarkdownAmt()));
        values.put("DiscountAmt",Decimal.getTwoDecimals(bean.getDiscountAmt()));

        values.put("TTLDiscAmt",Decimal.getTwoDecimals(bean.getTTLDiscAmt()));
        values.put("CostPrice", Decimal.getTwoDecimals(bean.getCostPrice()));
        values.put("SingleDiscAmt",Decimal.getTwoDecimals(bean.getSingleDiscAmt()));

        values.put("SingleDiscById",bean.getSingleDiscById());
        values.put("SingleDiscByCode",bean.getSingleDiscByCode());
        values.put("SingleDiscByName",bean.getSingleDiscByName());

        values.put("DiscuntType",bean.getDiscuntType());
        // DeductType is stored by its getId() value, not by name(), and is read without a null
        // check, so every line must carry one.
        values.put("DeductType",bean.getDeductType().getId());
        values.put("DeductValue",bean.getDeductValue());

        values.put("SalespersonId",bean.getSalespersonId());
        values.put("SalespersonCode",bean.getSalespersonCode());
        values.put("SalespersonName",bean.getSalespersonName());

        values.put("MinPrice",bean.getMinPrice());
        values.put("CategoryId",bean.getCategoryId());
        values.put("UnitName",bean.getUnitName());

        values.put("IsStock",bean.isStock());
        values.put("IsUpload",bean.getIsUpload());
        values.put("IsDelete",bean.isDelete());

        values.put("CreatedTime",bean.getCreatedTime());
        values.put("CreatedBy",bean.getCreatedBy());
        values.put("RoundAmt",bean.getRoundAmt());
        values.put("SingleTTLDiscAmt",bean.getSingleTTLDiscAmt());
        values.put("FullOrderTTLDiscAmt",bean.getFullOrderTTLDiscAmt());

        values.put("handoverId",bean.getHandoverId());
        values.put("PYCode",bean.getPYCode());
        values.put("CategoryName",bean.getCategoryName());

        values.put("Define1",bean.getDefine1());
        values.put("Define2",bean.getDefine2());
        values.put("Define3",bean.getDefine3());
        values.put("Define4",bean.getDefine4());

        values.put("ShopPrice",bean.getShopPrice());
        values.put("ShopAmt",bean.getShopAmt());
        values.put("isFree",bean.isFree());
        values.put("shoppeId",bean.getShoppeId());
        values.put("shoppeNo",bean.getShoppeNo());
        values.put("shoppeName",bean.getShoppeName());
        values.put("lyRate",bean.getLyRate());
        values.put("SelfNum",bean.getSelfNum());
        values.put("StoreName",bean.getStoreName());
        return values;
    }

    @Override
    public long update(POS_SalesDetail bean) {
        // Sets the flag on the caller's bean before delegating, so every local edit puts the line
        // back in the not-uploaded state. The caller's object keeps 0 even if the write itself
        // fails.
        bean.setIsUpload(0);//更新upload状态为未上传
        return super.update(bean);
    }
}
