/*
 * Maps POS_Category rows into beans and serves category lookups, keeping several results in static
 * lists that every instance shares. getAll fills the static CATEGORIES list once and returns that
 * same list from then on. mapName builds a per-instance map from category name to category out of
 * that list, and setMapName keeps the list and map in step after a new category is saved.
 * getCategoryPID and getLevel0 refill their own static lists on each call, so a list returned
 * earlier changes when the method runs again.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class POS_CategoryRead extends BaseRead<POS_Category> {
    /**
     * Per-instance, lazily built index from CateName to category. A later category with the same
     * name replaces an earlier one.
     */
    private Map<String, POS_Category> CATEGORIES_MAP;

    /** 所有商品类别 */
    public final static List<POS_Category> CATEGORIES = new ArrayList<>();//Category的所有内容
    private final static List<POS_Category> Level0s = new ArrayList<>();
    /**
     * Reused by getCategoryPID to hold the children of one parent.
     */
    private final static List<POS_Category> Leve20s = new ArrayList<>();

    @Override
    public List<POS_Category> cursorToList(Cursor c, Listener listener) {
        List<POS_Category> posCategories = null;
        try {
            posCategories = new ArrayList<>();
            POS_Category posCategory;
            while (c.moveToNext()) {
                posCategory = new POS_Category();
                {
                    int index = c.getColumnIndex("Id");
                    if (index != -1) {
                        posCategory.setId(c.getString(index));
                    }
                    index = c.getColumnIndex("StoreId");
                    if (index != -1) {
                        posCategory.setStoreId(c.getString(index));
                    }
                    index = c.getColumnIndex("CateCode");
                    if (index != -1) {
                        posCategory.setCateCode(c.getString(index));
                    }
                    index = c.getColumnIndex("CateName");
                    if (index != -1) {
                        posCategory.setCateName(c.getString(index));
                    }
                    index = c.getColumnIndex("PId");
                    if (index != -1) {
                        posCategory.setPId(c.getString(index));
                    }
                    index = c.getColumnIndex("SortNo");
                    if (index != -1) {
                        posCategory.setSortNo(c.getInt(index));
                    }
                    index = c.getColumnIndex("IsSys");
                    if (index != -1) {
                        // IsSys is stored as an int and turned into a boolean that is true only
                        // for 1.
                        posCategory.setIsSys(c.getInt(index) == 1);
                    }
                    index = c.getColumnIndex("IsDelete");
                    if (index != -1) {
                        posCategory.setIsDelete(c.getInt(index));
                    }
                    index = c.getColumnIndex("IsUpload");
                    if (index != -1) {
                        posCategory.setIsUpload(c.getInt(index));
                    }
                    index = c.getColumnIndex("CreatedTime");
                    if (index != -1) {
                        posCategory.setCreatedTime(c.getString(index));
                    }
                    index = c.getColumnIndex("CreatedBy");
                    if (index != -1) {
                        posCategory.setCreatedBy(c.getString(index));
                    }
                    index = c.getColumnIndex("LastUpdateTime");
                    if (index != -1) {
                        posCategory.setLastUpdateTime(c.getString(index));
                    }
                    index = c.getColumnIndex("LastUpdateBy");
                    if (index != -1) {
                        posCategory.setLastUpdateBy(c.getString(index));
                    }
                    posCategories.add(posCategory);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return posCategories;
    }

    @Override
    public List<POS_Category> getAll() {
        // Only the first call, made while the cache is empty, reaches the database. Rows deleted
        // or added later are not seen unless CATEGORIES itself is changed, for example by
        // setMapName.
        if (CATEGORIES.size() == 0) {
            CATEGORIES.addAll(cursorToList(rawQuery("SELECT * FROM \"POS_Category\" WHERE IsDelete = 0 ORDER BY SortNo;")));
        }
        return CATEGORIES;
    }

    public List<POS_Category> getCategoryPID(String CateID) {
        Leve20s.clear();//在清一下，往List放数据
        // CateID is bound as a parameter. Only the non-deleted direct children of that parent are
        // returned, ordered by SortNo.
        Leve20s.addAll(cursorToList(rawQuery("SELECT * FROM \"POS_Category\" WHERE (PId =?) AND IsDelete = 0 ORDER BY SortNo  ;", new String[]{CateID})));//查询语句
        return Leve20s;
    }

    public List<POS_Category> getLevel0() {
        if (Level0s != null && Level0s.size() >0) {
            Level0s.clear();
        }
        // CateCode0 is CateCode, or 0 when CateCode is null. Top-level categories with the same
        // SortNo are therefore further ordered by code.
        String sql = "select *, ifnull(CateCode,0) CateCode0 FROM pos_category WHERE PId = '0' AND IsDelete = 0 ORDER BY SortNo, CateCode0;";
        Level0s.addAll(cursorToList(rawQuery(sql)));
        return Level0s;
    }

    public POS_Category mapName(String name) {
        if (CATEGORIES_MAP == null) {
            List<POS_Category> categories = CATEGORIES;
            if (categories.isEmpty()) {
                // getAll on a fresh instance fills the static CATEGORIES list, which is the same
                // list held in categories, so the loop below sees the loaded rows.
                new POS_CategoryRead().getAll();
            }
            CATEGORIES_MAP = new HashMap<>();
            for (POS_Category c : categories) {
                CATEGORIES_MAP.put(c.getCateName(), c);
            }
        }
        return CATEGORIES_MAP.get(name);
    }

    /**
     * 保存完数据库后记得调用，更新map
     */
    public void setMapName(POS_Category item) {
        // Does nothing until mapName has built the map on this instance; in that case the item
        // reaches neither the list nor the map.
        if (CATEGORIES_MAP != null) {
            CATEGORIES.add(item);
            CATEGORIES_MAP.put(item.getCateName(), item);
        }
    }

    /**
     * 根据分类名获取分类
     *
     * @param cateName 分类名称
     */
    public POS_Category getCateName(String cateName) {
        return getItem(rawQuery("SELECT * FROM \"POS_Category\" WHERE IsDelete = 0 AND CateName=?;", new String[]{cateName}));
    }

    public String cateName(String cateName) {
        // Passes only the CateName column and the argument to BaseRead.query, then reads the
        // result with getString.
        return getString(query(new String[]{"CateName"}, cateName));
    }

    /**
     * 获取商品分类的最大Code
     */
    public int getMaxCateCode() {
        // The CAST gives integer affinity in SQLite, so codes compare as numbers. For codes "2"
        // and "10", max gives 10, whereas a text comparison would give "2".
        Cursor c = rawQuery("SELECT max(CAST(CateCode as UNSIGNED INTEGER)) FROM POS_Category;");
        // An aggregate query over an empty table still returns one row, holding NULL.
        if (c.moveToFirst()) {
            int code = c.getInt(0);
            c.close();
            return code;
        } else {
            return 0;
        }
    }
}
