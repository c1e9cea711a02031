/*
 * Static helpers for null-tolerant string checks, case and width conversion, reversal, masking and
 * query parsing, plus builders that attach color, size and bold spans at computed offsets. The
 * class cannot be instantiated, because its private constructor throws. isEmpty and length treat
 * null as empty, and the other helpers reuse them. The resource-based span builders call
 * formatString before placing spans, so their offsets refer to the formatted text, not to the raw
 * resource.
 */
package com.android.common.utils;

import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.android.common.R;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 关于字符串的工具类
 */
public class StringUtils {
    private StringUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 判断字符是否为空
     *
     * @param input 被判断的字符序列
     * @return {@code true}: 空<br>{@code false}: 不空
     */
    public static boolean isEmpty(final CharSequence input) {
        return input == null || input.length() == 0;
    }

    /**
     * 判断字符串是否为空或全为空白字符
     *
     * @param input 被判断的字符串
     * @return {@code true}: 空<br>{@code false}: 不空
     */
    public static boolean isBlank(final String input) {
        // trim removes leading and trailing chars up to the space code, so a string made only of
        // spaces, tabs or newlines counts as blank.
        return input == null || input.trim().length() == 0;
    }

    /**
     * 将首字母小写
     *
     * @param s 字符串
     * @return 首字母小写的字符串
     */
    public static String decapitalize(final String s) {
        // Converts only when the first char is uppercase, by adding 32 to its code, so 'A' (65)
        // becomes 'a' (97); null and empty strings come back as they are.
        return isEmpty(s) ? s : (Character.isUpperCase(s.charAt(0))) ? String.valueOf((char) (s.charAt(0) + 32)) + s.substring(1) : s;
    }

    /**
     * 字符串翻转
     *
     * @param s 字符串
     * @return 翻转后的字符串
     */
    public static String reverse(final String s) {
        // length() maps null to 0, so null and one-char strings return unchanged before
        // toCharArray is reached.
        final int len = length(s);
        if (len <= 1) {
            return s;
        }
        // Swapping only the first half with its mirror leaves the middle char of an odd length in
        // place: "abc" has mid 1, swaps indexes 0 and 2, and gives "cba".
        final int mid = len >> 1;
        final char[] chars = s.toCharArray();
        for (int i = 0; i < mid; ++i) {
            final char c = chars[i];
            chars[i] = chars[len - i - 1];
            chars[len - i - 1] = c;
        }
        return new String(chars);
    }


    /**
     * 全角转化为半角
     *
     * @param input String.
     * @return 半角字符串
     */
    public static String toDbc(final String input) {
        if (isEmpty(input)) {
            return input;
        }
        final char[] c = input.toCharArray();
        for (int i = 0, len = c.length; i < len; i++) {
            // Code 12288 is mapped to 32 on its own because it lies outside the shifted range
            // below.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Codes 65281 to 65374 move down by 65248, so 65313 becomes 65; every other char is
            // kept.
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            } else {
                c[i] = c[i];
            }
        }
        return new String(c);
    }

    /**
     * 半角转化为全角
     *
     * @param input String.
     * @return 全角字符串.
     */
    public static String toSbc(final String input) {
        if (isEmpty(input)) {
            return input;
        }
        final char[] c = input.toCharArray();
        for (int i = 0, len = c.length; i < len; i++) {
            // This is the reverse mapping: 32 becomes 12288, and codes 33 to 126 move up by 65248,
            // so '!' (33) becomes 65281.
            if (c[i] == 32) {
                c[i] = (char) 12288;
                continue;
            }
            if (c[i] > 32 && c[i] < 127) {
                c[i] = (char) (c[i] + 65248);
            } else {
                c[i] = c[i];
            }
        }
        return new String(c);
    }

    /**
     * 格式化请求参数
     *
     * @param query url参数
     * @return 参数名到参数值的映射
     */
    public static Map<String, String> parseQuery(String query) {
        if (!TextUtils.isEmpty(query)) {
            Map<String, String> params = new HashMap<>();
            // Pairs are split on & and then on =. StringTokenizer skips empty tokens, so "a=1&&b"
            // yields a=1 and b with an empty value.
            StringTokenizer stringTokenizer = new StringTokenizer(query, "&");
            while (stringTokenizer.hasMoreTokens()) {
                StringTokenizer pairTokenizer = new StringTokenizer(stringTokenizer.nextToken(), "=");
                // Only the first two =-separated tokens count, so "a=1=2" stores a=1. A repeated
                // key keeps the last value seen.
                params.put(pairTokenizer.nextToken(), pairTokenizer.hasMoreTokens() ? pairTokenizer.nextToken() : "");
            }
            return params;
        } else {
            // Null or empty input yields a new empty map, never null.
            return new HashMap<>();
        }
    }

    /**
     * 将首字母大写
     *
     * @param s 字符串
     * @return 首字母大写的字符串
     */
    public static String capitalize(final String s) {
        // Mirrors decapitalize: a lowercase first char loses 32 from its code, so 'a' (97) becomes
        // 'A' (65).
        return isEmpty(s) ? s : (Character.isLowerCase(s.charAt(0))) ? String.valueOf((char) (s.charAt(0) - 32)) + s.substring(1) : s;
    }

    /**
     * 是否包含相同内容
     *
     * @param a 字符1
     * @param b 字符2
     * @return {@code true}: 相同<br>{@code false}: 不相同
     */
    public static boolean isContentEqual(final CharSequence a, final CharSequence b) {
        // The same reference, including both being null, counts as equal; a single null does not.
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }

        final int length = a.length();
        if (length != b.length()) {
            return false;
        }

        // Two Strings defer to String.equals; any other CharSequence pair is compared char by char
        // after the length check.
        if (a instanceof String && b instanceof String) {
            return a.equals(b);
        } else {
            for (int i = 0; i < length; i++) {
                if (a.charAt(i) != b.charAt(i)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 获取字符序列长度，为null时返回0
     *
     * @param s 字符序列
     * @return 长度
     */
    public static int length(final CharSequence s) {
        return s == null ? 0 : s.length();
    }


    /**
     * 忽略大小写比较两个字符串内容是否相同
     *
     * @param preValue 字符串1
     * @param curValue 字符串2
     * @return {@code true}: 相同<br>{@code false}: 不相同
     */
    public static boolean equalsIgnoreCase(String preValue, String curValue) {
        // The lengths must match first, so regionMatches with ignoreCase over the whole second
        // string decides equality of the entire strings.
        return preValue == curValue || (preValue != null && curValue != null && preValue.length() == curValue.length() && preValue.regionMatches(true, 0, curValue, 0, curValue.length()));
    }

    /**
     * 字符串打码处理，将[startIndex, endIndex]范围内的字符替换为*
     *
     * @param input      字符串
     * @param startIndex 开始位置
     * @param endIndex   结束位置（包含）
     * @return 打码后的字符串
     */
    public static String mask(final String input, int startIndex, int endIndex) {
        if (isEmpty(input)) {
            return input;
        }

        // Indexes equal to the length pass this check, but the loop visits only existing
        // positions, so the masked range is clipped to the string. For example,
        // mask("13812345678", 3, 6) returns "138****5678".
        if (input.length() < startIndex || input.length() < endIndex) {
            return input;
        }

        final char[] c = input.toCharArray();
        for (int i = 0, len = c.length; i < len; i++) {
            if (i >= startIndex && i <= endIndex) {
                c[i] = '*';
            } else {
                c[i] = c[i];
            }
        }
        return new String(c);
    }

    public static String formatString(@StringRes int resId, Object... formatArgs) {
        // Loads the resource text and fills its placeholders with String.format, so the arguments
        // must match the resource's format specifiers.
        return String.format(ResourceUtils.getString(resId), formatArgs);
    }

    /**
     * 设置拼接的字符串颜色，大小等设置
     *
     * @param id             带格式的字符串资源ID 和formatValue对应
     * @param formatValue    可为string 数值  需要拼接的值
     * @param color          字体颜色
     * @param relativeSize   字体放大缩小的倍数
     * @param start          开始的位置
     * @param sublen         增加字符串长度
     * @param fakeBoldBool   是否粗体
     * @return SpannableString
     */
    public static SpannableString formatSpannable(@StringRes int id, Object formatValue, @ColorRes int color, float relativeSize, int start, int sublen, boolean fakeBoldBool) {
        // The span length is the length of the value's string form, plus one for a Float. With
        // formatValue 12, start 3 and sublen 1, the spans cover [3, 6), and that range must lie
        // inside the formatted text.
        int len = String.valueOf(formatValue).length();
        if (formatValue instanceof Float) {
            len++;
        }
        String format = formatString(id, formatValue);
        SpannableString msp = new SpannableString(format);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(relativeSize);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor(color));
        // A NORMAL style is still attached when fakeBoldBool is false, so three spans are always
        // added over the same range.
        StyleSpan sb = fakeBoldBool ? new StyleSpan(Typeface.BOLD) : new StyleSpan(Typeface.NORMAL);


        // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start pick up the style, but not text
        // inserted at the end.
        msp.setSpan(foregroundColorSpan, start, start + len + sublen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        msp.setSpan(relativeSizeSpan, start, start + len + sublen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        msp.setSpan(sb, start, start + len + sublen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return msp;
    }


    /**
     * 第一段数字变色
     *
     * @param input        字符串
     * @param color        字体颜色
     * @param fakeBoldBool 是否用粗体
     * @return SpannableString
     */
    public static SpannableString highlightNumbers(String input, @ColorRes int color, boolean fakeBoldBool) {
        // Matches a run of digits, optionally followed by a dot and more digits. Only the first
        // match is styled, so for "12.5 and 3" just "12.5" is colored.
        Pattern pattern = Pattern.compile("\\d+(\\.?\\d*)?");
        Matcher matcher = pattern.matcher(input);
        SpannableString text = new SpannableString(input);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor(color));
        StyleSpan sb = fakeBoldBool ? new StyleSpan(Typeface.BOLD) : new StyleSpan(Typeface.NORMAL);

        // Input without any digits comes back as plain text with no spans.
        if (matcher.find()) {
            text.setSpan(foregroundColorSpan, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            text.setSpan(sb, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return text;
    }


    /**
     * 将格式化结果中两段固定位置的文字设为黑色粗体
     *
     * @param id    带格式的字符串资源ID
     * @param value 需要拼接的字符串
     * @return SpannableString
     */
    public static SpannableString highlightPlaceholder(@StringRes int id, String value) {
        // The offsets are fixed to the layout of the resource text. With a 3-char value, the first
        // black bold range covers [4, 9), which is the value plus two chars, and the second covers
        // [16, 18).
        int len = value.length();
        String format = formatString(id, value);
        SpannableString msp = new SpannableString(format);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_black));
        msp.setSpan(foregroundColorSpan, 4, 4 + len + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // A fresh span object is made for each range, because setting an already attached span
        // again moves it instead of adding a second copy.
        foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_black));
        msp.setSpan(foregroundColorSpan, 13 + len, 15 + len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        StyleSpan sb = new StyleSpan(Typeface.BOLD);
        msp.setSpan(sb, 4, 4 + len + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb = new StyleSpan(Typeface.BOLD);
        msp.setSpan(sb, 13 + len, 15 + len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * 设置拼接的字符串颜色
     *
     * @param id          带格式的字符串资源ID 和formatValue对应
     * @param formatValue 需要拼接的数值
     * @param color       字体颜色
     * @return SpannableString
     */
    public static SpannableString formatNumberSpannable(@StringRes int id, int formatValue, @ColorRes int color) {
        // Unlike formatSpannable, this range comes from the formatted text itself: it skips the
        // first two chars and the last one, so a 6-char result is colored over [2, 5).
        String format = formatString(id, formatValue);
        int len = format.length();
        SpannableString msp = new SpannableString(format);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor(color));
        msp.setSpan(foregroundColorSpan, 2, len - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * 富文本
     *
     * @param con 被解析的内容
     * @return 返回的富文本内容
     */
    public static String wrapHtml(String con) {
        // Wraps the content in a page whose viewport meta tag fits the device width and disables
        // zooming, and whose style scales every img to full width with proportional height.
        String headhtml = "<html><head><meta name=\"viewport\" "
                + "content=\"width=device-width, " + "initial-scale=1.0, "
                + "user-scalable=no\"> "
                + "<style>img{width: 100%;height:auto;}</style>" + "</head><body>";

        String endhtml = "</body></html>";
        return headhtml + con + endhtml.replaceAll("//", "http://");
    }


    /**
     * 空给""
     *
     * @param value 字符串
     * @return 为null时返回""，否则原值
     */
    public static String nullToEmpty(String value) {
        // Lets callers display or concatenate a possibly null value without their own null check.
        return value == null ? "" : value;
    }
}
