/*
 * Formats amounts given in hundredths as two-decimal text, formats floats without trailing zeros,
 * and trims ".0" from whole floats. Each formatter forces '.' as the decimal separator whatever
 * the locale.
 */
package com.caltarel.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class FloatUtils {
    /**
     * 传入的value除以100后保留两位小数
     */
    public static String formatCents(String value){
        // The "0" shortcut gives a leading digit, which the "##.00" pattern leaves out. For
        // example "1234" gives "12.34" but "5" gives ".05". parseInt throws NumberFormatException
        // for empty, null or decimal text.
        if ("0".equals(value)) return "0.00";
        double price = Integer.parseInt(value) / 100.0;
        DecimalFormat f = new DecimalFormat("##.00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        f.setDecimalFormatSymbols(symbols);
        String format = f.format(price);
        return format;
    }

    // 结果不足1时在前面补0
    public static String formatCentsPadded(String value) {
        if ("0".equals(value)||TextUtils.isEmpty(value)) return "0.00";
        float price = (float) (Float.parseFloat(value) / 100.0);
        DecimalFormat f = new DecimalFormat("##.00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        f.setDecimalFormatSymbols(symbols);
        String format = f.format(price);
        // Text of three characters or fewer has no integer digit, so it gets a leading zero. ".05"
        // becomes "0.05" while "12.34" stays as it is.
        return format.length() > 3 ? format : "0" + format;
    }

    /**
     * Up to two decimals with '.' as separator and no trailing zeros: 23.5f gives "23.5", 95f gives "95".
     */
    public static String format(float value) {
        DecimalFormat f = new DecimalFormat("0.##");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        f.setDecimalFormatSymbols(symbols);
        return f.format(value);
    }

    /**
     * Drops the fractional part only for whole values. 95f prints "95.0" and becomes "95", while
     * 23.5f stays "23.5".
     */
    public static String trimFloat(Float f) {
        String str = f.toString();

        int i = f.intValue();
        float v = f.floatValue() - (float)i;

        if(v == 0 && (str.contains(".00") || str.contains(".0"))) {
            return str.substring(0, str.indexOf(".0"));
        }
        else return str;
    }
}
