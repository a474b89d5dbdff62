/*
 * Holds one parcel pickup item deserialized by Gson and turns its combined pickupTime string into
 * display strings. That string is a date and a time separated by a space. getSfServiceDate and
 * getSfServiceSpecificTime do the splitting, and both return an empty string when
 * TimeFormat.isEmptyDate judges pickupTime empty. showDate, showDateWithTian and
 * datapostStatusShow are built on them, so a malformed time gives empty parts rather than an
 * exception. The clear methods reset the time, or the type together with its fee, so they can be
 * chosen again.
 */
package com.caltarel.bean.result.user

import com.blankj.utilcode.util.TextUtil
import com.google.gson.annotations.SerializedName
import com.caltarel.base.config.constants.TimeFormat
import com.caltarel.bean.result.address.Address
import com.caltarel.utils.CalendarUtils
import com.caltarel.utils.DateUtils
import java.io.Serializable
import java.util.Calendar

/**
 * Description：取件，包裹项目的一个bean单元
 * <p>
 */
data class OrderPickup(
        /**
         * 包裹项目池的自增id  注意，API中是【id】
         */
        @SerializedName("id")
        var pickupId: Int = 0,
        /**
         * 地址
         */
        @SerializedName("address")
        var address: Address? = null,
        /**
         * 时间 sf_service_date+" "+sf_service_specific_time
         */
        @SerializedName("pickup_time")
        var pickupTime: String = "",
        /**
         * 顺丰类型
         */
        @SerializedName("pickup_type")
        var pickupType: String = "",
        /**
         * 快递单号
         */
        @SerializedName("tracking_number")
        var trackingNumber: String = "",
        /**
         * 包裹项目的状态
         */
        @SerializedName("status")
        var pickupStatus: Int = 0,
        /**
         * 费用(顺丰费用)
         */
        @SerializedName("pickup_amount")
        var pickupAmount: Int = 0,
        /**
         * 因超时导致的提示文字
         */
        @SerializedName("timeout_tips")
        var timeoutTips: String = "",
        /**
         * 支付状态
         */
        @SerializedName("pay_status")
        var payStatus: Int = 0

) : Serializable {
    /**
     * Declared in the class body, so it is left out of the data-class equals, hashCode, copy and
     * component functions.
     */
    var isConfirmDataPrepare: Boolean = false//当前的时间值是否经过了确认
    val showDate: String
        get() {
            // With no time set, both parts are empty and the result is a single space.
            return "${getSfServiceDate()} ${getSfServiceSpecificTime()}"
        }

    /**
     * 获取带天的Date，如“2018-02-27（明天）10:30”
     */
    val showDateWithTian: String
        get() {
            val tian = DateUtils.getFutureDayLabel(getSfServiceDate())
            // When TextUtil.isEmpty reports the label as empty, this falls back to showDate without the
            // bracketed part.
            return if (TextUtil.isEmpty(tian)) showDate else "${getSfServiceDate()}（$tian）${getSfServiceSpecificTime()}"
        }
    val datapostStatusShow: String
        get() {
            var date = getSfServiceDate()
            if (TextUtil.isEmpty(date)) {
                return ""
            } else {
                // Example: "2018-02-27" splits into three parts and, with the time "10:30", gives
                // "02-27 10:30"; any other part count gives "".
                var dates: Array<String> = date.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                return if (dates.size != 3) {
                    ""
                } else "${dates[1]}-${dates[2]} ${getSfServiceSpecificTime()}"
            }
        }

    /**
     * 取日期
     */
    fun getSfServiceDate(): String {
        if (TimeFormat.isEmptyDate(pickupTime)) {
            return ""
        } else {
            // "2018-02-27 10:30:00" gives "2018-02-27"; a value without a space is returned whole.
            var ps = pickupTime.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            return ps[0]
        }
    }

    /**
     * 取时间（时:分）
     */
    fun getSfServiceSpecificTime(): String {
        if (TimeFormat.isEmptyDate(pickupTime)) {
            return ""
        }
        val dates = pickupTime.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (dates.size != 2) {
            return ""
        }
        // Seconds are required: "10:30:00" becomes "10:30", while "10:30" has only two parts and
        // gives "".
        val times = dates[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return if (times.size != 3) {
            ""
        } else "${times[0]}:${times[1]}"
    }

    /**
     * 清空时间
     */
    fun clearPickupTime() {
        pickupTime = ""
    }

    /**
     * 清理快件类型及对应费用
     */
    fun clearExpressType() {
        pickupType = ""
        // The fee is reset along with the type so no amount is left behind for a cleared type.
        pickupAmount = 0
    }

    /**
     * 获取SfService对应的日历类型
     */
    fun getSfServiceDataAndTimeCalendar(): Calendar? {
        if (TimeFormat.isEmptyDate(pickupTime)) {
            return null
        } else {
            // Returns null for an empty time, otherwise whatever CalendarUtils.parseDateTime
            // produces.
            return CalendarUtils.parseDateTime(pickupTime)
        }
    }

    /**
     * Leaves out pickupId, timeoutTips and payStatus.
     */
    override fun toString(): String {
        return "OrderPickup{" +
                "address=" + address +
                ", pickupTime='" + pickupTime + '\'' +
                ", pickupType='" + pickupType + '\'' +
                ", trackingNumber='" + trackingNumber + '\'' +
                ", pickupStatus=" + pickupStatus +
                ", pickupAmount=" + pickupAmount +
                '}'
    }
}
