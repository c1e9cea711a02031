/*
 * Checks the reminder settings screen. Follows are preset through the API, and MsgActivity shows
 * parent types in one grid and the chosen parent's children in another, with a tick marking each
 * followed item. Saving finishes the screen, and the saved set is read back from the follow list.
 */
package com.branotra.ui.activity;

import static com.branotra.CategorySupport.api;
import static com.branotra.CategorySupport.row;
import static com.branotra.CategorySupport.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.branotra.R;
import com.branotra.TestSupport;
import com.branotra.bean.MsgBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.TreeSet;

/** Issue 9, job 6: reminders. The sort tab's reload on SortMsg is in SortFragmentTest. */
@RunWith(RobolectricTestRunner.class)
public class MsgActivityTest {

    private static boolean checked(RecyclerView grid, int position) {
        // An item counts as chosen when its tick image is visible.
        return row(grid, position).findViewById(R.id.iv_item_msg_choose).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsFollowedTypesTogglesParentsAndChildrenAndSavesTheSet() {
        TestSupport.server();
        signUp();
        // Following 2 and 21 first makes parent 1 and its child 0 start ticked.
        api().followSave("2,21").blockingFirst();
        MsgActivity msg = Robolectric.buildActivity(MsgActivity.class).setup().get();
        RecyclerView parents = msg.findViewById(R.id.rv_msg_content);
        RecyclerView children = msg.findViewById(R.id.rv_msg_child_content);
        TestSupport.waitFor(() -> parents.getAdapter().getItemCount() == 5);
        assertTrue(checked(parents, 1));
        assertTrue(!checked(parents, 3));

        row(parents, 1).performClick();
        assertEquals(3, children.getAdapter().getItemCount());
        assertTrue(checked(children, 0));
        row(children, 1).performClick();
        assertTrue(checked(children, 1));
        // Unticking both children unticks parent 1, and ticking child 2 ticks it again.
        row(children, 0).performClick();
        row(children, 1).performClick();
        assertTrue(!checked(parents, 1));
        row(children, 2).performClick();
        assertTrue(checked(parents, 1));
        row(parents, 3).performClick();
        assertTrue(checked(parents, 3));

        msg.findViewById(R.id.tv_msg_sure).performClick();
        TestSupport.waitFor(msg::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // TreeSet sorts the ids so the string does not depend on list order; 2 and 23 come from
        // parent 1 and its child 2, and 4 from parent 3.
        Set<Integer> followed = new TreeSet<>();
        for (MsgBean.DataBean.RecordsBean record : api().followList().blockingFirst().getData().getRecords()) {
            followed.add(record.getInvitationTypeId());
        }
        assertEquals("[2, 4, 23]", followed.toString());
    }
}
