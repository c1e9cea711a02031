/*
 * Gathers statistic entries for one record and renders them as one bracketed line. The constructor
 * snapshots the app and device fields once. The synchronized add methods then append comma-joined
 * entries, and toRecord reads them under the same lock. Every field passes through clean, so no
 * text can add its own brackets, commas or carets to the line's structure.
 */
package com.alipay.sdk.app.statistic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One statistic record being collected: the app and device it was started on, then the errors and
 * events logged into it. toRecord closes it as one line
 * "[(time,package,version),(brand,model,android),(errors),(events),(next)]", entries joined by "^";
 * a record with no entries is "" (nothing to send).
 */
final class RecordStore {
    /**
     * Fixed at construction; an instance collected over several minutes still carries the time it
     * was created.
     */
    private final String app, device;
    /**
     * Guarded by this object's lock; each element is one finished entry, already cleaned and
     * comma-joined.
     */
    private final List<String> errors = new ArrayList<>(), events = new ArrayList<>();

    RecordStore(Context ctx) {
        String pkg = "", version = "";
        if (ctx != null) {
            pkg = ctx.getPackageName();
            try {
                // Any failure here, such as an unknown package, leaves version as "" rather than
                // stopping construction.
                version = ctx.getPackageManager().getPackageInfo(pkg, 0).versionName;
            } catch (Exception ignore) {
            }
        }
        // Locale.US keeps the timestamp digits ASCII whatever the device language.
        app = join(",", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()), pkg, version);
        device = join(",", Build.BRAND, Build.MODEL, String.valueOf(Build.VERSION.SDK_INT));
    }

    synchronized void addException(String seg, String name, Throwable thr) {
        errors.add(join(",", seg, name, describe(thr)));
    }

    synchronized void addDetailedException(String seg, String name, Throwable thr, String extra) {
        errors.add(join(",", seg, name, describe(thr), extra));
    }

    synchronized void addEvent(String seg, String name, String extra) {
        events.add(join(",", seg, name, extra));
    }

    synchronized String toRecord(String next) {
        // Both lists empty means nothing was logged, so the caller gets "" and not an empty
        // bracket frame.
        if (errors.isEmpty() && events.isEmpty()) return "";
        return "[(" + app + "),(" + device + "),(" + TextUtils.join("^", errors) + "),("
                + TextUtils.join("^", events) + "),(" + clean(next) + ")]";
    }

    private static String describe(Throwable thr) {
        if (thr == null) return "";
        StackTraceElement[] trace = thr.getStackTrace();
        StringBuilder text = new StringBuilder(thr.getClass().getName()).append(':').append(thr.getMessage());
        // Keeps at most the top five frames; a trace of three frames gives three " at " parts. The
        // whole text is cleaned later in join, so a frame such as "A.b(A.java:7)" ends up as
        // "A.b=A.java:7=".
        for (int i = 0; i < Math.min(trace.length, 5); i++) text.append(" at ").append(trace[i]);
        return text.toString();
    }

    /** Joins the fields, each cleaned of the record's separators. */
    private static String join(String sep, String... fields) {
        StringBuilder text = new StringBuilder();
        // Each field is cleaned before it is joined, so only the separators added here survive.
        // Example: ("s", "a,b", null) gives "s,a=b,".
        for (int i = 0; i < fields.length; i++) text.append(i == 0 ? "" : sep).append(clean(fields[i]));
        return text.toString();
    }

    private static String clean(String field) {
        // Maps every structural character and line break to "=", so one entry can never split into
        // two or close a group early.
        return field == null ? "" : field.replaceAll("[\\[\\](),^\\r\\n]", "=");
    }
}
