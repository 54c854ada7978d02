/*
 * Reads point-of-sale item rows, each joined with an optional barcode row, and maps them into
 * ItemBarcode beans for the lookup methods below. Every query uses the same derived row, which
 * adds computed Code, PLU and HotKey columns and keeps only rows that pass its filters. The
 * single-row lookups hand their cursor to getItem from BaseRead, and getAllBarcodes hands it to
 * cursorToList. Both paths turn rows into beans through cursorToObj, where a null bean means the
 * row is skipped.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.ItemBarcode;
import com.evvitor.aibaopos.storage.sql.enums.DeductType;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;

import java.util.ArrayList;
import java.util.List;

public class ItemBarcodeRead extends BaseRead<ItemBarcode> {

    /**
     * Walks the cursor from its current position and maps each row with cursorToObj. The listener
     * sees every row, including rows whose bean is null, so it can act on rows that are later
     * dropped. Any exception stops the walk, and the rows gathered so far are still returned. The
     * cursor is closed in every case, so callers must not reuse it.
     */
    @Override
    public List<ItemBarcode> cursorToList(Cursor cursor, Listener listener) {
        List<ItemBarcode> results = null;
        try {
            // The list is created before the cursor is touched, so a null cursor gives an empty
            // list instead of null: moveToNext throws, the catch swallows it, and the empty list
            // is returned.
            results = new ArrayList<ItemBarcode>();
            ItemBarcode bean = null;
            while (cursor.moveToNext()) {
                bean = cursorToObj(cursor);
                if (listener != null) {
                    listener.on(cursor, bean);
                }
                // A null bean comes from an ItemType value that cannot be read, and such rows are
                // left out of the result.
                if (bean != null) {
                    results.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }

    /**
     * Copies each known column into a new bean, looking it up by name. A column the query did not
     * select is skipped and leaves the bean's default value, so this works for any projection.
     * Returns null only when ItemType is present but not a valid constant.
     */
    public ItemBarcode cursorToObj(Cursor cursor) {
        ItemBarcode bean = new ItemBarcode();
        // index is reused for every column; each lookup overwrites it before it is tested.
        int index = -1;

        index = cursor.getColumnIndex("Id");
        if (index != -1) bean.setId(cursor.getString(index));

        index = cursor.getColumnIndex("SortNo");
        if (index != -1) bean.setSortNo(cursor.getInt(index));

        index = cursor.getColumnIndex("IsLabelPrint");
        if (index != -1) bean.IsLabelPrint = cursor.getInt(index);

        index = cursor.getColumnIndex("StoreId");
        if (index != -1) bean.setStoreId(cursor.getString(index));

        index = cursor.getColumnIndex("ItemCode");
        if (index != -1) bean.setItemCode(cursor.getString(index));

        index = cursor.getColumnIndex("ItemName");
        if (index != -1) bean.setItemName(cursor.getString(index));

        index = cursor.getColumnIndex("ShortName");
        if (index != -1) bean.setShortName(cursor.getString(index));

        index = cursor.getColumnIndex("PYCode");
        if (index != -1) bean.setPYCode(cursor.getString(index));

        index = cursor.getColumnIndex("VendorId");
        if (index != -1) bean.setVendorId(cursor.getString(index));

        index = cursor.getColumnIndex("Specification");
        if (index != -1) bean.setSpecification(cursor.getString(index));

        index = cursor.getColumnIndex("UnitId");
        if (index != -1) bean.setUnitId(cursor.getString(index));

        index = cursor.getColumnIndex("PlaceOrigin");
        if (index != -1) bean.setPlaceOrigin(cursor.getString(index));

        index = cursor.getColumnIndex("CategoryId");
        if (index != -1) bean.setCategoryId(cursor.getString(index));

        index = cursor.getColumnIndex("BrandId");
        if (index != -1) bean.setBrandId(cursor.getString(index));

        index = cursor.getColumnIndex("PurchasePrice");
        if (index != -1) bean.setPurchasePrice(cursor.getDouble(index));

        index = cursor.getColumnIndex("RetailPrice");
        if (index != -1) bean.setRetailPrice(cursor.getDouble(index));

        index = cursor.getColumnIndex("MinPrice");
        if (index != -1) bean.setMinPrice(cursor.getDouble(index));

        index = cursor.getColumnIndex("WholePrice1");
        if (index != -1) bean.setWholePrice1(cursor.getDouble(index));

        index = cursor.getColumnIndex("WholePrice2");
        if (index != -1) bean.setWholePrice2(cursor.getDouble(index));

        index = cursor.getColumnIndex("WholePrice3");
        if (index != -1) bean.setWholePrice3(cursor.getDouble(index));

        index = cursor.getColumnIndex("WholePrice4");
        if (index != -1) bean.setWholePrice4(cursor.getDouble(index));

        index = cursor.getColumnIndex("WholePrice5");
        if (index != -1) bean.setWholePrice5(cursor.getDouble(index));

        index = cursor.getColumnIndex("VipPrice1");
        if (index != -1) bean.setVipPrice1(cursor.getDouble(index));

        index = cursor.getColumnIndex("VipPrice2");
        if (index != -1) bean.setVipPrice2(cursor.getDouble(index));

        index = cursor.getColumnIndex("VipPrice3");
        if (index != -1) bean.setVipPrice3(cursor.getDouble(index));

        index = cursor.getColumnIndex("VipPrice4");
        if (index != -1) bean.setVipPrice4(cursor.getDouble(index));

        index = cursor.getColumnIndex("VipPrice5");
        if (index != -1) bean.setVipPrice5(cursor.getDouble(index));

        index = cursor.getColumnIndex("IsDiscount");
        if (index != -1) bean.setIsDiscount(cursor.getString(index));

        index = cursor.getColumnIndex("ItemType");
        // An unreadable ItemType rejects the whole row. For example, an empty string makes valueOf
        // throw IllegalArgumentException and a NULL makes it throw NullPointerException, and both
        // give null.
        if (index != -1) {
            try {
                bean.setItemType(ItemType.valueOf(cursor.getString(index)));
            } catch (IllegalArgumentException | NullPointerException e) {
                return null;
            }
        }
        index = cursor.getColumnIndex("PackFactor");
        if (index != -1) bean.setPackFactor(cursor.getDouble(index));

        index = cursor.getColumnIndex("DeductType");
        if (index != -1) {
            try {
                // Matches by comparing each constant's id, turned into text, with the column text.
                // For example, a stored "2" matches a constant whose getId() is 2. If no constant
                // matches, the loop ends without a change and the bean keeps its default.
                for (DeductType uType : DeductType.values()) {
                    if (String.valueOf(uType.getId()).equals(cursor.getString(index))) {
                        bean.setDeductType(uType.getId());
                        break;
                    }
                }
            } catch (Exception e) {
                // Any failure while reading falls back to the id of the first declared constant
                // instead of leaving the field unset.
                bean.setDeductType(DeductType.values()[0].getId());
            }
        }

        index = cursor.getColumnIndex("DeductValue");
        if (index != -1) bean.setDeductValue(cursor.getDouble(index));

        index = cursor.getColumnIndex("ValidityDays");
        if (index != -1) bean.setValidityDays(cursor.getInt(index));

        index = cursor.getColumnIndex("Status");
        if (index != -1) bean.setStatus(cursor.getString(index));

        index = cursor.getColumnIndex("IsColorSize");
        if (index != -1) bean.setIsColorSize(cursor.getString(index));

        index = cursor.getColumnIndex("FirstWord");
        if (index != -1) bean.setFirstWord(cursor.getString(index));

        index = cursor.getColumnIndex("Remark");
        if (index != -1) bean.setRemark(cursor.getString(index));

        index = cursor.getColumnIndex("IsStock");
        // Only the integer 1 counts as true here; 0, 2 or NULL (read as 0) give false. IsDelete
        // below follows the same rule.
        if (index != -1) bean.setIsStock(cursor.getInt(index) == 1);

        index = cursor.getColumnIndex("InitStock");
        if (index != -1) bean.setInitStock(cursor.getDouble(index));

        index = cursor.getColumnIndex("MinStock");
        if (index != -1) bean.setMinStock(cursor.getInt(index));

        index = cursor.getColumnIndex("MaxStock");
        if (index != -1) bean.setMaxStock(cursor.getInt(index));

        index = cursor.getColumnIndex("MeasureFlag");
        if (index != -1) {
            try {
                // valueOf needs the exact constant name. Text it does not recognise falls back to
                // the first declared constant, and only IllegalArgumentException is caught.
                bean.setMeasureFlag(MeasureFlag.valueOf(cursor.getString(index)));
            } catch (IllegalArgumentException e) {
                bean.setMeasureFlag(MeasureFlag.values()[0]);
            }
        }

        index = cursor.getColumnIndex("ImageName");
        if (index != -1) bean.setImageName(cursor.getString(index));

        index = cursor.getColumnIndex("ImagePath");
        if (index != -1) bean.setImagePath(cursor.getString(index));

        index = cursor.getColumnIndex("ProductionDate");
        if (index != -1) bean.setProductionDate(cursor.getString(index));

        index = cursor.getColumnIndex("IsPoint");
        if (index != -1) {
            // Only the exact uppercase text "Y" is true. Values such as "y", "1" or NULL give
            // false.
            bean.setIsPoint("Y".equals(cursor.getString(index)));
        }

        index = cursor.getColumnIndex("PointValue");
        if (index != -1) bean.setPointValue(cursor.getInt(index));

        index = cursor.getColumnIndex("IsDelete");
        if (index != -1) bean.setIsDelete(cursor.getInt(index) == 1);

        index = cursor.getColumnIndex("IsUpload");
        if (index != -1) bean.setIsUpload(cursor.getInt(index));

        index = cursor.getColumnIndex("CreatedTime");
        if (index != -1) bean.setCreatedTime(cursor.getString(index));

        index = cursor.getColumnIndex("CreatedBy");
        if (index != -1) bean.setCreatedBy(cursor.getString(index));

        index = cursor.getColumnIndex("IsSys");
        if (index != -1) bean.setIsSys(cursor.getInt(index));

        index = cursor.getColumnIndex("LastUpdateTime");
        if (index != -1) bean.setLastUpdateTime(cursor.getString(index));

        index = cursor.getColumnIndex("LastUpdateBy");
        if (index != -1) bean.setLastUpdateBy(cursor.getString(index));

        index = cursor.getColumnIndex("IsEnjoyVIPPrice");
        // The opposite rule to IsPoint: every value except the text "0" is true, including NULL,
        // because "0".equals(null) is false.
        if (index != -1) bean.setIsEnjoyVIPPrice(!"0".equals(cursor.getString(index)));

        index = cursor.getColumnIndex("Code");
        if (index != -1) bean.setCode(cursor.getString(index));
        // The Code index is kept here because index is about to be overwritten by the PLU lookup.
        int codeIndex = index;

        // PLU is read whenever the Code column is present
        index = cursor.getColumnIndex("PLU");
        if (codeIndex != -1) bean.setPLU(cursor.getString(index));

        index = cursor.getColumnIndex("HotKey");
        if (index != -1) bean.setHotKey(cursor.getInt(index));
        return bean;
    }

    /**
     * Looks up one item by its Id in the filtered derived row, so a deleted item, or one whose
     * MeasureFlag is not Z or S, is not found even if its Id exists.
     */
    @Override
    public ItemBarcode id(String id) {
        // Code is the barcode's Code, or the item's ItemCode when there is no barcode row. PLU is
        // ElecPLU cast to an integer when it is non-blank (a stored '007' gives 7), otherwise the
        // barcode's PLU; if that is NULL or empty too, it is ItemCode. HotKey is Define3 when
        // non-blank, otherwise the barcode's HotKey, with NULL turned into 0. Items with no
        // barcode row are kept only when ItemCode is exactly 5 characters long.
        String sql = "SELECT * FROM (SELECT A.*, IFNULL(B.Code,A.ItemCode) AS Code, CASE WHEN IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) IS NULL OR IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) = '' THEN ItemCode ELSE IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) END AS PLU, IFNULL(CASE WHEN A.Define3 IS NULL OR A.Define3 = '' THEN B.HotKey ELSE A.Define3 END, 0) AS HotKey FROM POS_Item A LEFT JOIN POS_ItemBarcode B ON B.ItemId = A.Id WHERE A.MeasureFlag IN ('Z', 'S') AND A.IsDelete = 0 AND CASE WHEN B.IsDelete IS NULL THEN '1=1' ELSE B.IsDelete = 0 END AND CASE WHEN B.Code IS NULL THEN LENGTH(A.ItemCode) = 5 ELSE '1=1' END) WHERE Id=?";

        Cursor cursor = rawQuery(sql, new String[]{id});

        return getItem(cursor);
    }

    /**
     * Finds a different item that already uses this code. The Id!=? clause leaves out the item
     * with the given id, so an item never conflicts with itself.
     */
    public ItemBarcode code(String code, String id) {


        String sql = "SELECT * FROM (SELECT A.*, IFNULL(B.Code,A.ItemCode) AS Code, CASE WHEN IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) IS NULL OR IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) = '' THEN ItemCode ELSE IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) END AS PLU, IFNULL(CASE WHEN A.Define3 IS NULL OR A.Define3 = '' THEN B.HotKey ELSE A.Define3 END, 0) AS HotKey FROM POS_Item A LEFT JOIN POS_ItemBarcode B ON B.ItemId = A.Id WHERE A.MeasureFlag IN ('Z', 'S') AND A.IsDelete = 0 AND CASE WHEN B.IsDelete IS NULL THEN '1=1' ELSE B.IsDelete = 0 END AND CASE WHEN B.Code IS NULL THEN LENGTH(A.ItemCode) = 5 ELSE '1=1' END) WHERE Code=? AND Id!=?";

        Cursor cursor = rawQuery(sql, new String[]{code, id});

        return getItem(cursor);
    }

    /**
     * Same exclusion as code(String, String), but matches the derived PLU. The PLU number is put
     * into the SQL text directly, while the id is passed as a bound argument.
     */
    public ItemBarcode getPLU(int plu, String id) {
        String sql = "SELECT * FROM (SELECT A.*, IFNULL(B.Code,A.ItemCode) AS Code, CASE WHEN IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) IS NULL OR IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) = '' THEN ItemCode ELSE IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) END AS PLU, IFNULL(CASE WHEN A.Define3 IS NULL OR A.Define3 = '' THEN B.HotKey ELSE A.Define3 END, 0) AS HotKey FROM POS_Item A LEFT JOIN POS_ItemBarcode B ON B.ItemId = A.Id WHERE A.MeasureFlag IN ('Z', 'S') AND A.IsDelete = 0 AND CASE WHEN B.IsDelete IS NULL THEN '1=1' ELSE B.IsDelete = 0 END AND CASE WHEN B.Code IS NULL THEN LENGTH(A.ItemCode) = 5 ELSE '1=1' END) WHERE PLU=" + plu + " AND Id!=?";

        Cursor cursor = rawQuery(sql, new String[]{id});

        return getItem(cursor);
    }

    /**
     * Matches the code against the computed Code or any of the item's alternate codes from
     * POS_ItemMultiCode.
     */
    public ItemBarcode code0(String code) {
        // The extra join can give one row per alternate code. GROUP BY Id folds them into one row
        // per item, so a code found through two different paths still yields a single item.
        String sql = "SELECT * FROM (SELECT A.*, IFNULL(B.Code,A.ItemCode) AS Code, CASE WHEN IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) IS NULL OR IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) = '' THEN ItemCode ELSE IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) END AS PLU, IFNULL(CASE WHEN A.Define3 IS NULL OR A.Define3 = '' THEN B.HotKey ELSE A.Define3 END, 0) AS HotKey, C.OtherCode FROM POS_Item A LEFT JOIN POS_ItemBarcode B ON B.ItemId = A.Id LEFT JOIN POS_ItemMultiCode C ON C.ItemId = A.Id WHERE A.MeasureFlag IN ('Z', 'S') AND A.IsDelete = 0 AND CASE WHEN B.IsDelete IS NULL THEN '1=1' ELSE B.IsDelete = 0 END AND CASE WHEN B.Code IS NULL THEN LENGTH(A.ItemCode) = 5 ELSE '1=1' END) WHERE isDelete=0 AND (Code=? OR OtherCode=?) GROUP BY Id";

        Cursor cursor = rawQuery(sql, new String[]{code, code});

        return getItem(cursor);
    }

    /**
     * Exact match on the computed Code, so an item with no barcode row is found by its 5-character
     * ItemCode.
     */
    public ItemBarcode code(String code) {
        String sql = "SELECT * FROM (SELECT A.*, IFNULL(B.Code,A.ItemCode) AS Code, CASE WHEN IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) IS NULL OR IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) = '' THEN ItemCode ELSE IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) END AS PLU, IFNULL(CASE WHEN A.Define3 IS NULL OR A.Define3 = '' THEN B.HotKey ELSE A.Define3 END, 0) AS HotKey FROM POS_Item A LEFT JOIN POS_ItemBarcode B ON B.ItemId = A.Id WHERE A.MeasureFlag IN ('Z', 'S') AND A.IsDelete = 0 AND CASE WHEN B.IsDelete IS NULL THEN '1=1' ELSE B.IsDelete = 0 END AND CASE WHEN B.Code IS NULL THEN LENGTH(A.ItemCode) = 5 ELSE '1=1' END) WHERE Code=?";

        Cursor cursor = rawQuery(sql, new String[]{code});

        return getItem(cursor);
    }

    /**
     * No bound arguments are needed, because the integer is part of the SQL text; an empty array
     * is passed in their place.
     */
    public ItemBarcode getPLU(int plu) {
        String sql = "SELECT * FROM (SELECT A.*, IFNULL(B.Code,A.ItemCode) AS Code, CASE WHEN IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) IS NULL OR IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) = '' THEN ItemCode ELSE IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) END AS PLU, IFNULL(CASE WHEN A.Define3 IS NULL OR A.Define3 = '' THEN B.HotKey ELSE A.Define3 END, 0) AS HotKey FROM POS_Item A LEFT JOIN POS_ItemBarcode B ON B.ItemId = A.Id WHERE A.MeasureFlag IN ('Z', 'S') AND A.IsDelete = 0 AND CASE WHEN B.IsDelete IS NULL THEN '1=1' ELSE B.IsDelete = 0 END AND CASE WHEN B.Code IS NULL THEN LENGTH(A.ItemCode) = 5 ELSE '1=1' END) WHERE PLU=" + plu;

        Cursor cursor = rawQuery(sql, new String[]{});

        return getItem(cursor);
    }

    /**
     * The HotKey!=0 clause means a key of 0, which the query uses for items with no hotkey, never
     * matches. So hotKey(0) finds nothing.
     */
    public ItemBarcode hotKey(int hotKey) {
        String sql = "SELECT * FROM (SELECT A.*, IFNULL(B.Code,A.ItemCode) AS Code, CASE WHEN IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) IS NULL OR IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) = '' THEN ItemCode ELSE IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) END AS PLU, IFNULL(CASE WHEN A.Define3 IS NULL OR A.Define3 = '' THEN B.HotKey ELSE A.Define3 END, 0) AS HotKey FROM POS_Item A LEFT JOIN POS_ItemBarcode B ON B.ItemId = A.Id WHERE A.MeasureFlag IN ('Z', 'S') AND A.IsDelete = 0 AND CASE WHEN B.IsDelete IS NULL THEN '1=1' ELSE B.IsDelete = 0 END AND CASE WHEN B.Code IS NULL THEN LENGTH(A.ItemCode) = 5 ELSE '1=1' END) WHERE isDelete=0 AND HotKey=? AND HotKey!=0";

        // The int is turned into text because rawQuery takes its bound arguments as strings.
        Cursor cursor = rawQuery(sql, new String[]{hotKey + ""});

        return getItem(cursor);
    }

    /**
     * Lists every item that passes the shared filters, optionally limited to one category name,
     * and maps the rows through cursorToList.
     */
    public List<ItemBarcode> getAllBarcodes(String category) {
        // The query has no outer wrapper, so the category join and extra conditions are appended
        // straight to this WHERE clause. The string ends with a space so the next clause can be
        // joined on.
        String sql = "SELECT A.*, IFNULL(B.Code,A.ItemCode) AS Code, CASE WHEN IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) IS NULL OR IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) = '' THEN ItemCode ELSE IFNULL(CASE WHEN A.ElecPLU IS NULL OR A.ElecPLU = '' THEN NULL ELSE CAST(A.ElecPLU as UNSIGNED INTEGER) END,B.PLU) END AS PLU, IFNULL(CASE WHEN A.Define3 IS NULL OR A.Define3 = '' THEN B.HotKey ELSE A.Define3 END, 0) AS HotKey FROM POS_Item A LEFT JOIN POS_ItemBarcode B ON B.ItemId = A.Id LEFT JOIN POS_Category C ON C.Id = A.CategoryId WHERE A.MeasureFlag IN ('Z', 'S') AND A.IsDelete = 0 AND CASE WHEN B.IsDelete IS NULL THEN '1=1' ELSE B.IsDelete = 0 END AND CASE WHEN B.Code IS NULL THEN LENGTH(A.ItemCode) = 5 ELSE '1=1' END ";
        List<String> args = new ArrayList<>();
        // A null or empty category, or the literal label compared here, adds no filter, and args
        // stays empty so the bound arguments match the number of placeholders.
        if (!TextUtils.isEmpty(category) && !category.equals("全部分类")) {
            sql += " AND C.CateName = ?";
            args.add(category);
        }
        // Sorts by the computed PLU alias, so items are listed in the same order as the PLU values
        // that the getPLU lookups match.
        sql += " ORDER BY PLU;";
        Cursor cursor = rawQuery(sql, args.toArray(new String[args.size()]));
        return cursorToList(cursor);
    }

}
