/*
 * Models a blacklist response: data holds a DataBean whose records give each blocked member's id,
 * nickname and avatar string. getRecords and the string getters turn null into empty values, so a
 * missing list or name never reaches callers as null.
 */
package com.branotra.bean;

import com.android.common.network.response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Response wrapper for the blacklist. getData returns null when data is absent.
 */
public class BlackBean extends ApiResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<RecordsBean> records;

        /**
         * When records is null, a new empty list is returned. Items added to that list are lost
         * unless the list is passed to setRecords.
         */
        public List<RecordsBean> getRecords() {
            return records == null ? new ArrayList<>() : records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * blackMemberId is the blocked member. The JSON key is nickName, with a capital N.
         */
        public static class RecordsBean {
            /**
             * Defaults to 0 when the field is absent, so 0 cannot be told apart from a missing id.
             */
            private int blackMemberId;
            private String nickName;
            private String headImg;

            public int getBlackMemberId() {
                return blackMemberId;
            }

            public String getNickName() {
                return nickName == null ? "" : nickName;
            }

            public String getHeadImg() {
                return headImg == null ? "" : headImg;
            }
        }
    }
}
