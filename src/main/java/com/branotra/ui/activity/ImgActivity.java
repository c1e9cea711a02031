/*
 * Shows one image, taken from the img_show extra, full screen under a transparent status bar; a
 * tap on the image leaves through handleBack.
 */
package com.branotra.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.common.annotation.ActivityOption;
import com.android.common.base.BaseSubjectActivity;
import com.android.common.loader.ImageLoaders;
import com.branotra.R;

@ActivityOption(reqLogin = true)
public class ImgActivity extends BaseSubjectActivity {
    /**
     * Null when the activity starts without extras, and passed to the loader as it is.
     */
    private String imageUrl;
    private ImageView imageView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_img;
    }

    private void initStatusBar() {
        // From Lollipop on, the content is laid out behind a fully transparent status bar. On
        // KitKat only the translucent-status flag is available, and it is set on the window
        // attributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
    }

    @Override
    public void onBackPressed() {
        handleBack(0, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before the extras are read and the view is filled.
        initStatusBar();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            imageUrl = bundle.getString("img_show");
        }
        initView();
    }

    public void initView() {
        imageView = findViewById(R.id.iv_activity_img_show);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Loading is left to the shared image loader, which draws into the view found above.
        ImageLoaders.getImageLoader().load(imageView, imageUrl);
    }
}
