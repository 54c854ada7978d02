/*
 * Serializable holder for a sub-merchant's app id, merchant number, service-account app id and
 * number, channel type and a signing key, exposed through plain getters and setters that do no
 * checks.
 */
package com.evvitor.aibaopos.paysdk.sb;

import java.io.Serializable;

public class SubMchidInfo implements Serializable {
    private String sub_appid; // 二级商户 APPID
    private String sub_mchid; // 二级商户 商户号
    private String sub_serv_appid; // 二级商户 服务号APPID
    private String sub_serv_no; // 二级商户 服务号
    private String type; // 通道类型
    /**
     * Spelled sing_key in both the field and its accessors, so any mapping by name must use that
     * spelling.
     */
    private String sing_key;

    public String getSub_appid() {
        return sub_appid;
    }

    public void setSub_appid(String sub_appid) {
        this.sub_appid = sub_appid;
    }

    public String getSub_mchid() {
        return sub_mchid;
    }

    public void setSub_mchid(String sub_mchid) {
        this.sub_mchid = sub_mchid;
    }

    public String getSub_serv_appid() {
        return sub_serv_appid;
    }

    public void setSub_serv_appid(String sub_serv_appid) {
        this.sub_serv_appid = sub_serv_appid;
    }

    public String getSub_serv_no() {
        return sub_serv_no;
    }

    public void setSub_serv_no(String sub_serv_no) {
        this.sub_serv_no = sub_serv_no;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSing_key() {
        return sing_key;
    }

    public void setSing_key(String sing_key) {
        this.sing_key = sing_key;
    }
}
