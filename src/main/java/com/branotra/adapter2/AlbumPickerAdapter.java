/*
 * Subclass of the album library's Contract.GalleryView, built from an Activity and a
 * GalleryPresenter passed straight to the superclass. Every override here, including bindData,
 * setChecked, the display toggles and onClick, has an empty body, so calls from the gallery
 * contract leave this view unchanged.
 */
package com.branotra.adapter2;

import android.app.Activity;
import android.view.View;

import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.album.app.Contract;

import java.util.List;

/**
 * T is the item type handed to the superclass GalleryView and accepted by bindData(List<T>).
 */
public class AlbumPickerAdapter<T> extends Contract.GalleryView<T> implements View.OnClickListener {
    /**
     * Both arguments go unchanged to GalleryView, which holds the activity and presenter.
     */
    public AlbumPickerAdapter(Activity activity, Contract.GalleryPresenter callback) {
        super(activity, callback);
    }

    @Override
    public void setCurrentItem(int position) {

    }

    @Override
    public void bindData(List<T> items) {

    }

    @Override
    public void setupViews(Widget widget, boolean isChecked) {

    }

    @Override
    public void setChecked(boolean checked) {

    }

    @Override
    public void setDurationDisplay(boolean display) {

    }

    @Override
    public void setBottomDisplay(boolean display) {

    }

    @Override
    public void setLayerDisplay(boolean display) {

    }

    @Override
    public void setCompleteText(String text) {

    }

    @Override
    public void setDuration(String duration) {

    }

    @Override
    public void onClick(View v) {

    }
}
