package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * 随行付配置表
 */
public class POS_SXFConfig extends BaseBean {
    /**
     * Key material and account ids are plain strings stored as passed. Nothing here checks their
     * format, that they are non-empty, or that the private key pairs with RalvitecSxfPublicKey.
     */
    private String RalvitecSxfPrikey;//私钥
    private String RalvitecSxfPublicKey;//自己的公钥
    private String SxfPublicKey;//平台公钥
    private String RalvitecSxfOrgid;//调接口用的orgid
    private String RalvitecSxfMno;//商户编号

    public void setRalvitecSxfPrikey(String ralvitecSxfPrikey) {
        RalvitecSxfPrikey = ralvitecSxfPrikey;
    }

    public String getRalvitecSxfPrikey() {
        return RalvitecSxfPrikey;
    }

    public void setRalvitecSxfPublicKey(String ralvitecSxfPublicKey) {
        RalvitecSxfPublicKey = ralvitecSxfPublicKey;
    }

    public String getRalvitecSxfPublicKey() {
        return RalvitecSxfPublicKey;
    }

    public void setSxfPublicKey(String sxfPublicKey) {
        SxfPublicKey = sxfPublicKey;
    }

    public String getSxfPublicKey() {
        return SxfPublicKey;
    }

    public void setRalvitecSxfOrgid(String ralvitecSxfOrgid) {
        RalvitecSxfOrgid = ralvitecSxfOrgid;
    }

    public String getRalvitecSxfOrgid() {
        return RalvitecSxfOrgid;
    }

    public void setRalvitecSxfMno(String ralvitecSxfMno) {
        RalvitecSxfMno = ralvitecSxfMno;
    }

    public String getRalvitecSxfMno() {
        return RalvitecSxfMno;
    }


}
