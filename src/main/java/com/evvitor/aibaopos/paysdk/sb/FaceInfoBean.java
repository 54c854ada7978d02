/*
 * Holds the two String values of a face-authorization reply, authinfo and sub_mchid_info, with
 * plain accessors and no checks.
 */
package com.evvitor.aibaopos.paysdk.sb;

/**
 * 刷脸授权信息应答
 */
public class FaceInfoBean {

    private String authinfo;
    private String sub_mchid_info;

    public String getAuthinfo() {
        return authinfo;
    }

    public void setAuthinfo(String authinfo) {
        this.authinfo = authinfo;
    }

    public String getSub_mchid_info() {
        return sub_mchid_info;
    }

    public void setSub_mchid_info(String sub_mchid_info) {
        this.sub_mchid_info = sub_mchid_info;
    }
}
