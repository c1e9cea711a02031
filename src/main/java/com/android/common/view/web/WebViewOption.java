/*
 * Carries the web page's title, URL, display switches, user agent, header string and DOM storage
 * flag between activities as a Parcelable. Fields are written and read in one fixed order, with
 * strings as strings and each boolean as a single byte, so the two lists must change together. The
 * true defaults apply only to instances built with the no-arg constructor; parceled copies take
 * every value from the stream.
 */
package com.android.common.view.web;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName WebViewOption
 * @Description WebView 页面的基本设置
 */
public class WebViewOption implements Parcelable {
    /**
     * 标题
     */
    public String title;
    /**
     * 地址
     */
    public String url;
    /**
     * 显示标题栏
     */
    public boolean showTitleBar = true;
    /**
     * 显示进度条
     */
    public boolean showProgressBar = true;
    /**
     * 启用js
     */
    public boolean enableJavaScript = true;
    /**
     * 启用放大
     */
    public boolean enableZoom = true;
    /**
     * userAgent
     */
    public String userAgent;
    /**
     * 头
     */
    public String customHeaders;
    /**
     * javascript data base
     */
    public boolean enableDomStorage = true;

    /**
     * Defaults come from the field initializers; set the public fields before putting the object
     * into an intent extra.
     */
    public WebViewOption() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString handle null, so title, url, userAgent and customHeaders may
        // be left unset.
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeByte(showTitleBar ? (byte) 1 : (byte) 0);
        dest.writeByte(showProgressBar ? (byte) 1 : (byte) 0);
        dest.writeByte(enableJavaScript ? (byte) 1 : (byte) 0);
        dest.writeByte(enableZoom ? (byte) 1 : (byte) 0);
        dest.writeString(this.userAgent);
        dest.writeString(this.customHeaders);
        // Last in the stream; any new field must be added at the same position here and in the
        // Parcel constructor.
        dest.writeByte(enableDomStorage ? (byte) 1 : (byte) 0);
    }

    protected WebViewOption(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        // A nonzero byte reads as true, matching the 1/0 written above.
        this.showTitleBar = in.readByte() != 0;
        this.showProgressBar = in.readByte() != 0;
        this.enableJavaScript = in.readByte() != 0;
        this.enableZoom = in.readByte() != 0;
        this.userAgent = in.readString();
        this.customHeaders = in.readString();
        this.enableDomStorage = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WebViewOption> CREATOR = new Creator<WebViewOption>() {
        @Override
        public WebViewOption createFromParcel(Parcel source) {
            return new WebViewOption(source);
        }

        @Override
        public WebViewOption[] newArray(int size) {
            return new WebViewOption[size];
        }
    };
}
