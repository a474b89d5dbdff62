/*
 * Describes one visa type as Gson maps it from JSON: a name, tags and a numeric id, defaulting to
 * empty, null and zero. The companion holds named codes from 1 to 18 for the kinds of visa.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Description 签证种类 model
 */

class VisaType(@field:SerializedName("visa_type")
               var visaTypeName: String = "",
               @field:SerializedName("tag")
               var tagList: List<String>? = null,
               @field:SerializedName("visa_type_id")
               var visaTypeId: Int = 0) : Serializable {

    var isSelect: Boolean = false
    var selectedTagList: List<String> = ArrayList()
    var isShowFront: Boolean = false

    companion object {

        const val sTypeVisaFree = 1
        const val sTypeArrivalVisa = 2
        const val sTypeTransitsVisa = 3
        const val sTypeTravelVisa = 4
        const val sTypeBusinessVisa = 5
        const val sTyleHomeAndFriendVisa = 6
        const val sTyleHongKongVisa = 7
        const val sTyleTaiwanVisa = 8
        const val sTyleExhibitionVisa = 9
        const val sTyleEvusVisa = 10
        const val sTyleShortTimeLearnVisa = 11
        const val sTypeMedicalVisa = 12
        const val sTyleNotarizationAuthenticationVisa = 13
        const val sTypeNotarizationVisa = 14
        const val sTypeEndorsementRenewVisa = 15
        const val sTyleInternationalDrivingLicenseVisa = 16
        const val sTypeVisitVisa = 17
        const val sTypeHongkongDrivingLicenseVisa = 18
    }
}
