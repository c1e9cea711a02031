/*
 * Models a real-name certification response whose DataBean holds three image strings and an int
 * status. DataBean is a Parcelable: writeToParcel and the Parcel constructor move the four fields
 * in one fixed order, and CREATOR lets Bundle and Intent code rebuild it. The string getters map
 * null to "", while status stays 0 when absent.
 */
package com.branotra.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.common.network.response.ApiResponse;

/**
 * Real-name certification response wrapper. getData returns null when the member has none.
 */
public class CardBean extends ApiResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * img1..img3 are the photo URLs; status 1 pending, 2 rejected, 3 approved. Parcelable, so it
     * can be handed to the certification screen in a Bundle.
     */
    public static class DataBean implements Parcelable {

        private String img1;
        private String img2;
        private String img3;
        /**
         * Reads as 0 when absent, which is none of the three values the class comment lists.
         */
        private int status;

        public String getImg1() {
            return img1 == null ? "" : img1;
        }

        public String getImg2() {
            return img2 == null ? "" : img2;
        }

        public String getImg3() {
            return img3 == null ? "" : img3;
        }

        public int getStatus() {
            return status;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so the contents mask is 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor.
            dest.writeString(this.img1);
            dest.writeString(this.img2);
            dest.writeString(this.img3);
            dest.writeInt(this.status);
        }

        protected DataBean(Parcel in) {
            // writeString accepts null and readString returns it, so absent images stay null
            // through the round trip, and only the getters map them to "".
            this.img1 = in.readString();
            this.img2 = in.readString();
            this.img3 = in.readString();
            this.status = in.readInt();
        }

        /**
         * Must be public, static and named CREATOR for Parcel to find it when unparcelling.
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
