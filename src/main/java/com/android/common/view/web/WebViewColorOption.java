/*
 * Holds the web page's background color, text color and status bar flag, and carries them through
 * a Parcel. writeToParcel and the Parcel constructor must keep the same order: two ints, then one
 * byte for the flag.
 */
package com.android.common.view.web;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * WebView 页面的样式，颜色设置
 */
public class WebViewColorOption implements Parcelable {
    /**
     * 背景色
     */
    public int backgroundColor;
    /**
     * 字体色
     */
    public int textColor;
    /**
     * 状态栏设置
     */
    public boolean darkStatusBar;

    public WebViewColorOption() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.backgroundColor);
        dest.writeInt(this.textColor);
        // The boolean is written as 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte(darkStatusBar ? (byte) 1 : (byte) 0);
    }

    protected WebViewColorOption(Parcel in) {
        this.backgroundColor = in.readInt();
        this.textColor = in.readInt();
        this.darkStatusBar = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * getParcelable and getParcelableExtra use this to rebuild instances.
     */
    public static final Creator<WebViewColorOption> CREATOR = new Creator<WebViewColorOption>() {
        @Override
        public WebViewColorOption createFromParcel(Parcel source) {
            return new WebViewColorOption(source);
        }

        @Override
        public WebViewColorOption[] newArray(int size) {
            return new WebViewColorOption[size];
        }
    };
}
