/*
 * Settings screen, marked reqLogin = true. It offers three actions: clearing the app cache after a
 * confirmation dialog, opening the blacklist screen, and logging out. Logging out finishes this
 * screen, posts a CloseMsg on the default EventBus for any subscribers, and then opens
 * LoginActivity. The layout comes from getLayoutId, and onCreate wires the views through initView.
 */
package com.branotra.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.common.annotation.ActivityOption;
import com.android.common.base.BaseSubjectActivity;
import com.android.common.utils.AppUtils;
import com.android.common.utils.CacheUtils;
import com.android.common.view.AlertDialogBuilder;
import com.android.common.view.title.TitleBarAttacher;
import com.branotra.R;
import com.branotra.bean.CloseMsg;
import org.greenrobot.eventbus.EventBus;

@ActivityOption(reqLogin = true)
public class SettingActivity extends BaseSubjectActivity implements View.OnClickListener {
    private Switch touchToneSwitch;
    private LinearLayout blacklistLayout;
    private LinearLayout clearLayout;
    private LinearLayout touchToneLayout;
    private TextView logoutView;
    /**
     * Built on first use by showClearCacheDialog and reused on later taps, so the builder chain
     * runs only once per activity.
     */
    private AlertDialogBuilder clearCacheDialog;

    private void showClearCacheDialog() {
        if (clearCacheDialog == null) {
            clearCacheDialog = new AlertDialogBuilder(this)
                    .setMessage("\n是否清除缓存\n", R.color.color_2, 16.0F)
                    .setNegativeButton("取消", R.color.color_999, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButton("确定", R.color.color_f95, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the cache through the application context rather than this
                            // activity, so the call does not depend on the activity's lifetime.
                            CacheUtils.clearCache(AppUtils.getAppContext());
                            showToast("清除成功");
                        }
                    });
        }
        clearCacheDialog.show();
    }

    public void initView() {
        TitleBarAttacher.attach(this)
                .setTitle("设置")
                .setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        clearLayout = (LinearLayout) findViewById(R.id.ll_setting_clear);
        // The clear-cache row, the blacklist row and the logout text all share this activity's
        // onClick, which dispatches on the view id.
        clearLayout.setOnClickListener(this);
        touchToneSwitch = (Switch) findViewById(R.id.s_setting_touch_tone);
        touchToneLayout = (LinearLayout) findViewById(R.id.ll_setting_touch_tone);
        blacklistLayout = (LinearLayout) findViewById(R.id.ll_setting_blacklist);
        logoutView = (TextView) findViewById(R.id.tv_setting_out);
        logoutView.setOnClickListener(this);
        blacklistLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting_out:
                // Logout order: this screen finishes first, then CloseMsg is posted so subscribed
                // screens can react, and LoginActivity is opened last.
                finish();
                EventBus.getDefault().post(new CloseMsg());
                startActivityPlain(LoginActivity.class);
                break;
            case R.id.ll_setting_clear:
                showClearCacheDialog();
                break;
            case R.id.ll_setting_blacklist:
                startActivityPlain(BlacklistActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs after super.onCreate because its findViewById calls need the layout named
        // by getLayoutId to be in place already.
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }
}
