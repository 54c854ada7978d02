/*
 * Holder that adds a data list of TransferItemBrandBean to what BaseBean carries. data stays null
 * until setData assigns a list.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

import java.util.List;

public class TransferItemBrand extends BaseBean {
    private List<TransferItemBrandBean> data;

    public List<TransferItemBrandBean> getData() {
        return data;
    }

    public void setData(List<TransferItemBrandBean> data) {
        this.data = data;
    }
}
