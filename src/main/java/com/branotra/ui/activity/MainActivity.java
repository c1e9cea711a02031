/*
 * Runs the app's main screen: a RadioGroup of four tab buttons drives showTab, which lazily
 * creates and caches one fragment per tab and swaps the visible one in fl_main_content. At
 * creation MinePresenter is asked for the category list and the version, and it answers through
 * showLabels and showVersion. Badge counts arrive through EventBus NumMsg events or from the
 * summed category unread counts, and a CloseMsg finishes the screen. EventBus registration lasts
 * from onCreate to onDestroy, so events reach this screen only while it exists.
 */
package com.branotra.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.android.common.base.BaseMVPActicity;
import com.android.common.utils.AppUtils;
import com.android.common.view.BadgeRadioButton;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.bean.CloseMsg;
import com.branotra.bean.LabelBean;
import com.branotra.bean.NumMsg;
import com.branotra.bean.VersionBean;
import com.branotra.fragment.HomeFragment;
import com.branotra.fragment.MineFragment;
import com.branotra.fragment.ServiceFragment;
import com.branotra.fragment.SortFragment;
import com.branotra.mvp.contract.InvitationContract;
import com.branotra.presenter.MinePresenter;
import com.branotra.ui.UpdateDialog;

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

    /**
     * One slot per tab, in the same order as createTab's switch. A slot stays null until its tab
     * is first shown; after that the same fragment is reused, so its state survives tab switches.
     */
    private final Fragment[] tabs = new Fragment[4];
    /**
     * The fragment currently shown; it is null only before the first showTab, which is why showTab
     * checks it before hiding.
     */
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
        // Registered here and unregistered in onDestroy; events posted before this call are not
        // delivered to this screen.
        EventBus.getDefault().register(this);
        sortTab = findViewById(R.id.rb_main_sort);
        mineTab = findViewById(R.id.rb_main_mine);
        RadioGroup tabBar = findViewById(R.id.rg_main_tabs);
        // The tab index is the checked button's position among the group's children, so the
        // layout's child order must match createTab's switch, with home as the first child.
        tabBar.setOnCheckedChangeListener((group, checkedId) -> showTab(group.indexOfChild(group.findViewById(checkedId))));
        // Checking home after the listener is set makes the listener fire, so home is shown at
        // start without a separate call.
        tabBar.check(R.id.rb_main_home);
        findViewById(R.id.tv_main_post).setOnClickListener(v -> startActivityPlain(PostActivity.class));
        // Results come back asynchronously in showLabels and showVersion; sortTab must already be
        // found, because showLabels sets its badge.
        presenter.invitationTypeList();
        presenter.checkAppVersion();
    }

    /** A draft kept by publishing while logged out reopens the publish screen once logged in. */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppPrefs.isJumpPost() && !TextUtils.isEmpty(AppPrefs.getToken())) {
            // The flag is cleared before starting, so coming back to this screen does not open the
            // publish screen a second time.
            AppPrefs.setJumpPost(false);
            startActivityPlain(PostActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super, so no event is delivered to a screen being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showTab(int index) {
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
        }
        if (current == tabs[index]) {
            return; // RadioGroup.check reports the same tab twice
        }
        if (current != null) {
            hideFragment(current);
        }
        current = tabs[index];
        showFragment(R.id.fl_main_content, current);
    }

    /** The tab fragments join here as they join the build. */
    private Fragment createTab(int index) {
        // Each case builds a fresh fragment; showTab calls this only for an empty slot, so every
        // tab is built at most once.
        switch (index) {
            case 0: return HomeFragment.newInstance();
            case 1: return SortFragment.newInstance();
            case 2: return ServiceFragment.newInstance();
            case 3: return MineFragment.newInstance();
            default:
                return null;
        }
    }

    /** fragment_service's button (android:onClick): the entry to the customer-service chat. */
    public void openService(android.view.View view) {
        // Must stay public with a single View parameter for the layout's android:onClick to find
        // it.
        startActivityPlain(ServiceActivity.class);
    }

    /** -1 shows a dot, 0 nothing, n the count. */
    public void setMineBadge(int count) {
        mineTab.setCount(count);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNumMsg(NumMsg msg) {
        // Type 1 goes to the mine tab and type 2 to the sort tab; any other type is ignored. For
        // example, NumMsg type 2 with msgNum 3 shows 3 on the sort tab.
        if (msg.getType() == 1) {
            setMineBadge(msg.getMsgNum());
        } else if (msg.getType() == 2) {
            sortTab.setCount(msg.getMsgNum());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClose(CloseMsg msg) {
        // Closes this screen as well whenever any CloseMsg is posted.
        finish();
    }

    @Override
    public void showVersion(boolean isSuccess, VersionBean bean) {
        // On failure bean is not read at all, so a failed call never opens the dialog.
        VersionBean.DataBean data = isSuccess ? bean.getData() : null;
        // The dialog needs a server version that differs from the installed version name, plus a
        // download URL. The names are compared as whole strings, so "1.2.0" against "1.2.0" stays
        // silent and any other text opens the dialog.
        if (data != null && !TextUtils.equals(data.getVersionNum(), AppUtils.getVersionName()) && !TextUtils.isEmpty(data.getUrl())) {
            // The third argument is true only when forceUpdate is 1.
            UpdateDialog.getInstance().show(this, true, 1 == data.getForceUpdate(), data.getVersionDesc(), data.getUrl(), "新版本升级提示");
        }
    }

    @Override
    public void showCommentCount(boolean isSuccess, int count) {
    }

    @Override
    public void showLabels(boolean isSuccess, LabelBean bean) {
        // On failure the stored count and the badge keep their previous values.
        if (!isSuccess) {
            return;
        }
        // For example, categories with 2, 0 and 5 followed unread posts give 7, which is stored in
        // AppPrefs and shown on the sort tab.
        int unread = 0;
        for (LabelBean.DataBean.RecordsBean label : bean.getData().getRecords()) {
            unread += label.getFollowUnreadCount();
        }
        AppPrefs.setSortMsg(unread);
        sortTab.setCount(unread);
    }

    /** On the home tab, back first clears a search (the feed reloads in full). */
    @Override
    public void onBackPressed() {
        // This applies only when the home tab is showing and its search box has text; clearSearch
        // consumes the press, so a second press is needed to reach the exit handling.
        if (current instanceof HomeFragment && !TextUtils.isEmpty(((HomeFragment) current).getSearchText())) {
            ((HomeFragment) current).clearSearch();
            return;
        }
        // Otherwise the base class's exitAfterDelay handles the press with 2 and the prompt text.
        exitAfterDelay(2, "再按一次退出");
    }
}
