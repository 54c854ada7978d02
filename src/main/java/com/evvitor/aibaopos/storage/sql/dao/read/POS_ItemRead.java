/*
 * Reads product rows from the local SQLite POS_Item table and turns them into POS_Item objects.
 * Most query methods build SQL, sometimes joined with stock, category, unit, brand, vendor,
 * extension and shoppe tables. They run it through rawQuery and pass the cursor to cursorToList or
 * getItem, and cursorToList calls cursorToObj once per row. cursorToObj fills only the fields
 * whose columns are present, so one mapper serves both full SELECT * results and narrow, aliased
 * stock reports. Search options come from boolean preferences read through SPUtils on every call.
 * Paging is zero-based in most paged methods and one-based in getPOSItemPage.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.enums.DeductType;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Besides the inherited query helpers, this reader uses C.StoreId as a store filter in one paged
 * query and SPUtils flags to shape searchByCondition.
 */
public class POS_ItemRead extends BaseRead<POS_Item> {

    /**
     * Maps every remaining row of the cursor and keeps only the non-null results of cursorToObj. A
     * row whose ItemType cannot be read is therefore dropped without notice. The finally block
     * closes the cursor, so a caller must not read from it after this returns.
     */
    @Override
    public List<POS_Item> cursorToList(Cursor cursor, Listener listener) {
        List<POS_Item> items = null;
        try {
            items = new ArrayList<>();
            // moveToNext begins from the cursor's current position, which for a fresh query cursor
            // is before the first row.
            while (cursor.moveToNext()) {
                POS_Item pos_item = cursorToObj(cursor);
                if (pos_item != null) {
                    items.add(pos_item);
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed, so the caller receives whatever rows were mapped before
            // the failure. A null cursor throws on moveToNext and yields an empty list.
            e.printStackTrace();
        } finally {
            // The null check stops the finally block from throwing a second exception when the
            // cursor itself was null.
            if (cursor != null)
                cursor.close();
        }
        return items;
    }

    /**
     * Builds one POS_Item from the current row. Each column is looked up by name and copied only
     * when getColumnIndex finds it (not -1), so a field missing from the projection keeps
     * POS_Item's default. Returns null only when an ItemType column exists but holds NULL or a
     * name that is not an ItemType constant. When that column is absent, as in the stock queries,
     * an item is always returned.
     */
    public POS_Item cursorToObj(Cursor cursor) {
        POS_Item item = new POS_Item();
        int Id = cursor.getColumnIndex("Id");
        if (Id != -1) {
            String id = cursor.getString(Id);
            item.setId(id);
        }
        int SortNo = cursor.getColumnIndex("SortNo");
        if (SortNo != -1) {
            int sortNo = cursor.getInt(SortNo);
            item.setSortNo(sortNo);
        }
        int IsLabelPrint = cursor.getColumnIndex("IsLabelPrint");
        if (IsLabelPrint != -1) {
            // IsLabelPrint is written directly to the public field; every other column goes
            // through a setter.
            item.IsLabelPrint = cursor.getInt(IsLabelPrint);
        }
        int StoreId = cursor.getColumnIndex("StoreId");
        if (StoreId != -1) {
            String storeId = cursor.getString(StoreId);
            item.setStoreId(storeId);
        }
        int ItemCode = cursor.getColumnIndex("ItemCode");
        if (ItemCode != -1) {
            String itemCode = cursor.getString(ItemCode);
            item.setItemCode(itemCode);
        }
        int ItemName = cursor.getColumnIndex("ItemName");
        if (ItemName != -1) {
            String itemName = cursor.getString(ItemName);
            item.setItemName(itemName);
        }

        int ShortName = cursor.getColumnIndex("ShortName");
        if (ShortName != -1) {
            String shortName = cursor.getString(ShortName);
            item.setShortName(shortName);
        }

        int PYCode = cursor.getColumnIndex("PYCode");
        if (PYCode != -1) {
            String pyCode = cursor.getString(PYCode);
            item.setPYCode(pyCode);
        }

        int VendorId = cursor.getColumnIndex("VendorId");
        if (VendorId != -1) {
            String vendorId = cursor.getString(VendorId);
            item.setVendorId(vendorId);
        }

        int Specification = cursor.getColumnIndex("Specification");
        if (Specification != -1) {
            String specification = cursor.getString(Specification);
            item.setSpecification(specification);
        }

        int UnitId = cursor.getColumnIndex("UnitId");
        if (UnitId != -1) {
            String unitId = cursor.getString(UnitId);
            item.setUnitId(unitId);
        }

        int PlaceOrigin = cursor.getColumnIndex("PlaceOrigin");
        if (PlaceOrigin != -1) {
            String placeOrigin = cursor.getString(PlaceOrigin);
            item.setPlaceOrigin(placeOrigin);
        }

        int CategoryId = cursor.getColumnIndex("CategoryId");
        if (CategoryId != -1) {
            String categoryId = cursor.getString(CategoryId);
            item.setCategoryId(categoryId);
        }

        int BrandId = cursor.getColumnIndex("BrandId");
        if (BrandId != -1) {
            String brandId = cursor.getString(BrandId);
            item.setBrandId(brandId);
        }
        int PurchasePrice = cursor.getColumnIndex("PurchasePrice");
        if (PurchasePrice != -1) {
            double purchasePrice = cursor.getDouble(PurchasePrice);
            item.setPurchasePrice(purchasePrice);
        }

        int RetailPrice = cursor.getColumnIndex("RetailPrice");
        if (RetailPrice != -1) {
            double retailPrice = cursor.getDouble(RetailPrice);
            item.setRetailPrice(retailPrice);
        }

        int MinPrice = cursor.getColumnIndex("MinPrice");
        if (MinPrice != -1) {
            double minPrice = cursor.getDouble(MinPrice);
            item.setMinPrice(minPrice);
        }


        int WholePrice1 = cursor.getColumnIndex("WholePrice1");
        if (WholePrice1 != -1) {
            double wholePrice1 = cursor.getDouble(WholePrice1);
            item.setWholePrice1(wholePrice1);
        }

        int WholePrice2 = cursor.getColumnIndex("WholePrice2");
        if (WholePrice2 != -1) {
            double wholePrice2 = cursor.getDouble(WholePrice2);
            item.setWholePrice2(wholePrice2);
        }
        int WholePrice3 = cursor.getColumnIndex("WholePrice3");
        if (WholePrice3 != -1) {
            double wholePrice3 = cursor.getDouble(WholePrice3);
            item.setWholePrice3(wholePrice3);
        }
        int WholePrice4 = cursor.getColumnIndex("WholePrice4");
        if (WholePrice4 != -1) {
            double wholePrice4 = cursor.getDouble(WholePrice4);
            item.setWholePrice4(wholePrice4);
        }
        int WholePrice5 = cursor.getColumnIndex("WholePrice5");
        if (WholePrice5 != -1) {
            double wholePrice5 = cursor.getDouble(WholePrice5);
            item.setWholePrice5(wholePrice5);
        }
        int VipPrice1 = cursor.getColumnIndex("VipPrice1");
        if (VipPrice1 != -1) {
            double vipPrice1 = cursor.getDouble(VipPrice1);
            item.setVipPrice1(vipPrice1);
        }
        int VipPrice2 = cursor.getColumnIndex("VipPrice2");
        if (VipPrice2 != -1) {
            double vipPrice2 = cursor.getDouble(VipPrice2);
            item.setVipPrice2(vipPrice2);
        }
        int VipPrice3 = cursor.getColumnIndex("VipPrice3");
        if (VipPrice3 != -1) {
            double vipPrice3 = cursor.getDouble(VipPrice3);
            item.setVipPrice3(vipPrice3);
        }
        int VipPrice4 = cursor.getColumnIndex("VipPrice4");
        if (VipPrice4 != -1) {
            double vipPrice4 = cursor.getDouble(VipPrice4);
            item.setVipPrice4(vipPrice4);
        }
        int VipPrice5 = cursor.getColumnIndex("VipPrice5");
        if (VipPrice5 != -1) {
            double vipPrice5 = cursor.getDouble(VipPrice5);
            item.setVipPrice5(vipPrice5);
        }
        int IsDiscount = cursor.getColumnIndex("IsDiscount");
        if (IsDiscount != -1) {
            String isDiscount = cursor.getString(IsDiscount);
            item.setIsDiscount(isDiscount);
        }
        int itemTypeIndex = cursor.getColumnIndex("ItemType");
        if (itemTypeIndex != -1) {
            // ItemType.valueOf throws IllegalArgumentException for an unknown name and
            // NullPointerException for NULL, and either one rejects the whole row. For example, a
            // LEFT JOIN row with no matching item has a NULL ItemType and is discarded by
            // cursorToList.
            try {
                ItemType itemType = ItemType.valueOf(cursor.getString(itemTypeIndex));
                item.setItemType(itemType);
            } catch (IllegalArgumentException | NullPointerException e) {
                return null;
            }
        }
        int PackFactor = cursor.getColumnIndex("PackFactor");
        if (PackFactor != -1) {
            double packFactor = cursor.getDouble(PackFactor);
            item.setPackFactor(packFactor);
        }
        // DeductType is kept as its id string, not the enum. The stored text is compared with each
        // constant's getId and copied on the first match. An unknown value therefore leaves the
        // field at its default.
        int deductTypeIndex = cursor.getColumnIndex("DeductType");
        if (deductTypeIndex != -1) {
            try {
                String deductType = cursor.getString(deductTypeIndex);
                out:
                for (DeductType end : DeductType.values()) {
                    if (end.getId().equals(deductType)) {
                        item.setDeductType(end.getId());
                        break out;
                    }
                }
            } catch (Exception e) {
                // If reading or comparing throws, the id of the first declared DeductType is used
                // instead.
                item.setDeductType(DeductType.values()[0].getId());
            }
        }
        int DeductValue = cursor.getColumnIndex("DeductValue");
        if (DeductValue != -1) {
            double deductValue = cursor.getDouble(DeductValue);
            item.setDeductValue(deductValue);
        }
        int ValidityDays = cursor.getColumnIndex("ValidityDays");
        if (ValidityDays != -1) {
            int siValidityDays = cursor.getInt(ValidityDays);
            item.setValidityDays(siValidityDays);
        }
        int Status = cursor.getColumnIndex("Status");
        if (Status != -1) {
            String status = cursor.getString(Status);
            item.setStatus(status);
        }

        int IsColorSize = cursor.getColumnIndex("IsColorSize");
        if (IsColorSize != -1) {
            String isColorSize = cursor.getString(IsColorSize);
            item.setIsColorSize(isColorSize);
        }

        int FirstWord = cursor.getColumnIndex("FirstWord");
        if (FirstWord != -1) {
            String firstWord = cursor.getString(FirstWord);
            item.setFirstWord(firstWord);
        }

        int Remark = cursor.getColumnIndex("Remark");
        if (Remark != -1) {
            String remark = cursor.getString(Remark);
            item.setRemark(remark);
        }
        int IsStock = cursor.getColumnIndex("IsStock");
        if (IsStock != -1) {
            // IsStock is true only for the integer 1; values such as 2 read as false.
            boolean isStock = cursor.getInt(IsStock) == 1;
            item.setIsStock(isStock);
        }
        int InitStock = cursor.getColumnIndex("InitStock");
        if (InitStock != -1) {
            double initStock = cursor.getDouble(InitStock);
            item.setInitStock(initStock);
        }
        int MinStock = cursor.getColumnIndex("MinStock");
        if (MinStock != -1) {
            int minStock = cursor.getInt(MinStock);
            item.setMinStock(minStock);
        }

        int MaxStock = cursor.getColumnIndex("MaxStock");
        if (MaxStock != -1) {
            int maxStock = cursor.getInt(MaxStock);
            item.setMaxStock(maxStock);
        }

        int measureFlagIndex = cursor.getColumnIndex("MeasureFlag");
        if (measureFlagIndex != -1) {
            try {
                // Unlike ItemType, an unknown or NULL MeasureFlag does not reject the row; it
                // falls back to the first declared constant.
                MeasureFlag end = MeasureFlag.valueOf(cursor.getString(measureFlagIndex));
                item.setMeasureFlag(end);
            } catch (IllegalArgumentException | NullPointerException e) {
                item.setMeasureFlag(MeasureFlag.values()[0]);
            }
        }
        int ImageName = cursor.getColumnIndex("ImageName");
        if (ImageName != -1) {
            String imageName = cursor.getString(ImageName);
            item.setImageName(imageName);
        }
        int ImagePath = cursor.getColumnIndex("ImagePath");
        if (ImagePath != -1) {
            String imagePath = cursor.getString(ImagePath);
            item.setImagePath(imagePath);
        }
        int ProductionDate = cursor.getColumnIndex("ProductionDate");
        if (ProductionDate != -1) {
            String productionDate = cursor.getString(ProductionDate);
            item.setProductionDate(productionDate);
        }
        int IsPoint = cursor.getColumnIndex("IsPoint");
        if (IsPoint != -1) {
            // IsPoint is a text flag: only an exact "Y" is true, so "y" or NULL give false.
            boolean isPoint = "Y".equals(cursor.getString(IsPoint));
            item.setIsPoint(isPoint);
        }

        int PointValue = cursor.getColumnIndex("PointValue");
        if (PointValue != -1) {
            int pointValue = cursor.getInt(PointValue);
            item.setPointValue(pointValue);
        }
        int IsDelete = cursor.getColumnIndex("IsDelete");
        if (IsDelete != -1) {
            // IsDelete becomes true only when the column holds the integer 1.
            boolean isDelete = cursor.getInt(IsDelete) == 1;
            item.setIsDelete(isDelete);
        }
        int IsUpload = cursor.getColumnIndex("IsUpload");
        if (IsUpload != -1) {
            int isUpload = cursor.getInt(IsUpload);
            item.setIsUpload(isUpload);
        }
        int CreatedTime = cursor.getColumnIndex("CreatedTime");
        if (CreatedTime != -1) {
            String createdTime = cursor.getString(CreatedTime);
            item.setCreatedTime(createdTime);
        }
        int CreatedBy = cursor.getColumnIndex("CreatedBy");
        if (CreatedBy != -1) {
            String createdBy = cursor.getString(CreatedBy);
            item.setCreatedBy(createdBy);
        }
        int IsSys = cursor.getColumnIndex("IsSys");
        if (IsSys != -1) {
            int isSys = cursor.getInt(IsSys);
            item.setIsSys(isSys);
        }
        int LastUpdateTime = cursor.getColumnIndex("LastUpdateTime");
        if (LastUpdateTime != -1) {
            String lastUpdateTime = cursor.getString(LastUpdateTime);
            item.setLastUpdateTime(lastUpdateTime);
        }
        int LastUpdateBy = cursor.getColumnIndex("LastUpdateBy");
        if (LastUpdateBy != -1) {
            String lastUpdateBy = cursor.getString(LastUpdateBy);
            item.setLastUpdateBy(lastUpdateBy);
        }
        int IsEnjoyVIPPrice = cursor.getColumnIndex("IsEnjoyVIPPrice");
        if (IsEnjoyVIPPrice != -1) {
            // Any value other than the text "0" counts as true. A NULL column gives getString
            // null, "0".equals(null) is false, so the flag becomes true.
            item.setIsEnjoyVIPPrice(!"0".equals(cursor.getString(IsEnjoyVIPPrice)));
        }

        int ElecPLU = cursor.getColumnIndex("ElecPLU");
        if (ElecPLU != -1) {
            String elecPLU = cursor.getString(ElecPLU);
            item.setElecPLU(elecPLU);
        }
        int Define1 = cursor.getColumnIndex("Define1");
        if (Define1 != -1) {
            String define1 = cursor.getString(Define1);
            item.setDefine1(define1);
        }

        int Define2 = cursor.getColumnIndex("Define2");
        if (Define2 != -1) {
            String define2 = cursor.getString(Define2);
            item.setDefine2(define2);
        }

        int Define3 = cursor.getColumnIndex("Define3");
        if (Define3 != -1) {
            String define3 = cursor.getString(Define3);
            item.setDefine3(define3);
        }

        int Define4 = cursor.getColumnIndex("Define4");
        if (Define4 != -1) {
            String define4 = cursor.getString(Define4);
            item.setDefine4(define4);
        }

        int SelfNum = cursor.getColumnIndex("SelfNum");
        if (SelfNum != -1) {
            String selfNum = cursor.getString(SelfNum);
            item.setSelfNum(selfNum);
        }
        int IsFree = cursor.getColumnIndex("IsFree");
        if (IsFree != -1) {
            // Same rule as IsEnjoyVIPPrice: only the text "0" gives false, and NULL or "1" give
            // true.
            item.setIsFree(!"0".equals(cursor.getString(IsFree)));
        }
        // These lower-case shoppe columns are supplied by the extension and shoppe joins in
        // selectPosItemShoppe. Other queries fill them only if their projection has columns with
        // these exact names.
        int shoppeId = cursor.getColumnIndex("shoppeId");
        if (shoppeId != -1) {
            item.setShoppeId(cursor.getString(shoppeId));
        }

        int shoppeNo = cursor.getColumnIndex("shoppeNo");
        if (shoppeNo != -1) {
            item.setShoppeNo(cursor.getString(shoppeNo));
        }
        int shoppeName = cursor.getColumnIndex("shoppeName");
        if (shoppeName != -1) {
            item.setShoppeName(cursor.getString(shoppeName));
        }
        int shoppeStatus = cursor.getColumnIndex("shoppeStatus");
        if (shoppeStatus != -1) {
            item.setShoppeStatus(cursor.getInt(shoppeStatus));
        }
        //颜色尺码
        int Color = cursor.getColumnIndex("Color");
        // Color and Size are selected explicitly by the stock report as well as by SELECT *
        // queries.
        if (Color != -1) {
            item.setColor(cursor.getString(Color));
        }
        int Size = cursor.getColumnIndex("Size");
        if (Size != -1) {
            item.setSize(cursor.getString(Size));
        }

        return item;
    }

    @Override
    public List<POS_Item> getAll() {
        return cursorToList(getAllCursor());
    }

    /**
     * 查询全部未删除的item
     */
    public List<POS_Item> delete0() {
        // Rows of any Status are included; only deleted ones are left out.
        return cursorToList(
                rawQuery("SELECT * FROM POS_Item WHERE isDelete=0" )
        );
    }

    /***
     * 根据categoryId查询isDelete = 0 的数量
     * **/
    public int getCategoryIdCount(String categoryId){
        // count(*) without GROUP BY yields exactly one row, so the zero default matters only if
        // the cursor comes back empty.
        Cursor cursor=rawQuery("SELECT count(*) FROM \"POS_Item\"  WHERE CategoryId=? AND isDelete=0;",new String[]{categoryId});
        int count=0;
        if (cursor.moveToFirst()){
            count=cursor.getInt(0);
        }
        cursor.close();
        return count;
    }


    /***
     * 根据categoryId查询商品isDelete = 0的商品
     * **/
    public List<POS_Item> getCategoryId(String categoryId, boolean isVIP){
        // With isVIP set, only items whose IsEnjoyVIPPrice is not 0 are listed. Both variants
        // require Status=0, leave out code 999999999 and sort by SortNo.
        String sentences = isVIP
                ? "SELECT * FROM " + tableName() + " WHERE CategoryId=? AND isDelete=0 AND Status=0 AND IsEnjoyVIPPrice <> 0 AND ItemCode != '999999999' ORDER BY SortNo"
                : "SELECT * FROM " + tableName() + " WHERE CategoryId=? AND isDelete=0 AND Status=0 AND ItemCode != '999999999' ORDER BY SortNo" ;
        return cursorToList(
                rawQuery(sentences ,  new String[]{categoryId})
        );
    }

    /**
     * 根据分类的code查询分类下的商品（管理所有子分类
     *
     * @param code 4101
     */
    public List<POS_Item> getCategoryByCateCode(String code) {
        // Passes isVIP as true, which keeps code 999999999 in the results.
        return getCategoryByCateCode(code, true);
    }

    public List<POS_Item> getCategoryByCateCode(String code, boolean isVIP) {
        // The join is wrapped in subquery K so the outer WHERE can test the joined CateCode. The
        // stock join matches both item and store, and ifnull(...)*1.000 turns a missing stock row
        // into a Qty of 0.0. The length-parity test narrows the prefix match: code "4101" (length
        // 4) with LIKE '4101%' keeps 4101 and 410101, but rejects a five-character code such as
        // 41011.
        String sentences = "SELECT\n\t* \n" +
                "FROM\n\t(\n" +
                "SELECT\n\tpi.*,\n\tu.UnitName,\n\tpc.CateName,\n\tpc.CateCode,\n\tpi.CreatedTime,\n\tpc.PId,\n\tifnull( A.Qty, 0 ) * 1.000 Qty \n" +
                "FROM\n\tPOS_Item pi\n" +
                "\tLEFT JOIN POS_Stock A ON A.ItemId = pi.ID \n" +
                "\tAND A.StoreId = pi.StoreId\n" +
                "\tLEFT JOIN POS_Category pc ON pi.CategoryId = pc.Id\n" +
                "\tLEFT JOIN POS_Unit u ON pi.UnitId = u.Id \n" +
                "\t) AS K \n" +
                "WHERE\n" +
                "\tIsDelete = 0 \n" +
                "\tAND Status = 0 \n" + (isVIP ? "" : "\tAND ItemCode != '999999999'") +
                "\tAND CateCode LIKE ? AND LENGTH(K.CateCode) % 2 = LENGTH(?) % 2 \n" +
                "ORDER BY\n" +
                "\tSortNo,ItemCode;" ;
        // The full SQL text is written to the error log on every call.
        Log.e("sql" , sentences);
        return cursorToList(
                rawQuery(sentences, new String[]{code + "%", code})
        );
    }

    /**
     * Paged variant with a zero-based page: pNo=2 and pSize=20 bind LIMIT 40,20, rows 41 to 60.
     * C.StoreId is placed in the SQL text for both the item and the category. Because the category
     * condition sits in WHERE, an item with no matching category (NULL pc.storeId) is excluded
     * despite the LEFT JOIN. There is no Status filter and no length-parity test, so every code
     * starting with the prefix is included.
     */
    public List<POS_Item> getCategoryByCateCode(String code, int pNo, int pSize, boolean isVIP) {
        String sentences = "SELECT\n" +
                "\tpi.*,\n" +
                "\tu.UnitName,\n" +
                "\tpc.CateName,\n" +
                "\tpc.CateCode,\n" +
                "\tpi.CreatedTime,\n" +
                "\tpc.PId,\n" +
                "\tifnull( A.Qty, 0 ) * 1.000 Qty \n" +
                "FROM\n" +
                "\tPOS_Item pi\n" +
                "\tLEFT JOIN POS_Stock A ON A.ItemId = pi.ID \n" +
                "\tAND A.StoreId = pi.StoreId\n" +
                "\tLEFT JOIN POS_Category pc ON pi.CategoryId = pc.Id\n" +
                "\tLEFT JOIN POS_Unit u ON pi.UnitId = u.Id \n" +
                "WHERE\n" +
                "\tpi.IsDelete = 0 \n" +
                "\tand pi.storeId = '" + C.StoreId + "'\n" +
                "\tand pc.storeId = '" + C.StoreId + "'\n" +
                (isVIP ? "" : "\tAND pi.ItemCode != '999999999'") +
                "\tAND CateCode LIKE ? \n" +
                "ORDER BY\n" +
                "\tSortNo,ItemCode Limit ?,?;";

        return cursorToList(
                rawQuery(sentences, new String[]{code + "%", "" + pNo * pSize, "" + pSize})
        );
    }

    public List<POS_Item> getCategoryByCateCode(String code, boolean isVIP, boolean isOnLine) {
        // Same join and parity test as the two-argument overload. isOnLine=true drops the Status=0
        // condition so items of any status are listed, and isVIP=true keeps code 999999999.
        String sentences = "SELECT\n" +
                "\t* \n" +
                "FROM\n" +
                "\t(\n" +
                "SELECT\n" +
                "\tpi.*,\n" +
                "\tu.UnitName,\n" +
                "\tpc.CateName,\n" +
                "\tpc.CateCode,\n" +
                "\tpi.CreatedTime,\n" +
                "\tpc.PId,\n" +
                "\tifnull( A.Qty, 0 ) * 1.000 Qty \n" +
                "FROM\n" +
                "\tPOS_Item pi\n" +
                "\tLEFT JOIN POS_Stock A ON A.ItemId = pi.ID \n" +
                "\tAND A.StoreId = pi.StoreId\n" +
                "\tLEFT JOIN POS_Category pc ON pi.CategoryId = pc.Id\n" +
                "\tLEFT JOIN POS_Unit u ON pi.UnitId = u.Id \n" +
                "\t) AS K \n" +
                "WHERE\n" +
                "\tIsDelete = 0 \n" +
                (isVIP ? "" : "\tAND ItemCode != '999999999'") +
                (isOnLine ? "" : "\tAND Status = 0") +
                "\tAND CateCode LIKE ? AND LENGTH(K.CateCode) % 2 = LENGTH(?) % 2 \n" +
                "ORDER BY\n" +
                "\tSortNo,ItemCode;";
        return cursorToList(
                rawQuery(sentences, new String[]{code + "%", code})
        );
    }


    /**
     * 分页查询商品信息
     */
    public List<POS_Item> getPOSItemPage(int page, int pageSize, boolean isVIP) {
        // One-based page: page=1 with pageSize=50 binds LIMIT 0,50, and page=3 binds LIMIT 100,50.
        // Only IsDelete and, when isVIP is false, the 999999999 code are filtered. There is no
        // ORDER BY, so SQLite does not guarantee row order between pages.
        String whereSentence = "SELECT\n" +
                "\t* \n" +
                "FROM\n" +
                "\t(\n" +
                "SELECT\n" +
                "\tpi.*,\n" +
                "\tu.UnitName,\n" +
                "\tpc.CateName,\n" +
                "\tpc.CateCode,\n" +
                "\tpi.CreatedTime,\n" +
                "\tpc.PId,\n" +
                "\tifnull( A.Qty, 0 ) * 1.000 Qty \n" +
                "FROM\n" +
                "\tPOS_Item pi\n" +
                "\tLEFT JOIN POS_Stock A ON A.ItemId = pi.ID \n" +
                "\tAND A.StoreId = pi.StoreId\n" +
                "\tLEFT JOIN POS_Category pc ON pi.CategoryId = pc.Id\n" +
                "\tLEFT JOIN POS_Unit u ON pi.UnitId = u.Id \n" +
                "\t) AS K \n" +
                "WHERE\n" +
                "(\tIsDelete = 0 \n" +
                (isVIP ? "" : "\tAND ItemCode != '999999999'") +
                "\t ) Limit ?,?; \n";
        Log.e("Sql", whereSentence);
        return cursorToList(
                rawQuery(whereSentence, new String[]{String.valueOf((page - 1) * pageSize), String.valueOf(pageSize)})
        );
    }

    /***
     * 根据id查询商品
     * **/
    public POS_Item getId(String id) {
        // Returns the first mapped row or null. Deleted items can be returned because IsDelete is
        // not checked, and a row with an unreadable ItemType also yields null.
        List<POS_Item> list = cursorToList(
                rawQuery("SELECT * FROM POS_Item WHERE Id=?;", new String[]{id})
        );
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 根据商品代码查询pos_item
     */
    public POS_Item getItemByItemCode(String itemCode) {
        // Plain = comparison, so this code match is case-sensitive, unlike getItemCode. Deleted
        // items are included.
        List<POS_Item> items = cursorToList(
                rawQuery("SELECT * FROM POS_Item WHERE ItemCode=?;", new String[]{itemCode})
        );
        if (items.size() > 0) {
            return items.get(0);
        }
        return null;
    }

    public String itemName(String id) {
        // Returns "" rather than null when no row has that Id, and closes the cursor on both
        // paths.
        Cursor cursor = rawQuery("SELECT ItemName FROM POS_Item WHERE Id=?;", new String[]{id});
        if (cursor.moveToFirst()) {
            String name = cursor.getString(0);
            cursor.close();
            return name;
        }
        cursor.close();
        return "";
    }

    public POS_Item getItemCode(String itemCode) {
        // COLLATE NOCASE folds ASCII case in the code comparison. Deleted items are not filtered
        // out here, in contrast to getItemCode0 and code.
        Cursor cursor = rawQuery("SELECT * FROM POS_Item WHERE ItemCode=? COLLATE NOCASE;", new String[]{itemCode});
        return getItem(cursor);
    }

    public List<POS_Item> getUnitId(String unitId) {
        return cursorToList(
                rawQuery("SELECT * FROM \"POS_Item\" WHERE UnitId=? AND IsDelete=0  ;", new String[]{unitId})
        );
    }

    /***
     * 根据unitId查找商品没被删除数量
     * **/
    public int countUnitId(String unitId){
        // Counts non-deleted items that use the unit; the cursor is handed to the inherited count
        // helper.
        Cursor cursor=rawQuery("SELECT count(Id) FROM \"POS_Item\" WHERE UnitId=? AND IsDelete=0  ;",new String[]{unitId});
        return count(cursor);
    }

    /**
     * 根据商品代码查询未删除的pos_item
     */
    public POS_Item getItemCode0(String itemCode) {
        // Same case-insensitive code match as getItemCode, but only among non-deleted items.
        Cursor cursor = rawQuery("SELECT * FROM POS_Item WHERE isDelete=0 AND ItemCode=? COLLATE NOCASE;",
                new String[]{itemCode});
        return getItem(cursor);
    }

    /**
     * 根据商品名称查询集合
     */
    public List<POS_Item> getItemName(String itemName) {
        // Exact name match over non-deleted items; several items may share a name, hence the list.
        return cursorToList(
                rawQuery("SELECT * FROM POS_Item WHERE isDelete=0 AND itemName=?;", new String[]{itemName})
        );
    }


    /***
     * 根据条件选择查询
     * **/
    public List<POS_Item> searchByCondition(String text ){
        // Builds an OR clause from preference flags checked in the order code, self number, name,
        // pinyin, auxiliary code. The first enabled flag opens the clause, each later enabled flag
        // is appended with Or, and each adds one bound parameter. With queryAllDim on every test
        // is LIKE, otherwise it is equality. Example: name and pinyin on, code and number off,
        // text "tea" gives ItemName LIKE ? Or PYCode LIKE ? with two copies of "%tea%". At most
        // 100 rows are returned.
        String sql = "SELECT * FROM POS_Item WHERE isDelete=0 and(";
        ArrayList<String> params = new ArrayList<String>();
        if (SPUtils.getBooleanTag("queryAllDim" )){
            //模糊查询用LIKE，各条件用Or连接
            String like = "%" + text + "%";
           if (SPUtils.getBooleanTag( "queryByCode" )){
                sql += "ItemCode LIKE ?";
                params.add(like);
                if (SPUtils.getBooleanTag( "queryByNumber" )){
                    sql += " Or SelfNum LIKE ?";
                    params.add(like);
                }
                if (SPUtils.getBooleanTag( "queryByName" )){
                    sql += " Or ItemName LIKE ?";
                    params.add(like);
                }
                if (SPUtils.getBooleanTag( "queryByPinyin" )){
                    sql += " Or PYCode LIKE ?";
                    params.add(like);
                }
                if (SPUtils.getBooleanTag( "queryByAuxiliary" )){
                    // Auxiliary codes come from POS_ItemMultiCode: an item matches if any of its
                    // non-deleted other codes matches.
                    sql += " Or Id IN (SELECT ItemId FROM POS_ItemMultiCode WHERE OtherCode LIKE ? AND IsDelete=0)";
                    params.add(like);
                }
            } else if (SPUtils.getBooleanTag( "queryByNumber" )){
                sql += "SelfNum LIKE ?";
                params.add(like);
                if (SPUtils.getBooleanTag( "queryByName" )){
                    sql += " Or ItemName LIKE ?";
                    params.add(like);
                }
                if (SPUtils.getBooleanTag( "queryByPinyin" )){
                    sql += " Or PYCode LIKE ?";
                    params.add(like);
                }
                if (SPUtils.getBooleanTag( "queryByAuxiliary" )){
                    sql += " Or Id IN (SELECT ItemId FROM POS_ItemMultiCode WHERE OtherCode LIKE ? AND IsDelete=0)";
                    params.add(like);
                }
            }  else if (SPUtils.getBooleanTag( "queryByName" )){
                sql += "ItemName LIKE ?";
                params.add(like);
                if (SPUtils.getBooleanTag( "queryByPinyin" )){
                    sql += " Or PYCode LIKE ?";
                    params.add(like);
                }
                if (SPUtils.getBooleanTag( "queryByAuxiliary" )){
                    sql += " Or Id IN (SELECT ItemId FROM POS_ItemMultiCode WHERE OtherCode LIKE ? AND IsDelete=0)";
                    params.add(like);
                }
            }  else if (SPUtils.getBooleanTag( "queryByPinyin" )){
                sql += "PYCode LIKE ?";
                params.add(like);
                if (SPUtils.getBooleanTag( "queryByAuxiliary" )){
                    sql += " Or Id IN (SELECT ItemId FROM POS_ItemMultiCode WHERE OtherCode LIKE ? AND IsDelete=0)";
                    params.add(like);
                }
            }else  if (SPUtils.getBooleanTag( "queryByAuxiliary" )){
                sql += " Id IN (SELECT ItemId FROM POS_ItemMultiCode WHERE OtherCode LIKE ? AND IsDelete=0)";
                params.add(like);
            }
            sql += ") LIMIT 100;";
        }else {
            // String.valueOf turns a null text into the literal "null", which is then matched
            // exactly.
            String value = String.valueOf(text);
            if (SPUtils.getBooleanTag( "queryByCode" )){
                sql += "ItemCode = ?";
                params.add(value);
                if (SPUtils.getBooleanTag( "queryByNumber" )){
                    sql += " Or SelfNum = ?";
                    params.add(value);
                }
                if (SPUtils.getBooleanTag( "queryByName" )){
                    sql += " Or ItemName = ?";
                    params.add(value);
                }
                if (SPUtils.getBooleanTag( "queryByPinyin" )){
                    sql += " Or PYCode = ?";
                    params.add(value);
                }
                if (SPUtils.getBooleanTag( "queryByAuxiliary" )){
                    sql += " Or Id IN (SELECT ItemId FROM POS_ItemMultiCode WHERE OtherCode = ? AND IsDelete=0)";
                    params.add(value);
                }
            } else if (SPUtils.getBooleanTag( "queryByNumber" )){
                sql += "SelfNum = ?";
                params.add(value);
                if (SPUtils.getBooleanTag( "queryByName" )){
                    sql += " Or ItemName = ?";
                    params.add(value);
                }
                if (SPUtils.getBooleanTag( "queryByPinyin" )){
                    sql += " Or PYCode = ?";
                    params.add(value);
                }
                if (SPUtils.getBooleanTag( "queryByAuxiliary" )){
                    sql += " Or Id IN (SELECT ItemId FROM POS_ItemMultiCode WHERE OtherCode = ? AND IsDelete=0)";
                    params.add(value);
                }
            } else if (SPUtils.getBooleanTag( "queryByName" )){
                sql += "ItemName = ?";
                params.add(value);
                if (SPUtils.getBooleanTag( "queryByPinyin" )){
                    sql += " Or PYCode = ?";
                    params.add(value);
                }
                if (SPUtils.getBooleanTag( "queryByAuxiliary" )){
                    sql += " Or Id IN (SELECT ItemId FROM POS_ItemMultiCode WHERE OtherCode = ? AND IsDelete=0)";
                    params.add(value);
                }
            }  else if (SPUtils.getBooleanTag( "queryByPinyin" )){
                sql += "PYCode = ?";
                params.add(value);
                if (SPUtils.getBooleanTag( "queryByAuxiliary" )){
                    sql += " Or Id IN (SELECT ItemId FROM POS_ItemMultiCode WHERE OtherCode = ? AND IsDelete=0)";
                    params.add(value);
                }
            }else  if (SPUtils.getBooleanTag( "queryByAuxiliary" )){
                sql += " Id IN (SELECT ItemId FROM POS_ItemMultiCode WHERE OtherCode = ? AND IsDelete=0)";
                params.add(value);
            }

            sql += ") LIMIT 100;";
        }
        // When no flag is enabled, no condition and no parameter were added, so an empty list is
        // returned without running the query.
        if (params.isEmpty()) {
            return new ArrayList<>();
        }
        return  cursorToList(
                rawQuery(sql , params.toArray(new String[params.size()]))
        );
    }

    /**
     * 根据商品条件查询
     *
     * @param fuzzy 精确和模糊
     */
    public List<POS_Item> search(final String text, boolean fuzzy) {
        // Matches text against code, name, self number, pinyin and auxiliary codes of non-deleted
        // items with Status=0, up to 100 rows. The same bound value fills all five placeholders.
        String sql = "";
        String bindValue = text;
        if (fuzzy) {
            // Fuzzy mode wraps the text as %text%. The LIKE tests on code, name and self number
            // declare '^' as the escape character, so ^% or ^_ in the text match those characters
            // literally there.
            bindValue = "%" + text + "%";
            sql = "SELECT * FROM POS_Item WHERE isDelete=0 AND Status=0 AND (ItemCode LIKE ?  ESCAPE '^' COLLATE NOCASE" +
                    " Or ItemName LIKE ? ESCAPE '^' Or SelfNum LIKE ? ESCAPE '^' Or (PYCode LIKE ? COLLATE NOCASE)" +
                    " OR Id IN (SELECT ItemId FROM POS_ItemMultiCode WHERE OtherCode LIKE ? AND IsDelete=0)) LIMIT 100;";
        } else {
            // Exact mode uses =; only the code and pinyin comparisons ignore case.
            sql = "SELECT * FROM POS_Item WHERE isDelete=0 AND Status=0 AND (ItemCode = ?  COLLATE NOCASE" +
                    " Or ItemName = ? Or SelfNum = ? Or (PYCode = ? COLLATE NOCASE)" +
                    " OR Id IN (SELECT ItemId FROM POS_ItemMultiCode WHERE OtherCode=? AND IsDelete=0)) LIMIT 100;";
        }
        return cursorToList(
                rawQuery(sql,
                        new String[]{bindValue, bindValue, bindValue, bindValue, bindValue})
        );

    }


    /**
     * Passes isVIP as true, so code 999999999 may be returned.
     */
    public POS_Item item(String itemKey) {
        return item(itemKey, true);
    }

    public POS_Item item(String itemKey, boolean isVIP) {
        // A null or empty key returns null without querying. Otherwise it looks for a non-deleted
        // item with Status=0 whose code, name, pinyin or auxiliary code equals the key, with code
        // and pinyin compared ignoring case. Which row wins when several qualify is decided by
        // getItem.
        if (!TextUtils.isEmpty(itemKey)) {
            Cursor cursor = rawQuery("SELECT * FROM POS_Item WHERE isDelete=0 AND Status=0 AND " +
                            (isVIP ? "" : "ItemCode != '999999999' AND ") +
                            "(ItemCode=? COLLATE NOCASE Or ItemName=? Or (PYCode=? COLLATE NOCASE) OR Id IN (SELECT ItemId FROM POS_ItemMultiCode WHERE OtherCode=? AND IsDelete=0))",
                    new String[]{itemKey, itemKey, itemKey, itemKey});
            return getItem(cursor);
        }
        return null;
    }

    /**
     * 根据商品条码查询商品信息
     */
    public POS_Item code(String itemCode) {
        // Case-insensitive code lookup over non-deleted items of any Status.
        Cursor cursor = rawQuery("SELECT * FROM POS_Item WHERE isDelete=0 AND (ItemCode=? COLLATE NOCASE)",
                new String[]{itemCode});
        return getItem(cursor);
    }


    /***
     * 库存查询
     * **/
    public List<POS_Item> stock(int pageNo, String queryStr, boolean ifstock, POS_Category category) {
        // Stock report that lists only items having a POS_Stock row (INNER JOIN). Columns are
        // aliased onto POS_Item fields: A.id, the stock row id, goes into Id, unit name into
        // UnitId, category name into CategoryId, quantity into InitStock, and a low, over or
        // normal label into Remark. Because ItemType is not selected, cursorToObj never rejects
        // these rows.
        ArrayList<String> params = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT\n" +
                "\tA.id,\n" +
                "\tB.ItemCode,\n" +
                "\tB.ItemName,\n" +
                "\tB.Color,\n" +
                "\tB.Size,\n" +
                "\tB.PYCode,\n" +
                "\tB.Specification,\n" +
                "\tu.UnitName UnitId,\n" +
                "\tD.CateName CategoryId,\n" +
                "\tB.PurchasePrice,\n" +
                "\tA.Qty InitStock,\n" +
                "\tB.MinStock MinStock,\n" +
                "\tB.MaxStock MaxStock,\n" +
                "\tB.ValidityDays ValidityDays,\n" +
                "\tCASE\n" +
                "WHEN A.Qty < MinStock THEN\n" +
                "\t'库存不足'\n" +
                "WHEN A.Qty > MaxStock THEN\n" +
                "\t'库存过量'\n" +
                "ELSE\n" +
                "\t'库存正常'\n" +
                "END AS Remark\n" +
                "FROM\n" +
                "\tPOS_ITEM B\n" +
                "INNER JOIN POS_Stock A ON A.ItemId = B.ID\n" +
                "LEFT JOIN POS_Category D ON D.Id = B.CategoryId\n" +
                "LEFT JOIN POS_Unit u ON B.Unitid = u.Id\n" +
                "WHERE\n" +
                "\tB.IsDelete = 0 AND (B.ItemCode!='999999999')\n");
        // Each optional filter appends its SQL and its parameters together, so placeholder order
        // matches the order of params.
        if (category != null) {
            sql.append(" AND D.Id=? ");
            params.add(category.getId());
        }
        if (ifstock) {
            sql.append(" AND A.Qty IS NOT NULL AND A.Qty <> 0 ");
        }

        if (!TextUtils.isEmpty(queryStr )) {
            // Code and pinyin must match exactly but ignoring case, with the pinyin value also
            // upper-cased first; the name uses a substring LIKE.
            sql.append(" AND (B.ItemCode=? COLLATE NOCASE OR B.PYCode=? COLLATE NOCASE OR B.ItemName LIKE ?) ");
            params.add(queryStr);
            params.add(queryStr.toUpperCase());
            params.add("%" + queryStr + "%");
        }
        // Ordering puts below-minimum rows first (0), then over-maximum rows (1), then normal rows
        // (2).
        sql.append("ORDER BY\n" +
                "\tCASE\n" +
                "WHEN Qty < MinStock THEN\n" +
                "\t0\n" +
                "WHEN Qty > MaxStock THEN\n" +
                "\t1\n" +
                "ELSE\n" +
                "\t2\n" +
                "END" +
                " LIMIT ? OFFSET ?;");
        // Fixed page size of 200 with a zero-based page: pageNo=3 binds LIMIT 200 OFFSET 600.
        params.add("200");
        params.add(pageNo*200+"");
        return cursorToList(
                rawQuery(sql.toString(),params.toArray(new String[params.size()]))
        );
    }

    /***
     * 库存查询（分页）
     * **/
    public List<POS_Item> stockAll(int pageNo, int pageSize, String queryStr, boolean ifstock, POS_Category category) {
        // Same report as stock without the Color, Size and ValidityDays columns, paged by the
        // caller's size: pageNo=2 with pageSize=50 binds LIMIT 50 OFFSET 100.
        ArrayList<String> params = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT\n" +
                "\tA.id,\n" +
                "\tB.ItemCode,\n" +
                "\tB.ItemName,\n" +
                "\tB.PYCode,\n" +
                "\tB.Specification,\n" +
                "\tu.UnitName UnitId,\n" +
                "\tD.CateName CategoryId,\n" +
                "\tB.PurchasePrice,\n" +
                "\tA.Qty InitStock,\n" +
                "\tB.MinStock MinStock,\n" +
                "\tB.MaxStock MaxStock,\n" +
                "\tCASE\n" +
                "WHEN A.Qty < MinStock THEN\n" +
                "\t'库存不足'\n" +
                "WHEN A.Qty > MaxStock THEN\n" +
                "\t'库存过量'\n" +
                "ELSE\n" +
                "\t'库存正常'\n" +
                "END AS Remark\n" +
                "FROM\n" +
                "\tPOS_ITEM B\n" +
                "INNER JOIN POS_Stock A ON A.ItemId = B.ID\n" +
                "LEFT JOIN POS_Category D ON D.Id = B.CategoryId\n" +
                "LEFT JOIN POS_Unit u ON B.Unitid = u.Id\n" +
                "WHERE\n" +
                "\tB.IsDelete = 0 AND (B.ItemCode!='999999999')\n");
        if (category != null) {
            sql.append(" AND D.Id=? ");
            params.add(category.getId());
        }
        if (ifstock) {
            sql.append(" AND A.Qty IS NOT NULL AND A.Qty <> 0 ");
        }

        if (!TextUtils.isEmpty(queryStr  )) {
            sql.append(" AND (B.ItemCode=? COLLATE NOCASE OR B.PYCode=? COLLATE NOCASE OR B.ItemName LIKE ?) ");
            params.add(queryStr);
            params.add(queryStr.toUpperCase());
            params.add("%" + queryStr + "%");
        }

        sql.append("ORDER BY\n" +
                "\tCASE\n" +
                "WHEN Qty < MinStock THEN\n" +
                "\t0\n" +
                "WHEN Qty > MaxStock THEN\n" +
                "\t1\n" +
                "ELSE\n" +
                "\t2\n" +
                "END" +
                " LIMIT ? OFFSET ?;");
        params.add(""+pageSize);
        params.add(pageSize*pageNo+"");
        return cursorToList(
                rawQuery(sql.toString(),params.toArray(new String[params.size()]))
        );
    }
    /**
     * Same projection as stockAll narrowed to one stock row. The id is compared with A.Id, the
     * POS_Stock row id, not the item id. The returned item's Id is that stock id, and its UnitId
     * and CategoryId hold names.
     */
    public POS_Item stockById( String id) {
        ArrayList<String> params = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT\n" +
                "\tA.id,\n" +
                "\tB.ItemCode,\n" +
                "\tB.ItemName,\n" +
                "\tB.PYCode,\n" +
                "\tB.Specification,\n" +
                "\tu.UnitName UnitId,\n" +
                "\tD.CateName CategoryId,\n" +
                "\tB.PurchasePrice,\n" +
                "\tA.Qty InitStock,\n" +
                "\tB.MinStock MinStock,\n" +
                "\tB.MaxStock MaxStock,\n" +
                "\tCASE\n" +
                "WHEN A.Qty < MinStock THEN\n" +
                "\t'库存不足'\n" +
                "WHEN A.Qty > MaxStock THEN\n" +
                "\t'库存过量'\n" +
                "ELSE\n" +
                "\t'库存正常'\n" +
                "END AS Remark\n" +
                "FROM\n" +
                "\tPOS_ITEM B\n" +
                "INNER JOIN POS_Stock A ON A.ItemId = B.ID\n" +
                "LEFT JOIN POS_Category D ON D.Id = B.CategoryId\n" +
                "LEFT JOIN POS_Unit u ON B.Unitid = u.Id\n" +
                "WHERE\n" +
                "\tB.IsDelete = 0 AND (B.ItemCode!='999999999')\n");

            sql.append(" AND A.Id=? ");
            // ""+id turns a null id into the string "null".
            params.add(""+id);
        Cursor cursor=rawQuery(sql.toString(),params.toArray(new String[params.size()]));
        return getItem(cursor);
    }

    /***
     * 导出默认库存查询
     * **/
    public List<POS_Item> excelstock(String queryStr, boolean ifstock, POS_Category category) {
        // Export variant of the stock report with the same optional filters. It has no LIMIT, so
        // every matching stock row is returned, and code 999999999 is not excluded.
        ArrayList<String> params = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT\n" +
                "\tA.id,\n" +
                "\tB.ItemCode,\n" +
                "\tB.ItemName,\n" +
                "\tB.PYCode,\n" +
                "\tB.Specification,\n" +
                "\tu.UnitName UnitId,\n" +
                "\tD.CateName CategoryId,\n" +
                "\tB.PurchasePrice,\n" +
                "\tA.Qty InitStock,\n" +
                "\tB.MinStock MinStock,\n" +
                "\tB.MaxStock MaxStock,\n" +
                "\tCASE\n" +
                "WHEN A.Qty < MinStock THEN\n" +
                "\t'库存不足'\n" +
                "WHEN A.Qty > MaxStock THEN\n" +
                "\t'库存过量'\n" +
                "ELSE\n" +
                "\t'库存正常'\n" +
                "END AS Remark\n" +
                "FROM\n" +
                "\tPOS_ITEM B\n" +
                "INNER JOIN POS_Stock A ON A.ItemId = B.ID\n" +
                "LEFT JOIN POS_Category D ON D.Id = B.CategoryId\n" +
                "LEFT JOIN POS_Unit u ON B.Unitid = u.Id\n" +
                "WHERE\n" +
                "\tB.IsDelete = 0\n");
        if (category != null) {
            sql.append(" AND D.Id=? ");
            params.add(category.getId());
        }
        if (ifstock) {
            sql.append(" AND A.Qty IS NOT NULL AND A.Qty <> 0 ");
        }

        if (!TextUtils.isEmpty(queryStr )) {
            sql.append(" AND (B.ItemCode=? COLLATE NOCASE OR B.PYCode=? COLLATE NOCASE OR B.ItemName LIKE ?) ");
            params.add(queryStr);
            params.add(queryStr.toUpperCase());
            params.add("%" + queryStr + "%");
        }
        sql.append("ORDER BY\n" +
                "\tCASE\n" +
                "WHEN Qty < MinStock THEN\n" +
                "\t0\n" +
                "WHEN Qty > MaxStock THEN\n" +
                "\t1\n" +
                "ELSE\n" +
                "\t2\n" +
                "END" + ";");
        return cursorToList(
                rawQuery(sql.toString(),params.toArray(new String[params.size()]))
        );
    }

    /***
     * 根据商品id查询商品
     * **/
    public POS_Item selectPosItemShoppe(String itemId){
        // Loads one non-deleted item with its stock quantity and its unit, category, brand,
        // vendor, extension and shoppe details. cursorToObj reads shoppeId, shoppeNo and
        // shoppeName from this projection, while columns such as UnitName, BrandName or the ext
        // fields have no matching read and are ignored. Stock is joined on ItemId alone, without a
        // store condition.
        Cursor cursor=rawQuery("SELECT * FROM (SELECT A.*,ifnull(K.Qty,0)*1.000 AS Qty, B.UnitName ,pc.CateName,pc.CateCode,pc.Id CateId,bd.BrandName,ve.VendorName,\n"
                        +" ext.component,ext.grossWeight,ext.grade,ext.plusMaterial,ext.userDefined1,ext.userDefined2,ext.userDefined3,ext.userDefined4,ext.userDefined5,\n"
                        +" ext.lyRate,ext.shoppeId,sh.shoppeNo,sh.shoppeName\n"
                        +" FROM POS_Item A LEFT JOIN POS_Unit B ON A.UnitId=B.Id\n"
                        +" LEFT JOIN POS_Stock K ON A.Id=K.ItemId\n"
                        +" LEFT JOIN POS_Category pc ON A.CategoryId=pc.Id\n"
                        +" LEFT JOIN POS_Brand bd ON A.BrandId=bd.Id\n"
                        +" LEFT JOIN POS_Vendor ve ON A.VendorId=ve.Id\n"
                        +" LEFT JOIN POS_Itemext ext ON A.Id=ext.Id\n"
                        +" LEFT JOIN POS_ItemShoppe sh  ON ext.shoppeId=sh.Id\n"
                        +" WHERE A.IsDelete=0 AND A.Id= ? ) k" ,new String[]{itemId} );
        return getItem(cursor);
    }

    /***
     * 查询使用了此方案的商品
     * **/
    public List<POS_Item> getItemByRuleId(String exRuleId){
        // Starts from non-deleted rule detail rows and LEFT JOINs the item. A detail row whose
        // item is missing has NULL item columns; its NULL ItemType makes cursorToObj return null
        // and cursorToList drops it. The item's own IsDelete is not checked.
        Cursor cursor=rawQuery("SELECT i.* FROM pos_custexruledetail d  LEFT JOIN pos_item i on i.id = d.itemid WHERE d.IsDelete = 0 AND d.exruleid = ?",
                new String[]{exRuleId});
        return cursorToList(cursor);

    }

    /*****
     * 自动生成五位的商品code
     * */
    public String getMaxItemCode() {
        // Only five-character codes with MeasureFlag Z or S take part. The cast to an integer
        // makes "00041" count as 41, so MAX + 1 is 42.
        String sql = "SELECT MAX(CAST(ItemCode as UNSIGNED INTEGER)) + 1 " +
                " FROM POS_Item WHERE LENGTH(ItemCode) = 5 AND MeasureFlag IN ('Z', 'S');";
        Cursor cursor = rawQuery(sql);
        if (cursor.moveToFirst()) {
            String maxCode = cursor.getString(0);
            cursor.close();
            // %05d pads the next number to five digits, so 42 becomes "00042". When no code
            // qualifies MAX is NULL, getString returns null and "00001" is used.
            return TextUtils.isEmpty(maxCode) ? "00001" : String.format("%05d", Integer.parseInt(maxCode));
        }
        // An aggregate query yields one row, so the SqlUtils fallback runs only if the cursor
        // comes back empty.
        cursor.close();
        return SqlUtils.itemCode();
    }

    /** ids are comma-separated; each goes into the IN list as its own parameter. */
    public List<POS_Item> getListByIds(String ids){
        // split does not trim, so "a, b" binds "a" and " b", and the second matches only an id
        // that starts with a space.
        String[] idArray = ids.split(",");
        Cursor cursor= rawQuery("SELECT * FROM POS_Item WHERE id IN (" + TextUtils.join(",", Collections.nCopies(idArray.length, "?")) + ");",idArray);
        return cursorToList(cursor);
    }


}
