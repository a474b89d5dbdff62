/*
 * Bridges the product filter dialog to the screen's presenter: when the user confirms, it looks up
 * the presenter of the activity held by the provider and applies the chosen conditions.
 */
package com.caltarel.ui.activity.visacountryshow

import com.caltarel.bean.result.visainfo.VisaFilterCondition
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.ui.dialog.filter2.ProductFilterDialog

class FilterConfirmCallback(private val provider: FilterDialogCallbackProvider) : ProductFilterDialog.ConfirmCallback {

    /**
     * selectedProductList is not passed on; only the three condition arguments reach applyFilter,
     * in the same order.
     */
    override fun confirm(selectedProductList: List<VisaProduct>, arrivalDateCondition: VisaFilterCondition?,
                         approvalDurationCondition: VisaFilterCondition?, proConditionsList: List<VisaFilterCondition>?) {
            VisaCountryActivity.getPresenter(provider.activity)
                .applyFilter(arrivalDateCondition, approvalDurationCondition, proConditionsList)
        }

}
