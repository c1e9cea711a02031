package com.branotra.mvp.contract;

import com.branotra.bean.CommentBean;

import com.android.common.base.BaseView;
import com.android.common.network.response.ApiResponse;

public interface CommentContract {

    /**
     * All three take a single int: a page for the lists, an id for delete.
     */
    interface ICommentPresenter {
        /**
         * 我的评论
         * @param page
         */
        void myCommentList(int page) ;

        /**
         * 我的被回复
         * @param page
         */
        void myBeCommentList(int page) ;

        /**
         * 回复删除
         * @param id
         */
        void delete(int id) ;
    }

    /**
     * Both lists arrive through showResult, so the caller, not the callback, tells which list
     * arrived.
     */
    interface CommentView extends BaseView {

        /**
         * 我的评论 / 我的被评论
         */
        void showResult(boolean isSuccess, CommentBean data);

        /**
         * 回复删除
         */
        void showDeleteResult(boolean isSuccess, ApiResponse response);
    }
}
