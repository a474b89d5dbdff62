/*
 * Stateless string and TextView helpers. The two precompiled patterns back isEmail and
 * parseSizeFromUrl, and formatRecognizeCode reuses formatCardNumber after stripping spaces. The
 * parsing helpers fall back instead of throwing: formatNumber returns its input, string2Color
 * returns black and parseSizeFromUrl returns false.
 */
package com.caltarel.utils;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers: two-digit date parts, e-mail check, number and card formatting, keyword
 * highlight and strike-through on TextViews.
 */
public class StringUtils {

    public enum TYPE { LETTER, NUMBER, LETTER_NUMBER }

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern SIZE_IN_URL = Pattern.compile("(\\d+)[x*X](\\d+)");

    /** 7 → "07", 12 → "12". */
    public static String formatTwoDigits(int n) {
        // Negative numbers get no padding, so -3 stays "-3".
        return n < 10 && n >= 0 ? "0" + n : String.valueOf(n);
    }

    public static boolean isEmail(String s) {
        // Leading and trailing spaces are trimmed before matching, and the pattern needs at least
        // one dot after the @.
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    /** Colours each occurrence of keyword inside text. */
    public static void setHighlightText(TextView tv, String text, String keyword) {
        if (text == null) text = "";
        if (keyword == null || keyword.isEmpty()) {
            tv.setText(text);
            return;
        }
        SpannableString span = new SpannableString(text);
        // Each search resumes after the previous match, so matches never overlap: keyword "aa" in
        // "aaa" is coloured once, at 0..2.
        int from = text.indexOf(keyword);
        while (from >= 0) {
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6A00")), from, from + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = text.indexOf(keyword, from + keyword.length());
        }
        tv.setText(span);
    }

    public static void addStrikeThrough(TextView tv) {
        // OR-ing keeps the paint's existing flags and adds strike-through and anti-aliasing.
        tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /** A count in Chinese numerals for 1-10 ("2" → "两"), else the digits. */
    public static String formatNumber(String number) {
        String[] cn = {"零", "一", "两", "三", "四", "五", "六", "七", "八", "九", "十"};
        try {
            int n = Integer.parseInt(number);
            // Only 0..10 map to numerals; "11" or "-1" come back unchanged, as does text that is
            // not an integer.
            return n >= 0 && n <= 10 ? cn[n] : number;
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /** Groups of four characters separated by spaces. */
    public static String formatCardNumber(String number) {
        if (number == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            // A space goes before every fourth character after the first, e.g. "123456789" becomes
            // "1234 5678 9".
            if (i > 0 && i % 4 == 0) sb.append(' ');
            sb.append(number.charAt(i));
        }
        return sb.toString();
    }

    /** A recognition code shown in groups of four. */
    public static String formatRecognizeCode(String code) {
        return formatCardNumber(code == null ? null : code.replace(" ", ""));
    }

    /** "#RRGGBB" or "r,g,b" → {r, g, b}. */
    public static int[] string2Color(String s) {
        try {
            if (s.contains(",")) {
                String[] p = s.split(",");
                // Only the first three parts are read, each trimmed; fewer parts or non-numbers
                // throw, and the catch turns that into black.
                return new int[]{Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim())};
            }
            // A missing "#" is added, so "336699" parses like "#336699".
            int c = Color.parseColor(s.startsWith("#") ? s : "#" + s);
            return new int[]{Color.red(c), Color.green(c), Color.blue(c)};
        } catch (RuntimeException e) {
            return new int[]{0, 0, 0};
        }
    }

    public static String upperFirstLetter(String s) {
        if (s == null || s.isEmpty()) return "";
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** Reads "<w>x<h>" from an image URL into wh; returns whether it found one. */
    public static boolean parseSizeFromUrl(String url, int[] wh) {
        if (url == null) return false;
        Matcher m = SIZE_IN_URL.matcher(url);
        int w = 0, h = 0;
        // The last width-by-height match in the URL wins, e.g. ".../100x100/img_640x480.jpg" gives
        // 640 and 480; wh must hold at least two ints.
        while (m.find()) {
            w = Integer.parseInt(m.group(1));
            h = Integer.parseInt(m.group(2));
        }
        if (w <= 0 || h <= 0) return false;
        wh[0] = w;
        wh[1] = h;
        return true;
    }

    public static String getRandomString(int length, TYPE type) {
        String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String digits = "0123456789";
        // TYPE picks the pool: letters, digits, or both for LETTER_NUMBER; a null type also gets
        // both.
        String pool = type == TYPE.LETTER ? letters : type == TYPE.NUMBER ? digits : letters + digits;
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        // Each character is drawn uniformly from the pool with a new Random; length 0 gives an
        // empty string.
        for (int i = 0; i < length; i++) sb.append(pool.charAt(random.nextInt(pool.length())));
        return sb.toString();
    }
}
