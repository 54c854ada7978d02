/*
 * Reads promotion header rows from the POS_PromH table and keeps a cache, shared by every
 * instance, of the promotions that apply today. initValid queries rows that are not deleted, have
 * status 1 and whose date range covers today. It then keeps a row either by its weekday flag or by
 * its list of month days, and stores the kept rows in the static map keyed by id. getFulls,
 * getFullReductionFulls, getDiscountFulls and getDZFulls only read that map, narrowing it by
 * time-of-day window and promotion type, so they return empty lists until initValid has run. getId
 * reads the same map and drops expired entries, while cursorToList turns every query result here
 * into beans.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.base.BaseRead;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromH;
import com.evvitor.aibaopos.storage.sql.enums.PromDateType;
import com.evvitor.aibaopos.storage.sql.enums.PromStatus;
import com.evvitor.aibaopos.storage.sql.enums.PromType;
import com.evvitor.aibaopos.storage.sql.enums.ReductItemType;
import com.evvitor.baselibrary.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class POS_PromHRead extends BaseRead<POS_PromH> {

    /**
     * Static, so one cache serves all instances of this reader. It stays null until the first
     * initValid call and maps promotion id to its bean.
     */
    private static HashMap<String, POS_PromH> mValid;


    /**
     * Returns cached promotions of type F or D whose start/end time window contains the current
     * moment. The result follows HashMap iteration order, not the CreatedTime order of the loading
     * query.
     */
    public List<POS_PromH> getFulls() {
        List<POS_PromH> promHList = new ArrayList<>();
        Date nowTime = new Date();
        if (mValid != null) {
            Set<Map.Entry<String, POS_PromH>> ens = mValid.entrySet();
            for (Map.Entry<String, POS_PromH> en : ens) {
                POS_PromH p = en.getValue();
                // DateUtil.isInTime is given the promotion's start and end times and the current
                // moment. Type matching uses compareTo == 0, which for enums holds only for the
                // same constant.
                if (DateUtil.isInTime(p.getPromStartTime(), p.getPromEndTime(), nowTime) && (PromType.F.compareTo(p.getPromType()) == 0
                        || PromType.D.compareTo(p.getPromType()) == 0)) {
                    promHList.add(p);
                }
            }
        }
        return promHList;
    }


    /**
     * 得到满减促销
     */
    public List<POS_PromH> getFullReductionFulls() {
        // Same filtering as getFulls but keeps only type F.
        List<POS_PromH> promHList = new ArrayList<>();
        Date nowTime = new Date();
        if (mValid != null) {
            Set<Map.Entry<String, POS_PromH>> ens = mValid.entrySet();
            for (Map.Entry<String, POS_PromH> en : ens) {
                POS_PromH p = en.getValue();
                if (DateUtil.isInTime(p.getPromStartTime(), p.getPromEndTime(), nowTime) && (PromType.F.compareTo(p.getPromType()) == 0)) {
                    promHList.add(p);
                }
            }
        }
        return promHList;
    }

    /**
     * 得到折扣
     */
    public List<POS_PromH> getDiscountFulls() {
        // Same filtering as getFulls but keeps only type D.
        List<POS_PromH> promHList = new ArrayList<>();
        Date nowTime = new Date();
        if (mValid != null) {
            Set<Map.Entry<String, POS_PromH>> ens = mValid.entrySet();
            for (Map.Entry<String, POS_PromH> en : ens) {
                POS_PromH p = en.getValue();
                if (DateUtil.isInTime(p.getPromStartTime(), p.getPromEndTime(), nowTime) && (PromType.D.compareTo(p.getPromType()) == 0)) {
                    promHList.add(p);
                }
            }
        }
        return promHList;
    }

    /**
     * 得到买赠类型
     */

    public List<POS_PromH> getDZFulls() {
        // Same filtering as getFulls but keeps only type DZ.
        List<POS_PromH> promHList = new ArrayList<>();
        Date nowTime = new Date();
        if (mValid != null) {
            Set<Map.Entry<String, POS_PromH>> ens = mValid.entrySet();
            for (Map.Entry<String, POS_PromH> en : ens) {
                POS_PromH p = en.getValue();
                if (DateUtil.isInTime(p.getPromStartTime(), p.getPromEndTime(), nowTime) && (PromType.DZ.compareTo(p.getPromType()) == 0)) {
                    promHList.add(p);
                }
            }
        }
        return promHList;
    }


    /**
     * Returns the cached promotion only while the current moment is still before its end time. It
     * returns null when the cache was never built, when the id is absent, or when the entry has
     * expired. Unlike the list getters, it does not check the start time.
     */
    public POS_PromH getId(String id) {
        if (mValid != null) {
            POS_PromH p = mValid.get(id);
            if (p == null) return null;
            Date nowDate = new Date();
            if (DateUtil.isBeforeTime(nowDate, p.getPromEndTime())) {
                return p;
            } else {
                // Evicting the expired entry means later getters and getId calls no longer see it.
                // The key matches because initValid stores entries under getId().
                mValid.remove(p.getId());
            }
        }
        return null;
    }

    /**
     * Always clears and rebuilds the cache.
     */
    public void initValid() {
        initValid(true);
    }

    /**
     * With isNowUpdate false, the cache is built only if it does not exist yet. With true, an
     * existing cache is emptied and reloaded from the table.
     */
    public void initValid(boolean isNowUpdate) {
        if (mValid == null) {
            mValid = new HashMap<>();
        } else {
            // Keeps the current cache untouched when a refresh is not requested.
            if (!isNowUpdate) return;
            mValid.clear();
        }
        Date nowTime=new Date();

        // SQLite's Date() yields yyyy-MM-dd text, so comparing it with this same-format string
        // orders dates correctly. Both placeholders receive today.
        String today = DateUtil.parseDateToStr(nowTime, "yyyy-MM-dd");
        // Rows come back oldest first by CreatedTime. Because they go into a map keyed by id, a
        // later row with the same id replaces an earlier one.
        List<POS_PromH> promHValid = cursorToList(rawQuery("SELECT A.* FROM POS_PromH A WHERE A.IsDelete=0 AND A.Status=1 \n" +
                "AND (Date(A.PromStartDate)<=? AND ?<=Date(A.PromEndDate)) ORDER BY A.CreatedTime;", new String[]{today, today}));
        if (promHValid.size() > 0) {
            for (POS_PromH promH : promHValid) {
                // Weekday branch: the promotion applies only if today's EF flag is set. A date
                // type that is neither W nor M is never cached.
                if (promH.getPromDateType().equals(PromDateType.W.name())) {//按星期
                    boolean valid = false;
                    // The cases read 1 as Sunday through 7 as Saturday. Any other value leaves valid
                    // false, so the row is skipped.
                    switch (DateUtil.getDayWeekOfDate2(nowTime)) {
                        case 1: {
                            valid = promH.getEFSun();
                            break;
                        }
                        case 2: {
                            valid = promH.getEFMon();
                            break;
                        }
                        case 3: {
                            valid = promH.getEFTue();
                            break;
                        }
                        case 4: {
                            valid = promH.getEFWed();
                            break;
                        }
                        case 5: {
                            valid = promH.getEFThu();
                            break;
                        }
                        case 6: {
                            valid = promH.getEFFri();
                            break;
                        }
                        case 7: {
                            valid = promH.getEFSat();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    // A weekday match also needs the current moment to be before the promotion's
                    // end time.
                    if (valid) {
                        valid = DateUtil.isBeforeTime(nowTime, promH.getPromEndTime());
                    }
                    if (valid) {
                        mValid.put(promH.getId(), promH);
                    }

                } else if (promH.getPromDateType().equals(PromDateType.M.name())) {//按月
                    // Month branch: promMonthDate is a comma list of days of the month. For
                    // example, "1,15,28" on the 15th gives day=15, and "15" is in the list, so the
                    // row is cached unless today is forbidden. Entries must be plain numbers,
                    // since "05" never equals "5". Unlike the weekday branch, no end-time check
                    // happens here, though getId later evicts expired entries.
                    List<String> dateList = Arrays.asList(promH.getPromMonthDate().split(","));
                    List<String> forbidList = Arrays.asList(promH.getPromForbidDate().split(","));
                    // Date.getDate() returns the day of the month, 1 to 31.
                    int day = new Date().getDate();
                    // Forbidden dates must be written in exactly the format DateUtil.getNowString
                    // returns, because the match is a plain string comparison.
                    String todayDate = DateUtil.getNowString();
                    if (dateList.contains(String.valueOf(day)) && !forbidList.contains(todayDate)) {
                        mValid.put(promH.getId(), promH);
                    }
                }
            }
        }
    }


    @Override
    public String tableName() {
        // Uses the bean's simple class name, "POS_PromH", as the table name.
        return POS_PromH.class.getSimpleName();
    }

    @Override
    public List<POS_PromH> getAll() {
      // Reads straight from the table without touching the cache. Rows are ordered by Status
      // ascending, then newest CreatedTime first.
      return  cursorToList(rawQuery("SELECT * FROM \"POS_PromH\" WHERE IsDelete=0 ORDER BY Status,CreatedTime DESC;"));
    }

    @Override
    public List<POS_PromH> cursorToList(Cursor cursor, Listener<POS_PromH> listener) {
        List<POS_PromH> list = null;
        try {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                POS_PromH t = new POS_PromH();
                int index;
                index = cursor.getColumnIndex("Id");
                if (index != -1) t.setId(cursor.getString(index));
                index = cursor.getColumnIndex("StoreId");
                if (index != -1) t.setStoreId(cursor.getString(index));
                index = cursor.getColumnIndex("PromCode");
                if (index != -1) t.setPromCode(cursor.getString(index));

                index = cursor.getColumnIndex("PromName");
                if (index != -1) t.setPromName(cursor.getString(index));
                index = cursor.getColumnIndex("PromType");
                // A PromType text that names no enum constant makes the whole row skipped rather
                // than added with a missing type.
                if (index != -1)
                    try {
                        t.setPromType(PromType.valueOf(cursor.getString(index)));
                    }catch (IllegalArgumentException e){
                        continue;
                    }
                index = cursor.getColumnIndex("PromStartDate");
                if (index != -1) t.setPromStartDate(cursor.getString(index));
                index = cursor.getColumnIndex("PromEndDate");
                if (index != -1) t.setPromEndDate(cursor.getString(index));
                index = cursor.getColumnIndex("PromStartTime");
                if (index != -1) t.setPromStartTime(cursor.getString(index));
                index = cursor.getColumnIndex("PromEndTime");
                if (index != -1) t.setPromEndTime(cursor.getString(index));

                index = cursor.getColumnIndex("PromRemark");
                if (index != -1) t.setPromRemark(cursor.getString(index));
                index = cursor.getColumnIndex("EFMon");
                // Only the integer 1 means true; any other stored value reads as false.
                if (index != -1) t.setEFMon(cursor.getInt(index) == 1);
                index = cursor.getColumnIndex("EFTue");
                if (index != -1) t.setEFTue(cursor.getInt(index) == 1);
                index = cursor.getColumnIndex("EFWed");
                if (index != -1) t.setEFWed(cursor.getInt(index) == 1);
                index = cursor.getColumnIndex("EFThu");
                if (index != -1) t.setEFThu(cursor.getInt(index) == 1);
                index = cursor.getColumnIndex("EFFri");
                if (index != -1) t.setEFFri(cursor.getInt(index) == 1);
                index = cursor.getColumnIndex("EFSat");
                if (index != -1) t.setEFSat(cursor.getInt(index) == 1);
                index = cursor.getColumnIndex("EFSun");
                if (index != -1) t.setEFSun(cursor.getInt(index) == 1);
                index = cursor.getColumnIndex("Status");
                // Status is used as an index into PromStatus.values(). A value outside that range
                // throws, the outer catch ends the loop, and only the rows mapped so far are
                // returned.
                if (index != -1) t.setStatus(PromStatus.values()[cursor.getInt(index)]);

                index = cursor.getColumnIndex("IsDelete");
                if (index != -1) t.setIsDelete(cursor.getInt(index));
                index = cursor.getColumnIndex("IsUpload");
                if (index != -1) t.setIsUpload(cursor.getInt(index));
                index = cursor.getColumnIndex("AprrovedBy");
                if (index != -1) t.setAprrovedBy(cursor.getString(index));
                index = cursor.getColumnIndex("AprrovedTime");
                if (index != -1) t.setAprrovedTime(cursor.getString(index));
                index = cursor.getColumnIndex("CreatedTime");
                if (index != -1) t.setCreatedTime(cursor.getString(index));


                index = cursor.getColumnIndex("CreatedBy");
                if (index != -1) t.setCreatedBy(cursor.getString(index));
                index = cursor.getColumnIndex("LastUpdateTime");
                if (index != -1) t.setLastUpdateTime(cursor.getString(index));
                index = cursor.getColumnIndex("LastUpdateBy");
                if (index != -1) t.setLastUpdateBy(cursor.getString(index));

                index = cursor.getColumnIndex("FullAmount");
                if (index != -1) t.setFullAmount(cursor.getDouble(index));
                index = cursor.getColumnIndex("ReduceAmount");
                if (index != -1) t.setReduceAmount(cursor.getDouble(index));
                index = cursor.getColumnIndex("ReduceMultiple");
                if (index != -1) t.setReduceMultiple(cursor.getInt(index));
                // An unknown or missing ReductItemType is ignored, leaving the field at its
                // default while the row is still kept.
                try {
                    index = cursor.getColumnIndex("ReductItemType");
                    if (index != -1) t.setReductItemType(ReductItemType.valueOf(cursor.getString(index)));
                } catch (Exception e) {

                }

                index = cursor.getColumnIndex("Define1");
                if (index != -1) t.setDefine1(cursor.getString(index));
                index = cursor.getColumnIndex("Define2");
                if (index != -1) t.setDefine2(cursor.getString(index));
                index = cursor.getColumnIndex("Define3");
                if (index != -1) t.setDefine3(cursor.getString(index));
                index = cursor.getColumnIndex("Define4");
                if (index != -1) t.setDefine4(cursor.getString(index));

                index = cursor.getColumnIndex("PromGradeId");
                if (index != -1) t.setPromGradeId(cursor.getString(index));
                index = cursor.getColumnIndex("CreatedByAccount");
                if (index != -1) t.setCreatedByAccount(cursor.getString(index));
                index = cursor.getColumnIndex("AprrovedByAccount");
                if (index != -1) t.setAprrovedByAccount(cursor.getString(index));

                // These three columns are looked up with a lowercase first letter, unlike the
                // others.
                index = cursor.getColumnIndex("promDateType");
                if (index != -1) t.setPromDateType(cursor.getString(index));
                index = cursor.getColumnIndex("promMonthDate");
                if (index != -1) t.setPromMonthDate(cursor.getString(index));
                index = cursor.getColumnIndex("promForbidDate");
                if (index != -1) t.setPromForbidDate(cursor.getString(index));

                index = cursor.getColumnIndex("joinPoint");
                if (index != -1) t.setJoinPoint(cursor.getInt(index));
                index = cursor.getColumnIndex("limitDateRange");
                if (index != -1) t.setLimitDateRange(cursor.getInt(index));


                list.add(t);
            }
        } catch (Exception e) {
            // After a failure, the list still holds every row completed before the bad one.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Returning from finally makes the method hand back the list instead of propagating
            // anything thrown in the try block.
            return list;
        }
    }

    /**
     * Lists non-deleted promotions in the same order as getAll, capped at 1000 rows. A null type
     * removes the type filter, and otherwise the enum constant's name is placed into the SQL as a
     * quoted literal.
     */
    public List<POS_PromH> promType(PromType promType){
        return cursorToList(rawQuery("SELECT\n" +
                "\t*\n" +
                "FROM\n" +
                "\t\"POS_PromH\"\n" +
                "WHERE\n" +
                "\tIsDelete = 0\n"+
                (promType != null ? " AND PromType = '".concat(promType.name()).concat("' ") : "")+
                "ORDER BY\n" +
                "\tStatus,\n" +
                "\tCreatedTime DESC\n" +
                "LIMIT 1000;"));
    }


}
