/*
 * Gson bean for one table question, its answer and a required flag.
 * ApplicantMaterialTableSubmitParam sends a list of these.
 */
package com.caltarel.bean.result.user.applicant.material

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * des:g表格bean
 */
class TableContent : Serializable {
    /**
     * answer : 我的伴侣名
     * question : 我的伴侣名字是
     * is_required : 1
     */

    @SerializedName("answer")
    var answer :String= ""

    @SerializedName("question")
    var question :String= ""

    /**
     * Raw code that is read through isRequired, where only 1 means required.
     */
    @SerializedName("is_required")
    var required :Int= 0

    fun isRequired() :Boolean{
        return  required == 1
    }

    /**
     * Builds a new instance field by field, so a later change to the copy's answer leaves the
     * original untouched.
     */
    fun copy() :TableContent{
        val content = TableContent()
        content.answer = this.answer
        content.question = this.question
        content.required = this.required
        return content
    }

    override fun toString(): String {
        return "TableContent{answer=$answer, question=$question, is_required=$required}"
    }

}
