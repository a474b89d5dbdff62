/*
 * Gson-mapped pickup slot for one day with a start, an end and a step in minutes; getTimeList
 * expands these into "HH:mm" choices.
 */
package com.caltarel.bean.result.pickup

import android.text.TextUtils

import com.google.gson.annotations.SerializedName
import com.caltarel.utils.StringUtils

import java.io.Serializable

class PickupTime : Serializable {
	@SerializedName("date")
	var date: String = ""
	@SerializedName("date_name")
	var dateName: String = ""
	@SerializedName("start_time")
	var startTime: String = ""
	@SerializedName("end_time")
	var endTime: String = ""
	@SerializedName("interval")
	var interval: Int = 0

	var mSfServiceSpecificTime: String? = null

	override fun toString(): String {
		return "PickupTime{" +
				"date='" + date + '\''.toString() +
				", dateName='" + dateName + '\''.toString() +
				", startTime='" + startTime + '\''.toString() +
				", endTime='" + endTime + '\''.toString() +
				", interval=" + interval +
				", mSfServiceSpecificTime='" + mSfServiceSpecificTime + '\''.toString() +
				'}'.toString()
	}

	/**
	 * 获取时间轴
	 *
	 * @return 时间轴
	 */
	fun getTimeList(): Array<String> {
		val list = ArrayList<String>()
		var startTime = startTime
		val endTime = endTime
		// endTime must be "HH:mm"; a missing or non-numeric part makes the parse throw.
		val times = endTime.split(":".toRegex())
				.dropLastWhile { it.isEmpty() }.toTypedArray()
		val endTimeHour = Integer.parseInt(times[0])
		val endTimeMin = Integer.parseInt(times[1])
		// The start is added before any check, so the result is never empty, even when the start
		// lies after the end.
		list.add(startTime)

		// When startTime equals dateName, only that single entry is returned.
		if (!TextUtils.equals(this.startTime, dateName)) {
			while (true) {
				val time = startTime.split(":".toRegex())
						.dropLastWhile { it.isEmpty() }.toTypedArray()
				var hour = Integer.parseInt(time[0])
				var min = Integer.parseInt(time[1])
				min += interval
				// This carries whole hours, e.g. 09:45 plus 30 gives 10:15.
				while (min >= 60) {
					hour += 1
					min -= 60
				}
				// The loop stops once the next slot passes endTime: 09:00 to 10:00 with interval
				// 30 gives 09:00, 09:30 and 10:00.
				if (hour > endTimeHour) {
					break
				} else if (hour == endTimeHour && min > endTimeMin) {
					break
				}
				startTime = StringUtils.formatTwoDigits(hour) + ":" + StringUtils.formatTwoDigits(min)
				list.add(startTime)
			}
		}

		return list.toTypedArray()
	}
}
