/*
 * Orders visa products by total processing days (needDays plus opNeedDays), smallest first, using
 * subtraction; startFilterMatchType uses the shared DAYS_ASC instance to find the fastest product.
 */
package com.caltarel.mvp.presenter.product

import com.caltarel.bean.result.visainfo.VisaProduct

internal class DaysAscComparator : Comparator<VisaProduct?> {
    override fun compare(o: VisaProduct?, o2: VisaProduct?): Int {
        return compareByDays(o, o2)
    }

    fun compareByDays(product1: VisaProduct?, product2: VisaProduct?): Int {
        return product1!!.needDays + product1.opNeedDays - (product2!!.needDays + product2.opNeedDays)
    }

    companion object {
        val DAYS_ASC: DaysAscComparator = DaysAscComparator()
    }
}
