/*
 * Holds the success markers: a numeric code and a message string.
 */
package com.android.common.constant;

public class ResultCodes {
    public static final int SUCCESS_CODE = 12001;
    public static final String SUCCESS_MESSAGE = "000000";
}
