/*
 * Writes POS client rows. One constructor passes a given SQLiteDatabase to BaseWrite, and the
 * other uses BaseWrite's no-argument constructor. update(entity, context) refreshes the client's
 * login details on the entity, then hands it to the inherited single-argument update.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evvitor.aibaopos.storage.sql.base.BaseWrite;
import com.evvitor.aibaopos.storage.sql.bean.POS_POSClient;
import com.evvitor.baselibrary.util.AppUtils;
import com.evvitor.baselibrary.util.DateUtil;

import java.util.Date;

public class POS_POSClientWrite extends BaseWrite<POS_POSClient> {
    public POS_POSClientWrite(SQLiteDatabase mDatabase) {
        super(mDatabase);
    }

    public POS_POSClientWrite() {
    }

    @Override
    protected ContentValues getContentValues(POS_POSClient u) {
        ContentValues values = new ContentValues();
        values.put("Id", u.getId());
        values.put("StoreId", u.getStoreId());
        values.put("POSId", u.getPOSId());
        values.put("POSIP", u.getPOSIP());
        values.put("POSName", u.getPOSName());
        values.put("POSType", u.getPOSType());
        values.put("IsDelete", u.isDelete());
        values.put("IsUpload", u.getIsUpload());
        values.put("CreatedTime", u.getCreatedTime());
        values.put("CreatedBy", u.getCreatedBy());
        values.put("POSMAC", u.getPOSMAC());
        values.put("AutoMachine", u.getAutoMachine());
        values.put("CurrentVersion", u.getCurrentVersion());
        values.put("LastLoginTime", u.getLastLoginTime());
        values.put("Remark ", u.getRemark());
        values.put("isActive", u.getIsActive());
        return values;
    }

    /**
     * @Description
     * <p>刷新客户端的登录时间、版本号和机型信息</p>
     */
    public long update(POS_POSClient entity,Context context) {
        // LastLoginTime becomes the current time in yyyy-MM-dd HH:mm:ss. CurrentVersion becomes
        // the app's version name read through the given context. POSName is overwritten with
        // AppUtils.model(), replacing any name the entity carried.
        entity.setLastLoginTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        entity.setCurrentVersion(AppUtils.getVersionName(context));
        entity.setPOSName(AppUtils.model());
        // super.update goes to the inherited single-argument update, not back into this
        // two-argument overload.
        return super.update(entity);
    }


}
