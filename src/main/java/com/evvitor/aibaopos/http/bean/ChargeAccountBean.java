/*
 * Binds a paged response whose entries are ChargeAccount objects; it adds no members of its own to
 * PageBean.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.PageBean;

public class ChargeAccountBean extends PageBean<ChargeAccount> {
}
