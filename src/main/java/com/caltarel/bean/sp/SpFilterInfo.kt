/*
 * Gson-mapped holder for cached visa filter selections; every filter field defaults to null and is
 * written under its snake_case key.
 */
package com.caltarel.bean.sp

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.visainfo.VisaFilterCondition

/**
 * 筛选缓存条件信息
 *
 */

class SpFilterInfo {
    /**
     * Defaults to 0 until a cache time is assigned.
     */
    @SerializedName("filter_cache_time")
    var cacheTime: Long = 0
    @SerializedName("filter_visa_type")
    var visaTypeFilter: VisaFilterCondition? = null
    @SerializedName("filter_entry_count")
    var entryCountFilter: VisaFilterCondition? = null
    @SerializedName("filter_special_list")
    var specialFilters: MutableList<VisaFilterCondition>? = null
}
