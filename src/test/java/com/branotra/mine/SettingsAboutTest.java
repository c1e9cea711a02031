/*
 * Tests for the settings screen (cache clearing, blacklist, log-out) and the about screen
 * (hotline, company page, agreement and privacy dialogs, update check and a forced update
 * download). The update test first checks with the real version, then lowers the installed version
 * name to get an offer. It then uploads a large file to the server and drives FileDownloader by
 * binding its service and advancing the main looper's clock while real time passes, until the
 * installer intent appears.
 */
package com.branotra.mine;

import static com.branotra.mine.MineSteps.idleFor;
import static com.branotra.mine.MineSteps.newMember;
import static com.branotra.mine.MineSteps.nextStarted;
import static com.branotra.mine.MineSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.TestSupport;
import com.branotra.ui.UpdateDialog;
import com.branotra.ui.activity.AboutActivity;
import com.branotra.ui.activity.BlacklistActivity;
import com.branotra.ui.activity.CompanyActivity;
import com.branotra.ui.activity.LoginActivity;
import com.branotra.ui.activity.MainActivity;
import com.branotra.ui.activity.PhoneServiceActivity;
import com.branotra.ui.activity.SettingActivity;
import com.branotra.view.PrivacyPolicyDialog;
import com.branotra.view.UserAgreementDialog;
import com.liulishuo.filedownloader.services.FileDownloadService;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Issue 11, jobs 8 and 10: settings and log-out, about and the app update. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest {

    /**
     * The test application: its cache directory, its package manager and the activities it
     * started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @After
    public void tearDown() {
        MineSteps.closeAll();
    }

    @Test
    public void settingsClearTheCacheOpenTheBlacklistAndLogOut() throws Exception {
        newMember();
        // The main screen is opened first, so the test can check that log-out finishes it too.
        MainActivity main = open(MainActivity.class);
        SettingActivity settings = open(SettingActivity.class);
        File cached = new File(app.getCacheDir(), "old.tmp");
        // A one-byte file in the cache directory, so the clearing can be seen.
        Files.write(cached.toPath(), new byte[]{1});
        settings.findViewById(R.id.ll_setting_clear).performClick();
        // The click only asks for confirmation; nothing is deleted yet.
        assertTrue(cached.exists());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_dialog_positive).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        settings.findViewById(R.id.ll_setting_blacklist).performClick();
        nextStarted(BlacklistActivity.class);
        settings.findViewById(R.id.tv_setting_out).performClick();
        // Log-out finishes both the main and the settings screen.
        TestSupport.waitFor(main::isFinishing);
        assertTrue(settings.isFinishing());
        // The log-in screen is started and then opened from that intent.
        open(LoginActivity.class, nextStarted(LoginActivity.class));
        // After log-out the stored token is empty.
        assertEquals("", AppPrefs.getToken());
    }

    @Test
    public void aboutShowsTheVersionPagesAndDownloadsAnUpdateToTheInstaller() throws Exception {
        AboutActivity about = open(AboutActivity.class);
        assertEquals("当前版本：V1.0.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
        // A one-element array, so the lambda can hand the intent out.
        Intent[] hotline = new Intent[1];
        TestSupport.waitFor(() -> {
            // Clicked again on every poll: the started intent lacks "service_phone" until the
            // about data has arrived, and nextStarted consumes each try.
            about.findViewById(R.id.tv_about_phone).performClick();
            return (hotline[0] = nextStarted(PhoneServiceActivity.class)).getStringExtra("service_phone") != null;
        });
        WebView page = open(PhoneServiceActivity.class, hotline[0]).findViewById(R.id.wv_phone_content);
        // The hotline page loads the extra as HTML data.
        assertEquals(hotline[0].getStringExtra("service_phone"), shadowOf(page).getLastLoadDataWithBaseURL().data);
        about.findViewById(R.id.tv_about_company).performClick();
        Intent company = nextStarted(CompanyActivity.class);
        TextView profile = open(CompanyActivity.class, company).findViewById(R.id.tv_company_content);
        // The company page shows the text it was given, and that text is not empty.
        assertEquals(company.getStringExtra("company"), profile.getText().toString());
        assertFalse(profile.getText().toString().isEmpty());
        about.findViewById(R.id.tv_about_pact).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserAgreementDialog);
        about.findViewById(R.id.tv_about_privacy).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyPolicyDialog);

        about.findViewById(R.id.tv_about_update).performClick();
        // With the app's real version the check reports that it is up to date.
        TestSupport.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // Lowering the installed version name makes the same check offer an update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        about.findViewById(R.id.tv_about_update).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.android.common.view.AlertDialogBuilder
                && "新版本更新说明".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString()));
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.tv_alert_dialog_negative).performClick(); // 稍后再说
        // "Later" closes the offer.
        assertFalse(offer.isShowing());

        // A forced update of a file large enough to download over several steps of the looper's clock:
        // FileDownloader reports progress only after some of that clock's time has passed.
        int size = 32 << 20;
        // 32 << 20 is 33,554,432 bytes of zeros, uploaded as new.apk; the server's URL for it is
        // what gets downloaded.
        String url = MineSteps.api().upload(MultipartBody.Part.createFormData("file", "new.apk",
                RequestBody.create(null, new byte[size]))).blockingFirst().getData().getUrl();
        UpdateDialog.getInstance().show(about, true, true, "必须更新", url, "");
        Dialog forced = ShadowDialog.getLatestDialog();
        // A forced update has no negative button and cannot be cancelled.
        assertEquals(View.GONE, forced.findViewById(R.id.tv_alert_dialog_negative).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        // The service must be bound before the click, so the download can start.
        bindDownloadService();
        forced.findViewById(R.id.tv_alert_dialog_positive).performClick();
        Dialog downloading = ShadowDialog.getLatestDialog();
        MaterialProgressBar bar = downloading.findViewById(R.id.mpb_update_app_progress);
        TextView percent = downloading.findViewById(R.id.tv_update_app_progress);
        Intent install = null;
        // At most 1000 rounds of 20 ms looper time plus 20 ms real sleep, so about 20 s of wall
        // time; the loop stops at the first started activity.
        for (int i = 0; i < 1000 && install == null; i++) {
            idleFor(20); // FileDownloader works on its own threads and answers through delayed posts
            // The real sleep gives the downloader's threads time to work between the looper steps.
            Thread.sleep(20);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(bar.getProgress() > 0);
        // The percent label matches the bar's progress, for example 57 and "57%".
        assertEquals(bar.getProgress() + "%", percent.getText().toString());
        assertFalse(downloading.isShowing());
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
        // The downloaded file is as long as the upload, 33,554,432 bytes.
        assertEquals(size, new File(install.getData().getPath()).length());
    }

    /** The phone runs FileDownloader's service when the app binds it (and has room for the file). */
    private void bindDownloadService() {
        // 100,000 blocks total, free and available, so the downloader sees room in the cache
        // directory.
        ShadowStatFs.registerStats(app.getCacheDir(), 100_000, 100_000, 100_000);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        // A bindService call for that component then receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
    }
}
