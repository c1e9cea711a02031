/*
 * Walks the app's launch flow end to end. It starts the HelpServer, builds LauncherActivity, and
 * then loops: it lets each screen settle, records it, and follows the next activity that screen
 * starts, until MainActivity is reached. For each recorded screen it prints the visible texts and
 * renders the decor view twice into an ARGB bitmap, which it saves as a numbered PNG. Frames are
 * advanced on the paused main looper and with real sleeps, so that network replies and image loads
 * from background threads can land.
 */
package com.branotra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branotra.ui.activity.GuideActivity;
import com.branotra.ui.activity.LauncherActivity;
import com.branotra.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a user would here (README: mvn test -Dtest=AppStart): the server stand-in, then
 * LauncherActivity, with the real timers running the start chain to MainActivity. Each screen
 * reached prints its visible texts and is written as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server has to be up, with its URL stored in the system property, before the first
        // activity makes HelpApiManager build its service.
        TestSupport.server();
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Numbers the screenshots in the order screens are visited, so the launcher is written as
        // 1-LauncherActivity.png and each later screen as the next number.
        int step = 1;
        while (true) {
            // Lets the screen's requests, frames and images arrive before it is shown.
            runFrames(100);
            show(activity, step++);
            // The check comes after show, so the home screen is recorded before the loop ends.
            if (activity instanceof MainActivity) {
                return;
            }
            if (activity instanceof GuideActivity) {
                // As a user would: page to the last intro page and tap its go-home button.
                ViewPager pager = activity.findViewById(R.id.vp_guide_content);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                TestSupport.waitFor(() -> true);
                // Takes the pager's last child view as the page that holds the go-home button.
                pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.tv_guide_go_home).performClick();
            }
            final Activity from = activity;
            // A one-element array lets the lambda store the intent it found, because lambdas may
            // capture only effectively final locals; from exists for the same reason.
            Intent[] next = new Intent[1];
            TestSupport.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
            // Loads the class named by the intent's component, so the next screen is built with
            // the very intent the previous one sent, extras included.
            Class<? extends Activity> target = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(target, next[0]).setup().get();
        }
    }

    private static void show(Activity activity, int step) throws Exception {
        // The decor view is the window's root, so the text walk and the drawing cover the whole
        // window and not only the content layout.
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts);
        // The qualifier gives a 360 by 640 dp screen at xhdpi (2 px per dp), that is 720 by 1280
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // That first frame starts Glide's fade-in of the images (400 ms): let it run, then draw again.
        runFrames(32);
        // Clearing the first drawing keeps transparent areas of the second frame from showing
        // pixels left over from the first.
        bitmap.eraseColor(Color.TRANSPARENT);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }

    /** Runs the main looper for this many 16 ms frames, in real time too (requests, image loads). */
    private static void runFrames(int frames) throws InterruptedException {
        for (int frame = 0; frame < frames; frame++) {
            // idleFor advances the paused looper's clock by 16 ms and runs whatever falls due,
            // while the sleep gives background threads real time; 100 frames is therefore about
            // 1.6 s on both clocks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(16);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // Invisible and gone subtrees are skipped whole, so a VISIBLE child inside a hidden parent
        // is never listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button extend TextView, so their non-empty texts are listed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
