/*
 * Request body that adds an identity card for one applicant: the fields read off the card, values
 * for the front and back images, and an optional ImgObj. Every property except imgObj and mUiType
 * starts at 0 or an empty string, and Gson writes each annotated one under its key.
 */
package com.caltarel.bean.param

import com.google.gson.annotations.SerializedName
import com.caltarel.base.basevp.BaseVpAct
import com.caltarel.bean.result.user.applicant.ImgObj

import java.io.Serializable

/**
 * Function: 身份证数据模型
 */
class IdCardAddParam : Serializable {
    @SerializedName("user_order_id")
    var userOrderId: Int = 0
    @SerializedName("order_applicant_id")
    var orderApplicantId: Int = 0
    @SerializedName("id_no")
    var idNo: String = ""
    @SerializedName("fullname")
    var fullname: String = ""
    /**
     * Gender is sent as an Int code, not as text.
     */
    @SerializedName("gender")
    var gender: Int = 0
    @SerializedName("nation")
    var nation: String = ""
    @SerializedName("birthday")
    var birthday: String = ""
    @SerializedName("address")
    var address: String = ""
    @SerializedName("issue_date")
    var issueDate: String = ""
    @SerializedName("expire_date")
    var expireDate: String = ""
    @SerializedName("front_img")
    var frontImg: String = ""
    @SerializedName("back_img")
    var backImg: String = ""
    @SerializedName("issue_authority")
    var issueAuthority: String = ""

    @SerializedName("archives_id")
    var archivesId: Int = 0

    /**
     * Nullable, and stays null unless the caller sets it.
     */
    @SerializedName("img_obj")
    var imgObj: ImgObj? = null

    //数据挂载处
    var mUiType: BaseVpAct.UiType? = null

}
