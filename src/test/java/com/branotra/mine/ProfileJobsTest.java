/*
 * Tests for the profile editor, the certification upload and the feedback screen, each run as a
 * fresh member on the test server. The profile test runs the whole path. It takes the mine tab to
 * stopped, edits and saves in CenterActivity, checks the server's saved values and the single
 * HomeUpdateMsg, then resumes the tab and sees the new name. The other two check the refusal
 * toasts in order before a successful submit.
 */
package com.branotra.mine;

import static com.branotra.mine.MineSteps.api;
import static com.branotra.mine.MineSteps.newMember;
import static com.branotra.mine.MineSteps.nextStarted;
import static com.branotra.mine.MineSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.TestSupport;
import com.branotra.bean.CardBean;
import com.branotra.bean.CenterBean;
import com.branotra.ui.activity.AttestActivity;
import com.branotra.ui.activity.CenterActivity;
import com.branotra.ui.activity.ChangePassActivity;
import com.branotra.ui.activity.ChangePhoneActivity;
import com.branotra.ui.activity.MainActivity;
import com.branotra.ui.activity.SteerActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubhost.PhotoStore;

/** Issue 11, jobs 3, 4 and 7: profile, certification, feedback. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @After
    public void tearDown() {
        MineSteps.closeAll();
    }

    @Test
    public void profileRefusesABadPhoneThenSavesEveryFieldAndTheCameraAvatar() {
        newMember();
        AppPrefs.setShow(false);
        // Built directly, not through open, because the test drives this screen through stop,
        // restart and resume and destroys it itself.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rb_main_mine).performClick();
        String before = api().info().blockingFirst().getData().getNickname();
        TestSupport.waitFor(() -> before.equals(nameShown(main.get())));
        // Stopped as it would be while the profile screen covers it.
        main.pause().stop();
        // The profile goes in as the "user" extra, the same extra the mine tab's centre row sends.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CenterActivity.class)
                .putExtra("user", api().info().blockingFirst().getData());
        CenterActivity center = open(CenterActivity.class, start);
        center.findViewById(R.id.ll_center_change_password).performClick();
        nextStarted(ChangePassActivity.class);
        center.findViewById(R.id.ll_center_change_phone).performClick();
        nextStarted(ChangePhoneActivity.class);

        ((EditText) center.findViewById(R.id.et_center_phone)).setText("12345");
        center.findViewById(R.id.tv_center_save).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        // "139" plus eight zero-padded digits from nanoTime gives eleven digits, for example
        // 12345678 gives 13912345678, and the number differs from run to run.
        String mobile = String.format("139%08d", System.nanoTime() % 100_000_000L);
        ((EditText) center.findViewById(R.id.et_center_name)).setText("小明");
        ((EditText) center.findViewById(R.id.et_center_phone)).setText(mobile);
        ((EditText) center.findViewById(R.id.et_center_address)).setText("成都市武侯区");
        // Choosing "woman" is saved as sex "F", checked below.
        center.findViewById(R.id.rb_center_woman).performClick();
        center.findViewById(R.id.cv_center_img).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The camera option of the chooser; PhotoStore.shoot then hands the screen a photo.
        chooser.findViewById(R.id.tv_camera_photograph).performClick();
        PhotoStore.shoot(center);
        // compressed and uploaded: the server's URL is the head image that save will send
        TestSupport.waitFor(() -> {
            // Reads the screen's private field; it holds the uploaded URL only after compression
            // and upload have finished.
            String head = ReflectionHelpers.getField(center, "headImgUrl");
            return head != null && head.contains("/files/upload-");
        });
        // Registered only around the save, so the count covers that save alone.
        MineTabTest.Updates updates = new MineTabTest.Updates();
        EventBus.getDefault().register(updates);
        center.findViewById(R.id.tv_center_save).performClick();
        // Saving closes the screen once the server has replied.
        TestSupport.waitFor(center::isFinishing);
        EventBus.getDefault().unregister(updates);
        // One save posts exactly one HomeUpdateMsg.
        assertEquals(1, updates.count);

        CenterBean.DataBean saved = api().info().blockingFirst().getData();
        // The four fields are joined so one assertion shows every mismatch at once.
        assertEquals("小明|" + mobile + "|成都市武侯区|F", saved.getNickname() + "|" + saved.getMobile() + "|"
                + saved.getAddress() + "|" + saved.getSex());
        assertTrue(saved.getHeadImg().contains("/files/upload-"));

        // back on the mine tab, it shows the new name
        main.restart().resume();
        // The restarted tab loads the profile again and shows the new name.
        TestSupport.waitFor(() -> "小明".equals(nameShown(main.get())));
        // Destroyed here because closeAll does not know this controller.
        main.pause().stop().destroy();
    }

    private static String nameShown(MainActivity main) {
        TextView name = main.findViewById(R.id.tv_mine_user_name);
        // null while the tab's views do not exist yet; the waits compare against a non-null
        // string, so null just means not yet.
        return name == null ? null : name.getText().toString();
    }

    @Test
    public void certificationNeedsAllThreePhotosThenIsPending() {
        newMember();
        // Gets the album ready for the three picks.
        PhotoStore.install(3);
        AttestActivity attest = open(AttestActivity.class);
        int[] slots = {R.id.iv_attest_open, R.id.iv_attest_reverse, R.id.iv_attest_figure};
        String[] refusals = {"请上传身份证正面照", "请上传身份证背面照", "请上传手持身份证正面照"};
        // Each submit is refused with the message for the first empty slot; that slot is then
        // filled, so the next submit moves on to the next one.
        for (int i = 0; i < slots.length; i++) {
            attest.findViewById(R.id.tv_attest_submit).performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            ImageView slot = attest.findViewById(slots[i]);
            slot.performClick();
            PhotoStore.pick(attest, 1);
            // The slot shows the photo once it has been picked and loaded.
            TestSupport.waitFor(() -> slot.getDrawable() != null);
        }
        attest.findViewById(R.id.tv_attest_submit).performClick();
        // With all three photos the submit succeeds and the screen closes.
        TestSupport.waitFor(attest::isFinishing);
        assertEquals("上传成功,请等待验证", ShadowToast.getTextOfLatestToast());
        CardBean.DataBean card = api().realDetail().blockingFirst().getData();
        // The server now holds the card with status 1 and the third image as an uploaded file.
        assertEquals(1, card.getStatus());
        assertTrue(card.getImg3().contains("/files/upload-"));
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsTheRest() {
        newMember();
        SteerActivity steer = open(SteerActivity.class);
        // An empty text is refused with a toast and the screen stays open.
        steer.findViewById(R.id.tv_steer_submit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) steer.findViewById(R.id.et_steer_content)).setText("希望增加夜间模式");
        steer.findViewById(R.id.tv_steer_submit).performClick();
        // With text the feedback is sent, and the screen closes with a thank-you toast.
        TestSupport.waitFor(steer::isFinishing);
        assertEquals("感谢您的建议", ShadowToast.getTextOfLatestToast());
    }
}
