package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.PageBean;

/**
 * 单据的商品明细分页
 */
public class SalesDetailBean extends PageBean<SalesDetail> {
}
