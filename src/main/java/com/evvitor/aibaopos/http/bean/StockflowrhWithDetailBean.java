/*
 * Binds PageBean's type parameter to StockflowrhWithDetail and adds no members of its own.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.PageBean;

public class StockflowrhWithDetailBean extends PageBean<StockflowrhWithDetail> {

}
