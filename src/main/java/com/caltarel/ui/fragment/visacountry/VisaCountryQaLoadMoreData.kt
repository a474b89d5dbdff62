/*
 * Pairs an index with the Qa that it refers to.
 */
package com.caltarel.ui.fragment.visacountry

import com.caltarel.bean.result.visainfo.qa.Qa

class VisaCountryQaLoadMoreData internal constructor(val index: Int, val qaBriefQuery: Qa)
