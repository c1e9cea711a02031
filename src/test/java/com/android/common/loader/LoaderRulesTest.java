package com.android.common.loader;

import static com.android.common.loader.ImageLoaderTest.shown;
import static com.android.common.loader.ImageLoaderTest.sized;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.android.common.R;
import com.branotra.TestSupport;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoaderRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Bitmap crop(int width, int height) {
        Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return new CropTransform(new ImageView(context))
            .transform(context, BitmapResource.obtain(source, new BitmapPoolAdapter()), width, height).get();
    }

    @Test
    public void cropKeepsATopStripOfFourToThreeAndNeverMoreThanTheImage() {
        Bitmap tall = crop(400, 800);
        assertEquals(300, tall.getHeight());
        Bitmap wide = crop(400, 200);
        assertEquals(400, wide.getWidth());
        assertEquals(200, wide.getHeight());
    }

    @Test
    public void builderPlaceholderShowsWhileTheImageLoads() {
        ImageView view = sized(new ImageView(context), 96, 96);
        ImageLoaders.getImageLoader().loadRemote(view, TestSupport.server().baseUrl() + "files/avatar_default.png",
            new ImageOptions.Builder().placeholder(R.drawable.shape_banner_style).withHeight(4).build());
        assertTrue(view.getDrawable() instanceof GradientDrawable);
    }

    @Test
    public void optionsFiveCropThenScaleToTheViewWidth() {
        ImageView view = sized(new ImageView(context), 192, 192);
        ImageLoaders.getImageLoader().loadRemote(view, TestSupport.server().baseUrl() + "files/avatar_default.png",
            new ImageOptions.Builder().withHeight(ImageOptions.VALUE_5).build());
        TestSupport.waitFor(() -> shown(view) != null);
        // 96 x 96 is cropped to 96 x 72, then scaled to the view's width: 192 x 144.
        assertEquals(192, shown(view).getWidth());
        assertEquals(144, shown(view).getHeight());
    }
}
