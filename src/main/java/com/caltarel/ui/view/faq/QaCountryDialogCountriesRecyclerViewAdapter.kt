/*
 * Binds country options for the Q&A country dialog. Each row shows the country name, a checked
 * state and a filled or outlined background that depends on isSelectForQa.
 */
package com.caltarel.ui.view.faq

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.visainfo.Country

/**
 * description: 适配国家的列表
 */
class QaCountryDialogCountriesRecyclerViewAdapter(data:List<Any>?):BaseQuickAdapter<Any,BaseViewHolder>(R.layout.item_faq_country_option,data){

    /**
     * Every item is cast to Country, so the data list must hold only that type.
     */
    override fun convert(helper: BaseViewHolder, item: Any) {
        convertCountry(helper, item as Country)
    }

    protected fun convertCountry(helper:BaseViewHolder ?, country:Country ?):Unit{
        if(null == helper)return
        if(null == country)return
        helper.setText(R.id.faqCountryOptionItemCtv,country.country)
        helper.setChecked(R.id.faqCountryOptionItemCtv,country.isSelectForQa)
        // Selected rows get the filled background and others the outlined one; the background is
        // set on every bind because rows are reused.
        if(country.isSelectForQa){
            helper.setBackgroundRes(R.id.faqCountryOptionItemBg,R.drawable.shape_rec_circle_conner_ff5a60_bg)
        }else{
            helper.setBackgroundRes(R.id.faqCountryOptionItemBg,R.drawable.shape_rec_circle_conner_e3e3e3_stoke_tran_bg_26h)
        }

        // The text view and the background view both get 5 dp left and right margins, applied only
        // when their params are LinearLayout.LayoutParams; assigning layoutParams again makes each
        // view use the changed margins.
        var countryCtv=helper.getView<TextView>(R.id.faqCountryOptionItemCtv)
        countryCtv.layoutParams?.let {
            if (it is LinearLayout.LayoutParams) {
                it.run {
                    leftMargin = SizeUtils.dp2px(5f)
                    rightMargin = SizeUtils.dp2px(5f)
                    countryCtv.layoutParams = it
                }
            }
        }
        var countryBg=helper.getView<View>(R.id.faqCountryOptionItemBg)
        countryBg.layoutParams?.let { layoutParams->
            if (layoutParams is LinearLayout.LayoutParams) {
                layoutParams.run {
                    leftMargin = SizeUtils.dp2px(5f)
                    rightMargin = SizeUtils.dp2px(5f)
                    countryBg.layoutParams = this
                }
            }
        }
    }
}
