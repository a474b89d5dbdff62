/*
 * Shows a product's name and its formatted maximum claim amount in the after-sale service layout.
 * It holds no state: each setter writes straight to its inflated view.
 */
package com.caltarel.ui.view.insurance

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.caltarel.R
import com.caltarel.utils.ResourceUtils
import kotlinx.android.synthetic.main.view_insurance_after_sale_service_product.view.*

/**
 * type InsuranceSaleServiceProductNameView: 保险售后服务产品名字显示
 */
class InsuranceSaleServiceProductNameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    init {
        if(!isInEditMode){
            View.inflate(context,R.layout.view_insurance_after_sale_service_product,this)
        }
    }

    fun setInsuranceProductName(productName: String){
        insurance_product_name.text = productName
    }

    // The raw display string is placed into the max_claim_amount_price format resource, the same
    // one InsuranceProductItemView uses.
    fun setClaimAmountPrice(claimAmountPriceShow: String){
        claim_amount_price.text = ResourceUtils.getFormattedString(R.string.max_claim_amount_price,claimAmountPriceShow)
    }
}
