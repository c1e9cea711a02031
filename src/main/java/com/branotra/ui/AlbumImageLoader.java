/*
 * Adapts the Album picker's loader interface to the shared image loader: both overloads end by
 * loading the image from a local file path into the given view.
 */
package com.branotra.ui;

import android.widget.ImageView;

import com.android.common.loader.ImageLoaders;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

import java.io.File;

public class AlbumImageLoader implements AlbumLoader {
    @Override
    public void load(ImageView image, AlbumFile albumFile) {
        load(image, albumFile.getPath());
    }

    @Override
    public void load(ImageView image, String url) {
        ImageLoaders.getImageLoader()
                .load(image, new File(url));
    }
}
