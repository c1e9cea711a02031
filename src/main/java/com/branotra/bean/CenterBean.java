/*
 * Models a member profile response whose DataBean holds five strings: mobile, nickname, avatar,
 * sex and address. DataBean is a Parcelable whose writeToParcel and Parcel constructor move the
 * fields in one fixed order, and CREATOR rebuilds it from a Bundle or Intent. Every getter maps
 * null to "", so a profile with gaps still binds without checks.
 */
package com.branotra.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.common.network.response.ApiResponse;

/**
 * Member response wrapper. getData returns null when no data was set.
 */
public class CenterBean extends ApiResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The member's profile. String getters return "" instead of null; sex is "M" or "F".
     * Parcelable, so it can be handed to the profile screen in a Bundle.
     */
    public static class DataBean implements Parcelable {

        private String mobile;
        private String nickname;
        private String headImg;
        private String sex;
        private String address;

        public String getMobile() {
            return mobile == null ? "" : mobile;
        }

        public String getNickname() {
            return nickname == null ? "" : nickname;
        }

        public String getHeadImg() {
            return headImg == null ? "" : headImg;
        }

        public String getSex() {
            // An absent sex reads as "", which matches neither value the class comment names, so
            // callers need a third case.
            return sex == null ? "" : sex;
        }

        public String getAddress() {
            return address == null ? "" : address;
        }

        @Override
        public int describeContents() {
            // Holds no file descriptors, so 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor.
            dest.writeString(this.mobile);
            dest.writeString(this.nickname);
            dest.writeString(this.headImg);
            dest.writeString(this.sex);
            dest.writeString(this.address);
        }

        protected DataBean(Parcel in) {
            // Nulls survive the round trip because writeString and readString carry null; only the
            // getters turn them into "".
            this.mobile = in.readString();
            this.nickname = in.readString();
            this.headImg = in.readString();
            this.sex = in.readString();
            this.address = in.readString();
        }

        /**
         * Parcel looks up this public static field by the name CREATOR.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
