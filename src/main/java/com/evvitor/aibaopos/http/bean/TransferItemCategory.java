/*
 * Holder that adds a data list of TransferItemCategoryBean to BaseBean. The list stays null until
 * setData is called.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

import java.util.List;

public class TransferItemCategory extends BaseBean {
    private List<TransferItemCategoryBean> data;

    public List<TransferItemCategoryBean> getData() {
        return data;
    }

    public void setData(List<TransferItemCategoryBean> data) {
        this.data = data;
    }
}
