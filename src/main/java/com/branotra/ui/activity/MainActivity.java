package com.branotra.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.android.common.base.BaseMVPActicity;
import com.android.common.view.BadgeRadioButton;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.bean.CloseMsg;
import com.branotra.bean.LabelBean;
import com.branotra.bean.NumMsg;
import com.branotra.bean.VersionBean;
import com.branotra.mvp.contract.InvitationContract;
import com.branotra.presenter.MinePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: a fragment container and the bottom tab bar that switches between the tabs.
 * At start it checks the app version and sums the followed categories' unread posts for the
 * sort tab's badge.
 */
public class MainActivity extends BaseMVPActicity<InvitationContract.InvitationView, MinePresenter>
        implements InvitationContract.InvitationView {

    private final Fragment[] tabs = new Fragment[4];
    private Fragment current;
    private BadgeRadioButton sortTab;
    private BadgeRadioButton mineTab;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        sortTab = findViewById(R.id.rb_main_sort);
        mineTab = findViewById(R.id.rb_main_mine);
        RadioGroup tabBar = findViewById(R.id.rg_main_tabs);
        tabBar.setOnCheckedChangeListener((group, checkedId) -> showTab(group.indexOfChild(group.findViewById(checkedId))));
        tabBar.check(R.id.rb_main_home);
        presenter.invitationTypeList();
        presenter.checkAppVersion();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showTab(int index) {
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
        }
        if (current != null && current != tabs[index]) {
            hideFragment(current);
        }
        current = tabs[index];
        showFragment(R.id.fl_main_content, current);
    }

    /** The tab fragments join here as they join the build. */
    private Fragment createTab(int index) {
        switch (index) {
            default:
                return null;
        }
    }

    /** -1 shows a dot, 0 nothing, n the count. */
    public void setMineBadge(int count) {
        mineTab.setCount(count);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNumMsg(NumMsg msg) {
        if (msg.getType() == 1) {
            setMineBadge(msg.getMsgNum());
        } else if (msg.getType() == 2) {
            sortTab.setCount(msg.getMsgNum());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClose(CloseMsg msg) {
        finish();
    }

    @Override
    public void showVersion(boolean isSuccess, VersionBean bean) {
    }

    @Override
    public void showCommentCount(boolean isSuccess, int count) {
    }

    @Override
    public void showLabels(boolean isSuccess, LabelBean bean) {
        if (!isSuccess) {
            return;
        }
        int unread = 0;
        for (LabelBean.DataBean.RecordsBean label : bean.getData().getRecords()) {
            unread += label.getFollowUnreadCount();
        }
        AppPrefs.setSortMsg(unread);
        sortTab.setCount(unread);
    }

    @Override
    public void onBackPressed() {
        exitAfterDelay(2, "再按一次退出");
    }
}
