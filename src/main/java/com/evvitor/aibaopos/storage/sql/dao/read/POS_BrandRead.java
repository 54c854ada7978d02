/*
 * Maps POS_Brand rows into beans and offers brand lookups: all non-deleted brands, the default
 * brand with code '00000', and whether any system brand exists. Each query method builds SQL
 * against the POS_Brand table, runs it through the base class's rawQuery and turns the cursor into
 * beans with cursorToList, which closes the cursor when done. The constructor that takes an
 * SQLiteDatabase passes it to BaseRead, while isSys queries whatever database it is given.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_Brand;

import java.util.ArrayList;
import java.util.List;

public class POS_BrandRead extends BaseRead<POS_Brand> {

    public POS_BrandRead() {
        super();
    }
    public POS_BrandRead(SQLiteDatabase db) {
        super(db);
    }
    @Override
    public List<POS_Brand> cursorToList(Cursor c, Listener listener) {
        List<POS_Brand> posBrands = null;
        try {
            posBrands = new ArrayList<>();
            POS_Brand posBrand;
            while (c.moveToNext()) {
                posBrand = new POS_Brand();
                {
                    int index = c.getColumnIndex("Id");
                    if (index != -1) {
                        posBrand.setId(c.getString(index));
                    }
                    index = c.getColumnIndex("StoreId");
                    if (index != -1) {
                        posBrand.setStoreId(c.getString(index));
                    }
                    index = c.getColumnIndex("BrandCode");
                    if (index != -1) {
                        posBrand.setBrandCode(c.getString(index));
                    }
                    index = c.getColumnIndex("BrandName");
                    if (index != -1) {
                        posBrand.setBrandName(c.getString(index));
                    }
                    index = c.getColumnIndex("PYCode");
                    if (index != -1) {
                        posBrand.setPYCode(c.getString(index));
                    }
                    // IsUpload, IsDelete and IsSys are the only columns read as ints; the rest are
                    // read as strings.
                    index = c.getColumnIndex("IsUpload");
                    if (index != -1) {
                        posBrand.setIsUpload(c.getInt(index));
                    }
                    index = c.getColumnIndex("IsDelete");
                    if (index != -1) {
                        posBrand.setIsDelete(c.getInt(index));
                    }
                    index = c.getColumnIndex("IsSys");
                    if (index != -1) {
                        posBrand.setIsSys(c.getInt(index));
                    }
                    index = c.getColumnIndex("CreatedTime");
                    if (index != -1) {
                        posBrand.setCreatedTime(c.getString(index));
                    }
                    index = c.getColumnIndex("CreatedBy");
                    if (index != -1) {
                        posBrand.setCreatedBy(c.getString(index));
                    }
                    index = c.getColumnIndex("LastUpdateTime");
                    if (index != -1) {
                        posBrand.setLastUpdateTime(c.getString(index));
                    }
                    index = c.getColumnIndex("LastUpdateBy");
                    if (index != -1) {
                        posBrand.setLastUpdateBy(c.getString(index));
                    }
                    posBrands.add(posBrand);
                }
            }
        } catch (Exception e) {
            // On an exception the partly filled list is returned, and the finally block closes the
            // cursor either way.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return posBrands;
    }

    @Override
    public String tableName() {
        // Yields "POS_Brand", the same name the hard-coded queries below use.
        return POS_Brand.class.getSimpleName();
    }

    public List<POS_Brand> validate() {
        String sql = "SELECT * FROM \"POS_Brand\" WHERE IsDelete=0;";
        return cursorToList(rawQuery(sql));
    }

    public POS_Brand getDefaultBrand() {
        // Expects at least one non-deleted brand with code '00000'. With none, get(0) on the empty
        // list throws IndexOutOfBoundsException.
        String sql = "SELECT * FROM \"POS_Brand\" WHERE IsDelete=0 And brandCode = '00000';";
        return cursorToList(rawQuery(sql)).get(0);
    }

    public boolean isSys(SQLiteDatabase db) {
        // SELECT 1 yields one row per brand with IsSys=1 and fetches no real columns. The cursor
        // comes from the db argument, not the base class's database, and is handed to
        // BaseRead.isExist.
        String sql = "SELECT 1 FROM \"POS_Brand\" WHERE IsSys=1;";
        Cursor c = db.rawQuery(sql, null);
        return isExist(c);
    }
}
