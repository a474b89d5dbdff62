/*
 * Holds one preferred interview date string and a period number, which Interview compares within
 * lists and formats one per line.
 */
package com.caltarel.bean.result.user.applicant

import com.blankj.utilcode.util.TextUtil
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PreferDate : Serializable {
    /**
     * 期望的面试时间
     */
    @SerializedName("date")
    var date = ""

    /**
     * 期望的面试时段
     */
    @SerializedName("period")
    var period = 1

    constructor(date: String, period: Int) {
        this.date = date
        this.period = period
    }

    /**
     * The no-argument constructor keeps the defaults of an empty date and period 1, and lets Gson
     * create an instance before it fills the fields.
     */
    constructor() {

    }

    /**
     * Two values are equal only when TextUtil.equals accepts the pair of dates and the periods match.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val that = o as PreferDate?

        return if (!TextUtil.equals(date, that!!.date)) false else period == that.period
    }

    /**
     * Hashes the same two fields that equals checks, date first and then period, using the
     * multiplier 31.
     */
    override fun hashCode(): Int {
        var result = date.hashCode()
        result = 31 * result + period
        return result
    }

    override fun toString(): String {
        return "PreferDate(date='$date', period=$period)"
    }
}
