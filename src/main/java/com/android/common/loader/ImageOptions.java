/*
 * Holds per-load image settings: placeholder and error drawable resources, a thumbnail size, a
 * transform type chosen from the TRANSFORM_ constants, a corner radius and corner type, and a
 * Glide RequestOptions. Instances come from the no-argument constructor, the full constructor or
 * Builder, and every field can be changed afterwards through its setter.
 */
package com.android.common.loader;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;

/**
 * Configurable parameters
 */
public class ImageOptions {

    /**
     * placeholderRes, errorRes, transformType and thumbnailSize all start at -1, the same value as
     * UNSET.
     */
    public static final int UNSET = -1;
    public static final float DEFAULT_ALPHA = 0.2f;

    private int placeholderRes = -1;
    private int errorRes = -1;

    private int transformType = -1;
    /**
     * Stored as a float; comparing it with the int UNSET works because -1 converts to -1.0f
     * exactly.
     */
    private float thumbnailSize = -1;

    /**
     * cornerRadius defaults to 16 and cornerType to ALL both here and in Builder, so edits to one
     * default need the same edit in the other place.
     */
    private int cornerRadius = 16;
    private CornerType cornerType = CornerType.ALL;

    private RequestOptions requestOptions;

    /**
     * The transform codes run from 1 to 6 and none equals UNSET, so -1 never collides with a
     * transform code.
     */
    public static final int TRANSFORM_CIRCLE_CROP = 1;
    public static final int TRANSFORM_BLUR = 2;
    public static final int TRANSFORM_ASPECT_SCALE = 3;
    public static final int TRANSFORM_ROUNDED_CORNER = 4;
    public static final int TRANSFORM_CROP_VIEW_SIZE = 5;
    public static final int TRANSFORM_VIEW_SIZE = 6;

    /**
     * Copies every argument as given, with no checks; a null requestOptions or cornerType is
     * stored as null.
     */
    public ImageOptions(int placeholderRes, int errorRes, float thumbnailSize, int transformType,
        RequestOptions requestOptions, int cornerRadius, CornerType cornerType) {
        this.placeholderRes = placeholderRes;
        this.errorRes = errorRes;
        this.thumbnailSize = thumbnailSize;
        this.transformType = transformType;
        this.requestOptions = requestOptions;
        this.cornerRadius = cornerRadius;
        this.cornerType = cornerType;
    }

    public void setErrorRes(int errorRes) {
        this.errorRes = errorRes;
    }

    public void setPlaceholderRes(int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public void setTransformType(int transformType) {
        this.transformType = transformType;
    }

    public RequestOptions getRequestOptions() {
        return requestOptions;
    }

    public float getThumbnailSize() {
        return thumbnailSize;
    }

    public int getTransformType() {
        return transformType;
    }

    public void setThumbnailSize(float thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
    }

    public int getErrorRes() {
        return errorRes;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public CornerType getCornerType() {
        return cornerType;
    }

    public void setCornerType(CornerType cornerType) {
        this.cornerType = cornerType;
    }

    public void setRequestOptions(RequestOptions requestOptions) {
        this.requestOptions = requestOptions;
    }

    /**
     * This is the only constructor that creates its own RequestOptions. The other fields keep
     * their initialisers, so placeholder, error, transform and thumbnail are all -1.
     */
    public ImageOptions() {
        requestOptions = new RequestOptions();
    }

    /**
     * Fields the Builder never sets stay at UNSET. requestOptions stays null unless
     * withRequestOptions is called.
     */
    public static class Builder {
        /**
         * Defaults match the outer class's field initialisers.
         */
        private int errorRes = UNSET;
        private int transformType = UNSET;
        private float thumbnailSize = UNSET;
        private int placeholderRes = UNSET;
        private int cornerRadius = 16;
        private CornerType cornerType = CornerType.ALL;
        private RequestOptions requestOptions;

        public Builder placeholder(@DrawableRes int res) {
            this.placeholderRes = res;
            return this;
        }

        public Builder withErrorRes(@DrawableRes int errorRes) {
            this.errorRes = errorRes;
            return this;
        }

        public Builder withCornerRadius(int radius) {
            this.cornerRadius = radius;
            return this;
        }

        public Builder withTransformType(int transformType) {
            this.transformType = transformType;
            return this;
        }

        public Builder withThumbnailSize(float thumbnailSize) {
            this.thumbnailSize = thumbnailSize;
            return this;
        }

        public Builder withCornerType(CornerType cornerType) {
            this.cornerType = cornerType;
            return this;
        }

        /**
         * Stores the reference, not a copy; build hands that same object to the new ImageOptions.
         */
        public Builder withRequestOptions(@NonNull RequestOptions options) {
            this.requestOptions = options;
            return this;
        }

        /**
         * Arguments are positional in the order placeholder, error, thumbnail, transform, options,
         * radius, type. This order differs from the field order above, and swapping two int
         * arguments would still compile.
         */
        public ImageOptions build() {
            return new ImageOptions(placeholderRes, errorRes, thumbnailSize, transformType, requestOptions, cornerRadius,
                cornerType);
        }
    }
}
