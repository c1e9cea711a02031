/*
 * Banner's page click handlers call it, each with the index it captured in start().
 */
package com.android.common.view.banner;

/**
 * Tap on a banner page; position is the 0-based index into the list given to setImages.
 */
public interface OnBannerClickListener {
    void onBannerClick(int position);
}
