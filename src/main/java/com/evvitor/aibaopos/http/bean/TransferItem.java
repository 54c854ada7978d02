/*
 * Holds a list of TransferItemBean entries as data, storing the caller's list as it is with no
 * copy. data is null until set.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import java.util.List;

/**
 * 调拨可选商品列表
 */
public class TransferItem extends BaseBean {
    private List<TransferItemBean> data;

    public List<TransferItemBean> getData() {
        return data;
    }

    public void setData(List<TransferItemBean> data) {
        this.data = data;
    }
}
