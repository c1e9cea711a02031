/*
 * Shows one post by id with its images and a paged list of comments, and lets the user comment,
 * delete their own comments, favourite, report, call and share the post to WeChat. The activity is
 * the view half of an MVP pair: it sends requests through DetailsPresenter, and its show*
 * callbacks update the screen and the shared fields. The post is requested in onCreate. When it
 * arrives, showResult(DetailsBean) fills the header and requests comment page 1, and load-more
 * fetches further pages. The post header and the comments share one adapter, and the list, reply
 * and delete callbacks keep comments, commentTotal and page in step.
 */
package com.branotra.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.base.BaseMVPActicity;
import com.android.common.network.response.ApiResponse;
import com.android.common.utils.DateUtils;
import com.android.common.utils.DensityUtils;
import com.android.common.utils.ResourceUtils;
import com.android.common.utils.ViewUtils;
import com.android.common.loader.ImageLoaders;
import com.android.common.view.AlertDialogBuilder;
import com.android.common.view.CircularImageView;
import com.android.common.view.title.TitleBarAttacher;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.bean.CommentBean;
import com.branotra.bean.DetailsBean;
import com.branotra.bean.HomeBean;
import com.branotra.bean.NumMsg;
import com.branotra.bean.PostDeleteMsg;
import com.branotra.bean.ReplyBean;
import com.branotra.ui.CallPhoneHelper;
import com.branotra.listener.OnClickPairListener;
import com.branotra.listener.OnPageListener;
import com.branotra.listener.OnPairTextListener;
import com.branotra.listener.OnTextActionListener;
import com.branotra.mvp.contract.DetailContract;
import com.branotra.presenter.DetailsPresenter;
import com.branotra.view.DetailsPopup;
import com.branotra.view.GridSpacingItemDecoration;
import com.branotra.view.ReplyDialog;
import com.branotra.view.ReportDialog;
import com.branotra.view.ShareDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 作用：详情界面
 */
public class DetailsActivity extends BaseMVPActicity<DetailContract.CommentDetailsView, DetailsPresenter> implements DetailContract.CommentDetailsView, View.OnClickListener {

    private TextView commentButton;
    private RecyclerView commentList;
    private View emptyFooter;
    private ShareDialog shareDialog;
    private TextView favoriteButton;
    private TextView callButton;
    private TextView reportText;
    private TextView nicknameText;
    private TextView contentText;
    private TextView timeAgoText;
    private ImageView moreButton;
    private CircularImageView avatarImage;
    private TextView timeText;
    private TextView viewCountText;
    private RecyclerView imageList;
    private TextView commentCountText;
    private ReplyDialog commentDialog;
    /**
     * Adapter over comments. It also carries the post header built in initRecyclerView, so the
     * post and its comments scroll as one list.
     */
    private BaseQuickAdapter<CommentBean.DataBean.RecordsBean, BaseViewHolder> commentAdapter;
    /**
     * Holds the post's image URLs, which fillDetails takes from the comma-separated img field.
     */
    private BaseQuickAdapter<String, BaseViewHolder> imageAdapter;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout userLayout;

    private DetailsPopup moreMenuPopup;
    /**
     * Created the first time a comment menu opens and reused after that; the scroll listener
     * dismisses it.
     */
    private DetailsPopup commentMenuPopup;
    /**
     * The post, null until showResult(DetailsBean) succeeds. The handlers that need the author,
     * favourite state, phone or content check it for null first.
     */
    private HomeBean.DataBean.RecordsBean detailBean;
    /**
     * Index into comments of the row last clicked or long-pressed, or -1 before any. The comment
     * menu's delete reads it.
     */
    private int selectedPosition = -1;
    /**
     * The comment whose delete was sent last. showDeleteResult removes this comment wherever it is
     * by then, as rows may have moved since.
     */
    private CommentBean.DataBean.RecordsBean deletingComment;
    /**
     * Read from the "from_home" extra; when true, the header's time-ago text stays hidden.
     */
    private boolean fromHome = false;
    /**
     * Number of the last page requested. It starts at 1 and the load-more callback increments it
     * before each further request; a failed load-more gives it back.
     */
    private int page = 1;
    /**
     * Post id from the "id" extra; it stays 0 when the extra is absent.
     */
    private int detailsId;
    /**
     * Created on the first share attempt and reused.
     */
    private IWXAPI wxApi;
    private int commentTotal;
    /**
     * Backing list of commentAdapter. It is changed in place and followed by notifyDataSetChanged,
     * so the adapter keeps reading this same list.
     */
    private List<CommentBean.DataBean.RecordsBean> comments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_details;
    }

    /**
     * Sets up the title bar, reads the extras and binds the views and listeners. The presenter
     * callbacks write to these views, so this runs before any request.
     */
    public void initIntent() {
        TitleBarAttacher.attach(DetailsActivity.this)
                .setTitle("详情")
                .setRightText("分享")
                .setOnBackClickListener(v -> finish())
                .setOnRightClickListener(v -> {
                    // The share dialog is built on the first tap and reused. Its first choice
                    // shares to a chat (type 2) and its second to the timeline (type 1), as
                    // shareToWeChat maps them.
                    if (null == shareDialog) {
                        shareDialog = new ShareDialog(this);
                        shareDialog.setListener(new OnClickPairListener() {
                            @Override
                            public void onFirstClick() {
                                shareToWeChat(2);
                            }

                            @Override
                            public void onSecondClick() {
                                shareToWeChat(1);
                            }
                        });
                    }
                    shareDialog.show();
                });

        // Without extras, detailsId stays 0 and fromHome stays false.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            detailsId = bundle.getInt("id");
            fromHome = bundle.getBoolean("from_home", false);
        }
        commentList = findViewById(R.id.rv_details_content);
        refreshLayout = findViewById(R.id.sl_details_load_more);
        // Pull-to-refresh is off and the header height is zero, so the layout only serves
        // load-more at the bottom.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setHeaderHeight(0.0F);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // showList appends each loaded page below the comments already shown.
                page++;
                presenter.commentList(page, detailsId);
            }
        });

        commentButton = findViewById(R.id.tv_details_comment);
        commentButton.setOnClickListener(this);
        favoriteButton = findViewById(R.id.tv_details_favorite);
        favoriteButton.setOnClickListener(this);
        callButton = findViewById(R.id.tv_details_call_phone);
        callButton.setOnClickListener(this);

        initRecyclerView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();

        // Comments are not requested here. The comment adapter reads detailBean.getMemberId() for
        // every row, so the first comment page is requested only after the details arrive, in
        // showResult(DetailsBean).
        presenter.details(detailsId);
    }


    /**
     * Appends the current time in milliseconds to tag, so "text" becomes "text" followed by that
     * count, and a null tag gives the count alone. shareToWeChat uses the result as the request's
     * transaction label.
     */
    private String makeUniqueTag(String tag) {
        // 在标签后附加当前时间戳，作为唯一的事务标识
        return (tag == null ? String.valueOf(System.currentTimeMillis()) : tag + System.currentTimeMillis());
    }

    @Override
    protected DetailsPresenter createPresenter() {
        return new DetailsPresenter();
    }

    /**
     * Returns null for null or empty content, and TextView.setText accepts that.
     */
    private SpannableString buildHighlightedText(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        SpannableString spannableString = new SpannableString(content);
        // Colours the text from index 2 up to the first full-width colon. For "回复 Ann ：hi" the
        // colon is at index 7, so the span is [2, 7) and covers " Ann ". Callers must pass text
        // that has that colon after index 2, since setSpan rejects an end before its start.
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_f95)), 2, content.indexOf("："),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Shares the post's text through the WeChat SDK. It stops with a toast when WeChat is not
     * installed or there is no post text, and there is none before the details arrive.
     */
    private void shareToWeChat(int shareType) {
        if (null == wxApi) {
            wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
        }
        if (!wxApi.isWXAppInstalled()) {
            showToast("请先安装微信");
            return;
        }
        if (null == detailBean) {
            showToast("无分享内容");
            return;
        }
        String shareContent = detailBean.getContent();
        if (TextUtils.isEmpty(shareContent)) {
            showToast("无分享内容");
            return;
        }
        WXTextObject textObject = new WXTextObject();
        textObject.text = shareContent;

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = textObject;
        mediaMessage.description = shareContent;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = makeUniqueTag("text");
        req.message = mediaMessage;
        // Type 2 goes to a single chat; any other value, here 1, goes to the timeline.
        req.scene = shareType == 2 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * Builds both adapters, the post header and the empty footer, and wires the row listeners.
     * fillDetails writes to the header views looked up here, so this must have run first.
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        commentList.setLayoutManager(linearLayoutManager);
        commentAdapter = new BaseQuickAdapter<CommentBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_comment, comments) {
            @Override
            protected void convert(BaseViewHolder helper, CommentBean.DataBean.RecordsBean item) {
                helper.setText(R.id.tv_item_comment_name, item.getNickname())
                        .setText(R.id.tv_item_comment_time, DateUtils.formatTime(item.getCreateTimestamp()))
                        .addOnClickListener(R.id.iv_item_comment_more)
                        .addOnClickListener(R.id.iv_item_comment_delete);

                // The current user's own rows show the delete icon and hide the menu icon; other
                // rows do the reverse. The int member id is turned into text to compare with
                // AppPrefs.getUserId().
                if (TextUtils.equals(AppPrefs.getUserId(), String.valueOf(item.getCommentMemberId()))) {
                    helper.setGone(R.id.iv_item_comment_delete, true)
                            .setGone(R.id.iv_item_comment_more, false);
                } else {
                    helper.setGone(R.id.iv_item_comment_delete, false)
                            .setGone(R.id.iv_item_comment_more, true);
                }

                // A comment by the post's author shows its plain text. Any other comment reads as
                // a reply to getBeNickname(), with that name coloured, as does every comment while
                // the details have not arrived (a comment can be sent after they failed).
                if (null != detailBean && TextUtils.equals(String.valueOf(item.getCommentMemberId()), String.valueOf(detailBean.getMemberId()))) {
                    helper.setText(R.id.tv_item_comment_content, item.getContent());
                } else {
                    helper.setText(R.id.tv_item_comment_content,
                            buildHighlightedText(String.format("回复 %1$s ：%2$s", item.getBeNickname(), item.getContent())));
                }
                ViewUtils.expandTouchArea(helper.getView(R.id.iv_item_comment_more), 20);
                String avatar = item.getHeadImg();
                if (!TextUtils.isEmpty(avatar)) {
                    ImageLoaders.getImageLoader().loadImage(helper.getView(R.id.cv_item_comment_img), avatar);
                }
            }
        };
        // Handles taps on the two row icons. The menu icon opens the comment menu, and the delete
        // icon sends a delete only when the row is the user's own. The position is used directly
        // as an index into comments.
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (comments.isEmpty()) {
                    return;
                }
                selectedPosition = position;
                switch (view.getId()) {
                    case R.id.iv_item_comment_more:
                        ImageView moreView = view.findViewById(R.id.iv_item_comment_more);
                        showCommentMenu(moreView, comments.get(position).getId(), comments.get(position).getCommentMemberId());
                        break;
                    case R.id.iv_item_comment_delete:
                        if (TextUtils.equals(AppPrefs.getUserId(), String.valueOf(comments.get(position).getCommentMemberId()))) {
                            deletingComment = comments.get(position);
                            presenter.delete(comments.get(position).getId());
                        } else {
                            showToast("没有权限操作此评论");
                        }
                        break;
                }
            }
        });
        // A long press on the user's own comment sends its delete at once, with no menu; on anyone
        // else's it only shows a toast. Returning true consumes the press.
        commentAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (comments.isEmpty()) {
                    return true;
                }
                selectedPosition = position;
                if (TextUtils.equals(AppPrefs.getUserId(), String.valueOf(comments.get(position).getCommentMemberId()))) {
                    deletingComment = comments.get(position);
                    presenter.delete(comments.get(position).getId());
                } else {
                    showToast("没有权限操作此评论");
                }
                return true;
            }
        });
        // Both views are inflated without a parent and attached through the adapter: the header
        // holds the post, the footer the no-comments view.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_details, null);
        emptyFooter = LayoutInflater.from(this).inflate(R.layout.empty_details, null);

        avatarImage = headerView.findViewById(R.id.cv_title_details_img);
        nicknameText = headerView.findViewById(R.id.tv_title_details_name);
        moreButton = headerView.findViewById(R.id.tv_title_details_more);
        ViewUtils.expandTouchArea(moreButton, 30);
        moreButton.setOnClickListener(this);
        moreButton.setVisibility(View.GONE);
        userLayout = headerView.findViewById(R.id.ll_title_details_user_layout);
        contentText = headerView.findViewById(R.id.tv_title_details_content);
        timeAgoText = headerView.findViewById(R.id.tv_header_details_time_ago);
        imageList = headerView.findViewById(R.id.rv_headers_details_content);
        timeText = headerView.findViewById(R.id.tv_header_details_time);
        viewCountText = headerView.findViewById(R.id.tv_header_details_num);
        reportText = headerView.findViewById(R.id.tv_header_details_report);
        ViewUtils.expandTouchArea(reportText, 30);
        reportText.setOnClickListener(this);
        commentCountText = headerView.findViewById(R.id.tv_header_details_comment_num);

        // Post images are laid out three to a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(DetailsActivity.this, 3);
        imageList.setLayoutManager(gridLayoutManager);
        imageAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_details) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                // Empty URLs, which splitting the img field can produce, get no image and no click
                // listener.
                if (TextUtils.isEmpty(item)) {
                    return;
                }
                ImageView imageView = helper.getView(R.id.cv_header_details_img);
                ImageLoaders.getImageLoader().loadImage(imageView, item);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gallery gets the whole comma-separated img string and the tapped
                        // index, and the tapped view is shared under the transition name "img".
                        if (null != detailBean) {
                            Bundle bundle = new Bundle();
                            bundle.putString("img_show", detailBean.getImg());
                            bundle.putInt("img_position", helper.getAdapterPosition());
                            startActivityWithOptionsAndExtras(GalleryActivity.class, bundle,
                                    ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), Pair.create(imageView, "img")));
                        }
                    }
                });
            }
        };
        imageList.setAdapter(imageAdapter);
        imageList.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dp2px(10.0F), ResourceUtils.getColor(R.color.color_white)));

        // Adding the header to the comment adapter makes the post scroll away together with the
        // comments.
        commentAdapter.addHeaderView(headerView);

        // Any scroll dismisses the comment menu, which is anchored to a row icon and would
        // otherwise stay behind when the row moves.
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (null != commentMenuPopup && commentMenuPopup.isShowing()) {
                    commentMenuPopup.dismiss();
                }
            }
        });
        commentList.setAdapter(commentAdapter);
    }

    /**
     * Handles the header's report link and the bottom bar's comment, favourite and call buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_header_details_report:
                // Reporting one's own post is refused only once the details are known; before
                // that, the dialog opens for any user.
                if (null != detailBean && TextUtils.equals(AppPrefs.getUserId(), String.valueOf(detailBean.getMemberId()))) {
                    showToast("只能举报其他用户");
                    return;
                }
                ReportDialog reportStyleDialog = new ReportDialog(getActivity());
                reportStyleDialog.setListener(new OnPairTextListener() {
                    @Override
                    public void onConfirm(String type, String content) {
                        // A post report carries target type 1 with the post id in the last
                        // argument. A comment report in showCommentMenu uses type 2 with the
                        // comment id in the fourth.
                        presenter.report(type, content, 1, null, String.valueOf(detailsId));
                    }

                    @Override
                    public void onNoTypeSelected() {
                        showToast("请选择类型");
                    }
                });
                reportStyleDialog.show();
                break;
            case R.id.tv_details_comment:
                // The reply dialog is built once and reused. Text sent from it goes to the
                // presenter with the post id, and showResult(ReplyBean) puts the saved comment at
                // the top.
                if (null == commentDialog) {
                    commentDialog = new ReplyDialog(this);
                    commentDialog.setListener(new OnTextActionListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onSend(@NonNull String content) {
                            presenter.commentSave(content, detailsId);
                        }
                    });
                }
                commentDialog.showDialog();
                break;
            case R.id.tv_details_favorite:
                // Before the details arrive the current favourite state is unknown, so the tap is
                // ignored.
                if (null != detailBean) {
                    // The favourite state changes only in showFavoriteSaveResult or showFavoriteDeleteResult
                    // after success, so a second tap before the reply sends the same request
                    // again.
                    if (detailBean.isFavorite()) {
                        presenter.favoriteDelete(detailsId);
                    } else {
                        presenter.favoriteSave(detailsId);
                    }
                }
                break;
            case R.id.tv_details_call_phone:
                // Calling needs the phone number, post id and author id from the details; before
                // they arrive, the tap does nothing.
                if (null != detailBean) {
                    CallPhoneHelper.callPhone(this, detailBean.getMobile(), detailBean.getId(), detailBean.getMemberId());
                }
                break;
        }
    }

    /**
     * On success, sets the stored favourite flag to 1 so later taps read the new state. The button
     * gets the same saved text, red star and background that fillDetails gives a favourite post.
     */
    @Override
    public void showFavoriteSaveResult(boolean success, ApiResponse response) {
        if (success && null != detailBean) {
            showToast("收藏成功");
            detailBean.setFavorite(1);
            favoriteButton.setText("已收藏");
            ViewUtils.setCompoundDrawables(favoriteButton, R.drawable.icon_red_star, 0, 0, 0);
            favoriteButton.setBackgroundResource(R.drawable.shape_details_keep_style);
        }
    }

    @Override
    public void showList(boolean success, CommentBean commentBean) {
        // The load-more spinner stops on both success and failure.
        refreshLayout.finishLoadMore();
        if (success) {
            // The total comes from the server here. After that it is adjusted locally by
            // showResult(ReplyBean) and showDeleteResult.
            commentTotal = commentBean.getData().getTotal();
            commentCountText.setText(String.format("评论（%1$s）", commentTotal));

            List<CommentBean.DataBean.RecordsBean> records = commentBean.getData().getRecords();
            // An empty page adds the empty footer. showResult(ReplyBean) removes it once a comment is
            // added.
            if (records.isEmpty()) {
                commentAdapter.addFooterView(emptyFooter);
            }
            // Records are appended, so page 1 comes first and each later page goes below it.
            comments.addAll(records);
            commentAdapter.notifyDataSetChanged();
            int pages = commentBean.getData().getPages();
            // Loading stops once the requested page reaches the page count, for example page 2 of
            // 2, or page 1 when pages is 0.
            if (page >= pages) {
                refreshLayout.setNoMoreData(true);
            }
        } else if (page > 1) {
            // A failed load-more gives its page back, so the next pull asks for it again.
            page--;
        }
    }

    /**
     * Removes deletingComment by equality, not by position, so a delete still finds its row after
     * a reply has been inserted at the top. If the comment is no longer in the list, nothing
     * changes, including the total.
     */
    @Override
    public void showDeleteResult(boolean success, ApiResponse apiResponse) {
        if (success && comments.remove(deletingComment)) {
            if (comments.isEmpty()) {
                // With the last comment gone, the no-comments footer is shown again.
                commentAdapter.addFooterView(emptyFooter);
            }
            commentAdapter.notifyDataSetChanged();
            commentTotal--;
            // The shown count is floored at 0: a total of 0 lowered to -1 still displays 0, though
            // commentTotal itself holds -1.
            commentCountText.setText(String.format("评论（%1$s）", commentTotal < 0 ? 0 : commentTotal));
        }
    }

    /**
     * Mirrors showFavoriteSaveResult: it clears the flag to 0 and restores the unsaved text, empty
     * star and comment-style background.
     */
    @Override
    public void showFavoriteDeleteResult(boolean success, ApiResponse response) {
        if (success && null != detailBean) {
            detailBean.setFavorite(0);
            showToast("已取消收藏");
            favoriteButton.setText("收藏");
            ViewUtils.setCompoundDrawables(favoriteButton, R.drawable.icon_empty_star, 0, 0, 0);
            favoriteButton.setBackgroundResource(R.drawable.shape_details_comment_style);
        }
    }

    /**
     * Opens or closes the per-comment popup under the row's menu icon. The delete item shows only
     * for the user's own comment. The listener is replaced on each call, so its captured id and
     * memberId belong to the row tapped last.
     */
    private void showCommentMenu(ImageView moreView, int id, int memberId) {
        if (null == commentMenuPopup) {
            commentMenuPopup = new DetailsPopup(this);
        }
        if (TextUtils.equals(AppPrefs.getUserId(), String.valueOf(memberId))) {
            commentMenuPopup.setDeleteVisible(true);
        } else {
            commentMenuPopup.setDeleteVisible(false);
        }
        commentMenuPopup.setListener(new OnPageListener() {
            @Override
            public void onReport() {
                ReportDialog reportStyleDialog = new ReportDialog(getActivity());
                reportStyleDialog.setListener(new OnPairTextListener() {
                    @Override
                    public void onConfirm(String type, String content) {
                        presenter.report(type, content, 2, String.valueOf(id), null);
                    }

                    @Override
                    public void onNoTypeSelected() {
                        showToast("请选择类型");
                    }
                });
                reportStyleDialog.show();
            }

            @Override
            public void onDelete() {
                if (TextUtils.equals(AppPrefs.getUserId(), String.valueOf(memberId))) {
                    // The row to remove is read from selectedPosition, which the tap that opened
                    // this menu set.
                    deletingComment = comments.get(selectedPosition);
                    presenter.delete(id);
                } else {
                    showToast("没有权限操作此评论");
                }
            }
        });
        // Tapping the icon while the menu is open closes it instead of opening it again.
        if (commentMenuPopup.isShowing()) {
            commentMenuPopup.dismiss();
        } else {
            // Offsets the popup 80dp to the left of the icon and 16 pixels below it.
            commentMenuPopup.showAsDropDown(moreView, -DensityUtils.dp2px(80.0F), 16);
        }
    }

    /**
     * On failure nothing is shown and no comments are requested, so the list stays empty until the
     * user posts one.
     */
    @Override
    public void showResult(boolean success, DetailsBean detailsBean) {
        if (success) {
            detailBean = detailsBean.getData();
            fillDetails(detailBean);
            presenter.commentList(page, detailsId);
        }
    }

    /**
     * Fills the header from the post: avatar, name, text, time, view count, favourite button look
     * and images. It then may ask whether the need is solved.
     */
    private void fillDetails(HomeBean.DataBean.RecordsBean data) {
        if (null == data) {
            return;
        }
        String avatar = data.getHeadImg();
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoaders.getImageLoader().loadImage(avatarImage, avatar);
        }
        // The time-ago notice never shows when the screen was opened from home; otherwise it shows
        // only when CallPhoneHelper.isExpired accepts the post's creation time.
        if (fromHome) {
            timeAgoText.setVisibility(View.GONE);
        } else {
            if (CallPhoneHelper.isExpired(data.getCreateTimestamp())) {
                timeAgoText.setVisibility(View.VISIBLE);
            } else {
                timeAgoText.setVisibility(View.GONE);
            }
        }
        nicknameText.setText(data.getNickname());
        contentText.setText(data.getContent());
        timeText.setText(DateUtils.formatTime(data.getCreateTimestamp()));
        viewCountText.setText(String.format("浏览量：%1$s", data.getPageView()));
        favoriteButton.setText(data.isFavorite() ? "已收藏" : "收藏");
        ViewUtils.setCompoundDrawables(favoriteButton, data.isFavorite() ? R.drawable.icon_red_star : R.drawable.icon_empty_star, 0, 0, 0);
        favoriteButton.setBackgroundResource(data.isFavorite() ? R.drawable.shape_details_keep_style : R.drawable.shape_details_comment_style);

        String img = data.getImg();
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(img)) {
            // For example, "a.jpg,b.jpg" gives two images and "a.jpg" gives one. split drops
            // trailing empty parts, but an empty part in the middle stays and the image adapter
            // skips it.
            if (img.contains(",")) {
                list.addAll(Arrays.asList(img.split(",")));
            } else {
                list.add(img);
            }
        }
        // With no images the grid is hidden, but setNewData still runs, so no earlier list
        // remains.
        if (list.isEmpty()) {
            imageList.setVisibility(View.GONE);
        } else {
            imageList.setVisibility(View.VISIBLE);
        }
        imageAdapter.setNewData(list);

        // When the post is flagged, a dialog asks whether the need is solved. Confirming posts
        // PostDeleteMsg on the default EventBus, asks the presenter to delete the post and closes
        // the activity without waiting for the result. The negative button's handler does nothing
        // further.
        if (data.getIsNotifie()) {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
            alertDialogBuilder.setTitle("温馨提示")
                    .setMessage("您的信息近期已被多人关注,需求是否解决?")
                    .setPositiveButton("已解决", R.color.color_f95, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new PostDeleteMsg(data.getId()));
                            presenter.postDelete(data.getId());
                            finish();
                        }
                    }).setNegativeButton("未解决", R.color.color_999, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    /**
     * A saved comment goes to index 0, above the loaded pages. The empty footer is removed and the
     * total rises by one.
     */
    @Override
    public void showResult(boolean success, ReplyBean replyBean) {
        if (success) {
            comments.add(0, replyBean.getData());
            commentAdapter.removeFooterView(emptyFooter);
            commentAdapter.notifyDataSetChanged();
            commentTotal++;
            commentCountText.setText(String.format("评论（%1$s）", commentTotal));
            // The NumMsg event is sent only when the commenter is not the post's author, or when the
            // author is unknown because the details failed.
            if (null == detailBean || !TextUtils.equals(String.valueOf(replyBean.getData().getCommentMemberId()), String.valueOf(detailBean.getMemberId()))) {
                EventBus.getDefault().post(new NumMsg(CallPhoneHelper.updateCount(true), 1));
            }
        }
    }

    /**
     * Only a successful report gets a toast; a failed one shows nothing here.
     */
    @Override
    public void showResult(boolean success, ApiResponse response) {
        if (success) {
            showToast("举报成功");
        }
    }
}
