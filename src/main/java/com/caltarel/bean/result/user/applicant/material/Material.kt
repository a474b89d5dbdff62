/*
 * Groups an identity_id with its required and optional material lists, all read by Gson.
 */
package com.caltarel.bean.result.user.applicant.material

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Material : Serializable {
    /**
     * Stays -1, not 0, when the response has no identity_id.
     */
    @SerializedName("identity_id")
    var identityId = -1

    /**
     * Defaults to false. With no SerializedName, Gson maps it only from a key named
     * selectIdentityId.
     */
    var selectIdentityId: Boolean = false

    /**
     * 必要材料清单
     */
    @SerializedName("material_required")
    var materialRequiredList: List<MaterialRequired>? = null
    /**
     * 可选材料清单
     */
    @SerializedName("material_optional")
    var materialOptionalList: List<MaterialOptional>? = null

    override fun toString(): String {
        return "Material{" +
                "identity_id=" + identityId +
                ", material_required=" + materialRequiredList +
                ", material_optional=" + materialOptionalList +
                '}'.toString()
    }
}
