/*
 * Models a response whose data holds a list of records, each made of int ids, time strings and
 * long timestamps. Unlike the other beans, the String getters of RecordsBean return the stored
 * value unchanged, so they can return null. Only getRecords swaps a null list for a fresh empty
 * one.
 */
package com.branotra.bean;

import com.android.common.network.response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class MsgBean extends ApiResponse {

    /**
     * May be null; getData returns it unchanged.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            // While records is null, each call returns a new empty list, so additions to it are
            // not kept.
            return records == null ? new ArrayList<>() : records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean {

            private int id;
            private int memberId;
            private int invitationTypeId;
            private String lastReadTime;
            private String createTime;
            private String updateTime;
            /**
             * Longs default to 0 when never set.
             */
            private long createTimestamp;
            private long updateTimestamp;

            public String getCreateTime() {
                // Returns null when never set, with no "" fallback, so check the result before
                // calling methods on it; getLastReadTime and getUpdateTime behave the same way.
                return createTime;
            }

            public long getCreateTimestamp() {
                return createTimestamp;
            }

            public int getId() {
                return id;
            }

            public int getInvitationTypeId() {
                return invitationTypeId;
            }

            public String getLastReadTime() {
                return lastReadTime;
            }

            public int getMemberId() {
                return memberId;
            }

            public String getUpdateTime() {
                return updateTime;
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

            public void setId(int id) {
                this.id = id;
            }

            public void setInvitationTypeId(int invitationTypeId) {
                this.invitationTypeId = invitationTypeId;
            }

            public void setLastReadTime(String lastReadTime) {
                this.lastReadTime = lastReadTime;
            }

            public void setMemberId(int memberId) {
                this.memberId = memberId;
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
