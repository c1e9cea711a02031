// Small stand-in for Luban 1.1.8 (top.zibin.luban), which no registry here serves.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes picked pictures small enough to upload, on a background thread. A file of at most
 * {@code ignoreBy} KB is passed on unchanged; a bigger one is decoded at half its size, again and
 * again, until its long side is at most {@value #MAX_SIDE} px, and saved as a JPEG of quality
 * {@value #QUALITY}. The listener hears about each file on the main thread, since the app's
 * callbacks touch views.
 */
public class Luban {
    static final int MAX_SIDE = 1024;
    static final int QUALITY = 70;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private long limitKb;
        private String targetDir;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder load(List<String> files) {
            paths.addAll(files);
            return this;
        }

        /**
         * Unset, the limit stays 0 KB, so every non-empty file is shrunk; Luban's own builder
         * starts at 100 KB.
         */
        public Builder ignoreBy(int kb) {
            limitKb = kb;
            return this;
        }

        /** Where the smaller copies go; null: a folder "shrunk-pictures" in the app's cache. */
        public Builder setTargetDir(String dir) {
            targetDir = dir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Works through the files in order on one new thread. */
        public void launch() {
            final List<String> todo = new ArrayList<>(paths);
            Thread worker = new Thread(() -> {
                for (String path : todo) {
                    tell(l -> l.onStart());
                    try {
                        File result = shrink(new File(path));
                        tell(l -> l.onSuccess(result));
                    } catch (IOException | RuntimeException e) {
                        tell(l -> l.onError(e));
                    }
                }
            }, "picture-shrinker");
            worker.setDaemon(true);
            worker.start();
        }

        private void tell(final Message message) {
            final OnCompressListener l = listener;
            if (l != null) new Handler(Looper.getMainLooper()).post(() -> message.to(l));
        }

        private File shrink(File picture) throws IOException {
            if (picture.length() <= limitKb * 1024) return picture;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picture.getPath(), options);
            int side = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (side / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
            Bitmap bitmap = BitmapFactory.decodeFile(picture.getPath(), options);
            if (bitmap == null) throw new IOException(picture + " could not be read as a picture");
            File folder = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "shrunk-pictures");
            if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("could not make the folder " + folder);
            File copy = File.createTempFile("shrunk-", ".jpg", folder);
            try (OutputStream out = new FileOutputStream(copy)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                    throw new IOException(picture + " could not be saved as a JPEG");
                }
            } finally {
                bitmap.recycle();
            }
            return copy;
        }
    }

    private interface Message {
        void to(OnCompressListener listener);
    }
}
