/*
 * Holds one image row for an item: the owning item id, file name, display order, resolved URL,
 * creation and update details, and an int that marks whether the image is stored locally or on the
 * server. Beyond plain accessors the class has no logic.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

public class POS_ItemImage extends BaseBean {

    private String ItemId; // 商品PID
    private String ImageName; // 图片名称
    /**
     * ImageSortNo is only stored here; nothing in this class sorts by it.
     */
    private int ImageSortNo; // 图片显示序号
    private String CreatedTime; // 创建时间
    private String CreatedBy; // 创建人
    private String LastUpdateTime; // 最后更新时间

    private String ImageUrl; //图片路径

    /**
     * The semicolons after this and the later method bodies are empty declarations and do not
     * change behaviour.
     */
    public POS_ItemImage() {

    };

    public void setItemId(String itemId) {
        this.ItemId = itemId;
    };

    public String getItemId() {
        return ItemId;
    };

    public void setImageName(String imageName) {
        this.ImageName = imageName;
    };

    public String getImageName() {
        return ImageName;
    };


    public void setImageSortNo(int imageSortNo) {
        this.ImageSortNo = imageSortNo;
    };

    public int getImageSortNo() {
        return ImageSortNo;
    };

    public void setCreatedTime(String createdTime) {
        this.CreatedTime = createdTime;
    };

    public String getCreatedTime() {
        return CreatedTime;
    };

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    };

    public String getCreatedBy() {
        return CreatedBy;
    };

    public void setLastUpdateTime(String lastUpdateTime) {
        this.LastUpdateTime = lastUpdateTime;
    };

    public String getLastUpdateTime() {
        return LastUpdateTime;
    };

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    /**
     * {@link #IsImageServer}判断，在本地还是在服务器上
     */
    private int IsImageServer;

    /**
     * IsImageServer is stored as a raw int, and this class defines no mapping from its values to
     * local or server.
     */
    public void setIsImageServer(int isImageServer) {
        this.IsImageServer = isImageServer;
    };


    public int getIsImageServer() {
        return IsImageServer;
    };
}
