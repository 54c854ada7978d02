/*
 * Base row object for the table beans. It carries the row id, the upload flag, the last updater's
 * id, the logical-delete flag and the store id, which the read and write DAOs filter on and set.
 * It also holds a string map for ad-hoc values. Equality and hashing go by id alone.
 */
package com.evvitor.aibaopos.storage.sql.base;

import com.dorbenor.netlibrary.okhttp.request.Ignore;
import com.google.gson.annotations.SerializedName;
import com.evvitor.aibaopos.utils.C;

import java.io.Serializable;
import java.util.HashMap;

public class BaseBean implements Serializable, Cloneable {

    /**
     * Gson writes the lowercase name and also accepts the capitalised alternate when reading.
     * StoreId takes the value of C.StoreId at the moment the bean is constructed.
     */
    @SerializedName(value = "id",alternate = "Id")
    protected String Id;
    /**
     * 是否需要上传
     */
    @SerializedName(value = "isupload",alternate = "IsUpload")
    protected int IsUpload;
    /**
     * 最后修改人ID
     */
    @SerializedName(value = "lastupdateby",alternate = "LastUpdateBy")
    protected String LastUpdateBy;
    /**
     * 是否已删除[1：删除]
     */
    @SerializedName(value = "isdelete",alternate = "IsDelete")
    protected int IsDelete;
    /**
     * 店家ID
     */
    @SerializedName(value = "storeid",alternate = "StoreId")
    protected String StoreId = C.StoreId;

    @Ignore
    private HashMap<String, String> mTmpMap;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        // `==` covers two null ids (or the same String object), so two id-less beans of one class
        // are equal. Otherwise String.equals decides. The getClass check keeps a subclass from
        // ever equalling its parent.
        return getId() == ((BaseBean) obj).getId() || (getId() != null && getId().equals(((BaseBean) obj).getId()));
    }

    @Override
    public int hashCode() {
        return getId() == null ? 0 : getId().hashCode();
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getId() {
        return this.Id;
    }

    public void setIsUpload(int _isupload) {
        this.IsUpload = _isupload;
    }

    public int getIsUpload() {
        return this.IsUpload;
    }

    public void setLastUpdateBy(String _lastupdateby) {
        this.LastUpdateBy = _lastupdateby;
    }

    public String getLastUpdateBy() {
        return this.LastUpdateBy;
    }

    /**
     * true stores 1 and false stores 0. isDelete is true only for exactly 1, so any other stored
     * int, such as 2, reads as not deleted.
     */
    public void setIsDelete(boolean _isdelete) {
        this.IsDelete = _isdelete ? 1 : 0;
    }

    public void setIsDelete(int _isdelete) {
        this.IsDelete = _isdelete;
    }

    public boolean isDelete() {
        return this.IsDelete == 1;
    }

    public int isDeleteInt() {
        return this.IsDelete;
    }

    public void setStoreId(String _storeid) {
        this.StoreId = _storeid;
    }

    public String getStoreId() {
        return this.StoreId;
    }

    public String getTmpMap(String key) {
        // the map is created lazily by setTmpMap
        if (mTmpMap == null)
            return null;
        // Gives null both before any map exists and for a key never set, so callers can't tell the
        // two apart.
        return this.mTmpMap.get(key);
    }

    public void setTmpMap(String key, String value) {
        if (mTmpMap == null)
            mTmpMap = new HashMap<>();
        this.mTmpMap.put(key, value);
    }
}
