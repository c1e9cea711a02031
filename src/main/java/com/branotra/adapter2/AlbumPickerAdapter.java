package com.branotra.adapter2;

import android.app.Activity;
import android.view.View;

import com.branotra.album.api.widget.Widget;
import com.branotra.album.g.a_2.c_2;
import com.branotra.album.g.a_2.d_2;

import java.util.List;

/**
 * T is the item type handed to the superclass d_2 and accepted by a(List<T>).
 */
public class AlbumPickerAdapter<T> extends d_2<T> implements View.OnClickListener {
    /**
     * Passes the activity and callback straight to the superclass; this class adds no fields.
     */
    public AlbumPickerAdapter(Activity activity, c_2 callback) {
        super(activity, callback);
    }

    @Override
    public void l(int position) {

    }

    @Override
    public void a(List<T> items) {

    }

    @Override
    public void a(Widget widget, boolean isChecked) {

    }

    @Override
    public void c(boolean isClick) {

    }

    @Override
    public void d(boolean isClick) {

    }

    @Override
    public void b(boolean isClick) {

    }

    @Override
    public void e(boolean isClick) {

    }

    @Override
    public void c(String item) {

    }

    @Override
    public void d(String item) {

    }

    @Override
    public void onClick(View v) {

    }
}
