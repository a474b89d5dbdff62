/*
 * Sends an edit of an existing user address. The body carries the same seven fields as the add
 * request plus the address id under "id", which names the record to change. createObservable
 * passes buildRequestBody() to the ApiService updateUserAddress call, typed as
 * AddressUpdateResult.
 */
package com.caltarel.http.protocol.user.address

import com.caltarel.bean.result.address.Address
import com.caltarel.bean.result.address.AddressUpdateResult
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * 用户个人中心-地址-修改地址
 */
class UserAddressUpdateProtocol(param: Address) : BaseProtocol2<AddressUpdateResult>() {
    override fun createObservable(): Observable<BaseResponse<AddressUpdateResult>> = ApiClient.getApiService().updateUserAddress(buildRequestBody())

    override fun fillJson(json: JSONObject) {
        // The id is read from the same Address object, not passed in separately. Callers therefore
        // edit a copy of the stored address, whose addressId still points at the record.
        json.put(ID, address.addressId)
        json.put(ADDRESSEE, address.addressee)
        json.put(MOBILE_PHONE, address.mobilePhone)
        json.put(PROVINCE_CODE, address.provinceCode)
        json.put(CITY_CODE, address.cityCode)
        json.put(COUNTY_CODE, address.countyCode)
        json.put(DETAIL_ADDRESS, address.detailAddress)
        json.put(EMAIL, address.email)
    }

    private val address: Address = param

    /**
     * These are the same key strings as in the add request, duplicated here, so both classes must
     * be kept in step when the server's field names change.
     */
    companion object {

        //请求参数
        private const val ID = "id"//地址id
        private const val ADDRESSEE = "addressee"//收件人
        private const val MOBILE_PHONE = "mobile_phone"//手机号码
        private const val PROVINCE_CODE = "province_code"//省编码
        private const val CITY_CODE = "city_code"//市编码
        private const val COUNTY_CODE = "county_code"//区县编码
        private const val DETAIL_ADDRESS = "detail_address"//详细地址
        private const val EMAIL = "email"//邮箱地址

    }
}
