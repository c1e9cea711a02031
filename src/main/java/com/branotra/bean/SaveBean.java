/*
 * Response carrying one post record in DataBean instead of a list. Every String getter maps null
 * to "", and int and long fields read 0 when never set, so callers can show any field without null
 * checks; getData itself may still be null. Next to MyPostBean's RecordsBean it also holds
 * areaName, isFavorite and typeDefaultImg, but it is not Parcelable and has no layout type.
 */
package com.branotra.bean;

import com.android.common.network.response.ApiResponse;

public class SaveBean extends ApiResponse {

    /**
     * Null until set; check getData() before reading any field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Flat record with no checks between fields: imgCount is not derived from img, and
     * createTimestamp is kept apart from createTime, so setting one leaves the other unchanged.
     */
    public static class DataBean {
        private int adminTypeTop;
        private int areaId;
        private String areaName;
        private String content;
        private String createTime;
        private long createTimestamp;
        private String headImg;
        private int id;
        private String img;
        private int imgCount;
        /**
         * isFavorite is an int, not a boolean, and this class gives its values no meaning, so
         * callers compare the numbers themselves.
         */
        private int isFavorite;
        private int memberId;
        private String mobile;
        private String nickname;
        private int pageView;
        private String sortTime;
        private int status;
        private int typeId;
        private String typeName;
        /**
         * typeDefaultImg is a separate string from img; when it is absent its getter returns "",
         * so an isEmpty check is how callers see that it is missing.
         */
        private String typeDefaultImg;
        private String updateTime;
        private long updateTimestamp;
        private int adminFirstTop;
        private int isTop;
        private String typeParentName;

        public int getAdminFirstTop() {
            return adminFirstTop;
        }

        public int getAdminTypeTop() {
            return adminTypeTop;
        }

        public int getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            // As with every String getter here, null becomes "" on read while the field itself
            // stays null, so setters can still store null.
            return areaName == null ? "" : areaName;
        }

        public String getContent() {
            return content == null ? "" : content;
        }

        public String getCreateTime() {
            return createTime == null ? "" : createTime;
        }

        public long getCreateTimestamp() {
            // Returns the stored long; a record whose createTimestamp was never set reads 0 here
            // while getCreateTime reads "".
            return createTimestamp;
        }

        public String getHeadImg() {
            return headImg == null ? "" : headImg;
        }

        public int getId() {
            return id;
        }

        public String getImg() {
            return img == null ? "" : img;
        }

        public int getImgCount() {
            return imgCount;
        }

        public int getIsFavorite() {
            // Reads 0 when never set, so an unset value cannot be told apart from a 0 that was
            // set.
            return isFavorite;
        }

        public int getIsTop() {
            return isTop;
        }

        public int getMemberId() {
            return memberId;
        }

        public String getMobile() {
            return mobile == null ? "" : mobile;
        }

        public String getNickname() {
            return nickname == null ? "" : nickname;
        }

        public int getPageView() {
            return pageView;
        }

        public String getSortTime() {
            return sortTime == null ? "" : sortTime;
        }

        public int getStatus() {
            return status;
        }

        public String getTypeDefaultImg() {
            return typeDefaultImg == null ? "" : typeDefaultImg;
        }

        public int getTypeId() {
            return typeId;
        }

        public String getTypeName() {
            return typeName == null ? "" : typeName;
        }

        public String getTypeParentName() {
            return typeParentName == null ? "" : typeParentName;
        }

        public String getUpdateTime() {
            return updateTime == null ? "" : updateTime;
        }

        public long getUpdateTimestamp() {
            return updateTimestamp;
        }

        public void setAdminFirstTop(int adminFirstTop) {
            this.adminFirstTop = adminFirstTop;
        }

        public void setAdminTypeTop(int adminTypeTop) {
            this.adminTypeTop = adminTypeTop;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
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

        public void setHeadImg(String headImg) {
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

        public void setIsFavorite(int isFavorite) {
            this.isFavorite = isFavorite;
        }

        public void setIsTop(int isTop) {
            this.isTop = isTop;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setNickname(String nickname) {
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

        public void setTypeDefaultImg(String typeDefaultImg) {
            this.typeDefaultImg = typeDefaultImg;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public void setTypeParentName(String typeParentName) {
            this.typeParentName = typeParentName;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUpdateTimestamp(long updateTimestamp) {
            this.updateTimestamp = updateTimestamp;
        }
    }
}
