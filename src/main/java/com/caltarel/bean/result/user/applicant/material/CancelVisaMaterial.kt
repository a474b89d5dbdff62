/*
 * Holds the required and optional material lists of a response. Gson fills them from
 * material_required and material_optional. Either list stays null when its key is missing, and
 * toString prints both.
 */
package com.caltarel.bean.result.user.applicant.material

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * @desc 销签列表实体类
 */

class CancelVisaMaterial : Serializable {

    @SerializedName("material_required")
    var materialRequiredList: List<MaterialRequired>? = null

    @SerializedName("material_optional")
    var materialOptionalList: List<MaterialOptional>? = null

    override fun toString(): String {
        return "CancelVisaMaterial{" +
                "materialRequiredList=" + materialRequiredList +
                ", materialOptionalList=" + materialOptionalList +
                '}'
    }
}
