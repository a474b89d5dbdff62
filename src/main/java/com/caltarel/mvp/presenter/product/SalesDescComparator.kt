/*
 * Orders visa products by last90DaysOfSales, highest first, by subtracting the first product's
 * sales from the second's; startFilterMatchType uses the shared SALES_DESC instance to rank best
 * sellers.
 */
package com.caltarel.mvp.presenter.product

import com.caltarel.bean.result.visainfo.VisaProduct

internal class SalesDescComparator : Comparator<VisaProduct?> {
    override fun compare(o: VisaProduct?, o2: VisaProduct?): Int {
        return compareBySales(o, o2)
    }

    fun compareBySales(product1: VisaProduct?, product2: VisaProduct?): Int {
        return product2!!.last90DaysOfSales - product1!!.last90DaysOfSales
    }

    companion object {
        val SALES_DESC: SalesDescComparator = SalesDescComparator()
    }
}
