/*
 * Collects statistic entries for one session into a shared static RecordStore and hands the
 * finished record to a background RecordWriter. init must run first, because every log method does
 * nothing while the store is null. flush turns the store into a record, uploads it on a new thread
 * and drops the store, so logging stays off until init is called again. saveEvent bypasses the
 * shared store and sends one standalone event.
 */
package com.alipay.sdk.app.statistic;

import android.content.Context;

import com.alipay.sdk.util.CrashReporter;

public class StatisticLogger {
    // 保存 record 的地方
    public static final String RECORD_KEY = "alipay_cashier_statistic_record";
    private static RecordStore store;

    // 初始化
    public static synchronized void init(Context ctx) {
        if (store != null) return;

        store = new RecordStore(ctx);
    }

    // 结束本次记录并异步存储
    public static synchronized void flush(Context ctx, String next) {
        if (store == null) return;

        String record = store.toRecord(next);
        saveInBackground(ctx, record);

        // Clearing the store here makes a second flush without init return early instead of
        // sending again.
        store = null;
    }

    // 异步存储
    public static void saveInBackground(Context ctx, String record) {
        Thread saver = new Thread(new RecordWriter(ctx, record));
        saver.start();
    }

    public static synchronized void logException(String name, Throwable thr) {
        if (store == null) return;
        if (thr == null) return;
        // The throwable's simple class name becomes the entry name.
        store.addException(name, thr.getClass().getSimpleName(), thr);
    }

    public static synchronized void logDetailed(String seg, String name, Throwable thr, String extra) {
        if (store == null) return;
        store.addDetailedException(seg, name, thr, extra);
    }

    public static synchronized void logError(String seg, String name, Throwable thr) {
        if (store == null) return;
        store.addException(seg, name, thr);
    }

    public static synchronized void logEvent(String seg, String name, String extra) {
        if (store == null) return;
        store.addEvent(seg, name, extra);
    }

    // 单独保存一条事件，不与当前记录合并
    public static void saveEvent(Context ctx, String seg, String name, String extra) {
        if (ctx == null) return;
        try {
            RecordStore rs = new RecordStore(ctx);
            rs.addEvent(seg, name, extra);
            saveInBackground(ctx, rs.toRecord(""));
        } catch (Throwable e) {
            CrashReporter.report(e);
        }
    }
}
