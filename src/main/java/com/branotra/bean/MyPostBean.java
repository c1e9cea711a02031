/*
 * Holds a paged response of post records: MyPostBean extends ApiResponse with one DataBean, which
 * carries page counters and a list of RecordsBean. Each RecordsBean is a MultiItemEntity, so a
 * multi-type adapter can choose a layout from getItemType, and a Parcelable, so a record can be
 * put into an Intent or Bundle and rebuilt on the other side. String and list getters replace null
 * with an empty value, so readers need no null checks, though getData itself can still return
 * null. The Parcel constructor and writeToParcel must list the same fields in the same order and
 * with the same types.
 */
package com.branotra.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.common.network.response.ApiResponse;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class MyPostBean extends ApiResponse {

    /**
     * Stays null until set, and getData returns it as is, so callers check it before reading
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
     * One page of results; its int counters are stored exactly as set, with no check that current,
     * pages, size and total agree with each other or with records.size().
     */
    public static class DataBean {
        private int current;
        private int pages;
        private List<RecordsBean> records;
        private boolean searchCount;
        private int size;
        private int total;

        public int getCurrent() {
            return current;
        }

        public int getPages() {
            return pages;
        }

        /**
         * When records is null, each call returns a new empty list that is not stored, so items
         * added to it are lost; use setRecords to keep a list.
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
         * One post row; getItemType drives the adapter layout, and the Parcelable members below
         * let the row travel between Android components.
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
            private int adminFirstTop;
            private int adminTypeTop;
            private int pageView;
            private String sortTime;
            private String nickname;
            private String headImg;
            private String typeName;
            /**
             * imgCount is what getItemType reads; it is a separate field and is not derived from
             * img, so setting one leaves the other unchanged.
             */
            private int imgCount;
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

            /**
             * Like every String getter in this class, null becomes "" on read while the field
             * stays null, and writeToParcel still writes the raw null.
             */
            public String getContent() {
                return content == null ? "" : content;
            }

            public String getCreateTime() {
                return createTime == null ? "" : createTime;
            }

            public long getCreateTimestamp() {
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

            // Layout type is derived from the number of images
            @Override
            public int getItemType() {
                // Starts from imgCount as is; a negative count takes neither branch and is
                // returned unchanged.
                int type = imgCount;
                // Counts above 3 collapse to type 3: imgCount 5 gives 3, and 4 gives 3.
                if (type > 3) {
                    type = 3;
                } else if(type>2){
                    // Reached only when imgCount is exactly 3, since larger values took the branch
                    // above, so 2 and 3 images both give type 2.
                    type = 2;
                }
                // For non-negative counts the result is always 0, 1, 2 or 3; 0, 1 and 2 pass
                // through unchanged.
                return type;
            }

            @Override
            public int describeContents() {
                // Returns 0 because no field is a file descriptor, so the CONTENTS_FILE_DESCRIPTOR
                // bit is not set.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes all 22 fields in a fixed order that the Parcel constructor reads back one
                // for one; adding, removing or moving a field here without the same change there
                // shifts every later value. Strings are written as stored, null included.
                dest.writeInt(this.id);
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
                dest.writeInt(this.adminFirstTop);
                dest.writeInt(this.adminTypeTop);
                dest.writeInt(this.pageView);
                dest.writeString(this.sortTime);
                dest.writeString(this.nickname);
                dest.writeString(this.headImg);
                dest.writeString(this.typeName);
                dest.writeInt(this.imgCount);
                dest.writeString(this.typeParentName);
            }

            /**
             * Declaring the Parcel constructor removes Java's implicit default constructor, so
             * this empty one keeps new RecordsBean() available.
             */
            public RecordsBean() {
            }

            /**
             * Reads the fields in the exact order, and with the same int, long and String calls,
             * that writeToParcel used; a null string written there comes back as null here, and
             * the getters then turn it into "".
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
                this.adminFirstTop = in.readInt();
                this.adminTypeTop = in.readInt();
                this.pageView = in.readInt();
                this.sortTime = in.readString();
                this.nickname = in.readString();
                this.headImg = in.readString();
                this.typeName = in.readString();
                this.imgCount = in.readInt();
                this.typeParentName = in.readString();
            }

            /**
             * Android looks up a public static final field named CREATOR to rebuild RecordsBean
             * objects, and arrays of them, from a Parcel.
             */
            public static final Creator<RecordsBean> CREATOR = new Creator<RecordsBean>() {
                @Override
                public RecordsBean createFromParcel(Parcel source) {
                    return new RecordsBean(source);
                }

                @Override
                public RecordsBean[] newArray(int size) {
                    // Returns an array of nulls of the requested length for the Parcel code to
                    // fill.
                    return new RecordsBean[size];
                }
            };
        }
    }

}
