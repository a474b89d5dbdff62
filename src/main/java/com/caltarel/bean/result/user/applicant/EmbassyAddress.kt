/*
 * Extends Address with coordinates, an embassy ID and a name, which Gson reads from their
 * snake_case keys. equals and hashCode compare only these four fields and ignore anything
 * inherited from Address.
 */
package com.caltarel.bean.result.user.applicant

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.address.Address

class EmbassyAddress : Address() {
    /**
     * 纬度
     */
    @SerializedName("lat")
    var lat: Double = 0.toDouble()

    /**
     * 经度
     */
    @SerializedName("lng")
    var lng: Double = 0.toDouble()

    /**
     * 大使馆ID
     */
    @SerializedName("visa_embassy_id")
    var visaEmbassyId = 0

    /**
     * 大使馆名称
     */
    @SerializedName("embassy_name")
    var embassyName = ""

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val address = o as EmbassyAddress?

        if (visaEmbassyId != address!!.visaEmbassyId) return false
        // Double.compare is used instead of != so that NaN matches NaN and 0.0 differs from -0.0,
        // which agrees with the bit-based hash below.
        if (java.lang.Double.compare(address.lng, lng) != 0) return false
        if (java.lang.Double.compare(address.lat, lat) != 0) return false
        return if (embassyName != address.embassyName) false else true

    }

    override fun hashCode(): Int {
        var result: Int
        var temp: Long
        result = embassyName.hashCode()
        temp = java.lang.Double.doubleToLongBits(lng)
        result = 31 * result + visaEmbassyId
        // Folds each coordinate's 64 bits into an Int by XOR of the high and low halves.
        result = 31 * result + (temp xor temp.ushr(32)).toInt()
        temp = java.lang.Double.doubleToLongBits(lat)
        result = 31 * result + (temp xor temp.ushr(32)).toInt()
        return result
    }
}
