/*
 * Token response: HttpBean's status fields plus the serviceToken string, which is null until set.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.HttpBean;

/**
 * 支付服务令牌
 */
public class GetToken extends HttpBean {
    private String serviceToken;

    public String getServiceToken() {
        return serviceToken;
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }
}
