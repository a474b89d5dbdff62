/*
 * Declares the view for a country detail screen. It shows the country name, a notice list with an
 * optional id list, and filter items that may be null, along with their visibility. It also shows
 * a strategy brief, the country detail, a province dialog and an empty state. Clearing the country
 * list and reloading it are declared as two separate calls.
 */
package com.caltarel.mvp.contract.product

import com.caltarel.bean.result.visainfo.Notice
import com.caltarel.bean.result.visainfo.visastrategy.VisaStrategyBriefQuery
import com.caltarel.mvp.BaseView
import com.caltarel.ui.adapter.visacountryshow.FilterItem
import java.util.ArrayList

/**
 * function:国家详情界面的MVP
 */
interface IVisaCountryContract {

    interface IView : BaseView {
        // 展示国家名称
        fun showCountryName(name: String)

        // 显示公告列表
        fun refreshCountryHolidayInfo(noticeIdList: ArrayList<String>?,
                           noticeList: ArrayList<Notice>)

        // 展示筛选栏
        fun showFilterItems(filterItems: List<FilterItem>?)

        // 展示和隐藏
        fun setFilterVisible(visible: Boolean)

        // 显示strategy详情
        fun showStrategyBrief(strategyBriefQuery: VisaStrategyBriefQuery)

        //展示国家详情
        fun showCountryDetail()

        //选择常住省份
        fun showProvinceDialog()

        //显示无结果
        fun showCountryEmpty()

        //重置VisaQueryCountry
        fun resetCountryList()

        //重新装载刷新数据
        fun refreshCountryList()

    }
}
