/*
 * Holds the visa country's holiday dates from the holiday_date JSON array.
 */
package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * @描述 查询签证国节假日
 */

class VisaCountryHolidayDateQuery : Serializable {
    /**
     * Dates stay unparsed strings.
     */
    @SerializedName("holiday_date")
    var holidayDateList = ArrayList<String>()
}
