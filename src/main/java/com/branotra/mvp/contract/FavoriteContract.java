package com.branotra.mvp.contract;

import com.branotra.bean.HomeBean;

import com.android.common.base.BaseView;
import com.android.common.network.response.ApiResponse;

public interface FavoriteContract {

    /**
     * favoriteList pages by int; favoriteDelete takes an int id, and its result comes back through
     * FavoriteView.showFavoriteDeleteResult.
     */
    interface IFavoritePresenter {
        /**
         * 我的收藏
         */
        void favoriteList(int page) ;

        /**
         * 取消收藏
         */
        void favoriteDelete(int id) ;
    }

    interface FavoriteView extends BaseView {

        /**
         * 我的收藏
         */
        void showList(boolean isSuccess, HomeBean data);

        /**
         * 取消收藏
         */
        void showFavoriteDeleteResult(boolean isSuccess, ApiResponse data);
    }
}
