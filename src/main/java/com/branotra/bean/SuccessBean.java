/*
 * Response carrying one post record in DataBean. Unlike the other response beans here, its getters
 * return fields exactly as stored: String getters can return null, and many fields are typed
 * Object, so callers must null-check and test the runtime type before casting. int and long fields
 * read 0 when never set, and getData itself may be null.
 */
package com.branotra.bean;

import com.android.common.network.response.ApiResponse;

public class SuccessBean extends ApiResponse {

    /**
     * Null until set; check getData() before reading fields.
     */
    private SuccessBean.DataBean data;

    public SuccessBean.DataBean getData() {
        return data;
    }

    public void setData(SuccessBean.DataBean data) {
        this.data = data;
    }

    /**
     * Flat record of 30 fields: 12 typed Object, 6 String, 10 int and 2 long, with no null mapping
     * and no checks between fields.
     */
    public static class DataBean {

        /**
         * Object fields accept any value through their setters, so nothing here ensures that a
         * field such as adminFirstTime is a string or a number; check it with instanceof before
         * use.
         */
        private Object adminFirstTime;
        private int adminFirstTop;
        private Object adminTypeTime;
        private int adminTypeTop;
        private int areaId;
        /**
         * areaName, headImg, nickname and typeName are Object here but String in
         * SaveBean.DataBean, so copying between the two needs a conversion; for example
         * String.valueOf on a null value gives the text "null", not "".
         */
        private Object areaName;
        private Object auditReason;
        private Object auditTime;
        private String content;
        private String createTime;
        private long createTimestamp;
        private Object headImg;
        private int id;
        private String img;
        private int imgCount;
        private Object indexEffectiveTime;
        /**
         * isFavorite is Object here but int in SaveBean.DataBean, so moving a value across needs a
         * cast or parse.
         */
        private Object isFavorite;
        private int isTop;
        private Object isTopName;
        private int memberId;
        private String mobile;
        private Object nickname;
        private int pageView;
        private String sortTime;
        private int status;
        private Object typeEffectiveTime;
        private int typeId;
        private Object typeName;
        private String updateTime;
        private long updateTimestamp;

        public Object getAdminFirstTime() {
            return adminFirstTime;
        }

        public int getAdminFirstTop() {
            return adminFirstTop;
        }

        public Object getAdminTypeTime() {
            return adminTypeTime;
        }

        public int getAdminTypeTop() {
            return adminTypeTop;
        }

        public int getAreaId() {
            return areaId;
        }

        public Object getAreaName() {
            return areaName;
        }

        public Object getAuditReason() {
            return auditReason;
        }

        public Object getAuditTime() {
            return auditTime;
        }

        /**
         * Returns content as stored, null included, unlike the SaveBean getter of the same name,
         * which maps null to "".
         */
        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public long getCreateTimestamp() {
            return createTimestamp;
        }

        /**
         * Returns whatever object was stored; casting it without an instanceof check throws
         * ClassCastException if the type differs.
         */
        public Object getHeadImg() {
            return headImg;
        }

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        /**
         * imgCount is independent of img; setting one does not update the other.
         */
        public int getImgCount() {
            return imgCount;
        }

        public Object getIndexEffectiveTime() {
            return indexEffectiveTime;
        }

        public Object getIsFavorite() {
            return isFavorite;
        }

        public int getIsTop() {
            return isTop;
        }

        public Object getIsTopName() {
            return isTopName;
        }

        public int getMemberId() {
            return memberId;
        }

        public String getMobile() {
            return mobile;
        }

        public Object getNickname() {
            return nickname;
        }

        public int getPageView() {
            return pageView;
        }

        public String getSortTime() {
            return sortTime;
        }

        public int getStatus() {
            return status;
        }

        public Object getTypeEffectiveTime() {
            return typeEffectiveTime;
        }

        public int getTypeId() {
            return typeId;
        }

        public Object getTypeName() {
            return typeName;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public long getUpdateTimestamp() {
            return updateTimestamp;
        }

        /**
         * Accepts any object or null; no type is enforced on store.
         */
        public void setAdminFirstTime(Object adminFirstTime) {
            this.adminFirstTime = adminFirstTime;
        }

        public void setAdminFirstTop(int adminFirstTop) {
            this.adminFirstTop = adminFirstTop;
        }

        public void setAdminTypeTime(Object adminTypeTime) {
            this.adminTypeTime = adminTypeTime;
        }

        public void setAdminTypeTop(int adminTypeTop) {
            this.adminTypeTop = adminTypeTop;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public void setAreaName(Object areaName) {
            this.areaName = areaName;
        }

        public void setAuditReason(Object auditReason) {
            this.auditReason = auditReason;
        }

        public void setAuditTime(Object auditTime) {
            this.auditTime = auditTime;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreateTimestamp(long createTimestamp) {
            this.createTimestamp = createTimestamp;
        }

        public void setHeadImg(Object headImg) {
            this.headImg = headImg;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setImgCount(int imgCount) {
            this.imgCount = imgCount;
        }

        public void setIndexEffectiveTime(Object indexEffectiveTime) {
            this.indexEffectiveTime = indexEffectiveTime;
        }

        /**
         * Any object can be stored here, so a later getIsFavorite caller must not assume an
         * Integer.
         */
        public void setIsFavorite(Object isFavorite) {
            this.isFavorite = isFavorite;
        }

        public void setIsTop(int isTop) {
            this.isTop = isTop;
        }

        public void setIsTopName(Object isTopName) {
            this.isTopName = isTopName;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setNickname(Object nickname) {
            this.nickname = nickname;
        }

        public void setPageView(int pageView) {
            this.pageView = pageView;
        }

        public void setSortTime(String sortTime) {
            this.sortTime = sortTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTypeEffectiveTime(Object typeEffectiveTime) {
            this.typeEffectiveTime = typeEffectiveTime;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public void setTypeName(Object typeName) {
            this.typeName = typeName;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUpdateTimestamp(long updateTimestamp) {
            this.updateTimestamp = updateTimestamp;
        }
    }
}
