/*
 * Declares the app's server API as a Retrofit interface: each method maps to one POST path
 * relative to the base URL that HelpApiManager configures along with the logging and token
 * interceptors. Methods marked @FormUrlEncoded send their @Field arguments as a form body, upload
 * sends a single multipart part, and methods without arguments send an empty POST. Each call
 * returns an RxJava Observable, and the request goes out only when that Observable is subscribed.
 * The response body is converted into the declared bean type or a plain ApiResponse.
 */
package com.branotra.net;

import com.android.common.network.response.ApiResponse;
import com.branotra.bean.BannerBean;
import com.branotra.bean.BlackBean;
import com.branotra.bean.CardBean;
import com.branotra.bean.CenterBean;
import com.branotra.bean.CityBean;
import com.branotra.bean.CommentBean;
import com.branotra.bean.DetailsBean;
import com.branotra.bean.HomeBean;
import com.branotra.bean.LabelBean;
import com.branotra.bean.LoginBean;
import com.branotra.bean.MobileBean;
import com.branotra.bean.MsgBean;
import com.branotra.bean.MyPostBean;
import com.branotra.bean.NoticeBean;
import com.branotra.bean.NumBean;
import com.branotra.bean.PactBean;
import com.branotra.bean.PostTimeBean;
import com.branotra.bean.ReplyBean;
import com.branotra.bean.SaveBean;
import com.branotra.bean.ServiceBean;
import com.branotra.bean.SuccessBean;
import com.branotra.bean.TipBean;
import com.branotra.bean.UploadBean;
import com.branotra.bean.VersionBean;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface HelpService {

    /**
     * 用户登录
     */
    @FormUrlEncoded
    @POST("app/auth/login")
    Observable<LoginBean> login(@Field("mobile") String mobile,
                                 @Field("password") String password,
                                 @Field("clientId") String clientId,
                                 @Field("clientType") String clientType);

    /**
     * 微信登录
     */
    @FormUrlEncoded
    @POST("app/auth/wx-login")
    Observable<LoginBean> wxLogin(@Field("clientId") String clientId,
                         @Field("clientType") String clientType,
                                   @Field("code") String code);

    /**
     * 支付宝登录
     */
    @FormUrlEncoded
    @POST("app/auth/alipay-login")
    Observable<LoginBean> alipayLogin(@Field("clientId") String clientId,
                                       @Field("clientType") String clientType,
                                       @Field("code") String code);

    /**
     * 上传图片
     */
    @Multipart
    @POST("common/file/upload-image")
    Observable<UploadBean> upload(@Part MultipartBody.Part file);

    /**
     * 提交内容
     */
    @FormUrlEncoded
    @POST("app/content/save")
    Observable<ApiResponse> save(@Field("content") String content);

    /**
     * 邀请保存
     */
    @FormUrlEncoded
    @POST("app/invitation/save")
    Observable<SaveBean> save(@Field("areaId") String areaId,
                               @Field("content") String content,
                               @Field("img") String img,
                               @Field("mobile") String mobile,
                               @Field("typeId") int typeId);

    /**
     * 邀请修改
     */
    @FormUrlEncoded
    @POST("app/invitation/invitation-update")
    Observable<SuccessBean> invitationUpdate(@Field("areaId") String areaId,
                                       @Field("content") String content,
                                       @Field("img") String img,
                                       @Field("id") int id,
                                       @Field("mobile") String mobile,
                                       @Field("typeId") int typeId);

    /**
     * 验证码
     */
    @FormUrlEncoded
    @POST("app/auth/valid-code")
    Observable<ApiResponse> validCode(@Field("mobile") String mobile,
                                       @Field("type") int type);

    /**
     * 用户注册
     */
    @FormUrlEncoded
    @POST("app/auth/register")
    Observable<LoginBean> register(@Field("mobile") String mobile,
                                    @Field("password") String password,
                                    @Field("validCode") String validCode,
                                    @Field("clientId") String clientId,
                                    @Field("clientType") String clientType);

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("app/auth/forget-password")
    Observable<ApiResponse> forget(@Field("mobile") String mobile,
                                    @Field("password") String password,
                                    @Field("validCode") String validCode);

    /**
     * 绑定手机号
     */
    @FormUrlEncoded
    @POST("app/auth/bind-mobile")
    Observable<ApiResponse> bindMobile(@Field("mobile") String mobile,
                                    @Field("validCode") String validCode);

    /**
     * 切换手机号
     */
    @FormUrlEncoded
    @POST("app/auth/change-mobile")
    Observable<LoginBean> changeMobile(@Field("mobile") String mobile,
                                        @Field("validCode") String validCode);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("app/auth/change-password")
    Observable<ApiResponse> changePass(@Field("oldPassword") String oldPassword,
                                        @Field("password") String password);

    /**
     * 获取城市列表
     */
    @POST("app/area/all-list")
    Observable<CityBean> getCity();

    /**
     * 文章内容
     */
    @FormUrlEncoded
    @POST("app/content/articles")
    Observable<PactBean> articles(@Field("title") String title);

    /**
     * 参数配置
     */
    @FormUrlEncoded
    @POST("app/content/parameter")
    Observable<TipBean> parameter(@Field("code") String code);

    /**
     * 首页列表
     */
    @FormUrlEncoded
    @POST("app/invitation/list")
    Observable<HomeBean> getHomeList(@Field("areaId") String areaId,
                                      @Field("pageNum") int pageNum,
                                      @Field("keyword") String keyword);

    /**
     * 帖子详情
     */
    @FormUrlEncoded
    @POST("app/invitation/detail")
    Observable<DetailsBean> details(@Field("id") int id);

    /**
     * 发帖前校验
     */
    @POST("app/invitation/allow-posting")
    Observable<PostTimeBean> allowPosting();

    /**
     * 用户信息
     */
    @POST("app/member/info")
    Observable<CenterBean> info();

    /**
     * 修改用户信息
     */
    @FormUrlEncoded
    @POST("app/member/update")
    Observable<CenterBean> update(@Field("address") String address,
                                   @Field("mobile") String mobile,
                                   @Field("nickname") String nickname,
                                   @Field("sex") String sex,
                                   @Field("headImg") String headImg);

    /**
     * 我的帖子
     */
    @FormUrlEncoded
    @POST("app/invitation/list-owner")
    Observable<MyPostBean> listOwner(@Field("pageNum") int pageNum);

    /**
     * 帖子删除
     */
    @FormUrlEncoded
    @POST("app/invitation/delete")
    Observable<ApiResponse> postDelete(@Field("id") int id);

    /**
     * 他人主页
     */
    @FormUrlEncoded
    @POST("app/invitation/list-other")
    Observable<HomeBean> listOther(@Field("memberId") int memberId,
                                    @Field("pageNum") int pageNum);

    /**
     * 帖子标签
     */
    @POST("app/invitation/invitation-type-list")
    Observable<LabelBean> invitationTypeList();

    /**
     * 帖子筛选
     */
    @FormUrlEncoded
    @POST("app/invitation/list-type")
    Observable<HomeBean> listType(@Field("pageNum") int pageNum,
                                   @Field("typeId") int typeId);

    /**
     * 评论列表
     */
    @FormUrlEncoded
    @POST("app/invitation/comment-all-list")
    Observable<CommentBean> commentList(@Field("invitationId") int invitationId);

    /**
     * 评论列表
     */
    @FormUrlEncoded
    @POST("app/invitation/comment-list")
    Observable<CommentBean> commentList(@Field("pageNum") int pageNum,
                                         @Field("invitationId") int invitationId);

    /**
     * 评论回复
     */
    @FormUrlEncoded
    @POST("app/invitation/comment-save")
    Observable<ReplyBean> commentSave(@Field("content") String content,
                                       @Field("invitationId") int invitationId);

    /**
     * 删除评论
     */
    @FormUrlEncoded
    @POST("app/invitation/comment-delete")
    Observable<ApiResponse> delete(@Field("id") int id);

    /**
     * 帖子收藏
     */
    @FormUrlEncoded
    @POST("app/invitation/favorite-save")
    Observable<ApiResponse> favoriteSave(@Field("invitationId") int invitationId);

    /**
     * 取消收藏
     */
    @FormUrlEncoded
    @POST("app/invitation/favorite-delete")
    Observable<ApiResponse> favoriteDelete(@Field("invitationId") int invitationId);

    /**
     * 收藏列表
     */
    @FormUrlEncoded
    @POST("app/invitation/favorite-list")
    Observable<HomeBean> favoriteList(@Field("pageNum") int pageNum);

    /**
     * 服务列表
     */
    @POST("app/service/all-list")
    Observable<ServiceBean> serviceList();

    /**
     * 公司服务电话列表
     */
    @FormUrlEncoded
    @POST("app/service-mobile/list")
    Observable<MobileBean> mobileList(@Field("serviceId") int serviceId);

    /**
     * 服务电话详情
     */
    @FormUrlEncoded
    @POST("app/service-mobile/detail")
    Observable<ApiResponse> mobileDetail(@Field("id") int id);

    /**
     * 浏览总数
     */
    @POST("app/invitation/view-sum")
    Observable<NumBean> allViewSum();

    /**
     * 我评论的数量
     */
    @POST("app/invitation/my-comment-count")
    Observable<NumBean> myCommentCount();

    /**
     * 我评论的列表
     */
    @FormUrlEncoded
    @POST("app/invitation/my-comment-list")
    Observable<CommentBean> myCommentList(@Field("pageNum") int pageNum);

    /**
     * 评论我的数量
     */
    @POST("app/invitation/my-be-commented-count")
    Observable<NumBean> myBeCommentCount();

    /**
     * 评论我的列表
     */
    @FormUrlEncoded
    @POST("app/invitation/my-be-commented-list")
    Observable<CommentBean> myBeCommentList(@Field("pageNum") int pageNum);

    /**
     * 用户举报
     */
    @FormUrlEncoded
    @POST("app/invitation/invitation-report")
    Observable<ApiResponse> report(@Field("category") String category,
                                    @Field("content") String content,
                                    @Field("type") int type,
                                    @Field("commentId") String commentId,
                                    @Field("invitationId") String invitationId);

    /**
     * 实名认证
     */
    @FormUrlEncoded
    @POST("app/member-real-certification/save")
    Observable<ApiResponse> realSave(@Field("img1") String img1,
                                      @Field("img2") String img2,
                                      @Field("img3") String img3);

    /**
     * 实名认证信息
     */
    @POST("app/member-real-certification/detail")
    Observable<CardBean> realDetail();

    /**
     * 添加黑名单
     */
    @FormUrlEncoded
    @POST("app/blacklist/save")
    Observable<ApiResponse> blackSave(@Field("memberId") int memberId);

    /**
     * 移除黑名单
     */
    @FormUrlEncoded
    @POST("app/blacklist/delete")
    Observable<ApiResponse> blackDelete(@Field("memberId") int memberId);

    /**
     * 黑名单列表
     */
    @POST("app/blacklist/list")
    Observable<BlackBean> blacklist();

    /**
     * 关注
     */
    @FormUrlEncoded
    @POST("app/member-follow/save")
    Observable<ApiResponse> followSave(@Field("ids") String ids);

    /**
     * 关注列表
     */
    @POST("app/member-follow/list")
    Observable<MsgBean> followList();

    /**
     * 版本更新检测
     */
    @FormUrlEncoded
    @POST("app/app-version/detail")
    Observable<VersionBean> getAppVersion(@Field("appType") String appType, @Field("appId") String appId);

    /**
     * 公告接口
     */
    @POST("app/notice/list")
    Observable<NoticeBean> noticeList();

    /**
     * 帖子被拨打
     */
    @FormUrlEncoded
    @POST("app/invitation/be-called")
    Observable<ApiResponse> beClled(@Field("invitationId") int invitationId);

    /**
     * 广告请求
     */
    @FormUrlEncoded
    @POST("app/adv/list")
    Observable<BannerBean> advList(@Field("positionCode") String positionCode);
}
