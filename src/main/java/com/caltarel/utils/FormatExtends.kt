package com.caltarel.utils

import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Top-level forms of the format helpers that the insurance views call; each hands on to the
 * static helper of the same job.
 */
fun Float.cny(): String = FloatUtils.format(this)

/** Rewrites a date from one pattern to another; a date that does not parse is returned as it came. */
fun convertDateFormat(date: String, from: String, to: String): String {
    return try {
        SimpleDateFormat(to, Locale.CHINA).format(SimpleDateFormat(from, Locale.CHINA).parse(date)!!)
    } catch (e: ParseException) {
        date
    }
}

fun getChineseWeekday(date: String): String = DateUtils.getChineseWeekday(date)

fun getColor2(@ColorRes colorRes: Int): Int = ResourceUtils.getColor2(colorRes)

fun getFormattedString(@StringRes stringRes: Int, vararg formatArgs: Any): String =
        ResourceUtils.getFormattedString(stringRes, *formatArgs)
