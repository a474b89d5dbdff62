/*
 * Questionnaire request body holding destination, preferred place and mobile phone as strings,
 * each serialized under its snake_case key.
 */
package com.caltarel.bean.param

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class VisaQuestionnaireParam : Serializable {

    /**
     * 目的地
     */
    @SerializedName("dest_place")
    var destPlace: String = ""

    /**
     * 意向
     */
    @SerializedName("want_place")
    var wantPlace: String = ""

    /**
     * 手机
     */
    @SerializedName("mobile_phone")
    var mobilePhone: String = ""
}
