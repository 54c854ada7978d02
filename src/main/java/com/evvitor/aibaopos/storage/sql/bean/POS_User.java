/*
 * Holds one user row, extending BaseBean, with a name, a password and a Disabled int, each passed
 * in and out unchanged.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * 用户表（POS本地数据）
 *
 */
public class POS_User extends BaseBean {

    private String UserName;
    private String Password;
    private int Disabled;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public int getDisabled() {
        return Disabled;
    }

    /**
     * Any int is accepted with no range check, and an unset value reads as 0.
     */
    public void setDisabled(int disabled) {
        Disabled = disabled;
    }
}
