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
        TextUtil.a(time) || TextUtil.a("0000-00-00", time) || TextUtil.a("0000-00-00 00:00:00", time)

}
