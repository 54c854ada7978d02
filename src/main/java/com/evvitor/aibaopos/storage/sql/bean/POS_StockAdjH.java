/*
 * Holds the header of a stock adjustment document: its date, number, status, adjustment type,
 * remark, and creation, update and approval audit fields. It declares its own StoreId, IsDelete,
 * IsUpload and LastUpdateBy fields and overrides the matching BaseBean accessors to use them.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

public class POS_StockAdjH extends BaseBean  {
    /**
     * Lower-case id, reached through setid/getid, is a separate field from the Id used by the
     * other beans; getId and setId do not touch it.
     */
    private String id;
    /**
     * This field hides BaseBean's StoreId. The overridden accessors read and write only this copy,
     * so code that reads the BaseBean field directly will not see values set here. The same holds
     * for IsDelete, IsUpload and LastUpdateBy below.
     */
    private String StoreId;//门店ID
    private String StockDate;//单据日期
    private String DocNo;//单据编号
    private int Status;//状态
    private String StockAdjTypeId;//库存调整类型Id
    private String StockAdjTypeCode;//库存调整类型代码
    private String Remark;//备注
    private int IsDelete;//是否删除
    private int IsUpload;//是否上传
    private String CreatedTime;//创建时间
    private String CreatedBy;//创建人
    private String LastUpdateTime;//更新时间
    private String LastUpdateBy;//更新人
    private String AprrovedTime;//审批时间
    private String AprrovedBy;//审批人

    public void setid(String id) {
        this.id = id;
    }

    public String getid() {
        return id;
    }

    /**
     * Stores into this class's StoreId, not the BaseBean field of the same name.
     */
    @Override
    public void setStoreId(String storeId) {
        StoreId = storeId;
    }

    @Override
    public String getStoreId() {
        return StoreId;
    }

    public void setStockDate(String saleDate) {
        StockDate = saleDate;
    }

    public String getStockDate() {
        return StockDate;
    }

    public void setDocNo(String docNo) {
        DocNo = docNo;
    }

    public String getDocNo() {
        return DocNo;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getStatus() {
        return Status;
    }

    public void setStockAdjTypeId(String stockAdjTypeId) {
        StockAdjTypeId = stockAdjTypeId;
    }

    public String getStockAdjTypeId() {
        return StockAdjTypeId;
    }

    public void setStockAdjTypeCode(String stockAdjTypeCode) {
        StockAdjTypeCode = stockAdjTypeCode;
    }

    public String getStockAdjTypeCode() {
        return StockAdjTypeCode;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getRemark() {
        return Remark;
    }

    /**
     * Writes this class's IsDelete, so BaseBean's own IsDelete field is not changed through this
     * setter.
     */
    @Override
    public void setIsDelete(int isDelete) {
        IsDelete = isDelete;
    }

    public int getIsDelete() {
        return IsDelete;
    }

    @Override
    public void setIsUpload(int isUpload) {
        IsUpload = isUpload;
    }

    @Override
    public int getIsUpload() {
        return IsUpload;
    }

    public void setCreatedTime(String createTime) {
        CreatedTime = createTime;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedBy(String createBy) {
        CreatedBy = createBy;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setLastUpdateTime(String updateTime) {
        LastUpdateTime = updateTime;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    /**
     * Writes this class's LastUpdateBy; BaseBean's field of the same name keeps its own value.
     */
    @Override
    public void setLastUpdateBy(String updateBy) {
        LastUpdateBy = updateBy;
    }

    @Override
    public String getLastUpdateBy() {
        return LastUpdateBy;
    }
    public void setAprrovedTime(String aprrovedTime) {
        AprrovedTime = aprrovedTime;
    }

    public String getAprrovedTime() {
        return AprrovedTime;
    }

    public void setAprrovedBy(String aprrovedBy) {
        AprrovedBy = aprrovedBy;
    }

    public String getAprrovedBy() {
        return AprrovedBy;
    }
}
