/*
 * Merges a visa country holiday date response and a visa product earliest date response into one
 * BaseResponse<EarliestDateAndHolidayDate>, which also carries the order given at construction. As
 * an RxJava BiFunction, apply receives one item from each source, for example from zip, and
 * delegates to combineDateResponses.
 */
package com.caltarel.mvp.presenter

import com.caltarel.bean.result.user.EarliestDateAndHolidayDate
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.VisaCountryHolidayDateQuery
import com.caltarel.bean.result.user.VisaProductEarliestDate
import com.caltarel.http.network.BaseResponse
import io.reactivex.functions.BiFunction

/**
 * @desc 修改出发时间合并请求
 */
class ChangeDepartDateCombiner(private val order: UserOrder) : BiFunction<BaseResponse<VisaCountryHolidayDateQuery>, BaseResponse<VisaProductEarliestDate>, BaseResponse<EarliestDateAndHolidayDate>> {

    override fun apply(t1: BaseResponse<VisaCountryHolidayDateQuery>, t2: BaseResponse<VisaProductEarliestDate>): BaseResponse<EarliestDateAndHolidayDate> {
        return combineDateResponses(t1, t2)
    }

    fun combineDateResponses(visaCountryHolidayDateQueryResp: BaseResponse<VisaCountryHolidayDateQuery>, visaProductEarliestDateResp: BaseResponse<VisaProductEarliestDate>): BaseResponse<EarliestDateAndHolidayDate> {
        val earliestDateAndHolidayDate = EarliestDateAndHolidayDate()
        earliestDateAndHolidayDate.userOrder = order
        earliestDateAndHolidayDate.visaCountryHolidayDateQuery = visaCountryHolidayDateQueryResp.data
        earliestDateAndHolidayDate.visaProductEarliestDate = visaProductEarliestDateResp.data

        // The ret and message come only from the holiday response, and the earliest-date response
        // adds just its data. So if the holiday ret reports success and the earliest-date ret
        // reports an error, the merged response still reports the holiday ret.
        return BaseResponse<EarliestDateAndHolidayDate>(visaCountryHolidayDateQueryResp.ret, earliestDateAndHolidayDate, visaCountryHolidayDateQueryResp.message)
    }
}
