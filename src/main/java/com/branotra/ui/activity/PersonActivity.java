/*
 * Shows another user's profile page: a header with their picture and name taken from the launching
 * extras, and a paged list of that user's posts loaded through UserRelationPresenter. onCreate
 * wires the views, builds the list, reads the extras and then asks for page 1. Pulling past the
 * bottom asks for the next page, and showOtherList appends the results and stops further loading
 * once the last page has arrived. The records list is shared by the adapter and every click
 * handler, which read it by adapter position. The title bar's right icon opens a blacklist popup,
 * and each row's more button opens a popup to report, call, favorite or open the post; the results
 * come back through the show*Result callbacks.
 */
package com.branotra.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.annotation.ActivityOption;
import com.android.common.base.BaseMVPActicity;
import com.android.common.loader.ImageLoaders;
import com.android.common.network.response.ApiResponse;
import com.android.common.utils.DensityUtils;
import com.android.common.utils.ResourceUtils;
import com.android.common.view.CircularImageView;
import com.android.common.view.DividerItemDecoration;
import com.android.common.view.title.TitleBarAttacher;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.adapter.PersonAdapter;
import com.branotra.bean.HomeBean;
import com.branotra.bean.HomeUpdateMsg;
import com.branotra.listener.OnIntValueListener;
import com.branotra.listener.OnPairTextListener;
import com.branotra.listener.OnPhotoActionListener;
import com.branotra.listener.OnSimpleListener;
import com.branotra.listener.OnSizeChangeListener;
import com.branotra.mvp.contract.BlackContract;
import com.branotra.presenter.UserRelationPresenter;
import com.branotra.ui.CallPhoneHelper;
import com.branotra.view.AddBlackPopup;
import com.branotra.view.PersonMorePopup;
import com.branotra.view.ReportDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@ActivityOption(reqLogin = true)
public class PersonActivity extends BaseMVPActicity<BlackContract.UserRelationView, UserRelationPresenter> implements BlackContract.UserRelationView {

    private CircularImageView userImage; // 用户头像
    private TextView userName; // 用户名称
    private RelativeLayout userLayout;
    private RecyclerView recyclerView; // 显示内容

    /**
     * This is the one list handed to PersonAdapter. showOtherList only appends to it, so a
     * position already captured by a popup still points at the same post.
     */
    private List<HomeBean.DataBean.RecordsBean> records = new ArrayList<>(); // 数据内容
    private PersonAdapter adapter; // 数据适配器
    private SmartRefreshLayout refreshLayout; // 刷新数据
    /**
     * The page number most recently requested, counting from 1. It starts at 1 for the request
     * made in onCreate.
     */
    private int page = 1;
    private PersonMorePopup moreMenu; // 更多标签

    private AddBlackPopup blackMenu; // 加入黑名单

    /**
     * Set from the "person_id" extra and left at 0 when there are no extras. Both listOther and
     * blackSave read it.
     */
    private int userId;

    /**
     * Builds the list and its click handlers. It runs after initView, because it needs
     * recyclerView to have been found already.
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new PersonAdapter(records, this);
        // Adds an 8dp gap, converted to pixels, drawn in color_f6 along the manager's vertical
        // orientation.
        recyclerView.addItemDecoration(new DividerItemDecoration(manager.getOrientation(), R.color.color_f6, DensityUtils.dp2px(8.0F), null));
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on an empty list are ignored, so the records.get(position) calls below are
                // never reached with nothing loaded.
                if (records.isEmpty()) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.tv_item_my_post_more: // 更多标签
                        // Passes the tapped post's id, its position and its favorite flag, so the
                        // popup's actions work on that post.
                        showMoreMenu(view, records.get(position).getId(), position, records.get(position).isFavorite());
                        break;
                    // Every image view opens GalleryActivity with the post's whole img string and
                    // a start index. The single image and the first of several use 0, the second
                    // uses 1 and the third uses 2.
                    case R.id.iv_item_home_one_img: // 只有一张图片
                        Bundle bundleOne = new Bundle();
                        bundleOne.putString("img_show", records.get(position).getImg());
                        bundleOne.putInt("img_position", 0);
                        startActivityPlainWithExtras(GalleryActivity.class, bundleOne);
                        break;
                    case R.id.iv_item_home_more_one: // 更多张图片_一张
                        Bundle bundle = new Bundle();
                        bundle.putString("img_show", records.get(position).getImg());
                        bundle.putInt("img_position", 0);
                        startActivityPlainWithExtras(GalleryActivity.class, bundle);
                        break;
                    case R.id.iv_item_home_more_two: // 更多张图片_两张
                        bundle = new Bundle();
                        bundle.putString("img_show", records.get(position).getImg());
                        bundle.putInt("img_position", 1);
                        startActivityPlainWithExtras(GalleryActivity.class, bundle);
                        break;
                    case R.id.iv_item_home_more_three: // 更多张图片_三张
                        bundle = new Bundle();
                        bundle.putString("img_show", records.get(position).getImg());
                        bundle.putInt("img_position", 2);
                        startActivityPlainWithExtras(GalleryActivity.class, bundle);
                        break;
                    default:
                        break;
                }
            }
        });
        // 点击大图
        adapter.setOnImageClickListener(new OnSizeChangeListener() {
            @Override
            public void onImageClick(int position, int index) {
                if (records.isEmpty()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("img_show", records.get(position).getImg());
                // index is passed straight through as the start index of the gallery.
                bundle.putInt("img_position", index);
                startActivityPlainWithExtras(GalleryActivity.class, bundle);
            }
        });
        // 点击条目
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (records.isEmpty()) {
                    return;
                }
                Bundle bundle = new Bundle();
                // A tap on the row opens DetailsActivity with the post id under "id", the same as
                // the "view full text" handler below.
                bundle.putInt("id", records.get(position).getId());
                startActivityPlainWithExtras(DetailsActivity.class, bundle);
            }
        });
        // 点击查看全文
        adapter.setOnDetailsClickListener(new OnIntValueListener() {
            @Override
            public void onValue(int position) {
                if (records.isEmpty()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("id", records.get(position).getId());
                startActivityPlainWithExtras(DetailsActivity.class, bundle);
            }
        });
        // The adapter is attached only after all of its listeners are set.
        recyclerView.setAdapter(adapter);
    }

    /**
     * The local names userImage and userName hide the view fields here, so "this." is needed to
     * reach the views. This method must run after initView, which finds those views, and before
     * the first request, which needs userId.
     */
    private void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String userImage = bundle.getString("person_img");
            String userName = bundle.getString("person_name");
            userId = bundle.getInt("person_id");
            if (!TextUtils.isEmpty(userImage)) {
                ImageLoaders.getImageLoader().loadImage(this.userImage, userImage);
            }
            if (!TextUtils.isEmpty(userName)) {
                this.userName.setText(userName);
            }
        }
    }

    public void initView() {
        // 头部控件
        TitleBarAttacher.attach(this).setDividerVisible(false).setTitle("个人主页").setRightIcon(R.drawable.icon_black_more)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拉黑按钮
                showBlackMenu(v);
            }
        }).setBackgroundColor(ResourceUtils.getColor(R.color.color_transparent));

        userImage = (CircularImageView) findViewById(R.id.cv_person_user_img);
        userName = (TextView) findViewById(R.id.tv_person_user_name);
        userLayout = (RelativeLayout) findViewById(R.id.rl_person_user_layout);
        recyclerView = (RecyclerView) findViewById(R.id.rv_person_content);
        // 上拉加载更多
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.sl_person_load_more);
        // Pull-to-refresh is switched off and the header height is set to 0, so only loading more
        // at the bottom is possible.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setHeaderHeight(0.0F);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is advanced before the request, so the call asks for the next
                // page. showOtherList compares this value with the page count, or steps it back
                // when the request fails.
                page += 1;
                presenter.listOther(userId, page);
            }
        });
        // Scrolling closes the more popup, so it does not stay open beside a row that has moved
        // away.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (null != moreMenu && moreMenu.isShowing()) {
                    moreMenu.dismiss();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Every back press, including the title bar's left button, goes through exitAfterDelay(0,
        // "") in place of the default handling.
        exitAfterDelay(0, "");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_person;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views first, then the list that needs recyclerView, then the extras
        // that set userId, and only then the request for page 1.
        initView();
        initRecyclerView();
        initIntentData();
        presenter.listOther(userId, page);
    }

    @Override
    protected UserRelationPresenter createPresenter() {
        return new UserRelationPresenter();
    }

    @Override
    public void showOtherList(boolean success, HomeBean homeBean) {
        // Loading is ended on both success and failure, so the footer never keeps spinning.
        refreshLayout.finishLoadMore();
        if (success) {
            records.addAll(homeBean.getData().getRecords());
            adapter.notifyDataSetChanged();
            // 判定是否加载更多
            if (page >= homeBean.getData().getPages()) {
                refreshLayout.setNoMoreData(true);
            }
        } else if (page > 1) {
            // Example: if the request for page 2 fails, page goes back to 1, so the next pull asks
            // for page 2 again. A failed page 1 stays at 1.
            page--;
        }
    }

    @Override
    public void showBlackResult(boolean success, ApiResponse response) {
        if (success) {
            showToast("加入黑名单成功");
            // Posts a HomeUpdateMsg to EventBus subscribers and then closes this page.
            EventBus.getDefault().post(new HomeUpdateMsg());
            finish();
        }
    }

    @Override
    public void showReportResult(boolean success, ApiResponse response) {
        if (success) {
            showToast("举报成功");
        }
    }

    @Override
    public void showFavoriteResult(boolean success, ApiResponse response, int position) {
        if (success) {
            showToast("收藏成功");
            // Only the local record changes here. The adapter is not notified, so the new value is
            // seen only by code that reads this record later.
            records.get(position).setFavorite(1);
        }
    }

    /**
     * 显示或隐藏加入黑名单弹窗
     *
     * @param v
     */
    private void showBlackMenu(View v) {
        // The popup and its listener are created once. The listener reads the userId field at the
        // moment it is tapped.
        if (blackMenu == null) {
            blackMenu = new AddBlackPopup(this);
            blackMenu.setListener(new OnSimpleListener() {
                @Override
                public void onAction() {
                    // Compares both ids as strings, so the user cannot blacklist themselves. Any
                    // other id goes to blackSave, and the result arrives in showBlackResult.
                    if (TextUtils.equals(String.valueOf(userId), AppPrefs.getUserId())) {
                        showToast("不能把自己加入黑名单");
                        return;
                    }
                    presenter.blackSave(userId);
                }
            });
        }
        if (blackMenu.isShowing()) {
            blackMenu.dismiss();
        } else {
            // Drops the popup 50dp to the left of the icon, converted to pixels, and raises it by
            // a raw 40 pixels.
            blackMenu.showAsDropDown(v, -DensityUtils.dp2px(50.0F), -40);
        }
    }

    /**
     * 显示更多标签
     *
     * @param view 显示的 view
     */
    private void showMoreMenu(View view, int id, int position, boolean isFavorite) {
        // The popup is built once with menu type 1. The favorite flag and the listener are
        // replaced on every call, so its actions always follow the most recently tapped row.
        if (moreMenu == null) {
            moreMenu = new PersonMorePopup(getActivity());
            moreMenu.setMenuType(1);
        }
        moreMenu.setFavorite(isFavorite);
        moreMenu.setListener(new OnPhotoActionListener() {
            @Override
            public void onReport() {
                ReportDialog reportDialog = new ReportDialog(getActivity());
                reportDialog.setListener(new OnPairTextListener() {
                    @Override
                    public void onConfirm(String type, String content) {
                        // Reports the post id as a string. The outcome arrives in
                        // showReportResult.
                        presenter.report(type, content, String.valueOf(id));
                    }

                    @Override
                    public void onNoTypeSelected() {
                        showToast("请选择类型");
                    }
                });
                reportDialog.show();
            }

            @Override
            public void onPhone() {
                if (records.isEmpty()) {
                    return;
                }
                // Passes the mobile number, post id and member id of the record at the captured
                // position.
                CallPhoneHelper.callPhone(PersonActivity.this, records.get(position).getMobile(), records.get(position).getId(), records.get(position).getMemberId());
            }

            @Override
            public void onFavorite() {
                // isFavorite is the value captured when the popup opened, not a fresh read of the
                // record.
                if (isFavorite) {
                    showToast("帖子已收藏");
                } else {
                    if (records.isEmpty()) {
                        return;
                    }
                    presenter.saveFavorite(records.get(position).getId(), position);
                }
            }

            @Override
            public void onDetails() {
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                startActivityPlainWithExtras(DetailsActivity.class, bundle);
            }
        });
        // While the popup is open, any more-button tap only closes it, even though the flag and
        // listener above were already switched to the newly tapped row.
        if (moreMenu.isShowing()) {
            moreMenu.dismiss();
        } else {
            moreMenu.showAsDropDown(view, -DensityUtils.dp2px(50.0F), 10);
        }
    }

}
