package com.branotra.mvp.contract;

import com.branotra.bean.CommentBean;
import com.branotra.bean.DetailsBean;
import com.branotra.bean.ReplyBean;

import com.android.common.base.BaseView;
import com.android.common.network.response.ApiResponse;

public interface DetailContract {

    /**
     * commentList is overloaded: id alone, or page with id. commentSave takes a String content and
     * an int id. report takes four Strings and one int, so String arguments can be swapped
     * without a compile error.
     */
    interface DetailsContract {


        /**
         * 添加收藏
         */
        void favoriteSave(int id);
        /**
         * 取消收藏
         */
        void favoriteDelete(int id);
        /**
         * 删除帖子
         */
        void postDelete(int id);
        /**
         * 帖子详情
         */
        void details(int id) ;
        /**
         * 删除
         */
        void delete(int id) ;
        /**
         * 帖子评论列表
         */
        void commentList(int id) ;
        /**
         * 帖子评论列表
         */
        void commentList(int page, int id) ;
        /**
         * 主体评论
         */
        void commentSave(String content, int id) ;

        /**
         * 举报反馈
         * @param invitationTypeId 帖子类型ID
         * @param complaint 投诉类型
         * @param invitationId 帖子ID
         * @param report 内容
         */
        void report(String invitationTypeId, String complaint, int invitationId, String replyId, String report);
    }

    /**
     * showList receives a CommentBean; showResult is overloaded for DetailsBean, ReplyBean and
     * ApiResponse, so a null argument needs a cast to pick one.
     */
    interface CommentDetailsView extends BaseView {

        /**
         * 添加收藏
         */
        void showFavoriteSaveResult(boolean isSuccess, ApiResponse data);

        /**
         * 取消收藏
         */
        void showFavoriteDeleteResult(boolean isSuccess, ApiResponse data);

        /**
         * 删除评论
         */
        void showDeleteResult(boolean isSuccess, ApiResponse data);
        /**
         * 帖子详情
         */
        void showResult(boolean isSuccess, DetailsBean data);

        /**
         * 请求结果
         */
        void showResult(boolean isSuccess, ApiResponse response);

        /**
         * 评论列表
         */
        void showList(boolean isSuccess, CommentBean response);

        /**
         * 商家评论列表
         */
        void showResult(boolean isSuccess, ReplyBean response);
    }
}
