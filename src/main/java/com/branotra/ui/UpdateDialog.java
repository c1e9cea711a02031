/*
 * Shows an app-update prompt and downloads the new APK. show() does nothing unless hasUpdate is
 * true; otherwise it opens a dialog with the release notes. Confirming opens a second dialog that
 * cannot be dismissed and shows download progress, while FileDownloader saves the file to a fixed
 * path. On success the installer is started; on failure the dialog just closes. With forceUpdate
 * set, the first dialog offers no way to dismiss it, so confirming is the only choice.
 */
package com.branotra.ui;

import android.view.View;
import android.widget.TextView;

import com.android.common.base.BaseActivity;
import com.android.common.utils.AppUtils;
import com.android.common.utils.ResourceUtils;
import com.android.common.view.AlertDialogBuilder;
import com.branotra.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.lang.ref.WeakReference;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/*
 * 更新dialog
 */
public class UpdateDialog {
    /**
     * Created on the first getInstance call; the class holds no other state, so all calls share
     * this one object.
     */
    private static UpdateDialog instance;

    private UpdateDialog() {

    }

    public static UpdateDialog getInstance() {
        if (instance == null) {
            synchronized (UpdateDialog.class) {
                if (instance == null) {
                    instance = new UpdateDialog();
                }
            }
        }
        return instance;
    }

    /**
     * 检查更新
     *
     * @param hasUpdate 是否有更新，true/false
     * @param forceUpdate 是否强制更新
     * @param message 更新内容
     * @param downloadUrl 下载地址
     * @param version 版本
     */
    public void show(BaseActivity activity, boolean hasUpdate, boolean forceUpdate, String message, String downloadUrl, String version) {
        if (hasUpdate) {
            showUpdateDialog(activity, forceUpdate, message, downloadUrl, version);
        }
    }

    /**
     * 升级弹出框
     */
    private void showUpdateDialog(BaseActivity activity, final boolean forceUpdate, String message, final String downloadUrl, final String version) {
        // The confirm listener keeps only a weak reference to the activity.
        final WeakReference<BaseActivity> activityRef = new WeakReference<>(activity);

        final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        // With forceUpdate, back and outside touches cannot close the dialog, and since no
        // negative button is added below, confirming is the only way out.
        dialog.setCanceledOnTouchOutside(!forceUpdate);
        dialog.setCancelable(!forceUpdate);
        dialog.setTextColor(R.id.tv_title, ResourceUtils.getColor(R.color.color_black));
        dialog.setTextColor(R.id.tv_message, ResourceUtils.getColor(R.color.color_black));
        dialog.setTitleText("新版本更新说明").setMessage(message)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadUpdate(activityRef, forceUpdate, downloadUrl);
                    }
                });

        if (!forceUpdate) {
            dialog.setNegativeButton("稍后再说", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * 下载更新
     */
    private void downloadUpdate(final WeakReference<BaseActivity> activityRef, final boolean forceUpdate, final String downloadUrl) {
        // The activity is read once here; from then on it is held strongly by the progress dialog
        // and the download listener until the download ends.
        final BaseActivity activity = activityRef.get();

        final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.setCustomLayout(R.layout.update_progress_dialog);

        // These views come from the custom layout, so they can be looked up only after
        // setCustomLayout.
        final MaterialProgressBar progressBar = (MaterialProgressBar) dialog.findViewById(R.id.mpb_update_app_progress);
        final TextView progressText = (TextView) dialog.findViewById(R.id.tv_update_app_progress);

        FileDownloader.getImpl()
                .create(downloadUrl)
                .setPath(com.liulishuo.filedownloader.util.FileDownloadUtils.getDefaultSaveRootPath() + "/" + ResourceUtils.getString(R.string.update_app_apk_name))
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // An unknown length (0 or less) gives no percentage: the bar and label stay as they are.
                        if (totalBytes <= 0) return;
                        // Example: 512 of 2048 bytes gives 25.
                        int progress = (int) ((soFarBytes / (float) totalBytes) * 100);

                        progressBar.setProgress(progress);
                        // The percent sign is passed as an argument rather than written into the
                        // format string.
                        progressText.setText(String.format(ResourceUtils.getString(R.string.update_progress_text), progress, "%"));
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The progress dialog is closed before the installer is started with the
                        // path of the saved file.
                        dialog.cancel();
                        AppUtils.installApk(activity, task.getTargetFilePath());
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // On failure the dialog closes with no message and no retry.
                        dialog.cancel();
                    }
                }).start();

        // The dialog is shown after the download has started; the listener closes it when the task
        // completes or fails.
        dialog.show();
    }
}
