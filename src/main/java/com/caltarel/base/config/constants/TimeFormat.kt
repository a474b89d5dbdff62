package com.caltarel.base.config.constants

import com.blankj.utilcode.util.TextUtil

/**
 * Both the date-only and the full date-time zero forms are checked, besides the plain string test.
 */
object TimeFormat {

    /**
     * 时间字符串为空或为零值日期时返回true
     */
    fun isEmptyDate(time: String?): Boolean =
        TextUtil.isEmpty(time) || TextUtil.equals("0000-00-00", time) || TextUtil.equals("0000-00-00 00:00:00", time)

    /** True when the "yyyy-MM-dd HH:mm:ss" time (or "yyyy-MM-dd" date) lies before now; an empty or unreadable one is not. */
    fun isExpired(time: String?): Boolean {
        if (isEmptyDate(time)) return false
        val pattern = if (time!!.length > 10) "yyyy-MM-dd HH:mm:ss" else "yyyy-MM-dd"
        val date = try { java.text.SimpleDateFormat(pattern, java.util.Locale.CHINA).parse(time) } catch (e: java.text.ParseException) { null }
        return date != null && date.before(java.util.Date())
    }

}
