/*
 * Product category row that also serves as an entry in a multi-type list adapter. Equality and
 * hashing use Id alone, and getItemType reports a category with an empty Id as a header and any
 * other as a normal item. IsSys is stored as an int but exposed as a boolean, and a public flag
 * tracks selection.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * 商品分类
 */
public class POS_Category extends BaseBean implements MultiItemEntity {

    /**
     * View type that getItemType returns for an entry with a null or empty Id; ITEM is returned
     * otherwise.
     */
    public static final int TOP = 1;
    public static final int ITEM = 2;

    /**
     * 编码
     */
    private String CateCode;
    /**
     * 名称
     */
    private String CateName;
    /**
     * 上级编号
     */
    private String PId = "0";
    /**
     * 排序号
     */
    private int SortNo;
    /**
     * 是否公共数据
     */
    private int IsSys;

    /**
     * Creation and update times are held as text; nothing here formats or parses them.
     */
    private String CreatedTime;

    private String CreatedBy;

    private String LastUpdateTime;

    /**
     * 是否选中
     */
    public boolean isSelecd;

    /**
     * Equality uses Id alone; two categories whose Ids are both null are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof POS_Category) {
            POS_Category cate = (POS_Category) obj;
            return TextUtils.equals(this.getId(), cate.getId());
        }
        return false;
    }

    /**
     * Hashes Id alone, as equals compares Id alone; a null Id counts as 0.
     */
    @Override
    public int hashCode() {
        return Id != null ? Id.hashCode() : 0;
    }

    public void setCateCode(String cateCode) {
        CateCode = cateCode;
    }

    public String getCateCode() {
        return CateCode;
    }

    public void setCateName(String cateName) {
        CateName = cateName;
    }

    public String getCateName() {
        return CateName;
    }

    /**
     * PId starts as "0", so a category whose parent is never set carries "0" rather than null.
     */
    public void setPId(String PId) {
        this.PId = PId;
    }

    public String getPId() {
        return PId;
    }

    public void setSortNo(int sortNo) {
        SortNo = sortNo;
    }

    public int getSortNo() {
        return SortNo;
    }

    /**
     * Writes 1 for true and 0 for false; getIsSys treats only 1 as true, so any other stored
     * value, such as 2, reads false.
     */
    public void setIsSys(boolean isSys) {
        IsSys = isSys ? 1 : 0;
    }

    public boolean getIsSys() {
        return IsSys == 1;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public boolean isSelecd() {
        return isSelecd;
    }

    /**
     * Sets the same public isSelecd field that callers may also write directly.
     */
    public void setSelecd(boolean selecd) {
        isSelecd = selecd;
    }

    @Override
    public int getItemType() {
        if (TextUtils.isEmpty(getId())) {
            return TOP;
        } else {
            return ITEM;
        }
    }
}
