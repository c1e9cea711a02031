/*
 * Models a response whose data is one DataBean, which holds four integer counters, a searchCount
 * flag and a list of RecordsBean entries. Each record's getters turn null strings into "" and int
 * or string flags into booleans. Each record also picks a layout type from its image count through
 * getItemType, which it offers via the MultiItemEntity interface. Records are Parcelable: one can
 * be written to a Parcel and rebuilt through CREATOR, which works only while writeToParcel and the
 * Parcel constructor keep the same field order.
 */
package com.branotra.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.common.network.response.ApiResponse;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level wrapper that extends ApiResponse and adds only the data object.
 */
public class HomeBean extends ApiResponse {

    /**
     * May stay null; getData then returns null, so callers need a null check before reading
     * records.
     */
    private DataBean data;


    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds the counters and the record list; no setter validates, so the counters need not agree
     * with the number of records.
     */
    public static class DataBean {

        private int current;
        private int pages;
        private int size;
        private int total;
        private boolean searchCount;
        private List<RecordsBean> records;

        public int getCurrent() {
            return current;
        }

        public int getPages() {
            return pages;
        }

        /**
         * While records is null, each call returns a new empty ArrayList, so anything added to it
         * is lost. Once setRecords has stored a list, that same list object comes back, and
         * changes made through it stay in this bean.
         */
        public List<RecordsBean> getRecords() {
            return records == null ? new ArrayList<>() : records;
        }

        public int getSize() {
            return size;
        }

        public int getTotal() {
            return total;
        }

        public boolean isSearchCount() {
            return searchCount;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public void setSearchCount(boolean searchCount) {
            this.searchCount = searchCount;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * One entry of the record list. getItemType makes it usable as a MultiItemEntity, and the
         * Parcelable methods let it pass through a Parcel.
         */
        public static class RecordsBean implements MultiItemEntity, Parcelable {

            private int id;
            private String createTime;
            private String updateTime;
            private long createTimestamp;
            private long updateTimestamp;
            private int typeId;
            private String content;
            private String img;
            private String mobile;
            private int memberId;
            private int status;
            private int areaId;
            private int isTop;
            private int pageView;
            private String sortTime;
            private String areaName;
            private String nickname;
            private String headImg;
            private String typeName;
            private int imgCount;
            private String typeParentName;
            private String typeDefaultImg;

            /**
             * Kept as a string; getIsNotifie turns it into a boolean.
             */
            private String isNotifie;
            /**
             * Stored as an int where 1 means favorite; isFavorite compares against 1 and
             * setFavorite takes the raw int.
             */
            private int isFavorite;

            public int getAreaId() {
                return areaId;
            }

            public String getAreaName() {
                // Null becomes "", as in every other String getter of this class, so callers can
                // use the result without a null check.
                return areaName == null ? "" : areaName;
            }

            public String getContent() {
                return content==null?"":content;
            }

            public String getCreateTime() {
                return createTime==null?"":createTime;
            }

            public long getCreateTimestamp() {
                return createTimestamp;
            }

            public String getHeadImg() {
                return headImg==null?"":headImg;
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

            public boolean getIsNotifie() {
                // True only for the exact string "1"; null, "", "0" or "true" all give false.
                return !TextUtils.isEmpty(isNotifie) && TextUtils.equals("1", isNotifie);
            }

            public int getIsTop() {
                return isTop;
            }

            /**
             * Layout type by image count: more than three images -> 3, three -> 2,
             * none but a default type image -> 1, otherwise the image count.
             */
            @Override
            public int getItemType() {
                // Starts from the raw count, so counts 0, 1 and 2 map to themselves unless a
                // branch below overrides them; a negative count passes through unchanged.
                int type = imgCount;
                if (imgCount > 3) {
                    type = 3;
                } else if (imgCount > 2) {
                    type = 2;
                } else if (imgCount == 0 && !TextUtils.isEmpty(getTypeDefaultImg())) {
                    type = 1;
                }
                return type;
            }

            public int getMemberId() {
                return memberId;
            }

            public String getMobile() {
                return mobile==null?"":mobile;
            }

            public String getNickname() {
                return nickname==null?"":nickname;
            }

            public int getPageView() {
                return pageView;
            }

            public String getSortTime() {
                return sortTime==null?"":sortTime;
            }

            public int getStatus() {
                return status;
            }

            public String getTypeDefaultImg() {
                return typeDefaultImg==null?"":typeDefaultImg;
            }

            public int getTypeId() {
                return typeId;
            }

            public String getTypeName() {
                return typeName==null?"":typeName;
            }

            public String getTypeParentName() {
                return typeParentName==null?"":typeParentName;
            }

            public String getUpdateTime() {
                return updateTime==null?"":updateTime;
            }

            public long getUpdateTimestamp() {
                return updateTimestamp;
            }

            public boolean isFavorite() {
                // Any value other than 1, such as 0 or 2, reads as not favorite.
                return isFavorite == 1;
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

            /**
             * Takes the raw int, unlike isFavorite, which returns a boolean; pass 1 to mark the
             * record as favorite.
             */
            public void setFavorite(int favorite) {
                isFavorite = favorite;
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

            public void setIsNotifie(String isNotifie) {
                this.isNotifie = isNotifie;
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

            /**
             * Leaves every field at its Java default of 0 or null, so the getters then return 0,
             * "" or false.
             */
            public RecordsBean() {
            }

            @Override
            public int describeContents() {
                // Returns 0 because no field holds a file descriptor.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes all 24 fields in a fixed order that the Parcel constructor reads back one
                // for one. This order differs from the declaration order: typeName comes before
                // imgCount, and headImg and isFavorite come after it. Any change here must be
                // mirrored in the constructor.
                dest.writeInt(this.id);
                // Strings may be null. Parcel writes a null marker and readString returns null,
                // which the getters then turn into "".
                dest.writeString(this.createTime);
                dest.writeString(this.updateTime);
                dest.writeLong(this.createTimestamp);
                dest.writeLong(this.updateTimestamp);
                dest.writeInt(this.typeId);
                dest.writeString(this.content);
                dest.writeString(this.img);
                dest.writeString(this.mobile);
                dest.writeInt(this.memberId);
                dest.writeInt(this.status);
                dest.writeInt(this.areaId);
                dest.writeInt(this.isTop);
                dest.writeInt(this.pageView);
                dest.writeString(this.sortTime);
                dest.writeString(this.areaName);
                dest.writeString(this.nickname);
                dest.writeString(this.typeName);
                dest.writeInt(this.imgCount);
                dest.writeString(this.headImg);
                dest.writeInt(this.isFavorite);
                dest.writeString(this.typeParentName);
                dest.writeString(this.typeDefaultImg);
                dest.writeString(this.isNotifie);
            }

            /**
             * Reads in exactly the order writeToParcel writes; reading one field out of place
             * shifts every later one and mixes ints, longs and strings.
             */
            protected RecordsBean(Parcel in) {
                this.id = in.readInt();
                this.createTime = in.readString();
                this.updateTime = in.readString();
                this.createTimestamp = in.readLong();
                this.updateTimestamp = in.readLong();
                this.typeId = in.readInt();
                this.content = in.readString();
                this.img = in.readString();
                this.mobile = in.readString();
                this.memberId = in.readInt();
                this.status = in.readInt();
                this.areaId = in.readInt();
                this.isTop = in.readInt();
                this.pageView = in.readInt();
                this.sortTime = in.readString();
                this.areaName = in.readString();
                this.nickname = in.readString();
                this.typeName = in.readString();
                this.imgCount = in.readInt();
                this.headImg = in.readString();
                this.isFavorite = in.readInt();
                this.typeParentName = in.readString();
                this.typeDefaultImg = in.readString();
                this.isNotifie = in.readString();
            }

            /**
             * The Parcelable contract looks up this static field to rebuild a record, or an array
             * of records, from a Parcel.
             */
            public static final Parcelable.Creator<RecordsBean> CREATOR = new Parcelable.Creator<RecordsBean>() {
                @Override
                public RecordsBean createFromParcel(Parcel source) {
                    return new RecordsBean(source);
                }

                @Override
                public RecordsBean[] newArray(int size) {
                    // Allocates an array of the requested length whose slots start as null.
                    return new RecordsBean[size];
                }
            };
        }
    }
}
