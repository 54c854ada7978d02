/*
 * Maps rows of the POS_ItemBarcode table into POS_ItemBarcode objects and offers single-row
 * lookups by item, code, PLU and hot key. Each lookup binds its argument as a string, runs the SQL
 * through the inherited rawQuery and passes the cursor to the inherited getItem. cursorToList
 * reads each row and, when a Listener is given, calls it on the same row so extra columns can be
 * attached before the bean is stored. getAll uses that hook to join each barcode with its POS_Item
 * and attach a partly filled POS_Item to it.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemBarcode;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品条形码一对多表
 */
@Deprecated
public class POS_ItemBarcodeRead extends BaseRead<POS_ItemBarcode> {

    @Override
    public List<POS_ItemBarcode> cursorToList(Cursor cursor, Listener<POS_ItemBarcode> listener) {
        List<POS_ItemBarcode> list = null;
        try {
            list = new ArrayList<>();
            // Missing columns (index -1) leave the bean's default; a NULL in an int or double
            // column reads as 0.
            while (cursor.moveToNext()) {
                POS_ItemBarcode pos_itemBarcode = new POS_ItemBarcode();
                int Id_Index = cursor.getColumnIndex("Id");
                if (Id_Index != -1) {
                    pos_itemBarcode.setId(cursor.getString(Id_Index));
                }
                int ItemId_Index = cursor.getColumnIndex("ItemId");
                if (ItemId_Index != -1) {
                    pos_itemBarcode.setItemId(cursor.getString(ItemId_Index));
                }
                int Code_Index = cursor.getColumnIndex("Code");
                if (Code_Index != -1) {
                    pos_itemBarcode.setCode(cursor.getString(Code_Index));
                }
                int PLU_Index = cursor.getColumnIndex("PLU");
                if (PLU_Index != -1) {
                    pos_itemBarcode.setPLU(cursor.getInt(PLU_Index));
                }
                int HotKey_Index = cursor.getColumnIndex("HotKey");
                if (HotKey_Index != -1) {
                    pos_itemBarcode.setHotKey(cursor.getInt(HotKey_Index));
                }
                int Tare_index = cursor.getColumnIndex("Tare");
                if (Tare_index != -1) {
                    pos_itemBarcode.setTare(cursor.getDouble(Tare_index));
                }
                int LastUpdateTime_Index = cursor.getColumnIndex("LastUpdateTime");
                if (LastUpdateTime_Index != -1) {
                    pos_itemBarcode.setLastUpdateTime(cursor.getString(LastUpdateTime_Index));
                }
                int LastUpdateBy_Index = cursor.getColumnIndex("LastUpdateBy");
                if (LastUpdateBy_Index != -1) {
                    pos_itemBarcode.setLastUpdateBy(cursor.getString(LastUpdateBy_Index));
                }
                int LastUpdateName_Index = cursor.getColumnIndex("LastUpdateName");
                if (LastUpdateName_Index != -1) {
                    pos_itemBarcode.setLastUpdateName(cursor.getString(LastUpdateName_Index));
                }
                int StoreId_Index = cursor.getColumnIndex("StoreId");
                if (StoreId_Index != -1) {
                    pos_itemBarcode.setStoreId(cursor.getString(StoreId_Index));
                }
                int IsUpload_Index = cursor.getColumnIndex("IsUpload");
                if (IsUpload_Index != -1) {
                    pos_itemBarcode.setIsUpload(cursor.getInt(IsUpload_Index));
                }
                int IsDelete_Index = cursor.getColumnIndex("IsDelete");
                if (IsDelete_Index != -1) {
                    pos_itemBarcode.setIsDelete(cursor.getInt(IsDelete_Index));
                }

                // The listener runs while the cursor still points at this row, so it can read
                // further columns of the same result row.
                if (listener != null)
                    listener.on(cursor, pos_itemBarcode);

                list.add(pos_itemBarcode);
            }
        } catch (Exception e) {
            // Failures are only logged; beans built before the error are still returned and the
            // cursor is closed in finally.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            return list;
        }
    }

    /**
     * 通过 ItemId 获取 POS_ItemBarcode
     *
     * @param itemId ItemId
     * @return POS_ItemBarcode
     */
    public POS_ItemBarcode itemId(String itemId) {
        return getItem(rawQuery("SELECT * FROM POS_ItemBarcode WHERE ItemId=?", new String[]{itemId}));
    }

    /**
     * 通过 Code 获取 POS_ItemBarcode
     *
     * @param code Code
     * @return POS_ItemBarcode
     */
    public POS_ItemBarcode code0(String code) {
        // Only barcodes with isDelete = 0 are searched; SQLite column names ignore case, so
        // isDelete matches IsDelete.
        return getItem(rawQuery("SELECT * FROM POS_ItemBarcode WHERE isDelete=0 AND Code=?", new String[]{code}));
    }

    /**
     * 通过 Code 获取 POS_ItemBarcode
     *
     * @param code Code
     * @param itemId 排除的 ItemId
     * @return POS_ItemBarcode
     */
    public POS_ItemBarcode code(String code, String itemId) {
        // Looks for a row with this code whose ItemId differs from the one given, deleted rows
        // included.
        return getItem(rawQuery("SELECT * FROM POS_ItemBarcode WHERE Code=? AND itemId!=?", new String[]{code, itemId}));
    }

    /**
     * 通过 PLU 获取 POS_ItemBarcode
     *
     * @param PLU PLU
     * @return POS_ItemBarcode
     */
    public POS_ItemBarcode getPLU(int PLU, String itemId) {
        // The int PLU is turned into a string so it can be bound as a query argument.
        return getItem(rawQuery("SELECT * FROM POS_ItemBarcode WHERE PLU=? AND ItemId!=?", new String[]{PLU + "", itemId}));
    }

    /**
     * 通过 Code 获取 POS_ItemBarcode
     *
     * @param code Code
     * @return POS_ItemBarcode
     */
    public POS_ItemBarcode code(String code) {
        // Unlike code0 this also matches rows marked deleted.
        return getItem(rawQuery("SELECT * FROM POS_ItemBarcode WHERE Code=?", new String[]{code}));
    }

    /**
     * 通过 PLU 获取 POS_ItemBarcode
     *
     * @param PLU PLU
     * @return POS_ItemBarcode
     */
    public POS_ItemBarcode getPLU(int PLU) {
        return getItem(rawQuery("SELECT * FROM POS_ItemBarcode WHERE PLU=?", new String[]{PLU + ""}));
    }

    /**
     * 通过 HotKey 获取 POS_ItemBarcode
     *
     * @param HotKey HotKey
     * @return POS_ItemBarcode
     */
    public POS_ItemBarcode hotKey(int HotKey) {
        // Because HotKey!=0 is required, asking for hot key 0 never finds a row.
        return getItem(rawQuery("SELECT * FROM POS_ItemBarcode WHERE isDelete=0 AND HotKey=? AND HotKey!=0", new String[]{HotKey + ""}));
    }


    @Override
    public List<POS_ItemBarcode> getAll() {
        new POS_ItemRead();
        // Rows whose joined item is missing have NULL for B.IsDelete and fail B.IsDelete=0, so
        // only barcodes with an existing, undeleted item are returned, ordered by PLU.
        String sql = "SELECT A.*,B.Id AS POS_Item_Id ,B.Id AS POS_Item_Id ,B.RetailPrice AS POS_Item_RetailPrice  " +
                ",B.ItemCode" +
                ",B.ItemName" +
                ",B.MeasureFlag" +
                ",B.ValidityDays" +
                " FROM \"POS_ItemBarcode\" A LEFT JOIN POS_Item B ON A.ItemId=B.Id WHERE B.IsDelete=0 AND A.IsDelete = 0 ORDER BY A.PLU;";
        return cursorToList(rawQuery(sql),new Listener<POS_ItemBarcode>() {

                    @Override
                    public void on(Cursor cursor, POS_ItemBarcode posObj) {
                        // Builds a POS_Item from the joined columns only; every other field of
                        // that item keeps its default.
                        POS_Item pI = new POS_Item();
                        pI.setId( cursor.getString(cursor.getColumnIndex("POS_Item_Id")) );
                        pI.setItemName( cursor.getString(cursor.getColumnIndex("ItemName")) );
                        pI.setRetailPrice( cursor.getDouble(cursor.getColumnIndex("POS_Item_RetailPrice")) );

                        pI.setItemCode( cursor.getString(cursor.getColumnIndex("ItemCode")) );
                        int MeasureFlag_Index = cursor.getColumnIndex("MeasureFlag");
                        // MeasureFlag is stored as text and parsed with valueOf; a NULL or a name
                        // that is not a MeasureFlag constant leaves the flag unset rather than
                        // failing the row.
                        if (MeasureFlag_Index != -1 && !cursor.isNull(MeasureFlag_Index)) {

                            try {
                                pI.setMeasureFlag( MeasureFlag.valueOf( cursor.getString(MeasureFlag_Index) ) );
                            } catch (IllegalArgumentException ignored) {
                            }

                        }
                        int ValidityDays_Index = cursor.getColumnIndex("ValidityDays");
                        if (ValidityDays_Index != -1) {
                            pI.setValidityDays(cursor.getInt(ValidityDays_Index));
                        }
                        posObj.setPosItem(pI);

                    }

                });
    }
}
