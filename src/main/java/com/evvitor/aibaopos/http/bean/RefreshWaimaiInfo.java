/*
 * Keeps two strings, an access token and a sign key, in one DataBean, so reading both needs a
 * single null check on data.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

/**
 * 外卖接口的令牌和签名密钥
 */
public class RefreshWaimaiInfo extends BaseBean {
    private RefreshWaimaiInfo.DataBean data;

    public RefreshWaimaiInfo.DataBean getData() {
        return data;
    }

    public void setData(RefreshWaimaiInfo.DataBean data) {
        this.data = data;
    }

    public static class DataBean implements java.io.Serializable {
        /**
         * Both values are opaque strings here; nothing parses, checks or expires them.
         */
        private String accessToken;
        private String signKey;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getSignKey() {
            return signKey;
        }

        public void setSignKey(String signKey) {
            this.signKey = signKey;
        }
    }
}
