/*
 * Response listing strings in DataBean.records; getUrl picks the first entry and returns null for
 * an absent or empty list.
 */
package com.branotra.bean;

import com.android.common.network.response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class UploadBean extends ApiResponse {

    private UploadBean.DataBean data;

    /**
     * May be null, so check it before calling getUrl.
     */
    public UploadBean.DataBean getData() {
        return data;
    }

    public void setData(UploadBean.DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<String> records;

        public List<String> getRecords() {
            return records == null ? new ArrayList<>() : records;
        }

        // First uploaded URL, or null when there is none
        public String getUrl(){
            // getRecords turns a null list into an empty one, so records == null also gives null
            // here; with records ["a","b"] the result is "a".
            return getRecords().isEmpty()?null:getRecords().get(0);
        }

        public void setRecords(List<String> records) {
            this.records = records;
        }
    }
}
