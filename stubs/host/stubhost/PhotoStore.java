// Stand-in for the phone's photo store and camera, the host's part only: what Album meets of them.
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;

import com.yanzhenjie.album.R;
import com.yanzhenjie.album.app.album.AlbumActivity;
import com.yanzhenjie.album.app.camera.CameraActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * <ul>
 * <li>{@link #install(int)}: the gallery. Writes that many generated JPEGs into DCIM/Camera of the
 * phone's external storage and answers MediaStore's image (and video) queries through a
 * ContentProvider registered for MediaStore's authority "media": one row per picture under DCIM
 * (so a photo the camera saves there is listed too, as after a media scan), with the columns Album
 * asks for. Storage is mounted and the user grants the storage and camera permissions.</li>
 * <li>{@link #takePicture(Activity)}: the camera app. Album's CameraActivity starts
 * MediaStore.ACTION_IMAGE_CAPTURE for a result; the camera writes a generated JPEG to the output
 * Uri (through Album's FileProvider) and returns RESULT_OK.</li>
 * <li>{@link #pick(Activity, int)} and {@link #shoot(Activity)}: the user's taps on Album's own
 * screens (the picker and the camera screen) that the app opened.</li>
 * </ul>
 * Typical use: {@code PhotoStore.install(3);} then, once the app has opened Album from
 * {@code activity}, {@code PhotoStore.pick(activity, 2)} (ticks the two newest pictures and taps
 * finish) or {@code PhotoStore.shoot(activity)} (Album.camera: takes a photo); the app's Action
 * callbacks then run as on a phone. Picked paths are files in DCIM/Camera.
 */
public final class PhotoStore {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private PhotoStore() {
    }

    /** Puts {@code count} generated pictures in the gallery and connects the store. */
    public static File install(int count) {
        connect();
        File folder = new File(dcim(), "Camera");
        folder.mkdirs();
        long now = System.currentTimeMillis();
        for (int i = 1; i <= count; i++) {
            File file = new File(folder, "IMG_" + i + ".jpg");
            writeJpeg(file, i);
            file.setLastModified(now - (count - i) * 60_000L); // IMG_<count> is the newest
        }
        return folder;
    }

    /**
     * Mounted storage whose root holds DCIM (Robolectric keeps the two apart), MediaStore's provider,
     * and the user's yes to storage and camera.
     */
    private static void connect() {
        ShadowEnvironment.setExternalStorageDirectory(dcim().getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps the storage roots of the first phone it met; each test's phone has its own.
        try {
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user ticks the {@code count} newest pictures in the Album picker that {@code opener} has
     * started, and taps finish. Returns the picker (finished once Album has handed over the files).
     */
    public static AlbumActivity pick(Activity opener, int count) {
        Intent intent = shadowOf(opener).getNextStartedActivity();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        RecyclerView grid = album.findViewById(R.id.recycler_view);
        int first = intent.getBooleanExtra("KEY_INPUT_ALLOW_CAMERA", false) ? 1 : 0;
        waitFor(() -> grid.getAdapter().getItemCount() >= first + count && grid.findViewHolderForAdapterPosition(first) != null);
        for (int i = first; i < first + count; i++) {
            ((CheckBox) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.check_box)).performClick();
        }
        ((Toolbar) album.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.album_menu_finish, 0);
        waitFor(album::isFinishing);
        return album;
    }

    /** The user takes a photo on the Album camera screen that {@code opener} has started. */
    public static CameraActivity shoot(Activity opener) {
        connect();
        Intent intent = shadowOf(opener).getNextStartedActivity();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        takePicture(camera);
        return camera;
    }

    /** The camera app answers the ACTION_IMAGE_CAPTURE request that {@code caller} has made. */
    public static void takePicture(Activity caller) {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            throw new IllegalStateException("not a camera request: " + request);
        }
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = caller.getContentResolver().openOutputStream(output)) {
            ImageIO.write(image(7), "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The camera always answers RESULT_OK with no data Intent, at once; the user never cancels
        // and there is no failure result.
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, null);
    }

    private static File dcim() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    private static void writeJpeg(File file, int seed) {
        try {
            ImageIO.write(image(seed), "jpg", file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A 1600x1200 photo-like picture (grain makes the JPEG about a megabyte, as a phone camera's
     * are): a colour per seed with a lighter band, so pictures differ.
     */
    private static BufferedImage image(int seed) {
        BufferedImage image = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(seed * 0.13f, 0.7f, 0.8f));
        g.fillRect(0, 0, 1600, 1200);
        g.setColor(Color.getHSBColor(seed * 0.13f, 0.3f, 1f));
        g.fillRect(0, 400, 1600, 400);
        g.dispose();
        Random grain = new Random(seed);
        for (int y = 0; y < 1200; y++) {
            for (int x = 0; x < 1600; x++) {
                int rgb = image.getRGB(x, y), d = grain.nextInt(64) - 32;
                int r = clamp((rgb >> 16 & 255) + d), gr = clamp((rgb >> 8 & 255) + d), b = clamp((rgb & 255) + d);
                image.setRGB(x, y, r << 16 | gr << 8 | b);
            }
        }
        return image;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    private static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("Album did not get there in time");
                }
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** MediaStore's provider as far as Album reads it: the pictures under DCIM, no videos. */
    public static class MediaProvider extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                return cursor;
            }
            // Selection, selectionArgs and sortOrder are ignored: every .jpg under DCIM becomes a
            // row, in the order listFiles gives, where MediaStore would filter and sort the rows.
            for (File file : pictures(dcim(), new ArrayList<>())) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = column(projection[i], file);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        private static Object column(String name, File file) {
            switch (name) {
                case MediaStore.MediaColumns.DATA: return file.getAbsolutePath();
                case MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME: return file.getParentFile().getName();
                case MediaStore.MediaColumns.MIME_TYPE: return "image/jpeg";
                // This is the file's modification time in seconds, so install's one-minute spacing
                // decides which pictures count as newest; MediaStore keeps the time its row was
                // added instead.
                case MediaStore.MediaColumns.DATE_ADDED: return file.lastModified() / 1000;
                case MediaStore.MediaColumns.SIZE: return file.length();
                // Every other asked column reads 0, where MediaStore gives the stored value or
                // null.
                default: return 0; // latitude, longitude
            }
        }

        private static List<File> pictures(File dir, List<File> out) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        pictures(file, out);
                    } else if (file.getName().toLowerCase().endsWith(".jpg")) {
                        out.add(file);
                    }
                }
            }
            return out;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is given for any Uri, where MediaStore names one for its image and
            // video Uris.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is stored and null comes back, where MediaStore adds a row and returns its
            // Uri.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Nothing is removed here or changed in update; both report 0 rows whatever the
            // selection.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
