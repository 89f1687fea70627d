/*
 * Turns prices into display strings and finds or checks phone numbers. formatPrice rounds to two
 * decimals and then trimPriceZeros drops a trailing ".00"; formatPriceSpan puts a smaller ¥ sign
 * in front.
 */
package com.lorlanex.android.platform.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用来对价格进行格式化
 */
public class PriceFormatUtils {

    /**
     * 把一个double值向下取整后转换成字符串
     */
    public static String toIntegerString(double price) {
        // Math.floor rounds toward negative infinity before the cast: 3.7 gives "3" and -1.2 gives
        // "-2".
        return String.valueOf((int)Math.floor(price));
    }


    public static String trimPriceZeros(String priceStr) {
        if (!TextUtils.isEmpty(priceStr) && priceStr.endsWith(".00")) {
            return priceStr.substring(0, priceStr.indexOf("."));
        }
        return priceStr;
    }

    /**
     * 把一个double值装换成一个有小数点两位的字符串
     */
    public static String formatPrice(double price) {

        // "##0.00" always gives two decimals and at least one integer digit: 0.5 gives "0.50", and
        // 3 gives "3.00", which becomes "3".
        DecimalFormat format = new DecimalFormat("##0.00");
        String priceStr = format.format(price);
        // 当字符串是以".00"结尾的,就舍去小数点后面的数字
        return trimPriceZeros(priceStr);
    }

    /**
     * 校验手机号
     */
    public static boolean isValidPhoneNumber(String number) {
        try {
            if (TextUtils.isEmpty(number)) return false;
            // Only exactly 11 digits starting with 1 pass, e.g. "13812345678".
            if (!(number.substring(0, 1).equals("1"))) return false;
            if (number.length() != 11) return false;
            Pattern p = Pattern.compile("^[0123456789]+$");
            Matcher m = null;
            m = p.matcher(number);
            return m.matches();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static SpannableString formatPriceSpan(double price) {
        SpannableString spanPrice = new SpannableString("¥" + formatPrice(price));
        // The ¥ sign is drawn at 12dip and the digits at 15dip, since true makes AbsoluteSizeSpan
        // read the size as dip.
        spanPrice.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanPrice.setSpan(new AbsoluteSizeSpan(15, true), 1, spanPrice.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanPrice;
    }

    public static int[] findPhoneNumberRange(String text) {

        if (!TextUtils.isEmpty(text)) {
            // Finds the first run of 7 to 14 digits, optionally after "(010)", "010-" or one
            // whitespace character, and returns [start, end): "call 010-12345678" gives {5, 17}.
            Matcher matcher = Pattern.compile("(\\(\\d{3,4}\\)|\\d{3,4}-|\\s)?\\d{7,14}")
                    .matcher(text);
            if (matcher.find()) {
                return new int[] { matcher.start(), matcher.end() };
            }
        }
        return null;
    }
}
