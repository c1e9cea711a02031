/*
 * Shows the posts of one label as a paged list. The label's id, name and presentation text come
 * from the intent. Pages are requested through HomeDataPresenter2.listType(page, labelId), and
 * onListType appends each result to the records list that TypeAdapter displays. When the last page
 * is reached, further load-more is switched off. Row clicks open the post details, the poster's
 * person page with a shared-element transition, a phone call, or a more-actions popup for
 * favoriting, reporting and details. The title's right icon either toggles the label's
 * presentation text or opens a small menu that leads to message settings. Tapping the empty view
 * resets paging and reloads page 1.
 */
package com.branotra.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.common.base.BaseMVPActicity;
import com.android.common.network.response.ApiResponse;
import com.android.common.utils.DensityUtils;
import com.android.common.view.CircularImageView;
import com.android.common.view.DividerItemDecoration;
import com.android.common.view.EmptyView;
import com.android.common.view.title.TitleBarAttacher;
import com.android.common.view.title.TitleBarView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.adapter.TypeAdapter;
import com.branotra.bean.HomeBean;
import com.branotra.listener.OnDismissListener;
import com.branotra.listener.OnIntValueListener;
import com.branotra.listener.OnPairTextListener;
import com.branotra.listener.OnPhotoActionListener;
import com.branotra.mvp.contract.HomeContract;
import com.branotra.presenter.HomeDataPresenter2;
import com.branotra.ui.CallPhoneHelper;
import com.branotra.view.CancelFavoritePopup;
import com.branotra.view.MoreActionPopup;
import com.branotra.view.ReportDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类帖子列表页面
 */
public class TypeActivity extends BaseMVPActicity<HomeContract.HomeView, HomeDataPresenter2> implements HomeContract.HomeView {
    private TitleBarView titleBar;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TypeAdapter adapter;
    /**
     * One-based page number of the last requested page. It increases before each load-more request,
     * goes back by one when that request fails, and goes back to 1 on retry.
     */
    private int page = 1;
    /**
     * The same list instance is handed to TypeAdapter, so every change here must be followed by
     * notifyDataSetChanged; replacing the list object would leave the adapter showing the old one.
     */
    private List<HomeBean.DataBean.RecordsBean> records = new ArrayList<>();
    private TextView presentationView;
    private CancelFavoritePopup childMenu;
    /**
     * False at start, matching the presentation view's hidden state; the right-icon click flips it
     * after each toggle.
     */
    private boolean presentationExpanded;
    private String presentationText;
    private MoreActionPopup morePopup;
    private String labelName;
    /**
     * Stays 0 when the intent has no extras or no "label_id" entry, and that 0 is then sent in
     * every listType request.
     */
    private int labelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initView, because the title text and the choice of right icon
        // depend on them. The first page is requested only after the views and adapter exist.
        readIntentExtras();
        initView();
        presenter.listType(page, labelId);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TypeAdapter(records, this);
        // Adds a 4dp divider in color_f6 between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(
                LinearLayoutManager.VERTICAL,
                R.color.color_f6, DensityUtils.dp2px(4.0F), null));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The isEmpty guard keeps records.get(position) from running on a list that the
                // retry path has just cleared.
                if (!records.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", records.get(position).getId());
                    startActivityPlainWithExtras(DetailsActivity.class, bundle);
                }
            }
        });
        // The value passed in is the row position, and it is used as an index into records just
        // like position in the item click.
        adapter.setOnDetailsClickListener(new OnIntValueListener() {
            @Override
            public void onValue(int value) {
                if (!records.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", records.get(value).getId());
                    startActivityPlainWithExtras(DetailsActivity.class, bundle);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (!records.isEmpty()) {
                    switch (view.getId()) {
                        // The more button passes the row's post id, favorite flag, position and
                        // poster id, so the popup's callbacks act on this row.
                        case R.id.tv_item_home_more:
                            showMorePopup(view,
                                    records.get(position).getId(),
                                    records.get(position).isFavorite(),
                                    position,
                                    records.get(position).getMemberId());
                            break;
                        case R.id.tv_item_home_call_phone:
                            CallPhoneHelper.callPhone(TypeActivity.this,
                                    records.get(position).getMobile(),
                                    records.get(position).getId(),
                                    records.get(position).getMemberId());
                            break;
                        case R.id.ll_item_home_user_layout:
                            // The avatar inside the tapped user layout becomes the shared element
                            // named "header" for the transition into PersonActivity, which also
                            // gets the image URL, nickname and member id.
                            CircularImageView imageView = (CircularImageView) view.findViewById(R.id.cv_item_home_img);
                            String headImgUrl = records.get(position).getHeadImg();
                            String nickname = records.get(position).getNickname();
                            int memberId = records.get(position).getMemberId();
                            Bundle bundle = new Bundle();
                            bundle.putString("person_img", headImgUrl);
                            bundle.putString("person_name", nickname);
                            bundle.putInt("person_id", memberId);
                            startActivityWithOptionsAndExtras(PersonActivity.class, bundle,
                                    ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                                            Pair.create(imageView, "header")));
                            break;
                    }
                }
            }
        });
        EmptyView emptyView = new EmptyView(getContext());
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry resets everything paging depends on: the list is emptied, page returns to
                // 1, and no-more-data is cleared. Without that last step, a list that had reached
                // its final page could not load more after the reload.
                records.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                refreshLayout.setNoMoreData(false);
                presenter.listType(page, labelId);
            }
        });
        adapter.setEmptyView(emptyView);
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * When extras exist, missing strings default to "". Without extras, labelName and
     * presentationText stay null and labelId stays 0.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            labelName = bundle.getString("label_name", "");
            labelId = bundle.getInt("label_id");
            presentationText = bundle.getString("label_presentation", "");
        }
    }

    public void initView() {
        titleBar = TitleBarAttacher.attach(this)
                .setTitle(labelName)
                .setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // A non-empty presentation text makes the right icon a show/hide toggle for that text;
        // otherwise the icon opens the child settings menu.
        if (!TextUtils.isEmpty(presentationText)) {
            titleBar.setRightIcon(R.drawable.icon_presentation)
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presentationView.setText(presentationText);
                            // Worked example: at first presentationExpanded is false, so a tap
                            // shows the text, switches to the up icon and sets the flag to true.
                            // The next tap hides the text and restores the plain icon.
                            presentationView.setVisibility(presentationExpanded ? View.GONE : View.VISIBLE);
                            titleBar.setRightIcon(presentationExpanded ? R.drawable.icon_presentation : R.drawable.icon_presentation_up);
                            presentationExpanded = !presentationExpanded;
                        }
                    });
        } else {
            titleBar.setRightIcon(R.drawable.icon_child_setting)
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The menu is created once, with its text and a listener that opens
                            // MsgActivity. Later taps only toggle it between showing and
                            // dismissed.
                            if (childMenu == null) {
                                childMenu = new CancelFavoritePopup(TypeActivity.this);
                                childMenu.setCancelTextAndSize("新消息提醒", 16.0F);
                                childMenu.setListener(new OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        startActivityPlain(MsgActivity.class);
                                    }
                                });
                            }
                            if (childMenu.isShowing()) {
                                childMenu.dismiss();
                            } else {
                                // Drops the menu below the icon, moved 120dp to the left and 40px
                                // up.
                                childMenu.showAsDropDown(v, -DensityUtils.dp2px(120.0F), -40);
                            }
                        }
                    });
        }
        recyclerView = (RecyclerView) findViewById(R.id.rv_type_content);
        presentationView = (TextView) findViewById(R.id.tv_type_content);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.sl_type_load_more);
        // Only load-more is used: pull-to-refresh is off, the header has no height and overscroll
        // bounce is disabled.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setHeaderHeight(0f);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // page is raised before the request so that onListType's last-page check compares
                // against the page just asked for.
                page++;
                presenter.listType(page, labelId);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll dismisses an open more-actions popup, which would otherwise stay on
                // screen away from the row it was opened for.
                if (morePopup != null && morePopup.isShowing()) {
                    morePopup.dismiss();
                }
            }
        });
        // Runs last because it needs recyclerView, which is found above. The empty view's retry
        // click also uses refreshLayout, which is set above as well.
        initRecyclerView();
    }

    @Override
    protected HomeDataPresenter2 createPresenter() {
        return new HomeDataPresenter2();
    }

    @Override
    public void onListType(boolean success, HomeBean homeBean) {
        // The load-more footer is finished on both success and failure, so its spinner never stays
        // running.
        refreshLayout.finishLoadMore();
        if (success) {
            records.addAll(homeBean.getData().getRecords());
            adapter.notifyDataSetChanged();
            // Example: with getPages() of 3, the response for page 3 turns off load-more. A label
            // with 0 pages turns it off after the first response, since 1 >= 0.
            if (page >= homeBean.getData().getPages()) {
                refreshLayout.setNoMoreData(true);
            }
        } else if (page > 1) {
            // A failed load-more gives its page back, so the next pull asks for it again.
            page--;
        }
    }

    @Override
    public void onReport(boolean success, ApiResponse response) {
        // Only a successful report gives feedback; a failed one is silent here.
        if (success) {
            showToast("举报成功");
        }
    }

    @Override
    public void onSaveFavorite(boolean success, ApiResponse response, int position) {
        if (success) {
            showToast("收藏成功");
            // Marks the record favorited locally, so the next time the popup opens for this row it
            // shows the favorite state.
            records.get(position).setFavorite(1);
        }
    }

    private void showMorePopup(View anchorView, int recordId, boolean isFavorite, int position, int memberId) {
        if (morePopup == null) {
            morePopup = new MoreActionPopup(getActivity());
        }
        // Each call resets the popup's favorite state, report visibility and listener, so the
        // single reused popup always acts on the latest row. The listener keeps this call's
        // recordId, isFavorite and position.
        morePopup.setFavorite(isFavorite);
        // setReportVisible takes "is mine": the report entry is hidden when the record's memberId,
        // as a string, equals the stored user id, and shown on everyone else's posts.
        if (TextUtils.equals(AppPrefs.getUserId(), String.valueOf(memberId))) {
            morePopup.setReportVisible(true);
        } else {
            morePopup.setReportVisible(false);
        }
        morePopup.setListener(new OnPhotoActionListener() {
            @Override
            public void onFavorite() {
                // An already favorited post only gets a toast. Otherwise saveFavorite gets the
                // record id and position, and its result comes back through onSaveFavorite.
                if (isFavorite) {
                    showToast("帖子已收藏");
                } else {
                    if (!records.isEmpty()) {
                        presenter.saveFavorite(recordId, position);
                    }
                }
            }

            @Override
            public void onReport() {
                ReportDialog reportDialog = new ReportDialog(TypeActivity.this);
                reportDialog.setListener(new OnPairTextListener() {
                    @Override
                    public void onConfirm(String type, String content) {
                        // The record id is sent as a string, together with the report type and
                        // text from the dialog; the result arrives in onReport.
                        presenter.reportPost(type, content, String.valueOf(recordId));
                    }

                    @Override
                    public void onNoTypeSelected() {
                        showToast("请选择类型");
                    }
                });
                reportDialog.show();
            }

            @Override
            public void onDetails() {
                if (!records.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", recordId);
                    startActivityPlainWithExtras(DetailsActivity.class, bundle);
                }
            }

            @Override
            public void onPhone() {

            }
        });
        // Tapping the more button while its popup is open closes it. Otherwise the popup drops
        // below the button, moved 70dp to the left and 10px up.
        if (morePopup.isShowing()) {
            morePopup.dismiss();
        } else {
            morePopup.showAsDropDown(anchorView, -DensityUtils.dp2px(70.0F), -10);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_type;
    }
}
