package com.android.common.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.common.view.CircularImageView;
import com.branotra.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    /** An ImageView with a fixed size, laid out, so that Glide and the transforms know its size. */
    static <V extends ImageView> V sized(V view, int width, int height) {
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        view.layout(0, 0, width, height);
        return view;
    }

    /** The bitmap Glide has set on the view, once the load is done; null before. */
    static Bitmap shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Test
    public void loadsUrlPlainAsAvatarWithOptionsAndFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = TestSupport.server().baseUrl() + "files/avatar_default.png";
        File file = new File(context.getCacheDir(), "local.png");
        Bitmap local = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        local.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            local.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageLoader loader = ImageLoaders.getImageLoader();

        ImageView plain = sized(new ImageView(context), 96, 96);
        CircularImageView avatar = sized(new CircularImageView(context), 96, 96);
        ImageView circle = sized(new ImageView(context), 96, 96);
        ImageView fromFile = sized(new ImageView(context), 96, 96);
        loader.loadImage(plain, url);
        loader.display(avatar, url);
        loader.loadRemote(circle, url, new ImageOptions.Builder().withHeight(ImageOptions.VALUE_1).build());
        loader.load(fromFile, file);
        TestSupport.waitFor(() -> shown(plain) != null && shown(avatar) != null && shown(circle) != null
            && shown(fromFile) != null);

        assertEquals(255, Color.alpha(shown(plain).getPixel(0, 0)));
        assertNotNull(shown(avatar));
        // Options 1 crop the image to a circle, so its corners are transparent.
        assertEquals(0, Color.alpha(shown(circle).getPixel(0, 0)));
        assertEquals(Color.BLUE, shown(fromFile).getPixel(0, 0));
    }
}
