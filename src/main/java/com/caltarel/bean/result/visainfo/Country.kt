/*
 * Visa destination country read by Gson, which also serves as an entry for a pinyin index bar.
 * getTarget hands the index the Chinese name and getPositon hands it the server sort position.
 * compareTo orders countries by visaCountryId, and getAreaForTitle turns the area code into a
 * display label. isSelectForQa and isHotCountry have no annotation, so Gson matches them by field
 * name.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean
import java.io.Serializable

/**
 * 签证国家。
 */
class Country(
        @SerializedName("visa_country_id")
        var visaCountryId: Int = 0,//签证国家id

        @SerializedName("position")
        var position: Int = 0,//国家排序

        @SerializedName("country")
        var country: String = "",

        @SerializedName("en_country")
        var enCountry: String = "",//英文名称

        @SerializedName("cn_country")
        var cnCountry: String = "",//中文名称

        @SerializedName("continent")
        var continent: Int = 0,//0代表亚洲，1代表欧洲，2代表美洲

        @SerializedName("area")
        var area: Int = 0,//地区类型 0为常驻地；1为护照地；2为户籍所在地

        @SerializedName("visa_type")
        var visaType: String = "",//签证类型

        @SerializedName("national_flag_img")
        var nationalFlag: String = "",//国旗图标

        @SerializedName("background_img")
        var backgroundImg: String = "",//背景图

        @SerializedName("website_bkg_img")
        var websitBkgImg: String = "",//背景图

        @SerializedName("min_price")
        var minPrice: Int = 0,//最小价格

        @SerializedName("sell_price")
        var sellPrice: Int = 0,//参考售价

        @SerializedName("introduction")
        var brief: String = "",//简介

        @SerializedName("visa_strategy_id")
        var visaStrategyId: Int = 0,//问卷调研结果id

        @SerializedName("visa_product_count")
        var productCount: Int = 0,//签证种类

        @SerializedName("sales")
        var sales: Int = 0//销量
) : BaseIndexPinyinBean(), Serializable, Comparable<Any> {

    /**
     * areaType0 to areaType2 are the labels getAreaForTitle returns for area codes 0, 1 and 2.
     */
    companion object {
        const val areaType0 = "常住地"
        const val areaType1 = "护照签发地"
        const val areaType2 = "户籍所在地"

        //地区类型 0为常驻地；1为护照地；2为户籍所在地
        const val AREA_TYPE_0 = 0
        const val AREA_TYPE_1 = 1
        const val AREA_TYPE_2 = 2

        //0代表亚洲，1代表欧洲，2代表美洲
        const val ASIA = 0
        const val EUROPE = 1
        const val AMERICA = 2
        /**
         * OCEANIA and AFRICA carry the continent codes past the three that the continent field
         * comment lists.
         */
        const val OCEANIA = 3
        const val AFRICA = 4
    }

    var isSelectForQa: Boolean = false

    var isHotCountry: Boolean = false

    /**
     * The pinyin index base class gets its text from here, so an empty cnCountry leaves the
     * country with nothing to index by.
     */
    override fun getTarget(): String = cnCountry

    /**
     * This passes through the server's sort value, not the country's place in any list.
     */
    override fun getPositon(): Int = position

    /**
     * Any code outside 1 and 2, including a negative one, falls back to the 常住地 label. For
     * example, area 5 gives "常住地".
     */
    fun getAreaForTitle(): String {
        return when (area) {
            0 -> areaType0
            1 -> areaType1
            2 -> areaType2
            else -> areaType0
        }
    }

    /**
     * Sorts by visaCountryId, smallest first. Countries with the same visaCountryId compare as 0.
     */
    override fun compareTo(other: Any): Int {
        // If other is not a Country, the result is -1. For a Country, ids 3 against 7 give -1 and
        // 7 against 3 give 1.
        return when {
            this === other -> 0
            other is Country && this.visaCountryId == other.visaCountryId -> 0
            other is Country && this.visaCountryId > other.visaCountryId -> 1
            else -> -1
        }
    }

    /**
     * The output leaves out position, minPrice, productCount, sales, websitBkgImg and
     * isHotCountry.
     */
    override fun toString(): String {
        return "Country(visaCountryId=$visaCountryId, country='$country', enCountry='$enCountry', cnCountry='$cnCountry', continent=$continent, area=$area, visaType='$visaType', nationalFlag='$nationalFlag', backgroundImg='$backgroundImg', sellPrice=$sellPrice, brief='$brief', visaStrategyId=$visaStrategyId, isSelectForQa=$isSelectForQa)"
    }

}
