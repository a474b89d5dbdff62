/*
 * Titled banner section whose entries come from the JSON "data" array. bannerList stays null when
 * that key is absent, so callers must check it.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OperationBanner(@SerializedName("title")
                      val title: String = "",
                      @SerializedName("subtitle")
                      val subTitle: String = "",
                      @SerializedName("data")
                      val bannerList: List<BannerV3>? = null) : Serializable
