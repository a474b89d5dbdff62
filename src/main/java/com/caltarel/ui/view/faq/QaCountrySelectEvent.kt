/*
 * Carries the Country tapped in single-pick mode to EventBus subscribers.
 */
package com.caltarel.ui.view.faq

import com.caltarel.bean.result.visainfo.Country

class QaCountrySelectEvent(country: Country) {

    val country: Country

    init {
        this.country = country
    }
}
