/*
 * Holds one address, for a user or a supplier, mapped by Gson from snake_case JSON fields, plus
 * the client-only isDef flag. addressForDisplay turns the numeric province, city and county codes
 * into names through the AddressModel singleton and puts them in front of the detail address.
 * equals and hashCode use the same seven contact and location fields. equalsNoEmail compares those
 * fields except email.
 */
package com.caltarel.bean.result.address

import com.google.gson.annotations.SerializedName
import com.caltarel.mvp.AddressModel
import java.io.Serializable

/**
 * 功能：地址详情，包括用户地址，供应商地址
 */
open class Address : Serializable {
    /**
     * 默认地址(客户端存储的变量，接口未返回)
     */
    var isDef: Boolean = false
    /**
     * 用户地址地址id
     */
    @SerializedName("id")var addressId: Int = 0
    /**
     * 收件人名字
     */
    @SerializedName("addressee")var addressee: String = ""
    /**
     * 手机号
     */
    @SerializedName("mobile_phone")var mobilePhone: String = ""
    /**
     * 邮箱
     */
    @SerializedName("email")var email: String = ""
    /**
     * 省编号
     */
    @SerializedName("province_code")var provinceCode: Int = 0
    /**
     * 市编号
     */
    @SerializedName("city_code")var cityCode: Int = 0
    /**
     * 县编号
     */
    @SerializedName("county_code")var countyCode: Int = 0
    /**
     * 详细地址
     */
    @SerializedName("detail_address")var detailAddress: String = ""
    /**
     * 是否为默认地址
     */
    @SerializedName("is_default")var is_default : Int = 0

    /**
     * 拼接地址内容，用于显示
     */
    open val addressForDisplay: String get() {
        val sb = StringBuilder()
        val mAddressModel = AddressModel.getInstance()
        // If the province code is not found, the text is only the detail address, and city and
        // county are not looked up at all.
        val mProvince = mAddressModel.selectProvince(provinceCode) ?: return sb.append(detailAddress)
                .toString()

        sb.append(mProvince.name)

        // If the city is not found, the text is the province name plus the detail address, and the
        // county is not tried.
        val mCity = mAddressModel.selectCity(cityCode) ?: return sb.append(detailAddress)
                .toString()

        sb.append(mCity.name)

        // A missing county is skipped instead of ending early, giving province + city + detail;
        // names are joined with no separator.
        val mCountry = mAddressModel.selectCountry(countyCode)
        if (mCountry != null) {
            sb.append(mCountry.name)
        }

        return sb.append(detailAddress).toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact-class check means an Address never equals a SupplierAddress, even when every
        // field matches.
        if (other?.javaClass != javaClass) return false

        other as Address

        // addressId, isDef and is_default are not compared, so two records with different ids but
        // the same contact and location are equal.
        if (addressee != other.addressee) return false
        if (mobilePhone != other.mobilePhone) return false
        if (email != other.email) return false
        if (provinceCode != other.provinceCode) return false
        if (cityCode != other.cityCode) return false
        if (countyCode != other.countyCode) return false
        if (detailAddress != other.detailAddress) return false

        return true
    }

    /**
     * Uses the same checks as equals except email, so two addresses that differ only by email
     * match here.
     */
    open fun equalsNoEmail(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as Address
        if (provinceCode != other.provinceCode) return false
        if (cityCode != other.cityCode) return false
        if (countyCode != other.countyCode) return false
        if (addressee != other.addressee) return false
        if (mobilePhone != other.mobilePhone) return false
        if (detailAddress != other.detailAddress) return false

        return true
    }

    /**
     * Hashes exactly the fields equals compares, so equal addresses hash alike in HashMap and
     * HashSet; Int overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + addressee.hashCode()
        result = 31 * result + mobilePhone.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + provinceCode
        result = 31 * result + cityCode
        result = 31 * result + countyCode
        result = 31 * result + detailAddress.hashCode()
        return result
    }


    override fun toString(): String {
        return "Address{" +
                "Def=" + isDef +
                ", address_id=" + addressId +
                ", addressee='" + addressee + '\'' +
                ", mobilePhone='" + mobilePhone + '\'' +
                ", email='" + email + '\'' +
                ", province_code=" + provinceCode +
                ", city_code=" + cityCode +
                ", county_code=" + countyCode +
                ", detail_address='" + detailAddress + '\'' +
                ", is_default=" + is_default +
                '}'
    }
}
