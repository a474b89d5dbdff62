/*
 * Visa home page payload parsed by Gson, grouping the multi-country visas, continents, activity
 * slots, hot products, hot Q&A and top carousel banner.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.visainfo.qa.QaQuestion

import java.io.Serializable
import java.util.ArrayList

/**
 * Every section is nullable and stays null when its key is missing, so each needs a null check
 * before use.
 */
class VisaHomePager : Serializable {

    /**
     * 多国 签证集合
     */
    @SerializedName("multi_visa")
    var visas: Operate? = null

    /**
     * 大洲
     */
    @SerializedName("continent")
    var continentses: ArrayList<Continent>? = null

    /**
     * 活动运营位
     */
    @SerializedName("banner_activity")
    var operate: ArrayList<Operate>? = null

    /**
     * 热门产品
     */
    @SerializedName("hot_product")
    var hotProductses: ArrayList<VisaProduct>? = null

    /**
     * 热门问答
     */
    @SerializedName("hot_qa")
    var hotQaList: List<QaQuestion>? = null
    /**
     * 顶部轮播图
     */
    @SerializedName("banner")
    var banner: Banner? = null
}
