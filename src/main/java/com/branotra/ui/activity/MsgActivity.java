/*
 * Lets a logged-in user choose which two-level invitation types to follow, then saves that choice.
 * onCreate builds two four-column grids and requests the type labels. Their callback stores them
 * in parentRecords and only then requests the current follow list. That second callback checks
 * matching parents and children, drops parents whose status is "TY", and fills the parent grid.
 * Tapping a parent loads its children into the second grid, and child taps set the parent's
 * checked state. The confirm button joins the checked ids into a comma-separated string for
 * followSave, and a successful save posts SortMsg and closes the screen.
 */
package com.branotra.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.common.annotation.ActivityOption;
import com.android.common.base.BaseMVPActicity;
import com.android.common.network.response.ApiResponse;
import com.android.common.utils.DensityUtils;
import com.android.common.utils.ResourceUtils;
import com.android.common.view.title.TitleBarAttacher;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branotra.R;
import com.branotra.bean.LabelBean;
import com.branotra.bean.MsgBean;
import com.branotra.bean.SortMsg;
import com.branotra.mvp.contract.FollowContract;
import com.branotra.presenter.FollowPresenter;
import com.branotra.view.GridSpacingItemDecoration;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@ActivityOption(reqLogin = true)
public class MsgActivity extends BaseMVPActicity<FollowContract.FollowView, FollowPresenter> implements FollowContract.FollowView, View.OnClickListener
{

    /**
     * Top grid of parent types. Its adapter positions index parentRecords directly, because
     * showFollowList hands that same list to setNewData.
     */
    private RecyclerView parentRecyclerView;

    private RecyclerView childRecyclerView;

    //取消
    private TextView cancelView;

    //确定
    private TextView sureView;

    /**
     * Stays null until showInvitationTypes runs. Every handler that reads it guards against null or empty
     * first.
     */
    private List<LabelBean.DataBean.RecordsBean> parentRecords;

    /**
     * Children of the parent tapped last. Each parent tap that passes the status check replaces
     * this list, and the child click handler and hasCheckedChild read it.
     */
    private List<LabelBean.DataBean.RecordsBean.ChildBean> childRecords;

    private BaseQuickAdapter<LabelBean.DataBean.RecordsBean, BaseViewHolder> parentAdapter;

    /**
     * Starts with the still-null childRecords, so the second grid stays empty until a parent is
     * tapped.
     */
    private BaseQuickAdapter<LabelBean.DataBean.RecordsBean.ChildBean, BaseViewHolder> childAdapter;

    //记录当前选中的父类型标签位置
    private int selectedParentIndex = 0;

    /**
     * 初始化
     */
    public void initView()
    {
        // Back in the title bar closes the screen without saving anything.
        TitleBarAttacher.attach(this)
                .setTitle("新消息提醒")
                .setOnBackClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        finish();
                    }
                });

        //初始化父布局 ui
        parentRecyclerView = (RecyclerView) findViewById(R.id.rv_msg_content);

        //初始化子布局 ui
        childRecyclerView = (RecyclerView) findViewById(R.id.rv_msg_child_content);

        //初始化其他ui操作
        cancelView = (TextView) findViewById(R.id.tv_msg_cancel);
        // Both buttons go to onClick(View), which chooses the action by view id.
        cancelView.setOnClickListener(this);
        sureView = (TextView) findViewById(R.id.tv_msg_sure);
        sureView.setOnClickListener(this);

        //初始化父适配器
        initParentList();

        //初始化子适配器
        initChildList();

    }

    /**
     * 初始化父适配器
     */
    private void initParentList()
    {
        //初始化第一层父类型标签
        parentRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter is created before any data exists, because parentRecords is still null here.
        // The grid is filled by setNewData in showFollowList.
        parentAdapter = new BaseQuickAdapter<LabelBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_msg, parentRecords)
        {
            @Override
            protected void convert(BaseViewHolder helper, LabelBean.DataBean.RecordsBean item)
            {
                helper.setText(R.id.tv_item_msg_name, item.getName());

                // A checked tag shows the choose icon and the checked background. setGone's second
                // argument is visibility, so true keeps the icon shown and false hides it.
                if (item.isCheck())
                {
                    helper.setGone(R.id.iv_item_msg_choose, true);
                    helper.setBackgroundRes(R.id.tv_item_msg_name, R.drawable.shape_tag_checked_style);
                } else
                {
                    helper.setGone(R.id.iv_item_msg_choose, false);
                    helper.setBackgroundRes(R.id.tv_item_msg_name, R.drawable.shape_tag_check_style);
                }
            }
        };
        parentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // Taps that arrive before labels have loaded are ignored.
                if (parentRecords == null || parentRecords.isEmpty())
                {
                    return;
                }

                //敬请期待
                if (TextUtils.equals("TY", parentRecords.get(position).getStatus()))
                {
                    // A parent with status "TY" cannot be opened: the tap only shows a notice and
                    // leaves the selection and child grid unchanged.
                    showToast("本板块暂未开放，敬请期待");
                    return;
                }

                //更新子类型
                selectedParentIndex = position;
                // Showing a parent's children does not change that parent's check. The index
                // stored just above tells later child taps which parent to update.
                childRecords = parentRecords.get(position).getChildrens();
                childAdapter.setNewData(childRecords);

                //更新选中
                if (childRecords.isEmpty())
                {
                    // Only a parent without children is toggled directly. A parent that has
                    // children takes its checked state from them in the child handler.
                    boolean checked = parentRecords.get(position).isCheck();
                    parentRecords.get(position).setCheck(!checked);
                    parentAdapter.notifyItemChanged(position);
                }
            }
        });
        // Adds 14dp white spacing between grid cells.
        parentRecyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dp2px(14.0F), ResourceUtils.getColor(R.color.color_white)));
        parentRecyclerView.setAdapter(parentAdapter);
    }

    /**
     * 初始化子适配器
     */
    private void initChildList()
    {
        //初始化第二层子类型标签
        childRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Built with childRecords, which is still null here; parent taps swap in real data through
        // setNewData.
        childAdapter = new BaseQuickAdapter<LabelBean.DataBean.RecordsBean.ChildBean, BaseViewHolder>(R.layout.item_msg, childRecords)
        {
            @Override
            protected void convert(BaseViewHolder helper, LabelBean.DataBean.RecordsBean.ChildBean item)
            {
                helper.setText(R.id.tv_item_msg_name, item.getName());

                if (item.isCheck())
                {
                    helper.setGone(R.id.iv_item_msg_choose, true);
                    helper.setBackgroundRes(R.id.tv_item_msg_name, R.drawable.shape_tag_checked_style);
                } else
                {
                    helper.setGone(R.id.iv_item_msg_choose, false);
                    helper.setBackgroundRes(R.id.tv_item_msg_name, R.drawable.shape_tag_check_style);
                }
            }
        };
        childAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                if (childRecords == null || childRecords.isEmpty())
                {
                    return;
                }

                // Each tap flips one child's check and redraws only that cell.
                boolean checked = childRecords.get(position).isCheck();
                childRecords.get(position).setCheck(!checked);
                childAdapter.notifyItemChanged(position);

                // The parent counts as checked while at least one of its children is. For example,
                // checking any child sets the parent, and unchecking the last checked child clears
                // it.
                boolean hasChecked = hasCheckedChild(1);

                //更新父布局的选中状态
                parentRecords.get(selectedParentIndex).setCheck(hasChecked);
                parentAdapter.notifyItemChanged(selectedParentIndex);
            }
        });
        childRecyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dp2px(14.0F), ResourceUtils.getColor(R.color.color_white)));
        childRecyclerView.setAdapter(childAdapter);
    }


    /**
     * 检查是否有选中的子类型
     */
    private boolean hasCheckedChild(int type)
    {
        // Walks childRecords and stops at the first checked child. A null or empty list returns
        // false.
        boolean hasChecked = false;

        if (childRecords == null || childRecords.isEmpty())
        {
            return hasChecked;
        }

        for (LabelBean.DataBean.RecordsBean.ChildBean childBean : childRecords)
        {
            if (childBean.isCheck())
            {
                hasChecked = true;
                break;
            }
        }

        return hasChecked;
    }

    /**
     * 检查所有的子类型是否都选中
     */
    private boolean isAllChildChecked()
    {
        boolean checkAll = false;

        if (childRecords == null || childRecords.isEmpty())
        {
            return checkAll;
        }

        // currentIndex counts checked children from the start and stops at the first unchecked
        // one, so it reaches size − 1 only when all are checked. With three children all checked
        // it ends at 2, which equals 3 − 1, so the result is true. If the first child is checked
        // and the second is not, it stops at 0 and the result is false. A null or empty list also
        // gives false.
        int totalSize = childRecords.size();
        int currentIndex = -1;
        for (LabelBean.DataBean.RecordsBean.ChildBean child : childRecords)
        {
            if (!child.isCheck())
            {
                break;
            }

            currentIndex++;
        }

        if (currentIndex == totalSize - 1)
        {
            checkAll = true;
        }

        return checkAll;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // initView must run before the request so that parentAdapter exists when showFollowList
        // later calls setNewData.
        initView();

        //请求标签数据
        presenter.invitationTypeList();

    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_msg;
    }

    @Override
    protected FollowPresenter createPresenter()
    {
        return new FollowPresenter();
    }

    /**
     * 保存关注设置的回调
     */
    @Override
    public void showFollowResult(boolean success, ApiResponse result)
    {
        if (success)
        {
            // Only a successful save shows this and closes the screen. On failure nothing happens
            // and the current selections stay on screen.
            showToast("设置成功");

            //发送排序消息
            EventBus.getDefault().post(new SortMsg());

            // SortMsg goes to EventBus subscribers before the activity closes.
            finish();
        }
    }

    /**
     * 父子级标签回调
     */
    @Override
    public void showInvitationTypes(boolean success, LabelBean labelBean)
    {
        if (success)
        {
            // The follow list is requested only after labels arrive, because showFollowList marks
            // checks on parentRecords. On failure nothing further loads and the grid stays empty.
            parentRecords = labelBean.getData().getRecords();

            presenter.followList();
        }
    }

    /**
     * 关注列表回调, 与上述的parentRecords需要做判断处理, 主要设置状态为true即可
     */
    @Override
    public void showFollowList(boolean success, MsgBean msgBean)
    {
        if (success)
        {
            List<MsgBean.DataBean.RecordsBean> msgRecords = msgBean.getData().getRecords();
            // If the labels never arrived, the follow list is ignored and the parent grid stays
            // empty.
            if (parentRecords != null && !parentRecords.isEmpty())
            {
                // Every follow record is compared with every parent and with each child of that
                // parent, and any id match sets that bean's check. Nothing here clears a check.
                // For example, a follow record 7 that matches child 7 under parent 3 checks child
                // 7 but not parent 3.
                for (MsgBean.DataBean.RecordsBean record : msgRecords)
                {
                    for (LabelBean.DataBean.RecordsBean selectedRecord : parentRecords)
                    {
                        if (record.getInvitationTypeId() == selectedRecord.getId())
                        {
                            selectedRecord.setCheck(true);
                        }

                        List<LabelBean.DataBean.RecordsBean.ChildBean> childrens = selectedRecord.getChildrens();
                        if (!childrens.isEmpty())
                        {
                            for (LabelBean.DataBean.RecordsBean.ChildBean child : childrens)
                            {
                                if (record.getInvitationTypeId() == child.getId())
                                {
                                    child.setCheck(true);
                                }
                            }
                        }
                    }
                }

                //敬请期待的需要过滤
                Iterator<LabelBean.DataBean.RecordsBean> iterator = parentRecords.iterator();
                // Filtering runs after marking and removes "TY" parents through the iterator,
                // which allows deleting while walking the list without a
                // ConcurrentModificationException.
                while (iterator.hasNext())
                {
                    LabelBean.DataBean.RecordsBean record = iterator.next();
                    if (TextUtils.equals("TY", record.getStatus()))
                    {
                        iterator.remove();
                    }
                }

                //刷新数据
                parentAdapter.setNewData(parentRecords);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_msg_cancel:
                // Cancel closes the screen without sending anything.
                finish();
                break;
            case R.id.tv_msg_sure:
                // With no labels loaded, confirm does nothing.
                if (parentRecords == null || parentRecords.isEmpty())
                {
                    return;
                }

                StringBuilder invitationType = new StringBuilder();
                // Checked parents and checked children go into one flat id list, so a parent and
                // its children can both appear. For example, parent 3 checked and its child 7
                // checked give "3,7,".
                for (LabelBean.DataBean.RecordsBean parent : parentRecords)
                {
                    if (parent.isCheck())
                    {
                        invitationType.append(parent.getId()).append(",");
                    }

                    List<LabelBean.DataBean.RecordsBean.ChildBean> childBeanList = parent.getChildrens();
                    for (LabelBean.DataBean.RecordsBean.ChildBean child : childBeanList)
                    {
                        if (child.isCheck())
                        {
                            invitationType.append(child.getId()).append(",");
                        }
                    }
                }

                //拼接后的类型
                if (invitationType.length() == 0)
                {
                    // Even with nothing checked, an empty string is still sent, so an
                    // all-unchecked choice is saved as well.
                    presenter.followSave("");
                    return;
                }

                // Drops the trailing comma, so "3,7," becomes "3,7".
                invitationType.deleteCharAt(invitationType.length() - 1);

                //请求保存
                presenter.followSave(invitationType.toString());
                break;
        }
    }
}
