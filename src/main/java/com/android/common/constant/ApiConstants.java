/*
 * Shared string constants for HTTP requests: header names and values, API versions, HTTP methods,
 * content types, separator characters and the HmacSHA256 algorithm name, with several X-Ca- header
 * names built from a common prefix.
 */
package com.android.common.constant;

public class ApiConstants {
    public static final String HEADER_APP_VERSION = "X-APP-VERSION";
    public static final String HEADER_CA_STAGE = "X-Ca-Stage";

    public static final String HEADER_AUTH_TOKEN = "X-Auth-Token";


    public static final String PATH_SEARCH = "search";

    public static final String PARAM_CITY = "city";
    public static final String PARAM_KEYWORD = "keyword";

    // Header Name

    public static final String HEADER_API_VERSION = "X-API-VERSION";

    // Header value

    public static final String VERSION_V1 = "v1";
    public static final String VERSION_V2 = "v2";
    public static final String HOST_SERVICE = "service.example";

    // API

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    /**
     * Same value as QUESTION_MARK.
     */
    public static final String QUERY_START = "?";
    /**
     * Same value as HEADER_SIGNATURE_HEADERS below; either name yields X-Ca-Signature-Headers.
     */
    public static final String HEADER_SIGNATURE_HEADERS_KEY = "X-Ca-Signature-Headers";
    /**
     * HmacSHA256 is the standard Java Mac algorithm name, so it can be passed to Mac.getInstance.
     */
    public static final String ALGORITHM_HMAC_SHA256 = "HmacSHA256";
    public static final String CHARSET_UTF8 = "UTF-8";

    public static final String NEWLINE = "\n";
    public static final String COMMA = ",";
    public static final String COLON = ":";
    public static final String AMPERSAND = "&";
    public static final String EQUALS = "=";
    public static final String QUESTION_MARK = "?";

    /**
     * Every X-Ca- header name here, including the stage and signature headers, begins with this
     * prefix, though only three are built from it.
     */
    public static final String HEADER_PREFIX = "X-Ca-";

    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    public static final String CONTENT_TYPE_OCTET_STREAM = "application/octet-stream";
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String CONTENT_TYPE_XML = "application/xml";
    public static final String CONTENT_TYPE_TEXT = "application/text";

    public static final String HEADER_ACCEPT = "Accept";
    /**
     * Content-MD5 is the standard HTTP header that carries the base64 MD5 digest of the body.
     */
    public static final String HEADER_CONTENT_MD5 = "Content-MD5";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_USER_AGENT = "User-Agent";
    public static final String HEADER_DATE = "Date";
    public static final String HEADER_SIGNATURE = "X-Ca-Signature";
    public static final String HEADER_SIGNATURE_HEADERS = "X-Ca-Signature-Headers";
    /**
     * A comma-separated list whose entries equal HEADER_KEY, HEADER_TIMESTAMP and HEADER_NONCE as
     * built below.
     */
    public static final String HEADER_SIGNATURE_HEADERS_DEFAULT = "X-Ca-Key,X-Ca-Timestamp,X-Ca-Nonce";


    /**
     * Built from HEADER_PREFIX: for example, X-Ca- plus Timestamp gives X-Ca-Timestamp.
     */
    public static final String HEADER_TIMESTAMP = HEADER_PREFIX + "Timestamp";
    public static final String HEADER_NONCE = HEADER_PREFIX + "Nonce";
    public static final String HEADER_KEY = HEADER_PREFIX + "Key";


    public static final String APP_PREFIX_ANDROID = "android-";
}
