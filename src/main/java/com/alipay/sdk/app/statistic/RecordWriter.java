/*
 * Runnable that uploads statistic records through LogUploader: it first retries a record cached in
 * preferences under StatisticLogger.RECORD_KEY and clears that cache once the upload returns
 * non-null, then uploads its own record and caches it under the same key if that upload throws
 * IOException.
 */
package com.alipay.sdk.app.statistic;

import android.content.Context;
import android.text.TextUtils;

import sdk.core.net.packet.upload.LogUploader;

import com.alipay.sdk.util.PrefsUtil;

import java.io.IOException;

final class RecordWriter implements Runnable {
    final Context context;
    final String record;

    RecordWriter(Context ctx, String record) {
        context = ctx;
        this.record = record;
    }

    @Override
    public void run() {
        // 回收之前遗留下来的东东
        LogUploader uploader = new LogUploader();
        try {
            String cached = PrefsUtil.getString(context, StatisticLogger.RECORD_KEY, null);
            if (!TextUtils.isEmpty(cached)) {
                // A null result counts as not sent, so the cached record stays for a later run to
                // retry.
                if (uploader.upload(context, cached) != null) {
                    // 发送成功后清除缓存
                    PrefsUtil.remove(context, StatisticLogger.RECORD_KEY);
                }
            }
        } catch (Throwable ignore) {
        }
        // 把本次记录发出去
        try {
            if (!TextUtils.isEmpty(record)) {
                uploader.upload(context, record);
            }
        } catch (IOException e) {
            // 发送失败，用 pref 缓存起来
            PrefsUtil.putString(context, StatisticLogger.RECORD_KEY, record);
        } catch (Throwable ignore) {
        }
    }
}
