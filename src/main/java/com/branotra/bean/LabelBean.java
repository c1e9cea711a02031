/*
 * Models a response whose data holds a list of label records, each with an optional list of
 * ChildBean children. Getters turn null strings into "" and null lists into fresh empty lists, so
 * reading never needs a null check, but writing into such a fresh list is lost. Each record and
 * each child carries an isCheck flag that starts false and changes only through setCheck. Only
 * ChildBean is Parcelable, and its writeToParcel and Parcel constructor must keep the same field
 * order.
 */
package com.branotra.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.common.network.response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class LabelBean extends ApiResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            // While records is null, each call builds a new empty list, so additions to it are not
            // kept.
            return records == null ? new ArrayList<>() : records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * Not Parcelable, unlike ChildBean, so a whole record cannot be written to a Parcel as is.
         */
        public static class RecordsBean {

            private int id;
            private String name;
            private int parentId;
            private String status;
            private int isCharge;
            /**
             * The explicit false matches the Java default; the flag is local state, changed only
             * through setCheck.
             */
            private boolean isCheck = false;
            /**
             * Held as a double, so an amount such as 0.1 is stored in binary floating point and
             * may not be exact.
             */
            private double money;
            private int followUnreadCount;

            private String template;
            private int isOnlyDefaultMobile;
            private int isRealCertification;
            /**
             * May be null; getChildrens hides that behind an empty list.
             */
            private ArrayList<ChildBean> childrens;

            public ArrayList<ChildBean> getChildrens() {
                // Returns the stored list itself when one is set, so a child added through it
                // changes this record. While the field is null, each call builds a new list and
                // additions are lost.
                return childrens == null ? new ArrayList<>() : childrens;
            }

            public int getFollowUnreadCount() {
                return followUnreadCount;
            }

            public int getId() {
                return id;
            }

            public String getImg() {
                // img and introduce are declared further down, beside the nested class; Java
                // allows a method body to use a field declared later in the class.
                return img == null ? "" : img;
            }

            public String getIntroduce() {
                return introduce == null ? "" : introduce;
            }

            public int getIsCharge() {
                return isCharge;
            }

            public int getIsOnlyDefaultMobile() {
                return isOnlyDefaultMobile;
            }

            public int getIsRealCertification() {
                return isRealCertification;
            }

            public double getMoney() {
                return money;
            }

            public String getName() {
                return name == null ? "" : name;
            }

            public int getParentId() {
                return parentId;
            }

            public String getStatus() {
                // status is a String here, unlike the int status of the home records; null becomes
                // "".
                return status == null ? "" : status;
            }

            public String getTemplate() {
                return template == null ? "" : template;
            }


            public boolean isCheck() {
                return isCheck;
            }

            public void setCheck(boolean check) {
                isCheck = check;
            }

            public void setChildrens(ArrayList<ChildBean> childrens) {
                this.childrens = childrens;
            }

            public void setFollowUnreadCount(int followUnreadCount) {
                this.followUnreadCount = followUnreadCount;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public void setIsCharge(int isCharge) {
                this.isCharge = isCharge;
            }

            public void setIsOnlyDefaultMobile(int isOnlyDefaultMobile) {
                this.isOnlyDefaultMobile = isOnlyDefaultMobile;
            }

            public void setIsRealCertification(int isRealCertification) {
                this.isRealCertification = isRealCertification;
            }

            public void setMoney(double money) {
                this.money = money;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setParentId(int parentId) {
                this.parentId = parentId;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setTemplate(String template) {
                this.template = template;
            }

            /**
             * Declared after the methods; both start as null, and their getters return "".
             */
            private String img, introduce;

            /**
             * Child entry of a record; it is Parcelable, so children can be passed through a
             * Parcel one by one or as arrays.
             */
            public static class ChildBean implements Parcelable {

                private String name;
                private int id;
                private String template;
                private int parentId;
                private int isOnlyDefaultMobile;
                /**
                 * Defaults to false. It is written to and read from the Parcel, so the checked
                 * state survives a round trip.
                 */
                private boolean isCheck;

                public int getId() {
                    return id;
                }

                public int getIsOnlyDefaultMobile() {
                    return isOnlyDefaultMobile;
                }

                public String getName() {
                    return name == null ? "" : name;
                }

                public int getParentId() {
                    return parentId;
                }

                public String getTemplate() {
                    return template == null ? "" : template;
                }

                public boolean isCheck() {
                    return isCheck;
                }

                public void setCheck(boolean check) {
                    isCheck = check;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setIsOnlyDefaultMobile(int isOnlyDefaultMobile) {
                    this.isOnlyDefaultMobile = isOnlyDefaultMobile;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setParentId(int parentId) {
                    this.parentId = parentId;
                }

                public void setTemplate(String template) {
                    this.template = template;
                }

                @Override
                public int describeContents() {
                    // No file descriptors are written, so no content flags are set.
                    return 0;
                }

                public ChildBean() {
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Writes six fields; the Parcel constructor must read them in this same order.
                    dest.writeString(this.name);
                    dest.writeInt(this.id);
                    dest.writeString(this.template);
                    dest.writeInt(this.parentId);
                    dest.writeInt(this.isOnlyDefaultMobile);
                    // The boolean is written as one byte, 1 for true and 0 for false.
                    dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
                }

                protected ChildBean(Parcel in) {
                    this.name = in.readString();
                    this.id = in.readInt();
                    this.template = in.readString();
                    this.parentId = in.readInt();
                    this.isOnlyDefaultMobile = in.readInt();
                    // Any nonzero byte reads as true, which matches the 1 or 0 written above.
                    this.isCheck = in.readByte() != 0;
                }

                /**
                 * The Parcelable contract uses this field to rebuild a child, or an array of
                 * children, from a Parcel.
                 */
                public static final Parcelable.Creator<ChildBean> CREATOR = new Parcelable.Creator<ChildBean>() {
                    @Override
                    public ChildBean createFromParcel(Parcel source) {
                        return new ChildBean(source);
                    }

                    @Override
                    public ChildBean[] newArray(int size) {
                        return new ChildBean[size];
                    }
                };
            }
        }
    }
}
