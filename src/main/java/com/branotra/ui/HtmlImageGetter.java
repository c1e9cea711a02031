/*
 * Supplies drawables for images found while Html builds text for a TextView. Each request at once
 * returns an empty LevelListDrawable as a placeholder. The bitmap is then fetched with Glide on an
 * io thread and shrunk to maxWidth, then centred, and placed into that same drawable. Next, on the
 * main thread, the TextView's text is set again, so its layout picks up the drawable's new bounds.
 * Every load is kept in one CompositeDisposable, and dispose() stops the ones still pending.
 */
package com.branotra.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class HtmlImageGetter implements Html.ImageGetter {
    private TextView textView;
    private Context context;
    /**
     * A value of 0 turns off both the shrinking and the centring; images then keep their own size.
     */
    private int maxWidth = 0;
    /**
     * Holds one subscription per requested image; once disposed, any load added later is disposed
     * at once and never fills its drawable.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();

    public HtmlImageGetter(TextView textView, Context context, int maxWidth) {
        this.textView = textView;
        this.context = context;
        this.maxWidth = maxWidth;
    }

    @Override
    public Drawable getDrawable(final String source) {
        // The caller gets this object at once, and it has no levels until the background step adds
        // level 0, so it draws nothing until the load succeeds.
        final LevelListDrawable drawable = new LevelListDrawable();

        disposable.add(Observable.just(drawable)
                .doOnNext(new Consumer<LevelListDrawable>() {
                    @Override
                    public void accept(LevelListDrawable levelDrawable) {
                        Bitmap bitmap = null;
                        int width, height;

                        try {
                            // submit().get() blocks until Glide finishes; this is allowed only
                            // because the chain runs on Schedulers.io().
                            bitmap = Glide.with(context)
                                    .asBitmap()
                                    .load(source)
                                    .apply(new RequestOptions()
                                            .format(DecodeFormat.PREFER_RGB_565))
                                    .submit()
                                    .get();

                            width = bitmap.getWidth();
                            height = bitmap.getHeight();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Returning ends only this step: the drawable stays empty, but the
                            // item is still emitted, so the text is still re-set below.
                            return;
                        }

                        // Example: a 1200x800 image gives ratio 0.666…, so with maxWidth 600 it is
                        // scaled to 600x400.
                        double ratio = height / (double) width;

                        try {
                            if (width != 0 && height != 0 && maxWidth != 0) {
                                if (width > maxWidth) {
                                    bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, (int) (maxWidth * ratio), false);
                                } else {
                                    // An image no wider than maxWidth is redrawn at its own size,
                                    // so its dimensions do not change.
                                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        try {
                            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                            int bitmapWidth = bitmap.getWidth();
                            int left = 0;
                            if (maxWidth > bitmapWidth) {
                                // Example: a 400-wide bitmap with maxWidth 600 gets left = 100 and
                                // spans 100 to 500, which centres it in the width.
                                left = (maxWidth - bitmapWidth) / 2;
                            }

                            drawable.setBounds(left, 0, bitmapWidth + left, bitmap.getHeight());

                            levelDrawable.addLevel(0, 0, drawable);
                            // The outer drawable's bounds are what the text layout reserves for
                            // the image, so they must be set here and not only on the inner
                            // drawable.
                            levelDrawable.setBounds(left, 0, drawable.getIntrinsicWidth() + left, drawable.getIntrinsicHeight());
                            levelDrawable.setLevel(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LevelListDrawable>() {
                    @Override
                    public void accept(LevelListDrawable drawable) {
                        // Setting the same text again makes the TextView lay out its content anew,
                        // so the space reserved for the image matches its loaded size.
                        textView.setText(textView.getText());
                    }
                }));

        return drawable;
    }

    public void dispose() {
        // Call this when the TextView goes away, so that pending loads do not write into a view
        // that is no longer used.
        disposable.dispose();
    }
}
