/*
 * Static string helpers for defaulting empty values, turning an amount in fen into a yuan string,
 * and checking phone numbers, email addresses and blank text; both regular expressions are
 * compiled once and shared.
 */
package com.cyvenor.gamesdk.util;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private StringUtils() {
    }

    /**
     * null gives "".
     */
    public static String filterString(String str) {
        return filterString(str, "");
    }

    /**
     * null or "" gives def.
     */
    public static String filterString(String str, String def) {
        return TextUtils.isEmpty(str) ? def : str;
    }

    /**
     * 分转元，保留两位小数：600 gives "6.00".
     */
    public static String convertFenToYuanAnd2Decimal(int fen) {
        // Integer division gives the yuan part and the remainder gives two fen digits: 1234 gives
        // "12.34" and 5 gives "0.05".
        return String.format(Locale.US, "%d.%02d", fen / 100, Math.abs(fen % 100));
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String str) {
        return str != null && PHONE_NUMBER.matcher(str).matches();
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    /**
     * null, "" or only whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
