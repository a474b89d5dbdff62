/*
 * Binds continent rows for the Q&A country dialog, showing each name and its checked state, with a
 * left indicator visible only for the selected continent.
 */
package com.caltarel.ui.view.faq

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.visainfo.QaContinent

/**
 * description: 洲际列表的适配器
 */
class QaCountryDialogContinentRecyclerViewAdapter(data: List<Any>?):BaseQuickAdapter<Any,BaseViewHolder>(R.layout.item_qa_country_continent,data) {
    /**
     * Every item is cast to QaContinent, so the data list must hold only that type.
     */
    override fun convert(helper: BaseViewHolder, item: Any) {
        convertContinent(helper, item as QaContinent)
    }

    protected fun convertContinent(helper: BaseViewHolder ?, continent: QaContinent ?):Unit{
        if(null == helper)return
        if(null == continent)return
        helper.setText(R.id.qaCountryContinentItemCtv,continent.continentName)
        helper.setChecked(R.id.qaCountryContinentItemCtv,continent.isSelected)
        helper.setVisible(R.id.qaCountryContinentItemLeftCheckedIv,continent.isSelected)
    }
}
