/*
 * Models a banner-list response: data holds a DataBean whose records are RecordsBean items with an
 * image string, an int type, a link and a position id. getRecords and the string getters turn null
 * into empty values, so callers can loop and bind without null checks. The int fields default to 0
 * when absent.
 */
package com.branotra.bean;

import com.android.common.network.response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Response wrapper for a list of banners. getData returns null when data is absent.
 */
public class BannerBean extends ApiResponse {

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
            // Each call made while records is null builds a new list, so two calls return
            // different objects.
            return records == null ? new ArrayList<>() : records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * String getters return "" instead of null. type 2 opens linkUrl, type 3 opens the post
         * whose id is positionId.
         */
        public static class RecordsBean {
            private String banner;
            private int type;
            private String linkUrl;
            private int positionId;

            public String getBanner() {
                return banner == null ? "" : banner;
            }

            public int getType() {
                return type;
            }

            public String getLinkUrl() {
                return linkUrl == null ? "" : linkUrl;
            }

            public int getPositionId() {
                return positionId;
            }
        }
    }
}
