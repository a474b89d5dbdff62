/*
 * Works as a factory function that builds a new FilterConfirmCallback bound to the held activity
 * on each invocation.
 */
package com.caltarel.ui.activity.visacountryshow

class FilterDialogCallbackProvider(val activity: VisaCountryActivity) : () -> FilterConfirmCallback {

    override fun invoke(): FilterConfirmCallback = createCallback()

    fun createCallback(): FilterConfirmCallback {
        return FilterConfirmCallback(this)
    }
}
