/*
 * Declares the callbacks for a click on a visa product, a question-and-answer entry or a country,
 * each receiving the clicked item.
 */
package com.caltarel.ui.adapter.search

import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer

interface ItemClickListener {

    fun onProductClick(product: VisaProduct)

    fun onQaClick(qa: QaQuestionAndAnswer)

    fun onCountryClick(country: Country)
}
