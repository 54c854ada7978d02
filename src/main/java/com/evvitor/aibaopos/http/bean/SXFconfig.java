/*
 * Groups five string settings in one DataBean. The accessors only store and return them, with no
 * parsing, decoding or check of key format.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

/**
 * 随行付配置
 */
public class SXFconfig extends BaseBean {
    /**
     * Null until setData, so every setting read must first check data.
     */
    private SXFconfig.DataBean data;

    public SXFconfig.DataBean getData() {
        return data;
    }

    public void setData(SXFconfig.DataBean data) {
        this.data = data;
    }

    public static class DataBean implements java.io.Serializable {
        private String mno;
        private String ralvitecSxfOrgid;
        /**
         * The three key-named fields are independent strings. Setting one leaves the others
         * untouched, and any never set stays null.
         */
        private String ralvitecSxfPrikey;
        private String ralvitecSxfPublicKey;
        private String sxfPublicKey;

        public String getMno() {
            return mno;
        }

        public void setMno(String mno) {
            this.mno = mno;
        }

        public String getRalvitecSxfOrgid() {
            return ralvitecSxfOrgid;
        }

        public void setRalvitecSxfOrgid(String ralvitecSxfOrgid) {
            this.ralvitecSxfOrgid = ralvitecSxfOrgid;
        }

        public String getRalvitecSxfPrikey() {
            return ralvitecSxfPrikey;
        }

        public void setRalvitecSxfPrikey(String ralvitecSxfPrikey) {
            this.ralvitecSxfPrikey = ralvitecSxfPrikey;
        }

        public String getRalvitecSxfPublicKey() {
            return ralvitecSxfPublicKey;
        }

        public void setRalvitecSxfPublicKey(String ralvitecSxfPublicKey) {
            this.ralvitecSxfPublicKey = ralvitecSxfPublicKey;
        }

        public String getSxfPublicKey() {
            return sxfPublicKey;
        }

        public void setSxfPublicKey(String sxfPublicKey) {
            this.sxfPublicKey = sxfPublicKey;
        }
    }
}
