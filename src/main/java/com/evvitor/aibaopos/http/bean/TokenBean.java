/*
 * Wraps one DataBean of twenty string fields covering the token, store details, timing values and
 * apos_ settings. Every accessor only reads or writes its field, and no value is parsed, checked
 * or converted here. Because everything is a String, flags, times and settings all arrive as text
 * and keep whatever format was set.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

/**
 * 云端登录（取令牌）的返回，data为令牌和店铺信息
 */
public class TokenBean extends BaseBean {
    /**
     * Null until setData, so any read of the token must check data first.
     */
    private TokenBean.DataBean data;

    public TokenBean.DataBean getData() {
        return data;
    }

    public void setData(TokenBean.DataBean data) {
        this.data = data;
    }

    public static class DataBean implements java.io.Serializable {
        /**
         * access_token keeps its underscore, and so do its accessors. Under JavaBeans naming,
         * getAccess_token maps to the property access_token, so renaming the field or its getter
         * changes that property name for any reflection-based mapper.
         */
        private String access_token;
        private String storeId;
        private String username;
        private String storeVersionType;
        /**
         * storeCheckFlag is text, so checks against it are string comparisons, and it is null when
         * never set.
         */
        private String storeCheckFlag;
        /**
         * serverTime and expiretionTime are both strings. This class never compares them or
         * decides expiry, so any such check must parse both first.
         */
        private String serverTime;
        private String expiretionTime;
        private String storeSysCode;
        /**
         * storeType and storeVersionType are free text, and no enum limits their values.
         */
        private String storeType;
        private String areaCode;
        /**
         * isCustCzFreeMgr is a String rather than a boolean, so it can hold any text or null, and
         * code reading it must compare text.
         */
        private String isCustCzFreeMgr;
        private String fbadmLoginSy;
        private String posStore;
        /**
         * The apos_ fields follow the same underscore naming as access_token, so their property
         * names keep the underscore as well.
         */
        private String apos_env;
        /**
         * Each apos_ value is independent and unvalidated; nothing here checks that any of them is
         * well formed.
         */
        private String apos_api_domain;
        private String apos_webmgr_home;
        private String apos_ws_url;
        private String apos_waimai_domain;
        private String apos_exportdb;
        private String apos_image_download;

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getStoreVersionType() {
            return storeVersionType;
        }

        public void setStoreVersionType(String storeVersionType) {
            this.storeVersionType = storeVersionType;
        }

        public String getStoreCheckFlag() {
            return storeCheckFlag;
        }

        public void setStoreCheckFlag(String storeCheckFlag) {
            this.storeCheckFlag = storeCheckFlag;
        }

        public String getServerTime() {
            return serverTime;
        }

        public void setServerTime(String serverTime) {
            this.serverTime = serverTime;
        }

        public String getExpiretionTime() {
            return expiretionTime;
        }

        public void setExpiretionTime(String expiretionTime) {
            this.expiretionTime = expiretionTime;
        }

        public String getStoreSysCode() {
            return storeSysCode;
        }

        public void setStoreSysCode(String storeSysCode) {
            this.storeSysCode = storeSysCode;
        }

        public String getStoreType() {
            return storeType;
        }

        public void setStoreType(String storeType) {
            this.storeType = storeType;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public String getIsCustCzFreeMgr() {
            return isCustCzFreeMgr;
        }

        public void setIsCustCzFreeMgr(String isCustCzFreeMgr) {
            this.isCustCzFreeMgr = isCustCzFreeMgr;
        }

        public String getFbadmLoginSy() {
            return fbadmLoginSy;
        }

        public void setFbadmLoginSy(String fbadmLoginSy) {
            this.fbadmLoginSy = fbadmLoginSy;
        }

        public String getPosStore() {
            return posStore;
        }

        public void setPosStore(String posStore) {
            this.posStore = posStore;
        }

        public String getApos_env() {
            return apos_env;
        }

        public void setApos_env(String apos_env) {
            this.apos_env = apos_env;
        }

        public String getApos_api_domain() {
            return apos_api_domain;
        }

        public void setApos_api_domain(String apos_api_domain) {
            this.apos_api_domain = apos_api_domain;
        }

        public String getApos_webmgr_home() {
            return apos_webmgr_home;
        }

        public void setApos_webmgr_home(String apos_webmgr_home) {
            this.apos_webmgr_home = apos_webmgr_home;
        }

        public String getApos_ws_url() {
            return apos_ws_url;
        }

        public void setApos_ws_url(String apos_ws_url) {
            this.apos_ws_url = apos_ws_url;
        }

        public String getApos_waimai_domain() {
            return apos_waimai_domain;
        }

        public void setApos_waimai_domain(String apos_waimai_domain) {
            this.apos_waimai_domain = apos_waimai_domain;
        }

        public String getApos_exportdb() {
            return apos_exportdb;
        }

        public void setApos_exportdb(String apos_exportdb) {
            this.apos_exportdb = apos_exportdb;
        }

        public String getApos_image_download() {
            return apos_image_download;
        }

        public void setApos_image_download(String apos_image_download) {
            this.apos_image_download = apos_image_download;
        }
    }
}
