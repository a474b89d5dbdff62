/*
 * One step of an order's progress as Gson reads it: JSON "schedule" goes into scheduleX, next to a
 * title and an integer status, and toString prints all three.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OrderSchedule() : Serializable {
    @SerializedName("schedule")
    var scheduleX: Int = 0

    @SerializedName("title")
    var title: String = ""

    @SerializedName("status")
    var status: Int = 0

    override fun toString(): String {
        return "OrderSchedule(scheduleX=$scheduleX, title='$title', status=$status)"
    }

}
