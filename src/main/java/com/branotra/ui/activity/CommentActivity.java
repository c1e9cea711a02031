/*
 * Lists the user's comments in two tabs, loading one page at a time with a load-more pull, opening
 * a comment's details on tap and deleting the user's own comment on long press. Tab 0 asks the
 * presenter for myCommentList and the other tab asks for myBeCommentList, each with the current
 * pageNum. Pages come back through showResult and are appended to commentList, the list the
 * adapter draws. Each answer to showDeleteResult is paired with the oldest comment in the deleting
 * queue. Switching tabs resets the list, the page, the no-more flag and the presenter before the
 * first page of the new tab is requested.
 */
package com.branotra.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.android.common.annotation.ActivityOption;
import com.android.common.base.BaseMVPActicity;
import com.android.common.network.response.ApiResponse;
import com.android.common.utils.ResourceUtils;
import com.android.common.view.DividerItemDecoration;
import com.android.common.view.title.TitleBarAttacher;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.bean.CommentBean;
import com.branotra.mvp.contract.CommentContract.CommentView;
import com.branotra.presenter.CommentPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

@ActivityOption(reqLogin = true)
public class CommentActivity extends BaseMVPActicity<CommentView, CommentPresenter> implements CommentView {
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private BaseQuickAdapter<CommentBean.DataBean.RecordsBean, BaseViewHolder> adapter;
    /**
     * One-based page counter. It is raised before each load-more request, lowered again when that
     * load fails, and set back to 1 on a tab switch.
     */
    private int pageNum = 1;
    /**
     * The adapter is built on this list, so the code changes it in place (clear, addAll, remove)
     * and then notifies the adapter.
     */
    private List<CommentBean.DataBean.RecordsBean> commentList = new ArrayList<>();

    @Override
    protected CommentPresenter createPresenter() {
        return new CommentPresenter();
    }


    /**
     * Layout : R.layout.activity_comment.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_comment;
    }

    /**
     * 初始化View
     */
    public void initView() {
        TitleBarAttacher.attach(this).setTitle("评论").setBackClickListener(v -> finish());
        tabLayout = findViewById(R.id.tl_comment_tab);
        recyclerView = findViewById(R.id.rv_comment_content);
        refreshLayout = findViewById(R.id.sl_comment_load_more);

        // Only load-more is enabled here; with refresh off and a zero header height, new data
        // arrives only from load-more or a tab switch.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setHeaderHeight(0.0F);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum++;
                // tabPosition picks which of the two lists the next page comes from.
                if (tabPosition == 0) presenter.myCommentList(pageNum);
                else presenter.myBeCommentList(pageNum);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabPosition = tab.getPosition();
                // The old rows are cleared first so the new tab's first page is not appended after
                // them.
                commentList.clear();
                adapter.notifyDataSetChanged();
                pageNum = 1;
                // Re-enables load-more, which an earlier tab may have switched off on its last
                // page.
                refreshLayout.setNoMoreData(false);
                // A fresh presenter takes this tab's answers. Answers still on their way to the old
                // one, such as a page of the other list or a delete, are dropped with it.
                presenter.detachView();
                // The queue has to line up with the answers the new presenter will deliver.
                // Entries for deletes sent through the old presenter would otherwise be matched to
                // later results.
                deleting.clear();
                presenter = createPresenter();
                presenter.attachView(CommentActivity.this);
                if (tabPosition == 0) presenter.myCommentList(pageNum);
                else presenter.myBeCommentList(pageNum);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        setupRecyclerView();
    }


    /**
     * 数据加载
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The first load is page 1 of tab 0, which matches the initial tabPosition of 0.
        presenter.myCommentList(pageNum);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BaseQuickAdapter<CommentBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_my_comment, commentList) {

            @Override
            protected void convert(BaseViewHolder helper, CommentBean.DataBean.RecordsBean item) {
                helper.setText(R.id.tv_item_my_comment_content, item.getContent()).setText(R.id.tv_item_my_comment_name, buildReplyName(item.getNickname()));
            }
        };

        adapter.setOnItemLongClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            // Acts only when there are rows to index.
            if (!commentList.isEmpty()) {
                // The comment is queued so that showDeleteResult removes the same row once the
                // server replies, wherever it is by then.
                if (TextUtils.equals(AppPrefs.getUserId(), String.valueOf(commentList.get(position).getCommentMemberId()))) {
                    deleting.add(commentList.get(position));
                    presenter.delete(commentList.get(position).getId());
                } else
                    showToast("没有权限操作此评论");
            }
            // Returning true consumes the long press, so the item click does not also open the
            // details.
            return true;
        });


        adapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            if (!commentList.isEmpty()) {
                Bundle bundle = new Bundle();
                // The details screen gets both the invitation id and the comment id.
                bundle.putInt("id", commentList.get(position).getInvitationId());
                bundle.putInt("comment_id", commentList.get(position).getId());
                startActivity(CommentDetailsActivity.class, bundle);
            }
        });

        // This view is shown while commentList is empty, for example just after a tab switch.
        adapter.setEmptyView(R.layout.empty_no_msg, recyclerView);
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(layoutManager.getOrientation()));
        recyclerView.setAdapter(adapter);
    }

    /** Comments whose delete was sent, oldest first; each delete result takes the oldest one. */
    private final Deque<CommentBean.DataBean.RecordsBean> deleting = new ArrayDeque<>();
    private int tabPosition = 0;

    private SpannableString buildReplyName(String nickname) {
        // A null or empty nickname gives an empty label.
        if (TextUtils.isEmpty(nickname))
            return new SpannableString("");

        String textOrg = "回复";

        // For the nickname "Amy" the text is "Amy  回复" and lengthDest is 3. The span colours only
        // characters 0 to 3, so the spaces and the suffix keep the default colour.
        String textDest = String.format("%1$s" + "  " + textOrg, nickname);
        int lengthDest = nickname.length();

        SpannableString spannable;
        spannable = new SpannableString(textDest);
        spannable.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_f95)), 0, lengthDest, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    @Override
    public void showResult(boolean successful, CommentBean commentBean) {
        // Called for both success and failure, so the footer always stops loading.
        refreshLayout.finishLoadMore();
        if (successful) {
            commentList.addAll(commentBean.getData().getRecords());
            adapter.notifyDataSetChanged();
            // With pages = 3, receiving page 3 turns load-more off. A reply with pages of 0 or 1
            // turns it off after the first page.
            if (pageNum >= commentBean.getData().getPages())
                refreshLayout.setNoMoreData(true);
        } else if (pageNum > 1) {
            // A failed load-more gives its page back, so the next pull asks for it again.
            pageNum--;
        }


    }

    @Override
    public void showDeleteResult(boolean successful, ApiResponse apiResponse) {
        // This answer is for the oldest delete sent. Its comment is looked up again, as rows may
        // have moved or gone since.
        int position = commentList.indexOf(deleting.poll());
        // position is -1 when the comment has already left the list, or when the queue was empty
        // and poll returned null; in both cases nothing is removed.
        if (successful && position != -1) {
            commentList.remove(position);
            // Only the removed row is notified, so the other rows are not rebound.
            adapter.notifyItemRemoved(position);
        }
    }

}
