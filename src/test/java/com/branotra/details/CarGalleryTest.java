/*
 * Exercises three post-viewing screens against the HelpServer: CarActivity for a feed post,
 * GalleryActivity for a comma-separated list of image URLs, and ImgActivity for a single image.
 * Images come from the server's files/ path, which setUp builds. Each test runs the main looper
 * through waitFor for results that depend on the network, such as loaded drawables and toasts.
 * Permissions are granted through the application shadow before the actions that need them.
 */
package com.branotra.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.branotra.R;
import com.branotra.TestSupport;
import com.branotra.bean.HomeBean;
import com.branotra.net.HelpApiManager;
import com.branotra.ui.activity.CarActivity;
import com.branotra.ui.activity.GalleryActivity;
import com.branotra.ui.activity.ImgActivity;
import com.branotra.view.ReportDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Issue 8, jobs 11 and 12: gallery, single-image preview and the ride-share screen. */
@RunWith(RobolectricTestRunner.class)
public class CarGalleryTest {

    private Application app;
    private String files;

    @Before
    public void setUp() {
        // Calling server() here starts the server on first use, so the files/ prefix is always
        // read from a running instance.
        files = TestSupport.server().baseUrl() + "files/";
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void rideSharePostShowsTipsReportsAndCalls() {
        // the ride-share post as the feed hands it over
        HomeBean.DataBean.RecordsBean post = HelpApiManager.getInstance().getHelpService()
                .getHomeList("1", 1, "朝阳大悦城").blockingFirst().getData().getRecords().get(0);
        Intent intent = new Intent(app, CarActivity.class).putExtra("car_data", post);
        CarActivity activity = Robolectric.buildActivity(CarActivity.class, intent).setup().get();
        assertEquals(post.getContent(), ((TextView) activity.findViewById(R.id.tv_title_details_content)).getText().toString());
        // Waiting instead of asserting lets the tips view appear through later main-looper work,
        // such as a server reply.
        TestSupport.waitFor(() -> activity.findViewById(R.id.tv_car_tips).getVisibility() == View.VISIBLE);
        assertEquals("发布信息请遵守《用户使用协议》，顺风车信息请注明出发时间和路线。",
                ((TextView) activity.findViewById(R.id.tv_car_prompt)).getText().toString());

        activity.findViewById(R.id.tv_car_report).performClick();
        ReportDialog dialog = (ReportDialog) ShadowDialog.getLatestDialog();
        // The refusal is checked at once, without waiting, so it has to be shown synchronously
        // inside the click.
        dialog.findViewById(R.id.tv_report_confirm).performClick();
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        ((RadioButton) dialog.findViewById(R.id.rb_report_other)).setChecked(true);
        dialog.findViewById(R.id.tv_report_confirm).performClick();
        // The success toast follows the report request, so here the looper is run until it
        // appears.
        TestSupport.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

        // Granted before the click, so what is checked is the dial itself, through the tel: URI of
        // the started activity.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.tv_car_call_phone).performClick();
        // getNextStartedActivity takes the oldest intent from the application's queue of started
        // activities, so it is read right after the click.
        assertEquals("tel:" + post.getMobile(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo store decodes the saved file
    public void gallerySwipesFromTappedImageAndLongPressSavesIt() {
        // Saving writes to shared storage, so both storage permissions are granted up front.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, GalleryActivity.class)
                .putExtra("img_show", files + "post_repair_1.png," + files + "post_repair_2.png," + files + "post_repair_3.png")
                .putExtra("img_position", 1);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.fp_gallery_content);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.ll_gallery_point)).getChildCount());
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());

        // Takes the pager's last child as the image view of the page now shown.
        ImageView image = (ImageView) pager.getChildAt(pager.getChildCount() - 1);
        TestSupport.waitFor(() -> image.getDrawable() != null);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, never an UP, so advancing the looper by one second lets the
        // long-press timeout fire as it would for a held finger.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("文件已保存到"));
        // The saved path is the toast text after its fixed prefix; the file must sit directly in
        // the public Pictures directory and must not be empty.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("文件已保存到".length()));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        assertTrue(saved.length() > 0);
    }

    @Test
    public void imgPreviewsOneImageAndTapCloses() {
        Intent intent = new Intent(app, ImgActivity.class).putExtra("img_show", files + "post_stroller.png");
        ImgActivity activity = Robolectric.buildActivity(ImgActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.iv_activity_img_show);
        TestSupport.waitFor(() -> image.getDrawable() != null);
        image.performClick();
        assertTrue(activity.isFinishing());
    }
}
