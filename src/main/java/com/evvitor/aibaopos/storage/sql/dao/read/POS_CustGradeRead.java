/*
 * Reads member grades from the POS_CustGrade table and turns the stored codes into DiscountType
 * and WholePriceType values. Grades looked up by id are cached in a static WeakHashMap that all
 * instances share. getNoDelete fills the cache, and id() fills it when a lookup misses. gradeName
 * always goes to the database and does not touch the cache.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.enums.DiscountType;
import com.evvitor.aibaopos.storage.sql.enums.WholePriceType;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 会员等级
 */
public class POS_CustGradeRead extends BaseRead<POS_CustGrade> {

    /**
     * The simple class name gives "POS_CustGrade", the same table name the SQL strings below use.
     */
    @Override
    public String tableName() {
        return POS_CustGrade.class.getSimpleName();
    }

    /**
     * The raw-typed listener is never called. Each row is mapped from the cursor's current
     * position, and the cursor is closed at the end.
     */
    @Override
    public List<POS_CustGrade> cursorToList(Cursor cursor, BaseRead.Listener listener) {
        List<POS_CustGrade> list = null;
        try {
            list = new ArrayList<POS_CustGrade>();
            while (cursor.moveToNext()) {
                POS_CustGrade bean = new POS_CustGrade();

                int indexId = cursor.getColumnIndex("Id");
                if (indexId != -1) {
                    bean.setId(cursor.getString(indexId));
                }
                int indexStoreId = cursor.getColumnIndex("StoreId");
                if (indexStoreId != -1) {
                    bean.setStoreId(cursor.getString(indexStoreId));
                }
                int indexGradeCode = cursor.getColumnIndex("GradeCode");
                if (indexGradeCode != -1) {
                    bean.setGradeCode(cursor.getString(indexGradeCode));
                }
                int indexGradeName = cursor.getColumnIndex("GradeName");
                if (indexGradeName != -1) {
                    bean.setGradeName(cursor.getString(indexGradeName));
                }
                int indexDiscountType = cursor.getColumnIndex("DiscountType");
                if (indexDiscountType != -1) {

                    try {
                        // DiscountType is stored as an ordinal. For example, a stored 1 becomes
                        // DiscountType.values()[1], so changing the order of that enum changes how
                        // existing rows read.
                        int index = cursor.getInt(indexDiscountType);
                        DiscountType discountType = DiscountType.values()[index];

                        bean.setDiscountType(discountType);
                    } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
                        bean.setDiscountType(DiscountType.values()[0]);
                        continue;
                    }
                }
                int indexIsPoint = cursor.getColumnIndex("IsPoint");
                if (indexIsPoint != -1) {
                    // Only a stored 1 counts as true. 0, 2 or NULL (read as 0) all give false.
                    bean.setIsPoint(cursor.getInt(indexIsPoint) == 1);
                }
                int indexDiscountRate = cursor.getColumnIndex("DiscountRate");
                if (indexDiscountRate != -1) {
                    bean.setDiscountRate(cursor.getInt(indexDiscountRate));
                }
                int indexIsDelete = cursor.getColumnIndex("IsDelete");
                if (indexIsDelete != -1) {
                    bean.setIsDelete(cursor.getInt(indexIsDelete));
                }
                int indexIsUpload = cursor.getColumnIndex("IsUpload");
                if (indexIsUpload != -1) {
                    bean.setIsUpload(cursor.getInt(indexIsUpload));
                }
                int indexSortNo = cursor.getColumnIndex("SortNo");
                if (indexSortNo != -1) {
                    bean.setSortNo(cursor.getInt(indexSortNo));
                }
                int indexCreatedTime = cursor.getColumnIndex("CreatedTime");
                if (indexCreatedTime != -1) {
                    bean.setCreatedTime(cursor.getString(indexCreatedTime));
                }
                int indexCreatedBy = cursor.getColumnIndex("CreatedBy");
                if (indexCreatedBy != -1) {
                    bean.setCreatedBy(cursor.getString(indexCreatedBy));
                }
                int indexLastUpdateTime = cursor.getColumnIndex("LastUpdateTime");
                if (indexLastUpdateTime != -1) {
                    bean.setLastUpdateTime(cursor.getString(indexLastUpdateTime));
                }
                int indexLastUpdateBy = cursor.getColumnIndex("LastUpdateBy");
                if (indexLastUpdateBy != -1) {
                    bean.setLastUpdateBy(cursor.getString(indexLastUpdateBy));
                }
                int indexWholePriceType = cursor.getColumnIndex("WholePriceType");
                if (indexWholePriceType != -1) {
                    // WholePriceType is matched by its code string. If no code matches, including
                    // when the column is NULL, the fallback is WholePriceType.批发价1.
                    String type = cursor.getString(indexWholePriceType);
                    boolean has = false;
                    for (WholePriceType e : WholePriceType.values()) {
                        if (e.getCode().equals(type)) {
                            bean.setWholePriceType(e);
                            has = true;
                            break;
                        }
                    }
                    if (!has) {
                        bean.setWholePriceType(WholePriceType.批发价1);
                    }

                }
                int indexMinCustValue = cursor.getColumnIndex("minCustValue");
                if (indexMinCustValue != -1) {
                    bean.setMinCustValue(cursor.getDouble(indexMinCustValue));
                }
                int indexUsableNewVIP = cursor.getColumnIndex("UsableNewVIP");
                if (indexUsableNewVIP != -1) {
                    bean.setUsableNewVIP(cursor.getString(indexUsableNewVIP));
                }
                int indexGradeLevel = cursor.getColumnIndex("GradeLevel");
                if (indexGradeLevel != -1) {
                    bean.setGradeLevel(cursor.getString(indexGradeLevel));
                }

                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 获取会员等级
     */
    public List<POS_CustGrade> getNoDelete() {
        // Grades come back ordered by SortNo. Each grade is also put into the shared cache under
        // its id, replacing any earlier cached bean for that id.
        String search = "SELECT * FROM POS_CustGrade WHERE IsDelete = 0 ORDER BY SortNo";
        Cursor cursor = rawQuery(search);
        List<POS_CustGrade> list = cursorToList(cursor);
        for (POS_CustGrade bean : list) {
            map.put(bean.getId(), bean);
        }
        return list;
    }

    /**
     * WeakHashMap drops an entry once its key string is no longer strongly referenced elsewhere,
     * so a cached grade can disappear at any time and id() will query again. Cached beans are
     * returned as the same objects, so changing a returned grade also changes what later id()
     * calls see.
     */
    public static final WeakHashMap<String, POS_CustGrade> map = new WeakHashMap<>();

    /**
     * Checks the cache first. On a miss it queries without an IsDelete filter, so deleted grades
     * are still found by id, and the hit is cached under the requested id. When there is no such
     * row it returns null and caches nothing, so repeated lookups of a missing id query every
     * time.
     */
    @Override
    public POS_CustGrade id(String id) {

        POS_CustGrade bean = map.get(id);
        if (null == bean) {
            String sql = "SELECT * FROM POS_CustGrade WHERE Id=?;";
            Cursor cursor = rawQuery(sql, new String[]{id});
            List<POS_CustGrade> list = cursorToList(cursor);
            if (list.size() == 0) {
                return null;
            }
            bean = list.get(0);
            map.put(id, bean);
        }

        return bean;
    }

    /**
     * 通过等级名称获取会员等级
     */
    public POS_CustGrade gradeName(String GradeName) {
        // Goes straight to the database with no caching, and returns whatever BaseRead's
        // getItem(cursor) produces from the matching rows.
        Cursor cursor = rawQuery("SELECT * FROM POS_CustGrade WHERE GradeName=?;", new String[]{GradeName});
        return getItem(cursor);
    }

}
