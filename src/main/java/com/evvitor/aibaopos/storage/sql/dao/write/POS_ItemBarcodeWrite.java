/*
 * Writes item barcode rows: getContentValues maps each bean field to its column, and the insert,
 * update and delete methods build on the BaseWrite helpers. insertOrUpdate stamps the audit fields
 * from the logged-in staff and the current time, tries an insert first, and falls back to update
 * when the insert reports -1 or throws. update restamps the row and marks it not uploaded. code
 * and plu retry an insert with a freshly drawn Code or PLU, and hand off to each other depending
 * on whether the exception message mentions PLU.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemBarcode;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.baselibrary.util.DateUtil;
import com.orhanobut.logger.Logger;

import java.util.Date;

/**
 * <p> POS_ItemBarcode 新增代码 </p>
 *
 */
public class POS_ItemBarcodeWrite extends BaseWrite<POS_ItemBarcode> {

    @Override
    protected ContentValues getContentValues(POS_ItemBarcode u) {
        ContentValues values = new ContentValues();
        values.put("Id", u.getId());
        values.put("ItemId", u.getItemId());
        values.put("Code", u.getCode());
        values.put("PLU", u.getPLU());
        values.put("HotKey", u.getHotKey());
        values.put("Tare", u.getTare());
        values.put("LastUpdateTime", u.getLastUpdateTime());
        values.put("LastUpdateBy", u.getLastUpdateBy());
        values.put("LastUpdateName", u.getLastUpdateName());
        values.put("IsUpload", u.getIsUpload());
        values.put("IsDelete", u.isDelete());
        values.put("StoreId", u.getStoreId());
        return values;
    }


    /**
     * @Description
     * <p>插入条码，若失败，则返回ID=-1</p>
     */
    @Override
    public long insert(POS_ItemBarcode entity) {
        return super.insert(entity);
    }


    /**
     * @Description 根据商品ID 逻辑删除所有条码信息
     */
    public int deleteItemId(String ItemId) {
        ContentValues values = new ContentValues();
        // SQLite matches column names case-insensitively, so isDelete targets the same column that
        // getContentValues writes as IsDelete. Every barcode row of the item is flagged, and the
        // result of the base update is returned.
        values.put("isDelete", 1);
        String where = "ItemId=?";
        return update(values, where, new String[]{ItemId});
    }


    /**
     * @Description 如果新增失败，则触发更新操作
     */
    public long insertOrUpdate(POS_ItemBarcode entity) {
        long row = -1;
        try {
            try {
                // If C.posStaff is null, the NullPointerException lands in the fallback catch.
                // There update hits the same null, and the outer catch returns -1.
                entity.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                entity.setLastUpdateName(C.posStaff.getStaffName());
                entity.setLastUpdateBy(C.posStaff.getId());
                entity.setStoreId(C.posStaff.getStoreId());
                entity.setIsUpload(0);
                row = insert(entity);
                // A -1 result is turned into an exception, so a reported failure and a thrown
                // insert both reach the same update fallback.
                if (row == -1) {
                    throw new RuntimeException();
                }
            } catch (Exception e) {
                // The entity handed to the fallback update carries IsDelete 0, even if it arrived
                // flagged as deleted.
                entity.setIsDelete(0);
                ContentValues contentValues = getContentValues(entity);
                contentValues.remove("Id");
                row = update(entity);
            }
        } catch (Throwable t) {
            // a failed update leaves row at -1
        }
        return row;
    }


    /**
     * @Description 商品条码修改后，记录时间改为当前
     */
    @Override
    public long update(POS_ItemBarcode entity) {
        // Every update through this class restamps LastUpdateTime and LastUpdateName and resets
        // IsUpload to 0, and insertOrUpdate's fallback passes through here too.
        entity.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        entity.setLastUpdateName(C.posStaff.getStaffName());
        entity.setIsUpload(0);
        return super.update(entity);
    }


    /**
     * @Description
     * <p>生成随机的5位条码后插入，冲突时重新生成</p>
     */
    private void code(POS_ItemBarcode entity) {
        // Each failure is logged and the method recurses. A message containing PLU redraws the PLU
        // through plu, and any other message redraws Code. The recursion ends only when insert
        // returns without throwing.
        try {
            entity.setIsUpload(0);
            String Code = StringUtils.getFixLengthString(5);
            entity.setCode(Code);
            insert(entity);
        } catch (Exception e) {
            Logger.e(e, "条码秤商品插入失败,Code 不唯一：" + entity.toString());

            if (e.getMessage().contains("PLU")) {
                plu(entity);
            } else {
                code(entity);
            }
        }
    }

    /**
     * @Description
     * <p>生成不大于3999的随机PLU后插入，冲突时重新生成</p>
     */
    private void plu(POS_ItemBarcode entity) {

        try {
            entity.setIsUpload(0);
            // The draw is parsed as an integer and redrawn while above 3999. For example, 4821 is
            // rejected, while 0375 parses to 375 and is kept.
            String plu = StringUtils.getFixLengthString(4);
            int PLU = Integer.parseInt(plu);

            while (PLU > 3999) {
                plu = StringUtils.getFixLengthString(4);
                PLU = Integer.parseInt(plu);
            }

            entity.setPLU(PLU);
            insert(entity);
        } catch (Exception e) {
            Logger.e(e, "条码秤商品插入失败，PLU不唯一：" + entity.toString());

            // Routing matches code(): a PLU conflict draws another PLU, and anything else switches
            // to drawing a new Code.
            if (e.getMessage().contains("PLU")) {
                plu(entity);
            } else {
                code(entity);
            }
        }
    }

}
