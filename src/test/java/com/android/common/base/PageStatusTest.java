/*
 * Builds a minimal BaseSubjectActivity, finds the PageStatusLayout placed beside its content view,
 * and calls each show*Page in turn, checking visibility and the shown message after each call.
 * Loading is checked by the presence of its loading view rather than by text, and showContentPage
 * by the layout being gone.
 */
package com.android.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.common.R;
import com.android.common.view.PageStatusLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: each show*Page of BaseSubjectActivity shows the state its name says. */
@RunWith(RobolectricTestRunner.class)
public class PageStatusTest {

    public static class PlainSubjectActivity extends BaseSubjectActivity {
        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    @Test
    public void showPageCallsShowTheNamedState() {
        PlainSubjectActivity activity = Robolectric.buildActivity(PlainSubjectActivity.class).setup().get();
        // The status layout is a sibling of the content view, so it is looked up among the
        // parent's children; if several matched, the last one would be kept.
        ViewGroup parent = (ViewGroup) activity.contentView.getParent();
        PageStatusLayout status = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof PageStatusLayout) {
                status = (PageStatusLayout) parent.getChildAt(i);
            }
        }
        assertNotNull(status);

        activity.showLoadingPage();
        assertEquals(View.VISIBLE, status.getVisibility());
        // The loading state has no text to compare, so the test only checks that its loading view
        // exists.
        assertNotNull(status.findViewById(R.id.lv_page_status_loading));

        activity.showEmptyPage();
        assertEquals(activity.getString(R.string.page_status_empty), shownText(status));
        activity.showErrorPage();
        assertEquals(activity.getString(R.string.page_status_load_fail), shownText(status));
        activity.showNetworkErrorPage();
        assertEquals(activity.getString(R.string.page_status_network_error), shownText(status));
        activity.showTimeoutPage();
        assertEquals(activity.getString(R.string.page_status_timeout), shownText(status));

        activity.showContentPage();
        assertEquals(View.GONE, status.getVisibility());
    }

    /**
     * Visibility is asserted before the text is read, so each text check also proves the layout is
     * shown.
     */
    private static String shownText(PageStatusLayout status) {
        assertEquals(View.VISIBLE, status.getVisibility());
        return ((TextView) status.findViewById(R.id.tv_page_status_text)).getText().toString();
    }
}
