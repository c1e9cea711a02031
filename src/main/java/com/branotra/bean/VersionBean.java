/*
 * Response body that extends ApiResponse with one nested DataBean of version fields such as
 * versionNum, url, versionDesc and forceUpdate; InvitationContract.showVersion and
 * ProfileContract.versionResult hand it to views. Every String getter in DataBean turns a null
 * field into an empty string, so callers can display or compare without null checks, while numeric
 * fields read 0 when never set.
 */
package com.branotra.bean;

import com.android.common.network.response.ApiResponse;

/**
 * 获取最新版本号
 */
public class VersionBean extends ApiResponse {

    /**
     * Stays null until setData is called, and getData returns it as is, so callers must check it
     * before reading version fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Plain holder with no validation: setters store values as given, and only the String getters
     * replace null.
     */
    public static class DataBean {

        private String appId;
        private int appType;
        private String createTime;
        private long createTimestamp;
        private String expireTime;
        private int forceUpdate;
        private int id;
        private String status;
        private String updateTime;
        private long updateTimestamp;
        private String url;
        private String versionDesc;
        private String versionNum;

        /**
         * Same pattern as every String getter below: a null field, for example one missing from
         * the response, yields "" instead of null.
         */
        public String getAppId() {
            if (appId == null) {
                return "";
            }
            return appId;
        }

        public int getAppType() {
            return appType;
        }

        public String getCreateTime() {
            if (createTime == null) {
                return "";
            }
            return createTime;
        }

        /**
         * Timestamps are longs kept beside the String forms createTime and updateTime; nothing
         * here keeps the two in step.
         */
        public long getCreateTimestamp() {
            return createTimestamp;
        }

        public String getExpireTime() {
            if (expireTime == null) {
                return "";
            }
            return expireTime;
        }

        /**
         * Returned as a raw int with no mapping to boolean; an unset field reads 0.
         */
        public int getForceUpdate() {
            return forceUpdate;
        }

        public int getId() {
            return id;
        }

        public String getStatus() {
            if (status == null) {
                return "";
            }
            return status;
        }

        public String getUpdateTime() {
            if (updateTime == null) {
                return "";
            }
            return updateTime;
        }

        public long getUpdateTimestamp() {
            return updateTimestamp;
        }

        public String getUrl() {
            if (url == null) {
                return "";
            }
            return url;
        }

        public String getVersionDesc() {
            if (versionDesc == null) {
                return "";
            }
            return versionDesc;
        }

        public String getVersionNum() {
            if (versionNum == null) {
                return "";
            }
            return versionNum;
        }

        /**
         * Setters accept null; the matching String getter then returns "".
         */
        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAppType(int appType) {
            this.appType = appType;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreateTimestamp(long createTimestamp) {
            this.createTimestamp = createTimestamp;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public void setForceUpdate(int forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUpdateTimestamp(long updateTimestamp) {
            this.updateTimestamp = updateTimestamp;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersionDesc(String versionDesc) {
            this.versionDesc = versionDesc;
        }

        public void setVersionNum(String versionNum) {
            this.versionNum = versionNum;
        }
    }
}
