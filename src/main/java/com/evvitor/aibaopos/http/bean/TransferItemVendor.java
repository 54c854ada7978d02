/*
 * Holder that adds a data list of TransferItemVendorBean to BaseBean. data is null until setData
 * assigns a list.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

import java.util.List;

public class TransferItemVendor extends BaseBean {
    private List<TransferItemVendorBean> data;

    public List<TransferItemVendorBean> getData() {
        return data;
    }

    public void setData(List<TransferItemVendorBean> data) {
        this.data = data;
    }
}
