/*
 * Response holding a list of service entries in DataBean.records. The list getter and each String
 * getter return an empty value instead of null, so an absent list yields an empty list and a
 * missing name reads as ""; getData itself can still be null. Entries are plain values with no
 * behaviour of their own.
 */
package com.branotra.bean;

import com.android.common.network.response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class ServiceBean extends ApiResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Unlike MyPostBean.DataBean it holds no page counters, only the list of entries.
     */
    public static class DataBean {
        private List<RecordsBean> records;

        /**
         * When records is null, each call returns a new empty list that is not stored, so changes
         * made to it are lost.
         */
        public List<RecordsBean> getRecords() {
            return records == null ? new ArrayList<>() : records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * One entry; orderSort is only stored, and this code never sorts records by it, so list
         * order is the order setRecords received.
         */
        public static class RecordsBean {
            private String createTime;
            private long createTimestamp;
            private String groupName;
            private int id;
            private String introduce;
            private String name;
            private int orderSort;
            private String updateTime;
            private long updateTimestamp;

            public String getCreateTime() {
                return createTime == null ? "" : createTime;
            }

            public long getCreateTimestamp() {
                return createTimestamp;
            }

            public String getGroupName() {
                return groupName == null ? "" : groupName;
            }

            public int getId() {
                return id;
            }

            public String getIntroduce() {
                return introduce == null ? "" : introduce;
            }

            /**
             * Null maps to "", so an entry without a name shows as an empty string rather than
             * failing.
             */
            public String getName() {
                return name == null ? "" : name;
            }

            public int getOrderSort() {
                return orderSort;
            }

            public String getUpdateTime() {
                return updateTime == null ? "" : updateTime;
            }

            public long getUpdateTimestamp() {
                return updateTimestamp;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setCreateTimestamp(long createTimestamp) {
                this.createTimestamp = createTimestamp;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOrderSort(int orderSort) {
                this.orderSort = orderSort;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public void setUpdateTimestamp(long updateTimestamp) {
                this.updateTimestamp = updateTimestamp;
            }
        }
    }
}
