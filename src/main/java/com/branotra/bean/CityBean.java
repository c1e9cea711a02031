/*
 * Models a city-list response whose records are RecordsBean cities that also serve as
 * IndexableEntity items for an indexed list. The index library reads the text to index through
 * getFieldIndexBy, can write it back through setFieldIndexBy, and hands over the pinyin through
 * setFieldPinyinIndexBy. The name field is therefore shared between display and indexing.
 */
package com.branotra.bean;

import com.android.common.network.response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * Response wrapper for the city list. getData returns null when data is absent.
 */
public class CityBean extends ApiResponse {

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
         * One city, indexed by its name. The id is a String, as AppPrefs stores it. isHot "Y"
         * marks a hot city. String getters return "" instead of null, except getIsHot, which
         * returns the raw value.
         */
        public static class RecordsBean implements IndexableEntity {
            private String id;
            private String name;
            private String isHot;
            private String pinyin;

            public String getId() {
                return id == null ? "" : id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name == null ? "" : name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Can return null, so compare it with TextUtils.equals or "Y".equals rather than
             * calling methods on it.
             */
            public String getIsHot() {
                return isHot;
            }

            public void setIsHot(String isHot) {
                this.isHot = isHot;
            }

            @Override
            public String getFieldIndexBy() {
                // Returns the raw name, so unlike getName it is null when the name is absent.
                return name;
            }

            @Override
            public void setFieldIndexBy(String indexField) {
                // Writes name itself, so whatever the indexer sets here is what getName returns
                // afterwards.
                this.name = indexField;
            }

            @Override
            public void setFieldPinyinIndexBy(String pinyin) {
                this.pinyin = pinyin;
            }
        }
    }
}
