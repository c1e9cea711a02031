/*
 * Shows one post with its images and a paged comment list, and handles commenting, deleting
 * comments, reporting, favoriting, calling the poster and sharing to WeChat. onCreate builds the
 * views, then asks the presenter for the post. showResult with a DetailsBean binds the header and
 * only then requests the first comment page, so comments never load for a post whose details
 * failed. Later pages come from the load-more listener, and each presenter reply arrives in a
 * show... callback. Those callbacks update the shared comments list, commentCount and the post's
 * favorite flag in place, and then refresh the adapter or the header text.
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
import com.android.common.loader.ImageLoaders;
import com.android.common.network.response.ApiResponse;
import com.android.common.utils.DateUtils;
import com.android.common.utils.DensityUtils;
import com.android.common.utils.ResourceUtils;
import com.android.common.utils.ViewUtils;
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
import com.branotra.listener.OnClickPairListener;
import com.branotra.listener.OnPageListener;
import com.branotra.listener.OnPairTextListener;
import com.branotra.listener.OnTextActionListener;
import com.branotra.mvp.contract.DetailContract;
import com.branotra.presenter.DetailsPresenter;
import com.branotra.ui.CallPhoneHelper;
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
 * Acts as both the MVP view for DetailsPresenter and the click listener for the bottom buttons and
 * the header report text. The presenter comes from createPresenter, and the base class exposes it
 * as presenter.
 */
public class CommentDetailsActivity extends BaseMVPActicity<DetailContract.CommentDetailsView, DetailsPresenter>
        implements DetailContract.CommentDetailsView, View.OnClickListener {

    /**
     * Read from the "id" extra. It is 0 when no extras were passed, and that value is still sent
     * to details and commentList.
     */
    private int postId;
    /**
     * The comment page last requested. The load-more listener raises it before the request, and
     * showList lowers it again when a load-more fails.
     */
    private int page = 1;
    /**
     * Starts from the server total in showList, goes up on each posted reply and down on each
     * delete, so the header stays correct without reloading.
     */
    private int commentCount;
    /**
     * -1 until the first comment row is clicked. The menu's delete reads comments at this index,
     * so it must be set before showCommentMenu runs.
     */
    private int clickedPosition = -1;
    // the comment whose delete was sent last, removed from wherever it is when the reply comes
    private CommentBean.DataBean.RecordsBean deletingComment;
    /**
     * True when the extras say so. bindDetails then hides the time-ago label whatever the post's
     * age.
     */
    private boolean fromHome = false;

    private IWXAPI wxApi;
    private ShareDialog shareDialog;
    private ReplyDialog commentDialog;
    private DetailsPopup commentMenu;
    private DetailsPopup moreMenuPopup;

    private View emptyView;
    private HomeBean.DataBean.RecordsBean post;
    private RecyclerView commentRecycler;
    private SmartRefreshLayout refreshLayout;
    private TextView commentButton;
    private TextView favoriteButton;
    private TextView callButton;
    private CircularImageView headImage;
    private TextView nameText;
    private ImageView moreImage;
    private LinearLayout userLayout;
    private TextView contentText;
    private TextView timeAgoText;
    private RecyclerView imageList;
    private TextView timeText;
    private TextView viewCountText;
    private TextView commentCountText;
    private TextView reportText;
    private BaseQuickAdapter<String, BaseViewHolder> imageAdapter;
    private BaseQuickAdapter<CommentBean.DataBean.RecordsBean, BaseViewHolder> commentAdapter;
    private List<CommentBean.DataBean.RecordsBean> comments = new ArrayList<>();
    // id of the comment to scroll to once the list is loaded
    private int targetCommentId = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_details;
    }

    /**
     * Linear scan of the loaded comments for targetCommentId. Returns -1 when no target was given,
     * when nothing is loaded yet, or when the target is not on the pages loaded so far. For
     * example, with target 42 and ids [50, 42, 7], it returns 1.
     */
    private int indexOfTargetComment() {
        if (-1 == targetCommentId) {
            return -1;
        }
        if (comments.isEmpty()) {
            return -1;
        }
        int size = comments.size();
        for (int i = 0; i < size; i++) {
            if (targetCommentId == comments.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the comment adapter over the shared comments list, so adding to or removing from that
     * list followed by notifyDataSetChanged is enough to redraw. It also inflates the post header,
     * whose views the bind methods fill later, and the empty footer.
     */
    private void initCommentList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        commentRecycler.setLayoutManager(layoutManager);
        commentAdapter = new BaseQuickAdapter<CommentBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_comment, comments) {
            @Override
            protected void convert(BaseViewHolder holder, CommentBean.DataBean.RecordsBean item) {
                holder.setText(R.id.tv_item_comment_name, item.getNickname())
                        .setText(R.id.tv_item_comment_time, DateUtils.formatDateTime(item.getCreateTimestamp()))
                        .addOnClickListener(R.id.iv_item_comment_more)
                        .addOnClickListener(R.id.iv_item_comment_delete);
                // The delete icon and the more icon switch visibility depending on whether the
                // signed-in user id, compared as a string, matches the comment's author.
                if (TextUtils.equals(AppPrefs.getUserId(), String.valueOf(item.getCommentMemberId()))) {
                    holder.setGone(R.id.iv_item_comment_delete, true)
                            .setGone(R.id.iv_item_comment_more, false);
                } else {
                    holder.setGone(R.id.iv_item_comment_delete, false)
                            .setGone(R.id.iv_item_comment_more, true);
                }
                // A user's own comment shows its bare text. Any other comment is shown as a reply
                // line naming the replied-to nickname, with that name coloured by
                // highlightReplyName.
                if (TextUtils.equals(String.valueOf(item.getCommentMemberId()), AppPrefs.getUserId())) {
                    holder.setText(R.id.tv_item_comment_content, item.getContent());
                } else {
                    holder.setText(R.id.tv_item_comment_content,
                            highlightReplyName(String.format("回复 %1$s ：%2$s", item.getBeNickname(), item.getContent())));
                }
                // Grows the more icon's hit area by 20 so the small icon is easy to tap.
                ViewUtils.expandTouchArea(holder.getView(R.id.iv_item_comment_more), 20);
                String imgUrl = item.getHeadImg();
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageLoaders.getImageLoader().displayImage(holder.getView(R.id.cv_item_comment_img), imgUrl);
                }
            }
        };
        // The delete icon sends the request only after a second author check. deletingComment is
        // saved first so showDeleteResult can find the row even if the list shifts before the
        // reply arrives.
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (comments.isEmpty()) {
                    return;
                }
                // clickedPosition is the index into comments of this click. The popup delete sends
                // a comment id and takes the comment to remove from the list at this index.
                clickedPosition = position;
                switch (view.getId()) {
                    case R.id.iv_item_comment_more:
                        ImageView imageView = view.findViewById(R.id.iv_item_comment_more);
                        showCommentMenu(imageView, comments.get(position).getId(), comments.get(position).getCommentMemberId());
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
        // A long press on any row tries a delete, with the same author check as the delete icon.
        // It returns true, so the press counts as handled in every case, including an empty list.
        commentAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (comments.isEmpty()) {
                    return true;
                }
                clickedPosition = position;
                if (TextUtils.equals(AppPrefs.getUserId(), String.valueOf(comments.get(position).getCommentMemberId()))) {
                    deletingComment = comments.get(position);
                    presenter.delete(comments.get(position).getId());
                } else {
                    showToast("没有权限操作此评论");
                }
                return true;
            }
        });
        // Both views are inflated with no parent because the adapter attaches them, the header at
        // position 0 and the empty view as a footer when there are no comments.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_details, null);
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_details, null);
        headImage = headerView.findViewById(R.id.cv_title_details_img);
        nameText = headerView.findViewById(R.id.tv_title_details_name);
        moreImage = headerView.findViewById(R.id.tv_title_details_more);
        ViewUtils.expandTouchArea(moreImage, 30);
        moreImage.setOnClickListener(this);
        // The more icon gets this activity as its listener and is then hidden. onClick has no case
        // for its id.
        moreImage.setVisibility(View.GONE);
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
        // Post images are laid out three per row, with 10dp white gaps drawn by the item
        // decoration.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        imageList.setLayoutManager(manager);
        // The image adapter is created with no data. bindDetails fills it through setNewData once
        // the post arrives.
        imageAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_details) {
            @Override
            protected void convert(final BaseViewHolder holder, String item) {
                // Empty strings from a split such as "a,,b" still take a grid cell, but get no
                // image and no click handler.
                if (!TextUtils.isEmpty(item)) {
                    final ImageView img = holder.getView(R.id.cv_header_details_img);
                    ImageLoaders.getImageLoader().displayImage(img, item);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The gallery gets the post's raw comma-joined image string plus the
                            // tapped cell's adapter position, and the tapped view is used as the
                            // shared element named "img" for the transition.
                            if (post != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("img_show", post.getImg());
                                bundle.putInt("img_position", holder.getAdapterPosition());
                                startActivityWithOptionsAndExtras(GalleryActivity.class, bundle, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), Pair.create(img, "img")));
                            }
                        }
                    });
                }
            }
        };
        imageList.setAdapter(imageAdapter);
        imageList.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dp2px(10.0F),
                ResourceUtils.getColor(R.color.color_white)));

        // The header is added before the adapter is attached, so it is in place before the list
        // first lays out.
        commentAdapter.addHeaderView(headerView);
        commentRecycler.setAdapter(commentAdapter);
    }

    /**
     * Must run before any presenter request, because the callbacks write to the views and adapters
     * created here and in initCommentList. Wires the title bar, where "share" opens a ShareDialog
     * that is created once and reused.
     */
    public void initIntent() {
        TitleBarAttacher.attach(this)
                .setTitle("详情")
                .setRightText("分享")
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shareDialog == null) {
                            shareDialog = new ShareDialog(CommentDetailsActivity.this);
                            shareDialog.setListener(new OnClickPairListener() {
                                @Override
                                public void onFirstClick() {
                                    // The first share option sends type 2, which shareToWeChat
                                    // maps to a chat session. The second sends 1, which maps to
                                    // the timeline.
                                    shareToWeChat(2);
                                }

                                @Override
                                public void onSecondClick() {
                                    shareToWeChat(1);
                                }
                            });
                        }
                        shareDialog.show();
                    }
                });
        // Extras are optional. Without them postId stays 0, fromHome stays false and
        // targetCommentId stays -1.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            postId = bundle.getInt("id");
            fromHome = bundle.getBoolean("from_home", false);
            targetCommentId = bundle.getInt("comment_id", -1);
        }
        commentRecycler = findViewById(R.id.rv_details_content);
        refreshLayout = findViewById(R.id.sl_details_load_more);
        // The layout is used for load-more only: pull-to-refresh, header height and overscroll
        // effects are all switched off.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setHeaderHeight(0.0F);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setFooterHeight(0.0F);
        refreshLayout.setEnableOverScrollDrag(false);
        // Each pull asks for the next page. showList ends the loading state, stops further pulls
        // when the last page is reached, and undoes the increment on failure.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                page++;
                presenter.commentList(page, postId);
            }
        });
        commentButton = findViewById(R.id.tv_details_comment);
        commentButton.setOnClickListener(this);
        favoriteButton = findViewById(R.id.tv_details_favorite);
        favoriteButton.setOnClickListener(this);
        callButton = findViewById(R.id.tv_details_call_phone);
        callButton.setOnClickListener(this);
        initCommentList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_header_details_report://举报
                // Users cannot report their own post. If the details have not loaded, this check
                // is skipped and the dialog still opens.
                if (post != null && TextUtils.equals(AppPrefs.getUserId(), String.valueOf(post.getMemberId()))) {
                    showToast("只能举报其他用户");
                    return;
                }
                ReportDialog dialog = new ReportDialog(getActivity());
                dialog.setListener(new OnPairTextListener() {
                    @Override
                    public void onConfirm(String type, String content) {
                        // Type 1 reports a post, so the post id is sent and the comment id is
                        // null. showCommentMenu uses type 2 with the opposite pair.
                        presenter.report(type, content, 1, null, String.valueOf(postId));
                    }

                    @Override
                    public void onNoTypeSelected() {
                        showToast("请选择类型");
                    }
                });
                dialog.show();
                break;
            case R.id.tv_details_comment:
                // The comment dialog is created on first use and then reused, so its listener,
                // which saves to the current postId, is set only once.
                if (commentDialog == null) {
                    commentDialog = new ReplyDialog(CommentDetailsActivity.this);
                    commentDialog.setListener(new OnTextActionListener() {
                        @Override
                        public void onSend(@NonNull String message) {
                            presenter.commentSave(message, postId);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
                commentDialog.showDialog();
                break;
            case R.id.tv_details_favorite:
                if (post != null) {
                    // The request follows the local favorite flag. showFavoriteSaveResult and
                    // showFavoriteDeleteResult flip that flag, so the next tap sends the opposite
                    // request. Nothing is sent before details load.
                    if (post.isFavorite()) {
                        presenter.favoriteDelete(postId);
                    } else {
                        presenter.favoriteSave(postId);
                    }
                }
                break;
            // Does nothing until the details have loaded, since the number and ids come from post.
            case R.id.tv_details_call_phone:
                if (post != null) {
                    CallPhoneHelper.callPhone(CommentDetailsActivity.this, post.getMobile(), post.getId(), post.getMemberId());
                }
                break;
        }
    }

    /**
     * super.onCreate runs first because it sets the layout and presenter that initIntent and the
     * details request use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        presenter.details(postId);
    }

    /**
     * Appends the current time in milliseconds to the prefix, or returns the time alone when the
     * prefix is null. For example, prefix "text" at time 1000 gives "text1000".
     */
    private String buildUniqueKey(String prefix) {
        if (null == prefix) {
            return String.valueOf(System.currentTimeMillis());
        }
        return prefix + System.currentTimeMillis();
    }

    /**
     * Colours the text from index 2 up to the first full-width colon. For "回复 Ann ：hi" the colon
     * is at 7, so characters 2 to 6, " Ann ", are coloured. Returns null for empty input.
     */
    private SpannableString highlightReplyName(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        SpannableString content = new SpannableString(value);
        content.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_f95)), 2, value.indexOf("："), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return content;
    }

    private void shareToWeChat(int type) {
        // The WeChat API object is created once and kept for later shares.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
        }
        // Checks run in this order: the WeChat app is installed, the post has loaded, and the post
        // has text. Each failure shows a toast and sends nothing.
        if (!wxApi.isWXAppInstalled()) {
            showToast("请先安装微信");
            return;
        }
        if (post == null) {
            showToast("无分享内容");
            return;
        }
        String shareContent = post.getContent();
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
        // The transaction key pairs the "text" prefix with the current time in milliseconds.
        req.transaction = buildUniqueKey("text");
        req.message = mediaMessage;
        // Type 2 goes to a chat session. Any other value, including 1 from the share dialog, goes
        // to the timeline.
        req.scene = type == 2 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    @Override
    protected DetailsPresenter createPresenter() {
        return new DetailsPresenter();
    }

    /**
     * On success, sets the local flag to 1 and applies the same text, star and background that
     * bindDetails uses for a favorited post, so the next tap sends favoriteDelete. A failure
     * changes nothing.
     */
    @Override
    public void showFavoriteSaveResult(boolean success, ApiResponse response) {
        if (success) {
            if (post != null) {
                showToast("收藏成功");
                post.setFavorite(1);
                favoriteButton.setText("已收藏");
                ViewUtils.setCompoundDrawables(favoriteButton, R.drawable.icon_red_star, 0, 0, 0);
                favoriteButton.setBackgroundResource(R.drawable.shape_details_keep_style);
            }
        }
    }

    /**
     * finishLoadMore is called first so the footer spinner stops on both success and failure. On
     * success the page is appended to the shared comments list, not put in its place.
     */
    @Override
    public void showList(boolean success, CommentBean data) {
        refreshLayout.finishLoadMore();
        if (success) {
            List<CommentBean.DataBean.RecordsBean> newComments = data.getData().getRecords();
            // An empty page adds the empty footer. showResult for a new reply and showDeleteResult
            // add or remove it as the list fills or empties.
            if (newComments.isEmpty()) {
                commentAdapter.addFooterView(emptyView);
            }
            // The count shown is the server's total, not the size of this page.
            commentCount = data.getData().getTotal();
            commentCountText.setText(String.format("评论（%1$s）", commentCount));
            // The records go to the end of comments. The adapter holds this same list, so
            // notifyDataSetChanged is enough for them to appear.
            comments.addAll(newComments);
            commentAdapter.notifyDataSetChanged();
            // scroll to target comment if specified
            int idx = indexOfTargetComment();
            if (-1 != idx) {
                // header occupies position 0, so adapter position = list index + 1
                commentRecycler.scrollToPosition(idx + 1);
                // scrolled to once: later pages stay where they load
                targetCommentId = -1;
            }
            // 无更多数据
            if (page >= data.getData().getPages()) {
                // For example, with 3 pages on the server, the load that brings page 3 turns off
                // further pulls.
                refreshLayout.setNoMoreData(true);
            }
        } else if (page > 1) {
            // A failed load-more gives its page back, so the next pull asks for it again.
            page--;
        }
    }

    /**
     * A failed delete, or a comment that is no longer in the list, leaves the list, the footer and
     * the count unchanged.
     */
    @Override
    public void showDeleteResult(boolean success, ApiResponse message) {
        if (success) {
            // The deleted comment is looked up again, so an insert into comments between the click
            // and this callback, such as a new reply at index 0, does not change which row goes.
            if (comments.remove(deletingComment)) {
                if (comments.isEmpty()) {
                    commentAdapter.addFooterView(emptyView);
                }
                commentAdapter.notifyDataSetChanged();
                // The field is lowered on every removal, and the text shows 0 whenever the field
                // is negative.
                commentCount--;
                commentCountText.setText(String.format("评论（%1$s）", commentCount < 0 ? 0 : commentCount));
            }
        }
    }

    /**
     * Mirror of showFavoriteSaveResult. It sets the flag to 0 and restores the unfavorited text,
     * star and background, so the next tap saves again.
     */
    @Override
    public void showFavoriteDeleteResult(boolean success, ApiResponse response) {
        if (success) {
            if (post != null) {
                post.setFavorite(0);
                showToast("已取消收藏");
                favoriteButton.setText("收藏");
                ViewUtils.setCompoundDrawables(favoriteButton, R.drawable.icon_empty_star, 0, 0, 0);
                favoriteButton.setBackgroundResource(R.drawable.shape_details_comment_style);
            }
        }
    }

    /**
     * The popup is created once. Each call resets its delete option and its listener, so the
     * listener always acts on the comment id and author of the row just tapped.
     */
    private void showCommentMenu(ImageView clickedView, final int commentId, final int memberId) {
        if (moreMenuPopup == null) {
            moreMenuPopup = new DetailsPopup(CommentDetailsActivity.this);
        }
        if (TextUtils.equals(AppPrefs.getUserId(), String.valueOf(memberId))) {
            moreMenuPopup.setDeleteVisible(true);
        } else {
            moreMenuPopup.setDeleteVisible(false);
        }
        // The report option sends type 2 with this comment's id. The delete option checks
        // authorship again and records the row at clickedPosition as the one to remove.
        moreMenuPopup.setListener(new OnPageListener() {
            @Override
            public void onReport() {
                ReportDialog reportDialog = new ReportDialog(getActivity());
                reportDialog.setListener(new OnPairTextListener() {
                    @Override
                    public void onConfirm(String type, String content) {
                        presenter.report(type, content, 2, String.valueOf(commentId), null);
                    }

                    @Override
                    public void onNoTypeSelected() {
                        showToast("请选择类型");
                    }
                });
                reportDialog.show();
            }

            @Override
            public void onDelete() {
                if (TextUtils.equals(AppPrefs.getUserId(), String.valueOf(memberId))) {
                    deletingComment = comments.get(clickedPosition);
                    presenter.delete(commentId);
                } else {
                    showToast("没有权限操作此评论");
                }
            }
        });
        // A tap on the more icon while the popup is open closes it instead of moving it. Otherwise
        // the popup opens 80dp to the left of the icon and 16px below it.
        if (moreMenuPopup.isShowing()) {
            //如果已经在显示中，就隐藏
            moreMenuPopup.dismiss();
        } else {
            moreMenuPopup.showAsDropDown(clickedView, -DensityUtils.dp2px(80.0F), 16);
        }
    }

    /**
     * Handles the details reply. The post is stored for every later action, and the first comment
     * page is requested only after a successful bind, so comments follow the header.
     */
    @Override
    public void showResult(boolean success, DetailsBean data) {
        if (success) {
            post = data.getData();
            bindDetails(post);
            presenter.commentList(postId);
        }
    }

    /**
     * Fills the header from the post and returns at once on null. The favorite button follows the
     * post's flag, and the favorite callbacks later change the button and the flag together.
     */
    private void bindDetails(final HomeBean.DataBean.RecordsBean data) {
        if (data == null) {
            return;
        }
        String imgUrl = data.getHeadImg();
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoaders.getImageLoader().displayImage(headImage, imgUrl);
        }
        // When the activity was not opened from home, the time-ago label shows only if
        // CallPhoneHelper.isExpired is true for the post's creation time.
        if (fromHome) {
            timeAgoText.setVisibility(View.GONE);
        } else {
            if (CallPhoneHelper.isExpired(data.getCreateTimestamp())) {
                timeAgoText.setVisibility(View.VISIBLE);
            } else {
                timeAgoText.setVisibility(View.GONE);
            }
        }
        nameText.setText(data.getNickname());
        contentText.setText(data.getContent());
        timeText.setText(DateUtils.formatDateTime(data.getCreateTimestamp()));
        viewCountText.setText(String.format("浏览量：%1$s", data.getPageView()));
        favoriteButton.setText(data.isFavorite() ? "已收藏" : "收藏");
        ViewUtils.setCompoundDrawables(favoriteButton, data.isFavorite() ? R.drawable.icon_red_star : R.drawable.icon_empty_star, 0, 0, 0);
        favoriteButton.setBackgroundResource(data.isFavorite() ? R.drawable.shape_details_keep_style : R.drawable.shape_details_comment_style);
        // The image field holds comma-separated URLs. For example, "a.jpg,b.jpg" gives two grid
        // cells and "a.jpg" gives one. Null or empty gives none, and the grid is hidden.
        String imgs = data.getImg();
        List<String> images = new ArrayList<>();
        if (!TextUtils.isEmpty(imgs)) {
            if (imgs.contains(",")) {
                images.addAll(Arrays.asList((imgs.split(","))));
            } else {
                images.add(imgs);
            }
        }
        if (images.isEmpty()) {
            imageList.setVisibility(View.GONE);
        } else {
            imageList.setVisibility(View.VISIBLE);
        }
        imageAdapter.setNewData(images);
        // When the server flags the post, the dialog's "solved" button posts a PostDeleteMsg event
        // with the post id, asks the presenter to delete the post, and closes this screen. The
        // other button has an empty handler.
        if (data.getIsNotifie()) {
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
            dialogBuilder.setTitle("温馨提示")
                    .setMessage("您的信息近期已被多人关注,需求是否解决?")
                    .setPositiveButton("已解决", R.color.color_f95, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new PostDeleteMsg(data.getId()));
                            presenter.postDelete(data.getId());
                            finish();
                        }
                    })
                    .setNegativeButton("未解决", R.color.color_999, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }

    /**
     * Handles a successful new comment. The reply goes to the top of the list, the empty footer is
     * removed, and both the header count and the result of CallPhoneHelper.updateCount(true) are
     * updated, the latter posted in a NumMsg.
     */
    @Override
    public void showResult(boolean success, ReplyBean data) {
        if (success) {
            // Index 0 puts the new reply first, ahead of any loaded pages. showDeleteResult still
            // finds rows by object, not by index, so deletes stay correct.
            comments.add(0, data.getData());
            commentAdapter.removeFooterView(emptyView);
            commentAdapter.notifyDataSetChanged();
            commentCount += 1;
            commentCountText.setText(String.format("评论（%1$s）", commentCount));
            int read = CallPhoneHelper.updateCount(true);
            EventBus.getDefault().post(new NumMsg(read, 1));
        }
    }

    /**
     * Handles report replies for both posts and comments. Only success shows a toast.
     */
    @Override
    public void showResult(boolean success, ApiResponse response) {
        if (success) {
            showToast("举报成功");
        }
    }
}
