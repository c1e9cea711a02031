/*
 * Shows the posts of one category as a paged list, with one tab per child category taken from the
 * launching intent. onCreate reads the extras, builds the title bar, tabs and list, then asks the
 * presenter for page 1 of the first child's category. The presenter answers through onListType,
 * onSaveFavorite and onReport. The load-more listener, the tab listener and the empty-view retry
 * all share page, categoryId and recordsBeans, and each changes them before calling listType. Row
 * taps, the details callback and the more-menu open either CarActivity or DetailsActivity,
 * depending on labelName.
 */
package com.branotra.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.common.base.BaseMVPActicity;
import com.android.common.network.response.ApiResponse;
import com.android.common.utils.DensityUtils;
import com.android.common.view.DividerItemDecoration;
import com.android.common.view.EmptyView;
import com.android.common.view.title.TitleBarAttacher;
import com.android.common.view.title.TitleBarView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.adapter.ChildAdapter;
import com.branotra.bean.HomeBean;
import com.branotra.bean.LabelBean;
import com.branotra.listener.OnDismissListener;
import com.branotra.listener.OnIntValueListener;
import com.branotra.listener.OnPairTextListener;
import com.branotra.listener.OnPhotoActionListener;
import com.branotra.mvp.contract.HomeFeedContract;
import com.branotra.presenter.CollectionDataPresenter;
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
 * Acts as its own CollectionView, so the presenter delivers list, favorite and report results to
 * the callback methods below.
 */
public class ChildActivity extends BaseMVPActicity<HomeFeedContract.CollectionView, CollectionDataPresenter> implements HomeFeedContract.CollectionView {

    private TextView tvChildContent;
    private TabLayout tlChildTabContent;
    private RecyclerView rvChildContent;
    private SmartRefreshLayout slChildLoadMore;

    private String labelName;
    /**
     * Child categories from the "label_child" extra, in tab order, so the tab at index i maps to
     * labelChild.get(i). It stays null when the intent has no extras.
     */
    private ArrayList<LabelBean.DataBean.RecordsBean.ChildBean> labelChild;
    private String labelPresentation;
    private TitleBarView titleBar;
    /**
     * Whether the presentation text is showing now. Only the right title button flips it, and only
     * when a presentation exists.
     */
    private boolean presentationIsShow = false;

    private ChildAdapter childAdapter;
    /**
     * Holds -1 until initView takes the first child's id. With no children it keeps -1, and that
     * value is what listType receives.
     */
    private int categoryId = -1;
    /**
     * Starts at 1. It is reset to 1 whenever the list is cleared (tab change or empty-view retry),
     * incremented by load-more, and given back when that load-more fails.
     */
    private int page = 1;
    /**
     * Backing list handed to ChildAdapter, so each clear or addAll here is followed by
     * notifyDataSetChanged. Positions from adapter callbacks index into this list.
     */
    private List<HomeBean.DataBean.RecordsBean> recordsBeans = new ArrayList<>();
    /**
     * Built on the first tap of the settings button and reused on later taps.
     */
    private CancelFavoritePopup cancelFavoritePopup;
    /**
     * One popup reused for every row; showMoreMenu replaces its listener on each open so it acts
     * on the tapped row.
     */
    private MoreActionPopup moreActionPopup;

    @Override
    protected CollectionDataPresenter createPresenter() {
        return new CollectionDataPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read first, because initView uses labelName for the title and
        // labelPresentation to choose the right-hand button.
        readIntentExtras();
        initView();
        // The first page is requested here, after initView has set categoryId from the first
        // child, rather than from a tab callback.
        presenter.listType(page, categoryId);
    }

    /**
     * Needs the view lookups in initView done first, since it uses rvChildContent and
     * slChildLoadMore directly.
     */
    private void initRecyclerView() {
        rvChildContent.setLayoutManager(new LinearLayoutManager(this));
        childAdapter = new ChildAdapter(recordsBeans, this);
        rvChildContent.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.VERTICAL, R.color.color_f6, DensityUtils.dp2px(4.0F), null));
        childAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The isEmpty check keeps get(position) from running against a list that has just
                // been cleared.
                if (!recordsBeans.isEmpty()) {
                    // Carpool posts open their own page, all others the details page
                    if (TextUtils.equals(labelName, "顺风车")) {
                        Bundle bundle = new Bundle();
                        // CarActivity gets the whole record as a Parcelable under "car_data",
                        // while DetailsActivity gets only the post id under "id".
                        bundle.putParcelable("car_data", recordsBeans.get(position));
                        startActivityPlainWithExtras(CarActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", recordsBeans.get(position).getId());
                        startActivityPlainWithExtras(DetailsActivity.class, bundle);
                    }
                }
            }
        });
        childAdapter.setOnDetailsClickListener(new OnIntValueListener() {
            @Override
            public void onValue(int position) {
                // Same navigation as a row tap, with the adapter reporting the position.
                if (!recordsBeans.isEmpty()) {
                    if (TextUtils.equals(labelName, "顺风车")) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("car_data", recordsBeans.get(position));
                        startActivityPlainWithExtras(CarActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", recordsBeans.get(position).getId());
                        startActivityPlainWithExtras(DetailsActivity.class, bundle);
                    }
                }
            }
        });
        childAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (!recordsBeans.isEmpty()) {
                    // Dispatches on which child view of the row was tapped; any other child view
                    // is ignored.
                    switch (view.getId()) {
                        case R.id.tv_item_home_call_phone:
                            // The helper receives the row's phone number together with its post id
                            // and member id.
                            CallPhoneHelper.callPhone(ChildActivity.this, recordsBeans.get(position).getMobile(), recordsBeans.get(position).getId(), recordsBeans.get(position).getMemberId());
                            break;
                        case R.id.tv_item_home_more:
                            // This row's id, favorite flag, position and member id are captured
                            // now and used by the menu's callbacks.
                            showMoreMenu(view, recordsBeans.get(position).getId(), recordsBeans.get(position).isFavorite(), position, recordsBeans.get(position).getMemberId());
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // The adapter shows this view while recordsBeans is empty, so a failed or empty first page
        // can be retried by tapping it.
        EmptyView emptyView = new EmptyView(getContext());
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry from the empty view starts over: clear the shown rows, go back to page 1,
                // call setNoMoreData(false) on the refresh layout, then request again.
                recordsBeans.clear();
                childAdapter.notifyDataSetChanged();
                page=1;
                slChildLoadMore.setNoMoreData(false);
                presenter.listType(page, categoryId);
            }
        });
        childAdapter.setEmptyView(emptyView);

        childAdapter.bindToRecyclerView(rvChildContent);
        rvChildContent.setAdapter(childAdapter);
    }

    private void initData() {
        // Pull-to-refresh is switched off and the header collapsed, so this layout serves only for
        // loading more at the bottom.
        slChildLoadMore.setEnableRefresh(false);
        slChildLoadMore.setHeaderHeight(0.0F);
        slChildLoadMore.setEnableOverScrollBounce(false);
        // Loads the next page of the current category
        slChildLoadMore.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request, so onListType compares the page it
                // just received with the server's page count.
                page++;
                presenter.listType(page, categoryId);
            }
        });
    }

    /**
     * Runs once, from onCreate, after readIntentExtras. It ends with initRecyclerView, so the
     * adapter exists before any tab change can touch it.
     */
    public void initView() {
        titleBar = TitleBarAttacher.attach(this)
                .setTitleText(labelName)
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        // A non-empty presentation turns the right button into a show/hide toggle for that text;
        // otherwise the button opens the settings popup.
        if (!TextUtils.isEmpty(labelPresentation)) {
            titleBar.setRightDrawable(R.drawable.icon_presentation)
                    .setOnRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // presentationIsShow is read before it is flipped. When it is false,
                            // the text is shown and the up icon is set; when it is true, the text
                            // is hidden and the normal icon comes back.
                            tvChildContent.setText(labelPresentation);
                            tvChildContent.setVisibility(presentationIsShow ? View.GONE : View.VISIBLE);
                            titleBar.setRightDrawable(presentationIsShow ? R.drawable.icon_presentation : R.drawable.icon_presentation_up);
                            presentationIsShow = !presentationIsShow;
                        }
                    });
        } else {
            titleBar.setRightDrawable(R.drawable.icon_child_setting)
                    .setOnRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The popup's OnDismissListener callback starts MsgActivity; the
                            // listener is attached only once, when the popup is created.
                            if (cancelFavoritePopup == null) {
                                cancelFavoritePopup = new CancelFavoritePopup(ChildActivity.this);
                                cancelFavoritePopup.setCancelTextAndSize("新消息提醒", 16.0F);
                                cancelFavoritePopup.setListener(new OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        startActivityPlain(MsgActivity.class);
                                    }
                                });
                            }
                            // A second tap while the popup is showing closes it. Otherwise it
                            // drops down 120dp to the left and 40 pixels up from the button.
                            if (cancelFavoritePopup.isShowing()) {
                                cancelFavoritePopup.dismiss();
                            } else {
                                cancelFavoritePopup.showAsDropDown(view, -DensityUtils.dp2px(120.0F), -40);
                            }
                        }
                    });
        }
        // Views are looked up here, after the title listeners are registered (those use them only
        // when clicked) and before initData and initRecyclerView, which use them directly.
        tvChildContent = findViewById(R.id.tv_child_content);
        tlChildTabContent = findViewById(R.id.tl_child_tab_content);
        rvChildContent = findViewById(R.id.rv_child_content);
        slChildLoadMore = findViewById(R.id.sl_child_load_more);
        initData();

        // TabLayout selects the first tab it is given, but the listener is added after the tabs,
        // so no callback fires for that first tab. That is why categoryId is set here and onCreate
        // makes the first request itself.
        if (labelChild != null && !labelChild.isEmpty()) {
            categoryId = labelChild.get(0).getId();
        }
        if (labelChild != null && !labelChild.isEmpty()) {
            for (LabelBean.DataBean.RecordsBean.ChildBean childBean : labelChild) {
                tlChildTabContent.addTab(tlChildTabContent.newTab().setText(childBean.getName()));
            }
        }
        // Only selection matters; unselect and reselect do nothing, so tapping the current tab
        // again does not reload.
        tlChildTabContent.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // With no children there are no tabs, and the guard keeps labelChild.get from
                // being reached.
                if (labelChild != null && !labelChild.isEmpty()) {
                    recordsBeans.clear();
                    childAdapter.notifyDataSetChanged();
                    slChildLoadMore.setNoMoreData(false);
                    // Tab positions match labelChild indexes, because the tabs were added by
                    // walking labelChild in order.
                    int position = tab.getPosition();
                    categoryId = labelChild.get(position).getId();
                    page = 1;
                    // A fresh presenter takes this category's answers. Answers still on their way
                    // to the old one, such as the previous category's rows or a favorite of one
                    // of its rows, are dropped with it.
                    presenter.detachView();
                    presenter = createPresenter();
                    presenter.attachView(ChildActivity.this);
                    presenter.listType(page, categoryId);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        initRecyclerView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_child;
    }

    /**
     * With no extras, all three fields stay null. labelName then matches no carpool check, and the
     * empty presentation selects the settings button.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing string extras default to "" rather than null; the child list has no default
            // and may be null.
            labelName = bundle.getString("label_name", "");
            labelChild = bundle.getParcelableArrayList("label_child");
            labelPresentation = bundle.getString("label_presentation", "");
        }
    }

    @Override
    public void onReport(boolean success, ApiResponse apiResponse) {
        // A failed report shows no message.
        if (success) {
            showToast("举报成功");
        }
    }

    @Override
    public void onSaveFavorite(boolean result, ApiResponse response, int position) {
        // Only a successful save changes anything; failures are silent.
        if (result) {
            showToast("收藏成功");
            // Updates the local record, so the next time the menu opens for this row it passes
            // isFavorite as true.
            recordsBeans.get(position).setFavorite(1);
        }
    }

    /**
     * Each open sets the favorite and report state for this row, then swaps in a listener built
     * around this row's id, position and memberId.
     */
    private void showMoreMenu(View view, int id, boolean isFavorite, int position, int memberId) {
        if (moreActionPopup == null) {
            moreActionPopup = new MoreActionPopup(getActivity());
        }
        moreActionPopup.setFavorite(isFavorite);
        // Whether the report entry is visible depends on the row's memberId, as a string,
        // equalling the stored user id.
        if (TextUtils.equals(AppPrefs.getUserId(), String.valueOf(memberId))) {
            moreActionPopup.setReportVisible(true);
        } else {
            moreActionPopup.setReportVisible(false);
        }
        moreActionPopup.setListener(new OnPhotoActionListener() {
            @Override
            public void onFavorite() {
                // isFavorite is the state when the menu was opened, not after a save in between.
                if (isFavorite) {
                    showToast("帖子已收藏");
                } else if (!recordsBeans.isEmpty()) {
                    // The position is sent along and returned in onSaveFavorite, which marks that
                    // same row as favorite.
                    presenter.saveFavorite(id, position);
                }
            }

            @Override
            public void onReport() {
                ReportDialog reportDialog = new ReportDialog(ChildActivity.this);
                reportDialog.setListener(new OnPairTextListener() {
                    @Override
                    public void onConfirm(String type, String content) {
                        // The report carries the chosen type, the entered text and the post id as
                        // a string.
                        presenter.reportItem(type, content, String.valueOf(id));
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
                // Same two-way navigation as a row tap, using the position captured when the menu
                // opened.
                if (!recordsBeans.isEmpty()) {
                    if (TextUtils.equals(labelName, "顺风车")) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("car_data", recordsBeans.get(position));
                        startActivityPlainWithExtras(CarActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", recordsBeans.get(position).getId());
                        startActivityPlainWithExtras(DetailsActivity.class, bundle);
                    }
                }
            }

            // The phone entry does nothing from this menu; calling is handled by the row's own
            // phone button.
            @Override
            public void onPhone() {

            }
        });
        // Tapping the more button while the menu is showing closes it instead of reopening it.
        if (moreActionPopup.isShowing()) {
            moreActionPopup.dismiss();
        } else {
            moreActionPopup.showAsDropDown(view, -DensityUtils.dp2px(70.0F), -10);
        }
    }

    /**
     * Appends rather than replaces, because every caller that starts again from page 1 has already
     * cleared recordsBeans.
     */
    @Override
    public void onListType(boolean success, HomeBean homeBean) {
        // finishLoadMore() is called on every result, failed or not, before the list is touched.
        slChildLoadMore.finishLoadMore();
        // On failure the page is stepped back only when it is above 1, so a failed first page
        // stays at 1 rather than dropping to 0.
        if (success) {
            recordsBeans.addAll(homeBean.getData().getRecords());
            childAdapter.notifyDataSetChanged();
            // With pages = 3 this is true once page 3 has loaded. This is the only place
            // setNoMoreData(true) is called; tab changes and the empty-view retry undo it.
            if (page >= homeBean.getData().getPages()) {
                slChildLoadMore.setNoMoreData(true);
            }
        } else if (page > 1) {
            // A failed load-more gives its page back, so the next pull asks for it again.
            page--;
        }
    }
}
