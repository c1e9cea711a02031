/*
 * Loads images from the shared test server into ImageViews of a fixed size and inspects the
 * resulting bitmaps. NATIVE graphics mode makes Robolectric decode real pixels, so sizes and
 * colours are meaningful. The helpers sized and shown set a known size on a view and read the
 * final bitmap from it.
 */
package com.android.common.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branotra.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    /** An ImageView with a fixed size, laid out, so that Glide and the transforms know its size. */
    static <V extends ImageView> V sized(V view, int width, int height) {
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // Calling layout() as well as setting the params gives the view a real width and height
        // for the loader and transforms to read.
        view.layout(0, 0, width, height);
        return view;
    }

    /** The bitmap Glide has set on the view, once the load is done; null before. */
    static Bitmap shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof TransitionDrawable) {
            // A crossfade wraps the result in a TransitionDrawable; layer 1 is the loaded image
            // and layer 0 the drawable it replaces.
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Test
    public void loadsAUrlIntoTheView() {
        ImageView view = sized(new ImageView(RuntimeEnvironment.getApplication()), 96, 96);
        ImageLoaders.getImageLoader().load(view, TestSupport.server().baseUrl() + "files/avatar_default.png");
        TestSupport.waitFor(() -> shown(view) != null);
        // Full alpha at the corner pixel shows that real decoded image data is present.
        assertEquals(255, Color.alpha(shown(view).getPixel(0, 0)));
    }

    @Test
    public void mode5CropsThenScalesToTheViewWidth() {
        ImageView view = sized(new ImageView(RuntimeEnvironment.getApplication()), 96, 96);
        ImageLoaders.getImageLoader().loadRemote(view, TestSupport.server().baseUrl() + "files/avatar_default.png",
                new ImageOptions.Builder().withTransformType(ImageOptions.TRANSFORM_CROP_VIEW_SIZE).build());
        TestSupport.waitFor(() -> shown(view) != null);
        // A width of 96 at 4:3 gives 96 * 3 / 4 = 72 for the height.
        assertEquals(72, shown(view).getHeight()); // the 96x96 image cropped to 4:3
    }

    @Test
    public void builderPlaceholderShowsWhileLoading() {
        ImageView view = sized(new ImageView(RuntimeEnvironment.getApplication()), 96, 96);
        ImageLoaders.getImageLoader().loadRemote(view, TestSupport.server().baseUrl() + "files/none.png",
                new ImageOptions.Builder().placeholder(com.branotra.R.drawable.ic_launcher).build());
        // Checked right after the call with no waiting, so the drawable present is the placeholder
        // set when the load starts.
        assertNotNull(view.getDrawable());
    }
}
