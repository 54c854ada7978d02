/*
 * Writes item rows. getContentValues converts the bean into column values, turning enums and a
 * boolean into the text the table stores, and BaseWrite's helpers apply it. InitItem seeds a
 * built-in no-barcode item for a store into a caller-supplied database with one compiled INSERT.
 * update rewrites a whole row by Id, while updatePurchasePrice touches only the price, its
 * timestamp and the upload flag.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;

/**
 * <p> POS_Item 新增代码 </p>
 *
 */
public class POS_ItemWrite extends BaseWrite<POS_Item> {
    @Override
    protected ContentValues getContentValues(POS_Item u) {
        ContentValues values = new ContentValues();
        values.put("Id", u.getId());
        values.put("StoreId", u.getStoreId());
        values.put("ItemCode", u.getItemCode());
        values.put("ItemName", u.getItemName());
        values.put("PYCode", u.getPYCode());
        values.put("Specification", u.getSpecification());
        values.put("UnitId", u.getUnitId());
        values.put("PlaceOrigin", u.getPlaceOrigin());
        values.put("CategoryId", u.getCategoryId());
        values.put("BrandId", u.getBrandId());
        values.put("PurchasePrice", u.getPurchasePrice());
        values.put("RetailPrice", u.getRetailPrice());
        values.put("MinPrice", u.getMinPrice());
        values.put("WholePrice1", u.getWholePrice1());
        values.put("WholePrice2", u.getWholePrice2());
        values.put("WholePrice3", u.getWholePrice3());
        values.put("WholePrice4", u.getWholePrice4());
        values.put("WholePrice5", u.getWholePrice5());
        values.put("VipPrice1", u.getVipPrice1());
        values.put("VipPrice2", u.getVipPrice2());
        values.put("VipPrice3", u.getVipPrice3());
        values.put("VipPrice4", u.getVipPrice4());
        values.put("VipPrice5", u.getVipPrice5());
        values.put("IsDiscount", u.getIsDiscount());
        // ItemType and MeasureFlag store the enum constant's name, and DeductType stores its
        // getId(). If any of these three getters returns null, this method throws
        // NullPointerException before returning any values.
        values.put("ItemType", u.getItemType().name());
        values.put("PackFactor", u.getPackFactor());
        values.put("DeductType", u.getDeductType().getId());
        values.put("DeductValue", u.getDeductValue());
        values.put("ValidityDays", u.getValidityDays());
        values.put("Status", u.getStatus());
        values.put("IsColorSize", u.getIsColorSize());
        values.put("FirstWord", u.getFirstWord());
        values.put("Remark", u.getRemark());
        values.put("IsStock", u.isStock());
        values.put("MeasureFlag", u.getMeasureFlag().name());
        values.put("ImageName", u.getImageName());
        values.put("ImagePath", u.getImagePath());
        values.put("ProductionDate", u.getProductionDate());
        // IsPoint is stored as the text Y or N, so true becomes "Y". InitItem writes the same "N"
        // literal for its seeded item.
        values.put("IsPoint", u.getIsPoint()?"Y":"N");
        values.put("PointValue", u.getPointValue());
        values.put("IsDelete", u.isDelete());
        values.put("IsUpload", u.getIsUpload());
        values.put("CreatedTime", u.getCreatedTime());
        values.put("CreatedBy", u.getCreatedBy());
        values.put("LastUpdateTime", u.getLastUpdateTime());
        values.put("LastUpdateBy", u.getLastUpdateBy());
        values.put("InitStock", u.getInitStock());
        values.put("MinStock", u.getMinStock());
        values.put("MaxStock", u.getMaxStock());
        values.put("VendorId", u.getVendorId());
        values.put("Define1", u.getDefine1());
        values.put("Define2", u.getDefine2());
        values.put("Define3", u.getDefine3());
        values.put("Define4", u.getDefine4());
        values.put("IsMultiPackage", u.getIsMultiPackage());
        values.put("IsSys", u.getIsSys());
        values.put("SortNo", u.getSortNo());
        values.put("FullName", u.getFullName());
        // IsLabelPrint is read from the public field directly, not through a getter.
        values.put("IsLabelPrint", u.IsLabelPrint);
        values.put("IsEnjoyVIPPrice", u.getIsEnjoyVIPPrice());
        values.put("elecPLU", u.getElecPLU());
        values.put("SelfNum", u.getSelfNum());
        values.put("IsFree", u.getIsFree());
        values.put("Color", u.getColor());
        values.put("Size", u.getSize());
        return values;
    }


    /**
     * @Description 初始化无码商品
     */
    public void InitItem(SQLiteDatabase db, String storeId, String unitId, String categoryId, String brandId, String vendorId) {

        // The @ tokens are plain text that the replace chain below swaps for quoted literals
        // before compiling. IsMultiPackage and VipPrice1 are fixed at 0 in the VALUES list.
        String sql = "INSERT INTO POS_Item(Id,StoreId,ItemCode,ItemName,FullName,PYCode,Specification,PurchasePrice,RetailPrice," +
                "MinPrice,UnitId,CategoryId,BrandId,VendorId,ItemType, " +
                "       MeasureFlag,IsStock,IsDelete,IsUpload,IsSys,IsPoint,Status,DeductType,IsMultiPackage,VipPrice1) " +
                "VALUES(@Id,@StoreId,@ItemCode,@ItemName,@FullName,@PYCode,@Specification,@PurchasePrice,@RetailPrice," +
                "@MinPrice,@UnitId,@CategoryId,@BrandId,@VendorId,@ItemType, " +
                "@MeasureFlag,@IsStock,@IsDelete,@IsUpload,@IsSys,@IsPoint,@Status,@DeductType,0,0);";

        // String.replace swaps every substring match, so no placeholder may be the start of
        // another, or the shorter one would overwrite part of the longer. Id is the store id with
        // 999999999 appended, so store S01 gives S01999999999, while ItemCode is 999999999 itself.
        // Every value, numbers included, is wrapped in single quotes.
        SQLiteStatement insertStmt = db.compileStatement(sql
                .replace("@Id", String.format("'%s'", storeId.concat("999999999")))
                .replace("@StoreId", String.format("'%s'", storeId))
                .replace("@ItemCode", String.format("'%s'", "999999999"))
                .replace("@ItemName", String.format("'%s'", "无码商品"))
                .replace("@FullName", String.format("'%s'", "无码商品"))
                .replace("@PYCode", String.format("'%s'", "WMSP"))
                .replace("@Specification", String.format("'%s'", ""))
                .replace("@PurchasePrice", String.format("'%s'", 0))
                .replace("@RetailPrice", String.format("'%s'", 0))
                .replace("@MinPrice", String.format("'%s'", 0))
                .replace("@UnitId", String.format("'%s'", unitId))
                .replace("@CategoryId", String.format("'%s'", categoryId))
                .replace("@BrandId", String.format("'%s'", brandId))
                .replace("@VendorId", String.format("'%s'", vendorId))
                .replace("@ItemType", String.format("'%s'", "N"))
                .replace("@MeasureFlag", String.format("'%s'", "P"))
                .replace("@IsStock", String.format("'%s'", 0))
                .replace("@IsDelete", String.format("'%s'", 0))
                .replace("@IsUpload", String.format("'%s'", 0))
                .replace("@IsSys", String.format("'%s'", 1))
                .replace("@IsPoint", String.format("'%s'", "N"))
                .replace("@Status", String.format("'%s'", 0))
                .replace("@DeductType", String.format("'%s'", "N"))
        );
        // The insert runs on the caller's db, not on this writer's own database. The finally block
        // closes the compiled statement even when executeInsert throws, and the exception still
        // reaches the caller.
        try {
            insertStmt.executeInsert();
        } finally {
            insertStmt.close();
        }
    }


    /**
     * @Description
     * <p>商品修改后，标记为未上传</p>
     */
    @Override
    public long update(POS_Item entity) {
        // IsUpload is set on the entity before getContentValues reads it, so the rewritten row,
        // with every column including Id, is marked not uploaded.
        entity.setIsUpload(0);
        return update(getContentValues(entity), "Id= ?", new String[]{entity.getId()});
    }

    /**
     * Writes only PurchasePrice, LastUpdateTime and IsUpload = 0 to the row whose Id matches.
     * LastUpdateTime is copied from the entity rather than stamped here, so the caller must set it
     * first.
     */
    public long updatePurchasePrice(POS_Item entity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("PurchasePrice", entity.getPurchasePrice());
        contentValues.put("LastUpdateTime", entity.getLastUpdateTime());
        contentValues.put("IsUpload", 0);
        return update(contentValues, "Id= ?", new String[]{entity.getId()});
    }

}
