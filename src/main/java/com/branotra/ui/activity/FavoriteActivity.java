/*
 * Shows the logged-in user's favourites as a paged list, and lets each row be opened, have its
 * images viewed full screen, or be removed from favourites. onCreate builds the views and then
 * asks the presenter for page 1. Each later page is requested by the load-more listener. The
 * presenter's answers come back through showList and showFavoriteDeleteResult, which append to or
 * remove from the shared favoriteRecords list that the adapter draws from. A removal goes through
 * the popup, and the chosen row waits in deletedRecord until the response arrives.
 */
package com.branotra.ui.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.common.annotation.ActivityOption;
import com.android.common.base.BaseMVPActicity;
import com.android.common.network.response.ApiResponse;
import com.android.common.utils.DensityUtils;
import com.android.common.view.DividerItemDecoration;
import com.android.common.view.title.TitleBarAttacher;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branotra.R;
import com.branotra.adapter.FavoriteAdapter;
import com.branotra.bean.HomeBean;
import com.branotra.listener.OnDismissListener;
import com.branotra.listener.OnSizeChangeListener;
import com.branotra.mvp.contract.FavoriteContract;
import com.branotra.presenter.FavoritePresenter;
import com.branotra.view.CancelFavoritePopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

@ActivityOption(reqLogin = true)
public class FavoriteActivity extends BaseMVPActicity<FavoriteContract.FavoriteView, FavoritePresenter>
        implements FavoriteContract.FavoriteView {
    /**
     * Last page requested, counted from 1. It is bumped before each load-more request and stepped
     * back when that request fails.
     */
    private int pageIndex = 1;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private FavoriteAdapter adapter;
    /**
     * The adapter holds this list by reference, so changes made here show up after a
     * notifyDataSetChanged call.
     */
    private List<HomeBean.DataBean.RecordsBean> favoriteRecords = new ArrayList<>();
    /**
     * Created on first use and reused for every row; only its listener is replaced on each click.
     */
    private CancelFavoritePopup actionPopup;
    /**
     * The row whose delete was requested; showFavoriteDeleteResult finds it again when the response
     * arrives, wherever it then is.
     */
    private HomeBean.DataBean.RecordsBean deletedRecord;

    private void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        adapter = new FavoriteAdapter(favoriteRecords, this);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards the get(position) calls below against a click that arrives while the list
                // is empty.
                if (favoriteRecords.isEmpty()) {
                    return;
                }
                int viewId = view.getId();
                // The more button opens the remove popup. The image views open the gallery with
                // the row's img string and the index of the tapped picture: 0, 1 or 2 in the
                // three-image layout, and 0 for the single image.
                if (viewId == R.id.tv_item_home_more) {
                    showActionPopup(view, position);
                } else if (viewId == R.id.iv_item_home_one_img) {
                    Bundle bundle = new Bundle();
                    bundle.putString("img_show", favoriteRecords.get(position).getImg());
                    bundle.putInt("img_position", 0);
                    openActivity(GalleryActivity.class, bundle);
                } else if (viewId == R.id.iv_item_home_more_one) {
                    Bundle bundle = new Bundle();
                    bundle.putString("img_show", favoriteRecords.get(position).getImg());
                    bundle.putInt("img_position", 0);
                    openActivity(GalleryActivity.class, bundle);
                } else if (viewId == R.id.iv_item_home_more_two) {
                    Bundle bundle = new Bundle();
                    bundle.putString("img_show", favoriteRecords.get(position).getImg());
                    bundle.putInt("img_position", 1);
                    openActivity(GalleryActivity.class, bundle);
                } else if (viewId == R.id.iv_item_home_more_three) {
                    Bundle bundle = new Bundle();
                    bundle.putString("img_show", favoriteRecords.get(position).getImg());
                    bundle.putInt("img_position", 2);
                    openActivity(GalleryActivity.class, bundle);
                }
            }
        });
        // Image taps reported by the adapter carry their own index, which is passed on unchanged
        // as img_position.
        adapter.setOnImageClickListener(new OnSizeChangeListener() {
            @Override
            public void onImageClick(int position, int index) {
                if (!favoriteRecords.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("img_show", favoriteRecords.get(position).getImg());
                    bundle.putInt("img_position", index);
                    openActivity(GalleryActivity.class, bundle);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (favoriteRecords.isEmpty()) {
                    return;
                }
                String typeParentName = favoriteRecords.get(position).getTypeParentName();
                // Ride-sharing entries open the car page, everything else the details page
                if (!TextUtils.isEmpty(typeParentName) && TextUtils.equals("顺风车", typeParentName)) {
                    Bundle bundle = new Bundle();
                    // The row is cast to Parcelable so the whole record travels to the car page;
                    // other rows send only their id.
                    bundle.putParcelable("car_data", (Parcelable) favoriteRecords.get(position));
                    openActivity(CarActivity.class, bundle);
                } else {
                    Bundle b = new Bundle();
                    b.putInt("id", favoriteRecords.get(position).getId());
                    b.putBoolean("from_home", true);
                    openActivity(DetailsActivity.class, b);
                }
            }
        });
        // Puts 8 dp gaps in color_f6 between rows, following the layout manager's orientation.
        recyclerView.addItemDecoration(new DividerItemDecoration(manager.getOrientation(), R.color.color_f6,
                DensityUtils.dp2px(8.0F), null));
        recyclerView.setAdapter(adapter);
    }

    public void initView() {
        TitleBarAttacher.attach(this)
                .setTitle("我的收藏")
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        recyclerView = findViewById(R.id.rv_favorite_content);
        refreshLayout = findViewById(R.id.sl_favorite_load_more);

        // Pull-to-refresh is off, so the layout serves only as the load-more footer.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setHeaderHeight(0.0F);
        refreshLayout.setEnableOverScrollBounce(false);
        // The page number is incremented before the call, so the first load-more asks for page 2.
        refreshLayout.setOnLoadMoreListener(layout -> presenter.favoriteList(++pageIndex));

        setupRecyclerView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_favorite;
    }

    @Override
    protected FavoritePresenter createPresenter() {
        return new FavoritePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Only the first page is requested here; later pages come from the load-more listener.
        presenter.favoriteList(pageIndex);
    }

    @Override
    public void showList(boolean result, HomeBean bean) {
        // The footer is stopped whether or not the request succeeded.
        refreshLayout.finishLoadMore();
        if (result) {
            favoriteRecords.addAll(bean.getData().getRecords());
            adapter.notifyDataSetChanged();

            // With pages = 3, the third successful page sets no-more-data and the footer offers no
            // further loads.
            if (pageIndex >= bean.getData().getPages()) {
                refreshLayout.setNoMoreData(true);
            }
        } else if (pageIndex > 1) {
            // The failed page is asked for again by the next load-more.
            pageIndex--;
        }
    }

    @Override
    public void showFavoriteDeleteResult(boolean result, ApiResponse bean) {
        if (result) {
            // The list is only changed on success, and only if the row is still in it.
            if (favoriteRecords.remove(deletedRecord)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void showActionPopup(View clickedView, final int position) {
        if (null == actionPopup) {
            actionPopup = new CancelFavoritePopup(this);
        }
        actionPopup.setListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The row is read when the popup reports a dismiss, using the position captured
                // when the popup was opened, and the delete is then requested for that row's id.
                deletedRecord = favoriteRecords.get(position);
                presenter.favoriteDelete(deletedRecord.getId());
            }
        });
        // A click while the popup is showing closes it instead of opening it again.
        if (actionPopup.isShowing()) {
            actionPopup.dismiss();
        } else {
            // Shown below the clicked button, shifted 50 dp to the left and 10 px up.
            actionPopup.showAsDropDown(clickedView, -DensityUtils.dp2px(50.0F), -10);
        }
    }
}
