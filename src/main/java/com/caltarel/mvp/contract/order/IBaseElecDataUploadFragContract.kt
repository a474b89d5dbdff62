/*
 * Declares a fragment view contract that displays a single, non-null VisaProduct.
 */
package com.caltarel.mvp.contract.order

import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.mvp.BaseMvpFragView

interface IBaseElecDataUploadFragContract {
  interface View : BaseMvpFragView {
    fun showVisaProduct(it: VisaProduct)

  }
}
