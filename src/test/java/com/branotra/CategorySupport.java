/*
 * Helpers for tests that need posts by other members. signUp registers a new account over the
 * HelpService API and stores its token and id in AppPrefs. postAsOther uses signUp to post and
 * then restores the caller's login. row returns a laid-out RecyclerView item. The static serial
 * gives every sign-up in a run a distinct mobile number.
 */
package com.branotra;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.branotra.bean.LoginBean;
import com.branotra.net.HelpApiManager;
import com.branotra.net.HelpService;

/** Steps shared by the sort-tab and category tests (issue 9). */
public final class CategorySupport {

    /**
     * Shared by every test in the JVM and never reset, so numbers are not reused within a run;
     * after 10,000 sign-ups the %04d field grows to five digits.
     */
    private static int serial;

    private CategorySupport() {
    }

    public static HelpService api() {
        return HelpApiManager.getInstance().getHelpService();
    }

    /** Registers a fresh member (seed accounts stay as they are) and logs the app in as them. */
    public static String signUp() {
        String mobile = String.format("1379900%04d", serial++);
        // A code must be requested first; lastCode then reads back what the server recorded for
        // this mobile, and register uses it.
        api().validCode(mobile, 1).blockingFirst();
        LoginBean.DataBean data = api().register(mobile, "123456", TestSupport.server().lastCode(mobile, 1), "t", "android")
                .blockingFirst().getData();
        AppPrefs.setToken(data.getToken());
        AppPrefs.setUserId(data.getUser().getId());
        return data.getToken();
    }

    /** Posts as a fresh member in the given type, then logs back in with the given token and user. */
    public static void postAsOther(String token, String userId, int typeId, int count) {
        // signUp replaces the stored login, which is why the caller's token and id are put back
        // once the posts are saved.
        signUp();
        for (int i = 0; i < count; i++) {
            api().save("1", "分类测试帖子" + i, null, "13912340000", typeId).blockingFirst();
        }
        AppPrefs.setToken(token);
        AppPrefs.setUserId(userId);
    }

    /** The item view at an adapter position, scrolled into view and laid out. */
    public static View row(RecyclerView list, int position) {
        View[] found = new View[1];
        // The scroll takes effect only at the next layout, so the layout pass is repeated inside
        // waitFor until a holder is bound at the position.
        list.scrollToPosition(position);
        TestSupport.waitFor(() -> {
            // Forcing measure and layout on each round makes the list bind rows for the
            // scrolled-to range without a window pass; the 2000-pixel height leaves room for
            // several rows around the target.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            found[0] = holder == null ? null : holder.itemView;
            return found[0] != null;
        });
        return found[0];
    }
}
