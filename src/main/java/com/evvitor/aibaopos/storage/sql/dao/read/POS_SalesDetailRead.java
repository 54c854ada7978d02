/*
 * Maps rows of the POS_SalesDetail table, and of queries joined onto it, into POS_SalesDetail
 * beans. Each query method builds SQL with bound arguments, runs it through the inherited rawQuery
 * and hands the cursor to cursorToList. cursorToList copies every column it finds and converts the
 * enum, flag and date columns. It skips rows whose SalesType or ItemType text is not a constant
 * name, and it closes the cursor. salesReturn also attaches a per-line total of quantities
 * recorded against a sale and keeps only lines where the sold quantity plus that total stays above
 * zero.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.enums.DeductType;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class POS_SalesDetailRead extends BaseRead<POS_SalesDetail> {
    @Override
    public String tableName() {
        // The table name is the bean's simple class name, so renaming POS_SalesDetail changes the
        // table that salesNo queries. salesReturn and getSalesDetailForHandover name the table
        // directly.
        return POS_SalesDetail.class.getSimpleName();
    }

    @Override
    public List<POS_SalesDetail> cursorToList(Cursor cursor,Listener listener) {
        List<POS_SalesDetail> list = null;
        try {
            // The list is created before the cursor is touched, so the caller always gets a list.
            // It is empty when the cursor has no rows, or when the cursor is null and moveToNext
            // throws into the outer catch.
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                POS_SalesDetail object = new POS_SalesDetail();
                // SalesType is mapped first, so a row with an unrecognized value is dropped before
                // any other field is read.
                int salesTypeIndex = cursor.getColumnIndex("SalesType");
                if (salesTypeIndex != -1) {
                    try {
                        // Enum.valueOf needs the exact, case-sensitive constant name. An unknown
                        // name throws IllegalArgumentException and continue skips the row. A null
                        // value throws NullPointerException instead, which only the outer catch
                        // handles; that ends the read with the rows gathered so far.
                        object.setSalesType(SalesType.valueOf(cursor.getString(salesTypeIndex)));
                    } catch (IllegalArgumentException e) {
                        Logger.d(e);
                        continue;
                    }
                }
                int indexId = cursor.getColumnIndex("id");
                if (indexId != -1) {
                    object.setId(cursor.getString(indexId));
                }

                int indexReturnSalesId = cursor.getColumnIndex("ReturnSalesId");
                if (indexReturnSalesId != -1) {
                    object.setReturnSalesId(cursor.getString(indexReturnSalesId));
                }

                int indexReturnSalesNo = cursor.getColumnIndex("ReturnSalesNo");
                if (indexReturnSalesNo != -1) {
                    object.setReturnSalesNo(cursor.getString(indexReturnSalesNo));
                }

                int indexReturnSalesItemId = cursor.getColumnIndex("ReturnSalesItemId");
                if (indexReturnSalesItemId != -1) {
                    object.setReturnSalesItemId(cursor.getString(indexReturnSalesItemId));
                }

                int indexStoreId = cursor.getColumnIndex("StoreId");
                if (indexStoreId != -1) {
                    object.setStoreId(cursor.getString(indexStoreId));
                }

                int indexSaleId = cursor.getColumnIndex("SalesId");
                if (indexSaleId != -1) {
                    object.setSalesId(cursor.getString(indexSaleId));
                }

                int indexSaleNo = cursor.getColumnIndex("SalesNo");
                if (indexSaleNo != -1) {
                    object.setSalesNo(cursor.getString(indexSaleNo));
                }

                int indexLineNo = cursor.getColumnIndex("LineNo");
                if (indexLineNo != -1) {
                    // LineNo is read as an int, not a string.
                    object.setLineNo(cursor.getInt(indexLineNo));
                }

                int indexSaleYear = cursor.getColumnIndex("SalesYear");
                if (indexSaleYear != -1) {
                    // TextUtils.isEmpty treats null and "" alike, so a null year is stored as ""
                    // rather than null. The same holds for month and date below.
                    object.setSalesYear(TextUtils.isEmpty(cursor.getString(indexSaleYear))?"":cursor.getString(indexSaleYear));
                }

                int indexSaleMonth = cursor.getColumnIndex("SalesMonth");
                if (indexSaleMonth != -1) {
                    object.setSalesMonth(TextUtils.isEmpty(cursor.getString(indexSaleMonth))?"":cursor.getString(indexSaleMonth));
                }

                int indexSaleDate = cursor.getColumnIndex("SalesDate");
                if (indexSaleDate != -1) {
                    object.setSalesDate(TextUtils.isEmpty(cursor.getString(indexSaleDate))?"":cursor.getString(indexSaleDate));
                }

                int indexItemId = cursor.getColumnIndex("ItemId");
                if (indexItemId != -1) {
                    object.setItemId(cursor.getString(indexItemId));
                }

                int indexItemCode = cursor.getColumnIndex("ItemCode");
                if (indexItemCode != -1) {
                    object.setItemCode(cursor.getString(indexItemCode));
                }

                int indexItemName = cursor.getColumnIndex("ItemName");
                if (indexItemName != -1) {
                    object.setItemName(cursor.getString(indexItemName));
                }

                int indexItemType = cursor.getColumnIndex("ItemType");
                if (indexItemType != -1) {
                    try {
                        // An unrecognized ItemType also skips the row, here without logging. The
                        // fields already set on this object are discarded with it.
                        object.setItemType(ItemType.valueOf(cursor.getString(indexItemType)));
                    } catch (IllegalArgumentException e) {
                        continue;
                    }
                }

                int indexRetailPrice = cursor.getColumnIndex("RetailPrice");
                if (indexRetailPrice != -1) {
                    object.setRetailPrice(cursor.getDouble(indexRetailPrice));
                }

                int indexSalePrice = cursor.getColumnIndex("SalesPrice");
                if (indexSalePrice != -1) {
                    object.setSalesPrice(cursor.getDouble(indexSalePrice));
                }

                int indexFullMarkdownAmt= cursor.getColumnIndex("FullMarkdownAmt");
                if(indexFullMarkdownAmt != -1){
                    object.setFullMarkdownAmt(cursor.getDouble(indexFullMarkdownAmt));
                }

                int indexSaleQty = cursor.getColumnIndex("SalesQty");
                if (indexSaleQty != -1) {
                    object.setSalesQty(cursor.getDouble(indexSaleQty));
                }

                int indexAlreadyTTLReturnQty = cursor.getColumnIndex("AlreadyTTLReturnQty");
                // salesReturn supplies this column from its grouped subquery. With a plain SELECT
                // * the value comes from the table itself if such a column exists; otherwise the
                // field keeps its default.
                if (indexAlreadyTTLReturnQty != -1) {
                    object.setAlreadyTTLReturnQty(cursor.getDouble(indexAlreadyTTLReturnQty));
                }

                int indexCategoryId = cursor.getColumnIndex("CategoryId");
                if (indexCategoryId != -1) {
                    object.setCategoryId(cursor.getString(indexCategoryId));
                }

                int indexSaleAmt = cursor.getColumnIndex("SalesAmt");
                if (indexSaleAmt != -1) {
                    object.setSalesAmt(cursor.getDouble(indexSaleAmt));
                }

                int indexVIPDiscAmt = cursor.getColumnIndex("VIPDiscAmt");
                if (indexVIPDiscAmt != -1) {
                    object.setVIPDiscAmt(cursor.getDouble(indexVIPDiscAmt));
                }

                int indexVIPPrice = cursor.getColumnIndex("VIPPrice");
                if (indexVIPPrice != -1) {
                    object.setVIPPrice(cursor.getDouble(indexVIPPrice));
                }

                int indexMarkdownAmt = cursor.getColumnIndex("MarkdownAmt");
                if (indexMarkdownAmt != -1) {
                    object.setMarkdownAmt(cursor.getDouble(indexMarkdownAmt));
                }

                int indexDiscountAmt = cursor.getColumnIndex("DiscountAmt");
                if (indexDiscountAmt != -1) {
                    object.setDiscountAmt(cursor.getDouble(indexDiscountAmt));
                }

                int indexTTLDiscAmt = cursor.getColumnIndex("TTLDiscAmt");
                if (indexTTLDiscAmt != -1) {
                    object.setTTLDiscAmt(cursor.getDouble(indexTTLDiscAmt));
                }

                int indexCostPrice = cursor.getColumnIndex("CostPrice");
                if (indexCostPrice != -1) {
                    object.setCostPrice(cursor.getDouble(indexCostPrice));
                }

                int indexSingleDiscAmt = cursor.getColumnIndex("SingleDiscAmt");
                if (indexSingleDiscAmt != -1) {
                    object.setSingleDiscAmt(cursor.getDouble(indexSingleDiscAmt));
                }

                int indexSingleDiscById = cursor.getColumnIndex("SingleDiscById");
                if (indexSingleDiscById != -1) {
                    object.setSingleDiscById(cursor.getString(indexSingleDiscById));
                }

                int indexSingleDiscByCode = cursor.getColumnIndex("SingleDiscByCode");
                if (indexSingleDiscByCode != -1) {
                    object.setSingleDiscByCode(cursor.getString(indexSingleDiscByCode));
                }

                int indexSingleDiscByName = cursor.getColumnIndex("SingleDiscByName");
                if (indexSingleDiscByName != -1) {
                    object.setSingleDiscByName(cursor.getString(indexSingleDiscByName));
                }

                int indexDiscuntType = cursor.getColumnIndex("DiscuntType");
                if (indexDiscuntType != -1) {
                    object.setDiscuntType(cursor.getString(indexDiscuntType));
                }

                int indexDeductType = cursor.getColumnIndex("DeductType");
                if (indexDeductType != -1) {
                    try {
                        String deductType = cursor.getString(indexDeductType);
                        // The stored text is kept only if it equals the id of some DeductType;
                        // otherwise the field keeps its default. Matching calls equals on each
                        // type's id, so a null stored value matches nothing.
                        for (DeductType type : DeductType.values()) {
                            if (type.getId().equals(deductType)) {
                                object.setDeductType(type.getId());
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // If the lookup throws, the id of the first declared DeductType is used as
                        // a fallback.
                        object.setDeductType(DeductType.values()[0].getId());
                    }
                }

                int indexDeductValue = cursor.getColumnIndex("DeductValue");
                if (indexDeductValue != -1) {
                    object.setDeductValue(cursor.getDouble(indexDeductValue));
                }

                int indexSalespersonId = cursor.getColumnIndex("SalespersonId");
                if (indexSalespersonId != -1) {
                    object.setSalespersonId(cursor.getString(indexSalespersonId));
                }

                int indexSalespersonCode = cursor.getColumnIndex("SalespersonCode");
                if (indexSalespersonCode != -1) {
                    object.setSalespersonCode(cursor.getString(indexSalespersonCode));
                }

                int indexSalespersonName = cursor.getColumnIndex("SalespersonName");
                if (indexSalespersonName != -1) {
                    object.setSalespersonName(cursor.getString(indexSalespersonName));
                }

                int indexMinPrice = cursor.getColumnIndex("MinPrice");
                if (indexMinPrice != -1) {
                    object.setMinPrice(cursor.getDouble(indexMinPrice));
                }
                int indexSpecification = cursor.getColumnIndex("Specificateion");
                // The column is looked up under the spelling "Specificateion", which must match
                // the stored column name for the field to be filled.
                if (indexSpecification != -1) {
                    object.setSpecification(cursor.getString(indexSpecification));
                }
                int indexUnitName = cursor.getColumnIndex("UnitName");
                if (indexUnitName != -1) {
                    object.setUnitName(cursor.getString(indexUnitName));
                }
                int indexIsStock = cursor.getColumnIndex("IsStock");
                if (indexIsStock != -1) {
                    // Only the value 1 counts as true here, so 2 gives false. isFree below
                    // differs: any positive value counts there.
                    object.setIsStock(cursor.getInt(indexIsStock) == 1);
                }
                int indexIsUpload = cursor.getColumnIndex("IsUpload");
                if (indexIsUpload != -1) {
                    // IsUpload is kept as the raw int, so values other than 0 and 1 pass through
                    // unchanged.
                    object.setIsUpload(cursor.getInt(indexIsUpload));
                }
                int indexIsDelete = cursor.getColumnIndex("IsDelete");
                if (indexIsDelete != -1) {
                    // As with IsStock, only exactly 1 marks the row as deleted.
                    object.setIsDelete(cursor.getInt(indexIsDelete) == 1);
                }
                int indexCreatedTime = cursor.getColumnIndex("CreatedTime");
                if (indexCreatedTime != -1) {
                    object.setCreatedTime(cursor.getString(indexCreatedTime));
                }
                int indexCreatedBy = cursor.getColumnIndex("CreatedBy");
                if (indexCreatedBy != -1) {
                    object.setCreatedBy(cursor.getString(indexCreatedBy));
                }
                int indexRoundAmt = cursor.getColumnIndex("RoundAmt");
                if (indexRoundAmt != -1) {
                    object.setRoundAmt(cursor.getDouble(indexRoundAmt));
                }
                int  indexSingleTTLDiscAmt = cursor.getColumnIndex("SingleTTLDiscAmt");
                if (indexSingleTTLDiscAmt != -1) {
                    object.setSingleTTLDiscAmt(cursor.getDouble(indexSingleTTLDiscAmt));
                }
                int  indexFullOrderTTLDiscAmt = cursor.getColumnIndex("FullOrderTTLDiscAmt");
                if (indexFullOrderTTLDiscAmt != -1) {
                    object.setFullOrderTTLDiscAmt(cursor.getDouble(indexFullOrderTTLDiscAmt));
                }
                int indexHandoverId= cursor.getColumnIndex("handoverId");
                if(indexHandoverId != -1){
                    object.setHandoverId(cursor.getString(indexHandoverId));
                }
                int indexPYCode= cursor.getColumnIndex("PYCode");
                if(indexPYCode != -1){
                    object.setPYCode( cursor.getString(indexPYCode));
                }
                int indexCategoryName= cursor.getColumnIndex("CategoryName");
                if(indexCategoryName != -1){
                    object.setCategoryName( cursor.getString(indexCategoryName));
                }
                int indexDefine1= cursor.getColumnIndex("Define1");
                if(indexDefine1 != -1){
                    object.setDefine1( cursor.getString(indexDefine1));
                }
                int indexDefine2= cursor.getColumnIndex("Define2");
                if(indexDefine2 != -1){
                    object.setDefine2( cursor.getString(indexDefine2));
                }
                int indexDefine3= cursor.getColumnIndex("Define3");
                if(indexDefine3 != -1){
                    object.setDefine3( cursor.getString(indexDefine3));
                }
                int indexDefine4= cursor.getColumnIndex("Define4");
                if(indexDefine4 != -1){
                    object.setDefine4( cursor.getString(indexDefine4));
                }

                int indexShopPrice = cursor.getColumnIndex("ShopPrice");
                if (indexShopPrice != -1) {
                    object.setShopPrice(cursor.getDouble(indexShopPrice));
                }

                int indexShopAmt = cursor.getColumnIndex("ShopAmt");
                if (indexShopAmt != -1) {
                    object.setShopAmt(cursor.getDouble(indexShopAmt));
                }

                int indexIsFree = cursor.getColumnIndex("isFree");
                if(indexIsFree != -1){
                    int isFree = cursor.getInt(indexIsFree);
                    // Any positive value counts as free, so 1 and 2 both give true, while 0 and
                    // negative values give false.
                    if(isFree>0){
                        object.setFree(true);
                    }else{
                        object.setFree(false);
                    }
                }

                int indexShoppeId = cursor.getColumnIndex("shoppeId");
                if(indexShoppeId != -1){
                    object.setShoppeId(cursor.getString(indexShoppeId));
                }

                int indexShoppeNo = cursor.getColumnIndex("shoppeNo");
                if(indexShoppeNo != -1){
                    object.setShoppeNo(cursor.getString(indexShoppeNo));
                }

                int indexShoppeName = cursor.getColumnIndex("shoppeName");
                if(indexShoppeName != -1){
                    object.setShoppeName(cursor.getString(indexShoppeName));
                }

                int indexlyRate = cursor.getColumnIndex("lyRate");
                if (indexlyRate != -1){
                    object.setLyRate(cursor.getDouble(indexlyRate));
                }

                int indexSelfNum = cursor.getColumnIndex("SelfNum");
                if (indexSelfNum != -1){
                    object.setSelfNum(cursor.getString(indexSelfNum));
                }

                int storeName = cursor.getColumnIndex("StoreName");
                if (storeName != -1){
                    object.setStoreName(cursor.getString(storeName));
                }

                // Only rows that passed both enum checks reach the list, and they stay in cursor
                // order.
                list.add(object);
            }
        } catch (Exception e) {
            // Any other failure is printed and ends the loop. Rows already added are still
            // returned.
            e.printStackTrace();
        } finally {
            // The cursor is closed here whatever happens, so callers must not reuse it after this
            // method.
            if(cursor != null){
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public List<POS_SalesDetail> getAll() {
        return cursorToList(getAllCursor());
    }


    public List<POS_SalesDetail> salesNo(String saleNo){
        // Returns every detail line with the given SalesNo, including rows flagged IsDelete, since
        // no other filter applies.
        String sql = "SELECT * FROM " + tableName() + " WHERE SalesNo=?";
        String[] args = {saleNo};
        return cursorToList(rawQuery(sql, args));
    }

    /**
     * Lists the detail lines of sale salesId with quantity left. Each line gets
     * AlreadyTTLReturnQty, the summed SalesQty of rows that point back to it through
     * ReturnSalesItemId and carry ReturnSalesId equal to salesId.
     */
    public List<POS_SalesDetail> salesReturn(String salesId){
        // Subquery B sums those rows for each original line. The LEFT JOIN keeps lines with no
        // such rows, and ifnull turns their missing total into 0. If returns carry negative
        // quantities, a line sold at 3 with returns summing to -2 gives 3 + -2 = 1 and is kept,
        // while returns summing to -3 give 0 and drop it. The inner join on POS_SalesH keeps only
        // headers whose SalesType is 'S' or 'W', and A.IsDelete=0 drops deleted lines.
        String sql = "SELECT A.*,B.AlreadyTTLReturnQty\n" +
                "FROM POS_SalesDetail A LEFT JOIN \n" +
                "(\n" +
                " SELECT ReturnSalesItemId, SUM(SalesQty) AlreadyTTLReturnQty FROM POS_SalesDetail \n" +
                " WHERE ReturnSalesId=? GROUP BY ReturnSalesItemId\n" +
                ") B ON A.id=B.ReturnSalesItemId\n" +
                "INNER JOIN POS_SalesH C ON A.SalesId=C.Id\n" +
                "WHERE A.SalesId=? AND A.SalesQty+ifnull(B.AlreadyTTLReturnQty,0)>0 AND A.IsDelete=0 AND C.SalesType IN ('S','W');";
        // The same id is bound twice: first for ReturnSalesId in the subquery, then for A.SalesId,
        // matching the order of the placeholders.
        String[] args = {salesId,salesId};
        return cursorToList(rawQuery(sql, args));
    }


    public List<POS_SalesDetail> getSalesDetailForHandover(String handoverTime){
        // No store or IsDelete filter applies. The comparison follows SQLite's ordering of the
        // stored CreatedTime values, so handoverTime must use the same format for the cut-off to
        // be chronological. Rows created exactly at handoverTime are excluded.
        String sql = "SELECT * from POS_SalesDetail WHERE CreatedTime > ?;";
        String[] args = {handoverTime};
        return cursorToList(rawQuery(sql, args));
    }
}
