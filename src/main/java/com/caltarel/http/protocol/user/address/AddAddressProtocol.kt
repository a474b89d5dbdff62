/*
 * Sends a request to add a shipping address for the user. The constructor keeps the given Address.
 * fillJson copies its recipient, phone, province, city and county codes, detail address and email
 * under fixed snake_case keys. createObservable hands buildRequestBody() to the ApiService
 * addUserAddress call, whose response is typed as AddressAddResult.
 */
package com.caltarel.http.protocol.user.address

import com.caltarel.bean.result.address.Address
import com.caltarel.bean.result.address.AddressAddResult
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * 用户个人中心-地址-添加地址
 */
class AddAddressProtocol(param: Address) : BaseProtocol2<AddressAddResult>() {
    override fun createObservable(): Observable<BaseResponse<AddressAddResult>> = ApiClient.getApiService().addUserAddress(buildRequestBody())

    /**
     * No id key is written here, which is what separates this body from the one built by the
     * update request.
     */
    override fun fillJson(json: JSONObject) {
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
     * These key strings are private to this class, and the update request declares its own
     * identical copies, so a renamed server field has to be changed in both.
     */
    companion object {

        //请求参数
        private const val ADDRESSEE = "addressee"//收件人
        private const val MOBILE_PHONE = "mobile_phone"//手机号码
        private const val PROVINCE_CODE = "province_code"//省编码
        private const val CITY_CODE = "city_code"//市编码
        private const val COUNTY_CODE = "county_code"//区县编码
        private const val DETAIL_ADDRESS = "detail_address"//详细地址
        private const val EMAIL = "email"//邮箱地址

    }
}
