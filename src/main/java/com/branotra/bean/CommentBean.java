/*
 * Models one page of comments: DataBean carries the page count, the total and the records. Each
 * record is a RecordsBean with ids, text, names, an avatar and a timestamp. Null lists and strings
 * come back empty through the getters, while the int and long fields default to 0 when absent.
 */
package com.branotra.bean;

import com.android.common.network.response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Response wrapper for a page of comments. getData returns null when data is absent.
 */
public class CommentBean extends ApiResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Both default to 0 when absent, so a response without paging reads as zero pages and zero
         * comments.
         */
        private int pages;
        private int total;
        private List<RecordsBean> records;

        public int getPages() {
            return pages;
        }

        public int getTotal() {
            return total;
        }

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
         * One comment. nickname and headImg are the commenter's (commentMemberId); beNickname is
         * the member replied to. String getters return "" instead of null; createTimestamp is in
         * milliseconds.
         */
        public static class RecordsBean {

            private int id;
            private int invitationId;
            private int commentMemberId;
            private String content;
            private String nickname;
            private String headImg;
            /**
             * Reads as "" when the comment replies to no one or the field is absent, so callers
             * can test isEmpty to choose between a plain comment and a reply.
             */
            private String beNickname;
            /**
             * A long is needed because millisecond times exceed the int range; for example
             * 1,000,000,000,000 ms is far above 2,147,483,647.
             */
            private long createTimestamp;

            public int getId() {
                return id;
            }

            public int getInvitationId() {
                return invitationId;
            }

            public int getCommentMemberId() {
                return commentMemberId;
            }

            public String getContent() {
                return content == null ? "" : content;
            }

            public String getNickname() {
                return nickname == null ? "" : nickname;
            }

            public String getHeadImg() {
                return headImg == null ? "" : headImg;
            }

            public String getBeNickname() {
                return beNickname == null ? "" : beNickname;
            }

            public long getCreateTimestamp() {
                return createTimestamp;
            }
        }
    }
}
