// Small stand-in for Luban 1.1.8 (top.zibin.luban), which no registry here serves.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Image compression on a worker thread, one input file at a time: files up to ignoreBy KB are handed
 * back as they are; others are decoded with a sample size from Luban's rule (aiming at a long side of
 * about 1280-1664 px), turned upright by their EXIF orientation and written as JPEG (quality 60) into
 * the target folder. Listener calls run on the main thread.
 */
public class Luban {
    private static final Executor WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "luban");
        thread.setDaemon(true);
        return thread;
    });

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreKb = 100;
        private String targetDir;
        private OnCompressListener listener;
        private final Handler main = new Handler(Looper.getMainLooper());

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder load(List<String> list) {
            paths.addAll(list);
            return this;
        }

        public Builder ignoreBy(int sizeKb) {
            ignoreKb = sizeKb;
            return this;
        }

        /** null means the app's external cache folder "luban_disk_cache" (or its internal cache folder). */
        public Builder setTargetDir(String dir) {
            targetDir = dir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener l) {
            listener = l;
            return this;
        }

        public void launch() {
            if (paths.isEmpty()) {
                if (listener != null) main.post(() -> listener.onError(new NullPointerException("image file cannot be null")));
                return;
            }
            for (final String path : paths) {
                WORKER.execute(() -> {
                    post(l -> l.onStart());
                    try {
                        File result = compress(path);
                        post(l -> l.onSuccess(result));
                    } catch (Throwable e) {
                        post(l -> l.onError(e));
                    }
                });
            }
        }

        private void post(final Call call) {
            if (listener != null) main.post(() -> call.on(listener));
        }

        private File compress(String path) throws IOException {
            File source = new File(path);
            if (!source.isFile()) throw new IOException("no such image: " + path);
            if (source.length() <= ignoreKb * 1024L) return source;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(source, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) throw new IOException("not an image: " + path);
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            Bitmap bitmap = decode(source, options);
            if (bitmap == null) throw new IOException("cannot decode: " + path);
            int degrees = rotation(path);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            File dir = targetDir != null ? new File(targetDir) : defaultDir();
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream)) throw new IOException("cannot encode " + path);
            } finally {
                bitmap.recycle();
            }
            return out;
        }

        private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
            try (InputStream in = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }

        private File defaultDir() {
            File cache = context.getExternalCacheDir();
            return new File(cache != null ? cache : context.getCacheDir(), "luban_disk_cache");
        }
    }

    private interface Call {
        void on(OnCompressListener listener);
    }

    /** Luban's sample-size rule. */
    static int sampleSize(int width, int height) {
        width = width % 2 == 1 ? width + 1 : width;
        height = height % 2 == 1 ? height + 1 : height;
        int longSide = Math.max(width, height), shortSide = Math.min(width, height);
        float scale = (float) shortSide / longSide;
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) return 1;
            if (longSide < 4990) return 2;
            if (longSide < 10240) return 4;
            return Math.max(1, longSide / 1280);
        }
        if (scale > 0.5) return Math.max(1, longSide / 1280);
        return (int) Math.ceil(longSide / (1280.0 / scale));
    }

    private static int rotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (Exception e) { // unreadable EXIF: leave the image as it is
            return 0;
        }
    }
}
