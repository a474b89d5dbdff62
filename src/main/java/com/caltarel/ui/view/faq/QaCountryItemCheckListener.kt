package com.caltarel.ui.view.faq

import com.caltarel.bean.result.visainfo.ContinentVisaCountryQuery

/**
 * description: QA国选择的监听
 */
interface QaCountryItemCheckListener {
    //country被选择上了
    fun onCountryChecked(dialogView: QaCountrySelectDialogView,
                         country: ContinentVisaCountryQuery)
}
