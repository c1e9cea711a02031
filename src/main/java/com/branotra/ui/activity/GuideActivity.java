/*
 * Shows the introductory pages in a pager under a transparent status bar. The adapter's go-home
 * button clears the stored first-launch flag, opens the main screen and closes this one.
 */
package com.branotra.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.common.base.BaseSubjectActivity;
import com.android.common.utils.ResourceUtils;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.adapter.GuidePagerAdapter;
import com.branotra.ui.StatusBarUtils;

public class GuideActivity extends BaseSubjectActivity {
    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    public void initView() {
        StatusBarUtils.makeStatusBarTransparent(this);
        StatusBarUtils.setStatusBarDarkIcon(this, true);
        StatusBarUtils.setSystemUiFlags(this, 0);
        StatusBarUtils.setStatusBarColor(this, ResourceUtils.getColor(R.color.albumSheetBottom));

        viewPager = findViewById(R.id.vp_guide_content);
        // Keeps two pages built on each side, so swiping between nearby guide pages does not
        // recreate them.
        viewPager.setOffscreenPageLimit(2);

        GuidePagerAdapter adapter = new GuidePagerAdapter();
        adapter.setOnGoHomeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before navigating, and finish() removes the guide from the
                // back stack.
                AppPrefs.setFirst(false);
                openActivity(MainActivity.class);
                finish();
            }
        });
        viewPager.setAdapter(adapter);
    }
}
