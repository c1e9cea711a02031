/*
 * Lists blacklisted members and lets the user remove them one at a time. The adapter is built over
 * blacklistItems, which onBlacklist later swaps for the loaded records. Tapping a row's remove
 * button queues that row in removing and asks the presenter to delete it by member id. Each
 * onBlackDelete takes the oldest queued row. On success it drops that row from the list, refreshes
 * the adapter and posts a HomeUpdateMsg on the default EventBus.
 */
package com.branotra.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.common.annotation.ActivityOption;
import com.android.common.base.BaseMVPActicity;
import com.android.common.network.response.ApiResponse;
import com.android.common.loader.ImageLoaders;
import com.android.common.view.DividerItemDecoration;
import com.android.common.view.title.TitleBarAttacher;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branotra.R;
import com.branotra.bean.BlackBean;
import com.branotra.bean.HomeUpdateMsg;
import com.branotra.mvp.contract.BlacklistContract;
import com.branotra.presenter.BlacklistEditPresenter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 黑名单
 */
@ActivityOption(reqLogin = true)
public class BlacklistActivity extends BaseMVPActicity<BlacklistContract.BlacklistView, BlacklistEditPresenter>
        implements BlacklistContract.BlacklistView {
    private RecyclerView recyclerView;
    private BaseQuickAdapter<BlackBean.DataBean.RecordsBean, BaseViewHolder> blacklistAdapter;
    /**
     * This is the list backing the adapter. onBlacklist replaces it and hands the same
     * object to setNewData, so removals here change what the adapter shows.
     */
    private List<BlackBean.DataBean.RecordsBean> blacklistItems = new ArrayList<>();
    /**
     * Rows whose delete was requested, oldest first; each delete result takes the oldest one.
     */
    private final Deque<BlackBean.DataBean.RecordsBean> removing = new ArrayDeque<>();

    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts on the empty initial list; rows appear only once onBlacklist supplies
        // data.
        blacklistAdapter = new BaseQuickAdapter<BlackBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_blacklist, blacklistItems) {
            @Override
            protected void convert(BaseViewHolder helper, BlackBean.DataBean.RecordsBean item) {
                helper.setText(R.id.tv_item_blacklist_name, item.getNickName())
                        .addOnClickListener(R.id.tv_item_blacklist_remove);

                String imgUrl = item.getHeadImg();
                // An empty head-image URL skips the image load for that row.
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageLoaders.getImageLoader().loadImage(helper.getView(R.id.cv_item_blacklist_img), imgUrl);
                }
            }
        };
        blacklistAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a click arriving while the list is empty; position indexes
                // blacklistItems directly.
                if (blacklistItems.isEmpty()) return;
                switch (view.getId()) {
                    case R.id.tv_item_blacklist_remove:
                        // Recorded before the request, so onBlackDelete removes the same row.
                        removing.add(blacklistItems.get(position));
                        // The queue entry and the request use the same position, so the queued row
                        // is the one whose member id is sent.
                        presenter.blackDelete(blacklistItems.get(position).getBlackMemberId());
                        break;
                }
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(layoutManager.getOrientation()));
        recyclerView.setAdapter(blacklistAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_blacklist;
    }

    public void initView() {
        TitleBarAttacher.attach(this)
                .setTitle("黑名单")
                .setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        recyclerView = findViewById(R.id.rv_blacklist_content);

        setupList();
    }

    /**
     * The row is removed only on success; a row already gone from the list is not looked for again.
     */
    @Override
    public void onBlackDelete(boolean success, ApiResponse response) {
        // Results are matched to requests by order alone: after taps on A and then B, the first
        // result pops A. A failed result still consumes its queued row. poll returns null when the
        // queue is empty.
        BlackBean.DataBean.RecordsBean item = removing.poll();
        if (success && blacklistItems.remove(item)) {
            // The list was changed in place, so the adapter has to be told to redraw.
            blacklistAdapter.notifyDataSetChanged();
            // 通知首页更新
            EventBus.getDefault().post(new HomeUpdateMsg());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Called after initView, so the adapter exists when the list arrives.
        presenter.blacklist();
    }

    @Override
    protected BlacklistEditPresenter createPresenter() {
        return new BlacklistEditPresenter();
    }

    @Override
    public void onBlacklist(boolean success, BlackBean resultBean) {
        if (success) {
            // The field is replaced before setNewData, so later removals act on the same list the
            // adapter shows.
            blacklistItems = resultBean.getData().getRecords();
            blacklistAdapter.setNewData(blacklistItems);
        }
    }
}
