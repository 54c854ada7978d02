/*
 * Response of the version check: the BaseBean fields plus one DataBean that describes a version.
 * DataBean is Serializable, so it can be stored or passed whole as a Serializable extra.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

/**
 * 版本检查的返回，data为最新版本
 */
public class VersionBean extends BaseBean {
    private VersionBean.DataBean data;

    public VersionBean.DataBean getData() {
        return data;
    }

    public void setData(VersionBean.DataBean data) {
        this.data = data;
    }

    public static class DataBean implements java.io.Serializable {
        private String id;
        /**
         * The version number is kept as text; no comparison with any other version is done in this
         * class.
         */
        private String versionNum;
        private String verDesc;
        /**
         * The download address is a plain String; nothing here checks whether it is absolute or
         * relative.
         */
        private String outDownUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVersionNum() {
            return versionNum;
        }

        public void setVersionNum(String versionNum) {
            this.versionNum = versionNum;
        }

        public String getVerDesc() {
            return verDesc;
        }

        public void setVerDesc(String verDesc) {
            this.verDesc = verDesc;
        }

        public String getOutDownUrl() {
            return outDownUrl;
        }

        public void setOutDownUrl(String outDownUrl) {
            this.outDownUrl = outDownUrl;
        }
    }
}
