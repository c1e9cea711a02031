/*
 * Shows a paged, pull-to-refresh list of posts for the city saved in AppPrefs, filtered by an
 * optional search keyword, and routes taps on a post to detail, profile, gallery or action-popup
 * screens. The presenter is asked for a page through getHomeList and answers through showHomeList,
 * which appends into the records list that the adapter displays; page, keyword and records
 * together hold the paging state. A full reload always runs in the same order: clear records,
 * notify the adapter, set page to 1, clear the no-more-data flag, then request page 1. EventBus
 * messages for a city change, a new post, a list refresh and a deletion drive reloads or in-place
 * edits on the main thread.
 */
package com.branotra.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.common.base.BaseMvpFragment;
import com.android.common.network.response.ApiResponse;
import com.android.common.utils.DensityUtils;
import com.android.common.utils.ResourceUtils;
import com.android.common.utils.ScreenUtils;
import com.android.common.view.AlertDialogBuilder;
import com.android.common.view.CircularImageView;
import com.android.common.view.DividerItemDecoration;
import com.android.common.view.title.TitleBarAttacher;
import com.android.common.view.title.TitleBarView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.adapter.HomeAdapter;
import com.branotra.bean.CityMessage;
import com.branotra.bean.HomeBean;
import com.branotra.bean.HomeUpdateBean;
import com.branotra.bean.HomeUpdateMsg;
import com.branotra.bean.PactBean;
import com.branotra.bean.PostDeleteMsg;
import com.branotra.bean.TipBean;
import com.branotra.ui.CallPhoneHelper;
import com.branotra.listener.OnIntValueListener;
import com.branotra.listener.OnSizeChangeListener;
import com.branotra.listener.OnTextListener;
import com.branotra.mvp.contract.PostContract;
import com.branotra.presenter.HomePresenter2;
import com.branotra.ui.activity.CarActivity;
import com.branotra.ui.activity.ChooseCityActivity;
import com.branotra.ui.activity.DetailsActivity;
import com.branotra.ui.activity.GalleryActivity;
import com.branotra.ui.activity.PersonActivity;
import com.branotra.view.AgreementDialog;
import com.android.common.view.EmptyView;
import com.branotra.view.MoreActionPopup;
import com.branotra.view.SearchView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own view for the presenter, as the search box's text listener, and as the click
 * listener for the city label and the go-top button.
 */
public class HomeFragment extends BaseMvpFragment<PostContract.PostView, HomePresenter2> implements PostContract.PostView, OnTextListener, View.OnClickListener {

    /**
     * Last page requested. Load-more raises it before the request, showHomeList lowers it again
     * when a later page fails, and each full reload sets it back to 1.
     */
    private int page = 1;
    private TitleBarView titleBar;
    private TextView cityText;
    private SearchView searchView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with HomeAdapter, which is built over this same instance, so every
     * change here must be followed by an adapter notify call. It is package-private so
     * HomeMoreCallback can check whether it is empty.
     */
    List<HomeBean.DataBean.RecordsBean> records = new ArrayList<>();

    private HomeAdapter adapter;
    /**
     * Result of the most recent list load. While it is false, onVisibilityChanged reloads the view
     * count and the agreement even when the fragment is being hidden.
     */
    private boolean lastLoadOk = false;

    private TextView lookNumText;
    /**
     * Created on first use and reused for every row; its listener is replaced each time it is
     * opened.
     */
    private MoreActionPopup popupWindow;

    private CardView goTopView;

    /**
     * Vertical pixels scrolled since the list was last at its top; it decides whether the go-top
     * button shows.
     */
    private float scrollDistance = 0f;
    /**
     * Read once when the fragment object is constructed and not updated afterwards.
     */
    private int screenHeight = ScreenUtils.getScreenHeight();

    private AgreementDialog pactDialog;
    /**
     * Built on the first tap of the city label and reused; on each tap only its title is set again
     * to the current city.
     */
    private AlertDialogBuilder cityDialog;

    /**
     * Current search text, null until a search is made. It is kept so that refresh, load-more and
     * the event-driven reloads all keep the same filter.
     */
    private String keyword = null;

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        // Attaches the home title layout with the status bar and the background in the same color,
        // then finds the city and view-count labels inside it.
        titleBar = TitleBarAttacher.attach(getView())
                .setLayout(R.layout.title_home, 0)
                .setStatusBarColor(ResourceUtils.getColorValue(R.color.color_f95))
                .setTranslucent(false);

        titleBar.setBackgroundColor(ResourceUtils.getColorValue(R.color.color_f95));

        cityText = titleBar.findViewById(R.id.tv_home_city);
        lookNumText = titleBar.findViewById(R.id.tv_home_look_num);

        cityText.setText(AppPrefs.getCity());
        cityText.setOnClickListener(this);

        searchView = findView(R.id.sv_home_search);
        recyclerView = findView(R.id.rv_home_content);
        refreshLayout = findView(R.id.sl_home_load_more);
        goTopView = findView(R.id.cv_home_go_top);
        goTopView.setOnClickListener(this);

        refreshLayout.autoRefresh();

        // Pull to refresh: reload from the first page
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                // Clearing before the request means showHomeList's addAll rebuilds the list from
                // page 1 instead of appending after the old rows.
                records.clear();
                adapter.notifyDataSetChanged();
                presenter.getHomeList(AppPrefs.getCityId(), page, keyword);
            }
        });

        // Load more: request the next page
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is advanced before the response arrives; showHomeList steps it back if
                // this request fails, so a retry asks for the same page again.
                page += 1;
                presenter.getHomeList(AppPrefs.getCityId(), page, keyword);

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // An open action popup is closed on any scroll because it was shown as a drop-down
                // from a row view that is now moving.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                // canScrollVertically(-1) is false only at the very top, which resets the running
                // total; anywhere else each dy is added, negative when scrolling back. Example:
                // with screenHeight 1920 the button appears once the total passes 3840 px and
                // hides again when it falls below that.
                scrollDistance = recyclerView.canScrollVertically(-1) ? scrollDistance + dy : 0;

                // Show the go-top button once scrolled past two screen heights
                if (scrollDistance > screenHeight * 2) {
                    goTopView.setVisibility(View.VISIBLE);
                } else {
                    goTopView.setVisibility(View.GONE);
                }
            }
        });

        searchView.setOnSearchCallBack(this);

        initAdapter();

        // A fling with positive velocityY hides the search box and any other fling shows it.
        // Returning false leaves RecyclerView's own fling handling in place.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (velocityY > 0) {
                    searchView.setVisibility(View.GONE);
                } else {
                    searchView.setVisibility(View.VISIBLE);
                }

                return false;
            }
        });
    }

    /**
     * Builds the adapter over records and attaches click handlers for each part of a row, an empty
     * view that retries the first page, and a 4 dp divider. Every handler indexes records by
     * adapter position and returns early when the list is empty.
     */
    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new HomeAdapter(records, getContext());
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                if (records.isEmpty()) {
                    return;
                }

                int id = view.getId();
                if (id == R.id.tv_item_home_call_phone) {
                    // Passes the post's phone number together with its post id and member id.
                    CallPhoneHelper.callPhone(getHostActivity(), records.get(position).getMobile(), records.get(position).getId(), records.get(position).getMemberId());
                } else if (id == R.id.tv_item_home_more) {
                    showMorePopup(view, records.get(position).getId(), records.get(position).getMemberId());
                } else if (id == R.id.ll_item_home_user_layout) {
                    // The avatar inside the tapped user area becomes the shared element named
                    // "header" for the transition into PersonActivity.
                    CircularImageView imageView = view.findViewById(R.id.cv_item_home_img);
                    String image = records.get(position).getHeadImg();
                    String name = records.get(position).getNickname();
                    int memberId = records.get(position).getMemberId();

                    Bundle bundle = new Bundle();
                    bundle.putString("person_img", image);
                    bundle.putString("person_name", name);
                    bundle.putInt("person_id", memberId);

                    startActivityWithOptionsAndExtras(PersonActivity.class, bundle, ActivityOptionsCompat.makeSceneTransitionAnimation(getHostActivity(), Pair.create(imageView, "header")));
                } else if (id == R.id.iv_item_home_one_img) {
                    // A post with an img value opens the gallery at the first picture. A post
                    // without one falls through to the same opening choice that a plain row tap
                    // makes.
                    if (!TextUtils.isEmpty(records.get(position).getImg())) {

                        Bundle bundle = new Bundle();
                        bundle.putString("img_show", records.get(position).getImg());
                        bundle.putInt("img_position", 0);
                        startActivityWithExtras(GalleryActivity.class, bundle);
                    } else {
                        String typeParentName = records.get(position).getTypeParentName();
                        if (!TextUtils.isEmpty(typeParentName) && TextUtils.equals("", typeParentName)) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("", records.get(position));
                            startActivityWithExtras(CarActivity.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", records.get(position).getId());
                            bundle.putBoolean("from_home", true);
                            startActivityWithExtras(DetailsActivity.class, bundle);
                        }
                    }

                } else if (id == R.id.iv_item_home_more_one) {
                    // The three thumbnails pass the same img value with indexes 0, 1 and 2, so the
                    // gallery opens at the tapped picture.
                    Bundle bundle = new Bundle();
                    bundle.putString("img_show", records.get(position).getImg());
                    bundle.putInt("img_position", 0);
                    startActivityWithExtras(GalleryActivity.class, bundle);
                } else if (id == R.id.iv_item_home_more_two) {
                    Bundle bundle = new Bundle();
                    bundle.putString("img_show", records.get(position).getImg());
                    bundle.putInt("img_position", 1);
                    startActivityWithExtras(GalleryActivity.class, bundle);
                } else if (id == R.id.iv_item_home_more_three) {
                    Bundle bundle = new Bundle();
                    bundle.putString("img_show", records.get(position).getImg());
                    bundle.putInt("img_position", 2);
                    startActivityWithExtras(GalleryActivity.class, bundle);
                }
            }
        });

        // Row taps choose between CarActivity, which receives the whole record as a Parcelable,
        // and DetailsActivity, which receives only the post id and a from_home flag.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (records.isEmpty()) {
                    return;
                }

                String typeParentName = records.get(position).getTypeParentName();

                if (!TextUtils.isEmpty(typeParentName) && TextUtils.equals("", typeParentName)) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("", records.get(position));
                    startActivityWithExtras(CarActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", records.get(position).getId());
                    bundle.putBoolean("from_home", true);
                    startActivityWithExtras(DetailsActivity.class, bundle);
                }
            }
        });

        adapter.setOnDetailsClickListener(new OnIntValueListener() {
            @Override
            public void onValue(int position) {
                if (records.isEmpty()) {
                    return;
                }
                String typeParentName = records.get(position).getTypeParentName();
                if (!TextUtils.isEmpty(typeParentName) && TextUtils.equals("", typeParentName)) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("", records.get(position));
                    startActivityWithExtras(CarActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", records.get(position).getId());
                    bundle.putBoolean("from_home", true);
                    startActivityWithExtras(DetailsActivity.class, bundle);
                }
            }
        });

        // Opens the gallery for image taps that the adapter reports together with an explicit
        // image index.
        adapter.setOnImageClickListener(new OnSizeChangeListener() {
            @Override
            public void onImageClick(int position, int imagePosition) {
                if (records.isEmpty()) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("img_show", records.get(position).getImg());
                bundle.putInt("img_position", imagePosition);
                startActivityWithExtras(GalleryActivity.class, bundle);
            }
        });

        // Tapping the empty view runs a full reload of page 1 with the current city and keyword,
        // so a failed or empty first load can be retried.
        EmptyView emptyView = new EmptyView(getContext());
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                records.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                refreshLayout.setNoMoreData(false);
                presenter.getHomeList(AppPrefs.getCityId(), page, keyword);
            }
        });
        adapter.setEmptyView(emptyView);

        adapter.bindToRecyclerView(recyclerView);
        // Draws a 4 dp gap in color_f6 between rows, following the layout manager's vertical
        // orientation.
        recyclerView.addItemDecoration(new DividerItemDecoration(layoutManager.getOrientation(), R.color.color_f6, DensityUtils.dpToPx(4.0F), null));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onClick(View v) {
        // City label: the dialog title shows the current city, and the negative button opens
        // ChooseCityActivity with that city name. Applying a new city is handled in
        // onGetCityMessage.
        if (v.getId() == R.id.tv_home_city) {
            if (cityDialog == null) {
                cityDialog = new AlertDialogBuilder(getHostActivity())
                        .setMessage("你当前定位城市为")
                        .setPositiveButton("", R.color.color_2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setNegativeButton("", R.color.color_2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("city_name", AppPrefs.getCity());
                                startActivityWithExtras(ChooseCityActivity.class, bundle);
                            }
                        });

            }

            cityDialog.setTitleText(AppPrefs.getCity(), R.color.color_f95, 18, true);
            cityDialog.show();
        } else if (v.getId() == R.id.cv_home_go_top) {
            // Jumps straight to the first row and shows the search box again, since a fling may
            // have hidden it. The button is hidden at once rather than waiting for the scroll
            // listener.
            searchView.setVisibility(View.VISIBLE);
            recyclerView.scrollToPosition(0);
            goTopView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so events also arrive while the fragment
        // is hidden. The isRegistered check avoids EventBus's error on a second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Saves the new city id and name first, because getHomeList is then called with the city id
     * read back from AppPrefs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetCityMessage(CityMessage cityMessage) {
        AppPrefs.setCityId(cityMessage.getCityId());
        AppPrefs.setCity(cityMessage.getCityName());

        cityText.setText(cityMessage.getCityName());

        records.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        refreshLayout.setNoMoreData(false);
        presenter.getHomeList(AppPrefs.getCityId(), page, keyword);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUpdateMsg(HomeUpdateBean homeUpdateMsg) {
        // A single new post is inserted at the top without a server request.
        records.add(0, homeUpdateMsg.getData());
        adapter.notifyDataSetChanged();
    }

    /**
     * Full reload of page 1 whenever this message is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUpdateMsg(HomeUpdateMsg homeUpdateMsg) {
        records.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        refreshLayout.setNoMoreData(false);
        presenter.getHomeList(AppPrefs.getCityId(), page, keyword);
    }

    /**
     * Removes a deleted post in place, and notifyItemRemoved updates only that row. Nothing
     * happens when the id is not among the loaded records.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPostDeleteMsg(PostDeleteMsg postDeleteMsg) {
        int position = findPositionById(postDeleteMsg.getId());
        if (-1 != position) {
            records.remove(position);
            adapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding the fragment closes the action popup so it is not left showing over another
        // screen.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void clearSearch() {
        searchView.performDeleteClick();
    }

    public String getSearchText() {
        return searchView.getText();
    }

    /**
     * Linear scan that returns the index of the first record with this id, or -1 when none matches
     * or the list is empty.
     */
    private int findPositionById(int id) {
        if (null != records && !records.isEmpty()) {
            int size = records.size();
            for (int i = 0; i < size; i++) {
                if (id == records.get(i).getId()) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    protected HomePresenter2 createPresenter() {
        return new HomePresenter2();
    }

    @Override
    public void onText(String searchText) {
        // The new text is saved as keyword before the reload, so later load-more and refresh
        // requests use the same filter.
        keyword = searchText;
        records.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        refreshLayout.setNoMoreData(false);
        presenter.getHomeList(AppPrefs.getCityId(), page, searchText);
    }

    @Override
    public void onReportResult(boolean success, ApiResponse response) {
        if (success) {
            showToast("");
        }
    }

    @Override
    public void showAgreement(boolean success, PactBean pactBean) {

        if (success) {
            if (pactBean != null && pactBean.getData() != null) {
                if (AppPrefs.isShow()) {
                    if (pactDialog == null) {
                        pactDialog = new AgreementDialog(getHostActivity());
                        pactDialog.setUrl(pactBean.getData());
                    }
                    pactDialog.show();
                }
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Runs each time the fragment becomes visible, and also when it is hidden while the last
        // list load failed.
        if (visible || !lastLoadOk) {
            presenter.allViewSum();
            presenter.loadAgreement();
        }
    }

    @Override
    public void showViewSum(boolean success, int num) {
        if (success) {
            lookNumText.setText(String.format("", num));
        }
    }

    /**
     * Handles responses to both refresh and load-more, so both indicators are finished whichever
     * one started the request.
     */
    @Override
    public void showHomeList(boolean success, HomeBean homeBean) {
        lastLoadOk = success;

        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();

        if (success) {
            // Pages are appended in the order they arrive; the reload paths clear records first so
            // that page 1 is not added after old rows.
            records.addAll(homeBean.getData().getRecords());
            adapter.notifyDataSetChanged();

            // Example: with pages = 3, loading page 3 sets no-more-data, which stops further
            // load-more requests.
            if (page >= homeBean.getData().getPages()) {
                refreshLayout.setNoMoreData(true);
            }
        } else if (page > 1) {
            // A failed load-more asks for the same page next time.
            page--;
        }
    }

    @Override
    public void showIndexTip(boolean success, TipBean tipBean) {

    }

    /**
     * Toggles the shared popup below the tapped button, shifted 50 dp left and 10 px up. The
     * listener is switched to the new post before the toggle, so tapping any row's button while
     * the popup is open only dismisses it.
     */
    private void showMorePopup(View view, int id, int memberId) {
        if (popupWindow == null) {
            popupWindow = new MoreActionPopup(getHostActivity());
        }

        popupWindow.setListener(new HomeMoreCallback(this, id, memberId));

        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(view, -DensityUtils.dpToPx(50.0F), -10);
        } else {
            popupWindow.dismiss();
        }
    }

}
