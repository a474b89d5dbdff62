/*
 * Address subtype for supplier addresses that restates the display, equality and hashing logic of
 * Address with the same fields and fallbacks. Because each equality check compares javaClass, a
 * SupplierAddress equals only another SupplierAddress, never a plain Address. Its hashCode uses
 * the same seven fields as its equals, so the two stay consistent.
 */
package com.caltarel.bean.result.address

import com.caltarel.mvp.AddressModel
import java.io.Serializable

/**
 * 功能：供应商地址
 */
class SupplierAddress : Address(), Serializable {

    /**
     * Same fallback as Address: unknown province gives only the detail address, unknown city gives
     * province plus detail, and an unknown county is skipped.
     */
    override val addressForDisplay: String get() {
        val sb = StringBuilder()
        val mAddressModel = AddressModel.getInstance()
        val mProvince = mAddressModel.selectProvince(provinceCode) ?: return sb.append(detailAddress)
                .toString()

        sb.append(mProvince.name)

        val mCity = mAddressModel.selectCity(cityCode) ?: return sb.append(detailAddress)
                .toString()

        sb.append(mCity.name)

        val mCountry = mAddressModel.selectCountry(countyCode)
        if (mCountry != null) {
            sb.append(mCountry.name)
        }

        return sb.append(detailAddress).toString()
    }

    /**
     * Compares the same seven fields as Address.equals in a different order; ids and the two
     * default flags are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as SupplierAddress
        if (provinceCode != other.provinceCode) return false
        if (cityCode != other.cityCode) return false
        if (countyCode != other.countyCode) return false
        if (addressee != other.addressee) return false
        if (mobilePhone != other.mobilePhone) return false
        if (email != other.email) return false
        if (detailAddress != other.detailAddress) return false

        return true
    }

    /**
     * Differs from equals only by skipping email.
     */
    override fun equalsNoEmail(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as SupplierAddress
        if (provinceCode != other.provinceCode) return false
        if (cityCode != other.cityCode) return false
        if (countyCode != other.countyCode) return false
        if (addressee != other.addressee) return false
        if (mobilePhone != other.mobilePhone) return false
        if (detailAddress != other.detailAddress) return false

        return true
    }

    /**
     * Uses the same seven fields and order as Address.hashCode, so equal suppliers always hash
     * alike.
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

}
