/*
 * Turns the string code and message of a server response into the int code and text that the base
 * class compares and shows.
 */
package com.android.common.network.response;

import android.text.TextUtils;

public class ApiResponse extends BaseResponse {

    private String code;
    private String message;

    @Override
    protected int getCode() {
        // An empty or null code becomes 10000, so it fails the success check. A non-numeric code
        // makes Integer.valueOf throw NumberFormatException.
        return TextUtils.isEmpty(code) ? 10000 : Integer.valueOf(code);
    }

    @Override
    protected int getSuccessCode() {
        // Parses to 0, so both "000000" and "0" count as success.
        return Integer.valueOf("000000");
    }

    @Override
    public String getMessage() {
        return TextUtils.isEmpty(message) ? "数据异常" : message;
    }

}
