/*
 * Models a phone-number list: DataBean's records are RecordsBean entries with an int id, a number
 * and a remark. getRecords and the string getters turn null into empty values, so callers get no
 * nulls from them.
 */
package com.branotra.bean;

import com.android.common.network.response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Response wrapper for the phone numbers of a service. getData returns null when data is absent.
 */
public class MobileBean extends ApiResponse {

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
         * String getters return "" instead of null.
         */
        public static class RecordsBean {
            private int id;
            private String mobile;
            /**
             * A missing remark reads as "", so a caller cannot tell it from an empty one.
             */
            private String remark;

            public int getId() {
                return id;
            }

            /**
             * Returned as given apart from null; no format check happens here.
             */
            public String getMobile() {
                return mobile == null ? "" : mobile;
            }

            public String getRemark() {
                return remark == null ? "" : remark;
            }
        }
    }
}
