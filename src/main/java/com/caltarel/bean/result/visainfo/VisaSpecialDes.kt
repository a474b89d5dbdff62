package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Description 签证产品特殊说明 model
 */

class VisaSpecialDes(@field:SerializedName("product_special_desc")
                var productSpecialDesc: String,
                @field:SerializedName("filter_special_desc")
                var filterSpecialDesc: Int) : Serializable
