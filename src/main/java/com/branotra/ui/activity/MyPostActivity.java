/*
 * Lists the logged-in user's own posts page by page and lets them view images, open, modify or
 * delete a post. onCreate sets up the title, a load-more-only refresh layout and the adapter's
 * click handlers, then requests page 1. showMyPosts appends each page and stops further loading at
 * the last page. Deleting goes through a confirm dialog to presenter.deletePost, whose callback
 * removes the row and posts PostDeleteMsg. From onStart until onDestroy the activity is registered
 * with EventBus, so a ChangeMsg replaces the row whose item view was tapped last.
 */
package com.branotra.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.common.annotation.ActivityOption;
import com.android.common.base.BaseMVPActicity;
import com.android.common.network.response.ApiResponse;
import com.android.common.utils.DensityUtils;
import com.android.common.utils.JsonUtils;
import com.android.common.utils.LogUtils;
import com.android.common.view.AlertDialogBuilder;
import com.android.common.view.DividerItemDecoration;
import com.android.common.view.title.TitleBarAttacher;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branotra.R;
import com.branotra.adapter.MyPostAdapter;
import com.branotra.bean.ChangeMsg;
import com.branotra.bean.HomeBean;
import com.branotra.bean.MyPostBean;
import com.branotra.bean.PostDeleteMsg;
import com.branotra.listener.OnSizeChangeListener;
import com.branotra.listener.OnPairListener;
import com.branotra.mvp.contract.MyPostContract;
import com.branotra.presenter.MyPostPresenter;
import com.branotra.view.ChangeOptionsPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的发布页面
 */
@ActivityOption(reqLogin = true)
public class MyPostActivity extends BaseMVPActicity<MyPostContract.MyPostView, MyPostPresenter> implements MyPostContract.MyPostView
{
    /**
     * 1-based page number. It is incremented before each load-more request, so it names the page
     * being loaded when showMyPosts runs, and goes back when that request fails.
     */
    private int page = 1;

    /**
     * Handed to MyPostAdapter at construction. Every change made to it here is followed by an
     * adapter notify call.
     */
    private List<MyPostBean.DataBean.RecordsBean> posts = new ArrayList<>();

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private MyPostAdapter adapter;

    /**
     * Set by each item-child click and read by onGetChangeMsg to decide which row an edit result
     * replaces.
     */
    private int position = 0;       //当前位置

    /**
     * 初始化ui
     */
    private void initRecyclerView()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyPostAdapter(posts, this);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener()
        {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
            {
                if (posts == null || posts.isEmpty())
                {
                    return;
                }

                // The listener parameter shadows this field, hence the qualified name. Storing the
                // position here is what lets onGetChangeMsg later find the row that was sent to
                // ModifyActivity.
                MyPostActivity.this.position = position;

                switch (view.getId())
                {
                    // The edit/delete popup is anchored to the tapped more button.
                    case R.id.tv_item_my_post_more:
                        //显示修改和删除操作
                        showMorePopup(view, posts.get(position), position);
                        break;
                    // Each image view opens the gallery on the post's img value, with the index of
                    // the picture tapped: 0 for the single image, and 0, 1 or 2 across the
                    // three-image row.
                    case R.id.iv_item_home_one_img:
                        Bundle bundle = new Bundle();
                        bundle.putString("img_show", posts.get(position).getImg());
                        bundle.putInt("img_position", 0);
                        startActivityPlainWithExtras(GalleryActivity.class, bundle);
                        break;
                    case R.id.iv_item_home_more_one:
                        Bundle oneData = new Bundle();
                        oneData.putString("img_show", posts.get(position).getImg());
                        oneData.putInt("img_position", 0);
                        startActivityPlainWithExtras(GalleryActivity.class, oneData);
                        break;
                    case R.id.iv_item_home_more_two:
                        Bundle twoData = new Bundle();
                        twoData.putString("img_show", posts.get(position).getImg());
                        twoData.putInt("img_position", 1);
                        startActivityPlainWithExtras(GalleryActivity.class, twoData);
                        break;
                    case R.id.iv_item_home_more_three:
                        Bundle threeData = new Bundle();
                        threeData.putString("img_show", posts.get(position).getImg());
                        threeData.putInt("img_position", 2);
                        startActivityPlainWithExtras(GalleryActivity.class, threeData);
                        break;
                }
            }
        });
        adapter.setOnPostClickListener(new OnSizeChangeListener()
        {
            @Override
            public void onImageClick(int index, int position)
            {
                // index selects the post and position selects the picture within it.
                if (posts.isEmpty())
                {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("img_show", posts.get(index).getImg());
                bundle.putInt("img_position", position);
                startActivityPlainWithExtras(GalleryActivity.class, bundle);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                if (posts.isEmpty())
                {
                    return;
                }

                // Posts whose type parent name is 顺风车 open CarActivity, which expects a HomeBean
                // record. The post is written to JSON and parsed back into that class to convert
                // between the two bean types. All other posts open DetailsActivity by id, with
                // from_home set.
                String typeParentName = posts.get(position).getTypeParentName();
                if (!TextUtils.isEmpty(typeParentName) && TextUtils.equals("顺风车", typeParentName))
                {
                    Bundle carData = new Bundle();
                    carData.putParcelable("car_data", JsonUtils.fromJson(JsonUtils.toJson(posts.get(position)), HomeBean.DataBean.RecordsBean.class));
                    startActivityPlainWithExtras(CarActivity.class, carData);
                } else
                {
                    Bundle detailsData = new Bundle();
                    detailsData.putInt("id", posts.get(position).getId());

                    detailsData.putBoolean("from_home", true);
                    startActivityPlainWithExtras(DetailsActivity.class, detailsData);
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position)
            {
                if (posts.isEmpty())
                {
                    // A long press leads to the same delete confirmation. Returning true consumes
                    // the event, even when the list is empty, so no normal click follows.
                    return true;
                }

                showDeleteDialog(posts.get(position).getId(), position);
                return true;
            }
        });

        // Separates rows with an 8dp divider in color_f6.
        recyclerView.addItemDecoration(new DividerItemDecoration(layoutManager.getOrientation(), R.color.color_f6, DensityUtils.dp2px(8.0F), null));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initTitleAndRefresh();

        // Only page 1 is requested here; later pages come from the load-more listener.
        presenter.listOwner(page);
    }

    /**
     * 初始化title和refreshLayout
     */
    private void initTitleAndRefresh()
    {
        TitleBarAttacher.attach(this)
                .setTitle("我的发布")
                .setDividerVisible(false)
                .setOnBackClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        finish();
                    }
                });

        // Must be found before initRecyclerView below, which sets its layout manager and adapter.
        recyclerView = (RecyclerView) findViewById(R.id.rv_my_post_content);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.sl_my_post_more);
        // Pull-to-refresh is off and its header height is zero, so the layout only loads more at
        // the bottom.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setHeaderHeight(0.0F);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout layout)
            {
                // The page advances before the request, and showMyPosts rolls it back on failure
                // so the next attempt retries the same page. For example, with page 2 loaded,
                // load-more asks for 3; if that fails, page returns to 2.
                page++;
                presenter.listOwner(page);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll closes the more popup, so it does not stay at a spot the row has
                // moved away from.
                if (morePopup != null && morePopup.isShowing())
                {
                    morePopup.dismiss();
                }
            }
        });


        //初始化ui
        initRecyclerView();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_my_post;
    }

    @Override
    protected MyPostPresenter createPresenter()
    {
        return new MyPostPresenter();
    }

    /**
     * 我的列表发布信息回调
     */
    @Override
    public void showMyPosts(boolean success, MyPostBean result)
    {
        // The load-more indicator stops whether or not the request succeeded.
        refreshLayout.finishLoadMore();
        if (success)
        {
            posts.addAll(result.getData().getRecords());
            adapter.notifyDataSetChanged();
            // Turns loading off once the current page reaches the reported page count, for example
            // page 3 of pages = 3.
            if (page >= result.getData().getPages())
            {
                refreshLayout.setNoMoreData(true);
            }
        } else if (page > 1)
        {
            // Page 1 is never decremented, so page stays at 1 or above.
            page--;
        }
    }

    /**
     * 删除操作回调
     */
    @Override
    public void showDeleteResult(boolean success, ApiResponse result, int position, int postId)
    {
        if (success)
        {
            if (posts == null || posts.isEmpty())
            {
                return;
            }

            // Removes the row at the position captured when the dialog opened and animates it out.
            // PostDeleteMsg carries the post id to other EventBus subscribers.
            posts.remove(position);
            adapter.notifyItemRemoved(position);
            showToast("删除成功");

            EventBus.getDefault().post(new PostDeleteMsg(postId));
        }
    }

    /**
     * Created on first use and then reused. Its listener is replaced on every showMorePopup call,
     * so the callbacks act on the post just tapped.
     */
    private ChangeOptionsPopup morePopup;

    private AlertDialogBuilder deleteDialog;

    /**
     * 显示修改和删除操作的弹窗
     */
    private void showMorePopup(View view, MyPostBean.DataBean.RecordsBean post, int position)
    {
        if (morePopup == null)
        {
            morePopup = new ChangeOptionsPopup(this);
        }
        morePopup.setListener(new OnPairListener()
        {
            @Override
            public void onDelete()
            {
                showDeleteDialog(post.getId(), position);
            }

            @Override
            public void onModify()
            {
                Bundle modifyData = new Bundle();
                modifyData.putParcelable("modify_data", post);
                startActivityPlainWithExtras(ModifyActivity.class, modifyData);
            }
        });

        //显示
        if (morePopup.isShowing())
        {
            // Tapping the more button while the popup is open closes it instead of opening it
            // again.
            morePopup.dismiss();
        } else
        {
            // Drops the popup below the button, shifted 40dp left and 10px down.
            morePopup.showAsDropDown(view, -DensityUtils.dp2px(40.0F), 10);
        }
    }

    /**
     * 删除提醒弹框
     */
    private void showDeleteDialog(int postId, int position)
    {
        // The dialog and its empty cancel action are built once. The confirm button is set again
        // on every call so it deletes the current postId and position.
        if (deleteDialog == null)
        {
            deleteDialog = new AlertDialogBuilder(MyPostActivity.this)
                    .setMessage("\n是否删除这条发布信息\n")
                    .setNegativeButton("取消", R.color.color_999, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {

                        }
                    });
        }
        deleteDialog.setPositiveButton("确定", R.color.color_f95, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                presenter.deletePost(postId, position);
            }
        });
        deleteDialog.show();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Undoes the onStart registration, and only when it is active.
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // onStart can run many times in one lifetime, so registration is checked first to avoid
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 修改消息回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetChangeMsg(ChangeMsg changeMsg)
    {
        // Logs the edited content, then puts the edited bean at the stored position and redraws
        // only that row.
        LogUtils.print(changeMsg.getPostBean().getContent());

        //直接更新当前修改的对象
        posts.set(position, changeMsg.getPostBean());
        adapter.notifyItemChanged(position);
    }
}
