/*
 * BaseBean response whose data is a list of wp_store_payconfig rows, reusing the row type from the
 * storage.sql.bean package. The list is null until set.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import java.util.List;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;

/**
 * 店铺的支付通道配置
 */
public class PayConfigBean extends BaseBean {
    private List<wp_store_payconfig> data;

    public List<wp_store_payconfig> getData() {
        return data;
    }

    public void setData(List<wp_store_payconfig> data) {
        this.data = data;
    }
}
