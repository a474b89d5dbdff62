/*
 * Shows a visa page image in an inflated card, and opens CheckVisaProofInfoActivity with the same
 * parameters when the card or its button is tapped. Only the two-argument constructor inflates the
 * layout, and only outside edit mode with a context. setData needs the views that constructor
 * inflates.
 */
package com.caltarel.ui.view.orderdetail

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.ui.activity.checkvisa.CheckVisaProofInfoActivity

class CheckVisaProofInfoModule : RelativeLayout{
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if(isInEditMode || context == null)
            return
        initView(context)
    }

    private fun initView(context: Context) {
        RelativeLayout.inflate(context, R.layout.module_check_visa_proof_info,this)
    }

    fun setData(param: CheckVisaProofInfoParam){
        // Glide is bound to the application context, so the image load is not tied to this view's
        // activity lifecycle.
        Glide.with(BaseApplication.getAppContext())
                .load(param.visaPage)
                .into(findViewById<ImageView>(R.id.checkVisaImageView))

        // The background and the button both open the same screen with param.
        findViewById<RelativeLayout>(R.id.checkVisaBg).setOnClickListener { CheckVisaProofInfoActivity.start(context,param) }
        findViewById<TextView>(R.id.checkVisaBtn).setOnClickListener { CheckVisaProofInfoActivity.start(context,param) }
    }
}
