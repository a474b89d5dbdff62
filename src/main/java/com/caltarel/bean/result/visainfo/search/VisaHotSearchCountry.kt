/*
 * Gson result wrapping the hot search country list, with hand-written equals, hashCode and
 * toString; unlike its neighbours it is not Serializable.
 */
package com.caltarel.bean.result.visainfo.search

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.visainfo.Country

/**
 * 热门搜索国家返回参数
 */
class VisaHotSearchCountry(
        @SerializedName("hot_search_country")
        val hotSearchCountry: MutableList<Country> //获取热门国家
) {
    /**
     * Instances are equal when their lists match element by element under Country's equals.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else other is VisaHotSearchCountry && this.hotSearchCountry == other.hotSearchCountry
    }

    /**
     * Hashes only the list, consistent with equals, so mutating the list changes the hash.
     */
    override fun hashCode(): Int {
        return hotSearchCountry.hashCode()
    }

    override fun toString(): String {
        return "VisaHotSearchCountry(hotSearchCountry=$hotSearchCountry)"
    }


}
