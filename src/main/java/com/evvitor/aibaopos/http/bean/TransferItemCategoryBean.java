/*
 * Describes one node of a category tree. Besides scalar String and int values, children and
 * leftChildren hold further TransferItemCategoryBean instances, so a whole tree can hang off one
 * root. The accessors just read or assign fields. No method walks the tree, keeps pid in step with
 * the child lists, or sets isLeaf from them. Because the class is Serializable, nested child nodes
 * are serialized along with the root.
 */
package com.evvitor.aibaopos.http.bean;

import java.io.Serializable;
import java.util.List;

public class TransferItemCategoryBean implements Serializable {

    private String id;
    private String storeId;

    private String cateCode;
    private String cateName;
    private String storeName;
    private String title;
    /**
     * isLeaf is a primitive boolean that defaults to false until set. It is never derived from
     * whether children is empty.
     */
    private boolean isLeaf;
    private String key;
    private String isShowFront;
    private int sortNo;
    private String isSys;
    private String isDelete;
    private String isUpload;
    private String createdTime;
    private String createdBy;
    private String lastUpdateTime;
    private String lastUpdateBy;
    /**
     * shardingDB is a String here, not an int, so it keeps whatever text it is given.
     */
    private String shardingDB;
    private String sysUpdateTime;
    /**
     * sourceStoreId and sourceCategoryId are plain Strings that are stored without any lookup.
     */
    private String sourceStoreId;
    private String sourceCategoryId;
    /**
     * children and leftChildren are separate lists, and both stay null until set. Nothing stops
     * the same node from appearing in both lists.
     */
    private List<TransferItemCategoryBean> children;
    private List<TransferItemCategoryBean> leftChildren;
    private String fmCateName;
    private String fmCateIds;



    /**
     * itemCount is a String, so a caller must parse it before doing any arithmetic.
     */
    private String itemCount; //商品数量
    private String businessCode;
    /**
     * pid is not linked automatically to any parent's id or to the parent's children list.
     */
    private String pid;

    /**
     * onlineSortNo and sortNo are independent ints, both 0 when unset. isOnlineShow is an int
     * rather than a boolean.
     */
    private int onlineSortNo;
    private int isOnlineShow;


    public void setId(String Id) {
        this.id = Id;
    }

    public String getId() {
        return id;
    }

    public void setStoreId(String StoreId) {
        this.storeId = StoreId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setCateCode(String CateCode) {
        this.cateCode = CateCode;
    }

    public String getCateCode() {
        return cateCode;
    }

    public void setCateName(String CateName) {
        this.cateName = CateName;
    }

    public String getCateName() {
        return cateName;
    }

    public void setStoreName(String StoreName) {
        this.storeName = StoreName;
    }

    public String getStoreName() {
        return storeName;
    }


    public void setTitle(String Title) {
        this.title = Title;
    }

    public String getTitle() {
        return title;
    }

    public void setIsLeaf(boolean IsLeaf) {
        this.isLeaf = IsLeaf;
    }

    /**
     * The getter is named getIsLeaf rather than isLeaf, so code that looks for the accessor by
     * name must use getIsLeaf.
     */
    public boolean getIsLeaf() {
        return isLeaf;
    }

    public void setKey(String Key) {
        this.key = Key;
    }

    public String getKey() {
        return key;
    }

    public void setIsShowFront(String IsShowFront) {
        this.isShowFront = IsShowFront;
    }

    public String getIsShowFront() {
        return isShowFront;
    }

    public void setSortNo(int SortNo) {
        this.sortNo = SortNo;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setIsSys(String IsSys) {
        this.isSys = IsSys;
    }

    public String getIsSys() {
        return isSys;
    }


    public void setIsDelete(String IsDelete) {
        this.isDelete = IsDelete;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsUpload(String IsUpload) {
        this.isUpload = IsUpload;
    }

    public String getIsUpload() {
        return isUpload;
    }

    public void setCreatedTime(String CreatedTime) {
        this.createdTime = CreatedTime;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedBy(String CreatedBy) {
        this.createdBy = CreatedBy;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setLastUpdateTime(String LastUpdateTime) {
        this.lastUpdateTime = LastUpdateTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateBy(String LastUpdateBy) {
        this.lastUpdateBy = LastUpdateBy;
    }

    public String getLastUpdateBy() {
        return lastUpdateBy;
    }

    public void setShardingDB(String ShardingDB) {
        this.shardingDB = ShardingDB;
    }

    public String getShardingDB() {
        return shardingDB;
    }

    public void setSysUpdateTime(String SysUpdateTime) {
        this.sysUpdateTime = SysUpdateTime;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSourceStoreId(String SourceStoreId) {
        this.sourceStoreId = SourceStoreId;
    }

    public String getSourceStoreId() {
        return sourceStoreId;
    }

    public void setSourceCategoryId(String SourceCategoryId) {
        this.sourceCategoryId = SourceCategoryId;
    }

    public String getSourceCategoryId() {
        return sourceCategoryId;
    }

    /**
     * Stores the list reference exactly as given, so later changes to that list are visible
     * through getChildren.
     */
    public void setChildren(List<TransferItemCategoryBean> Children) {
        this.children = Children;
    }

    public List<TransferItemCategoryBean> getChildren() {
        return children;
    }

    /**
     * Keeps the caller's list reference without copying it, the same way setChildren does.
     */
    public void setLeftChildren(List<TransferItemCategoryBean> LeftChildren) {
        this.leftChildren = LeftChildren;
    }

    public List<TransferItemCategoryBean> getLeftChildren() {
        return leftChildren;
    }


    public void setFmCateName(String FmCateName) {
        this.fmCateName = FmCateName;
    }

    public String getFmCateName() {
        return fmCateName;
    }

    public void setFmCateIds(String FmCateIds) {
        this.fmCateIds = FmCateIds;
    }

    public String getFmCateIds() {
        return fmCateIds;
    }


    public void setItemCount(String ItemCount) {
        this.itemCount = ItemCount;
    }

    public String getItemCount() {
        return itemCount;
    }

    public void setBusinessCode(String BusinessCode) {
        this.businessCode = BusinessCode;
    }

    public String getBusinessCode() {
        return businessCode;
    }


    public void setPid(String Pid) {
        this.pid = Pid;
    }

    public String getPid() {
        return pid;
    }

    public void setOnlineSortNo(int OnlineSortNo) {
        this.onlineSortNo = OnlineSortNo;
    }

    public int getOnlineSortNo() {
        return onlineSortNo;
    }

    /**
     * Accepts any int, because no range is checked.
     */
    public void setIsOnlineShow(int IsOnlineShow) {
        this.isOnlineShow = IsOnlineShow;
    }

    public int getIsOnlineShow() {
        return isOnlineShow;
    }

}
