/*
 * Finds the TitleBarView with id titleBar_view, either under an activity's decor view or under a
 * given view, and returns it. Each call builds a throwaway attacher only to hold the result. If
 * the view is missing, requireNonNull throws, and that is rethrown as a RuntimeException with a
 * hint to include the layout, so callers never receive null.
 */
package com.android.common.view.title;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.android.common.R;

import java.util.Objects;

/**
 * @ClassName TitleBarAttacher
 * @Description 用于获取已经添加到布局的 TitleBarView, 只需将 title_bar.xml 布局作为子 view 导入即可.
 *
 * <include layout="@layout/title_bar"
 * android:layout_width="match_parent"
 * android:layout_height="match_parent"
 * />
 *
 */
public class TitleBarAttacher {

    private TitleBarView titleBarView;

    private TitleBarAttacher() {
    }

    public @NonNull
    static TitleBarView attach(Activity activity) {
        // The decor view spans the whole window, so the title bar is found wherever the content
        // layout includes it.
        View contentViewRoot = activity.getWindow().getDecorView();
        TitleBarAttacher attacher = new TitleBarAttacher();
        try {
            attacher.titleBarView = Objects.requireNonNull(contentViewRoot.<TitleBarView>findViewById(R.id.titleBar_view));
        } catch (Exception e) {
            throw new RuntimeException("failed to attach to TitleBarBuilder, you may forget to include title_bar.xml");
        }
        return attacher.titleBarView;
    }

    public @NonNull
    static TitleBarView attach(View view) {
        TitleBarAttacher attacher = new TitleBarAttacher();
        try {
            attacher.titleBarView = Objects.requireNonNull(view.<TitleBarView>findViewById(R.id.titleBar_view));
        } catch (Exception e) {
            throw new RuntimeException("failed to attach to TitleBarBuilder, you may forget to include title_bar.xml");
        }
        return attacher.titleBarView;
    }

}
