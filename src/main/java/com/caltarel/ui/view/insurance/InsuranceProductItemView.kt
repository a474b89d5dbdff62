/*
 * Renders one insurance product card. setData stores the order, applicants, product, fee and
 * flags, then refreshViews copies them into the name, claim amount, price, fee-detail rows,
 * checkbox, corner mark and detail button. setInsuranceProductItemStatus switches between
 * ForSelect and ForView, and re-renders only once an order and a product are both set. productType
 * decides several of these: type 3 hides the claim amount and the detail button, and only type 1
 * can enable the checkbox. The detail button opens the product's detail URL in
 * BridgeWebViewActivity.
 */
package com.caltarel.ui.view.insurance

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.caltarel.R
import com.caltarel.bean.result.insurance.RecommendProductInsurance
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.ui.activity.webview.BridgeWebViewActivity
import com.caltarel.ui.view.feedetailview.KeyValueInsuranceItem
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.ViewUtils
import kotlinx.android.synthetic.main.view_insurance_product_item.view.*

/**
 * type InsuranceProductItemView: 单个保险产品itemView
 */
class InsuranceProductItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    :RelativeLayout(context,attrs) {

    // ForSelect shows the price and a checkbox that follows the product's select flag. ForView
    // hides the price and the checkbox, and always draws the selected background with the fee
    // details visible.
    enum class InsuranceProductItemStatus{
        ForSelect,ForView
    }

    //保险产品详情
    private var recommendProduct: RecommendProductInsurance? = null

    //用户订单数据
    private var userOrder: UserOrder? = null

    //投保人信息
    private var insuranceApplicants: List<Applicant>? = null

    //保险价格
    private var insuranceFee: Int = 0

    //Key-value信息列表
    private var keyValueItems: MutableList<KeyValueInsuranceItem>? = null

    //产品类型，决定角标、查看详情按钮以及checkBox是否可用
    private var productType: Int = 0

    private var needSelectInfo: Boolean = false

    // Defaults to true, and the six-argument setData passes true. Even when it is true, the
    // checkbox is enabled only for productType 1.
    private var checkboxEnabled = true

    //itemView的状态，默认为ForSelect
    private var status: InsuranceProductItemStatus = InsuranceProductItemStatus.ForSelect

    // In the layout editor nothing is inflated and no listener is set, so the synthetic view
    // references used by every other method exist only at runtime.
    init {
        if(!isInEditMode){
            View.inflate(context,R.layout.view_insurance_product_item,this)
            initListeners()
        }
    }

    // The handler checks for missing data itself, so it can be attached before setData has run.
    private fun initListeners() {
        look_detail_btn.setOnClickListener { performLookDetail() }
    }

    /**
     * method setData: 设置基础数据

     * @param userOrder 用户订单数据
     * @param insuranceApplicantList 投保人信息列表
     * @param recommendProductInsurance 保险产品详情
     * @param insuranceFee 推荐保险保费(filed default)
     */
    fun setData(productType: Int, userOrder: UserOrder, insuranceApplicantList: List<Applicant>, recommendProductInsurance: RecommendProductInsurance, insuranceFee: Int, needSelectInfo: Boolean,checkboxEnabled: Boolean){
        // Every field is assigned before refreshViews, because each update step reads the stored
        // fields rather than these parameters.
        this.productType = productType
        this.userOrder = userOrder
        this.insuranceApplicants = insuranceApplicantList
        this.needSelectInfo = needSelectInfo
        this.recommendProduct = recommendProductInsurance
        this.insuranceFee = insuranceFee
        this.checkboxEnabled = checkboxEnabled
        refreshViews()
    }

    fun setData(productType: Int,userOrder: UserOrder, insuranceApplicantList: List<Applicant>, recommendProductInsurance: RecommendProductInsurance, insuranceFee: Int, needSelectInfo: Boolean){
        // Same as the full overload, with the checkbox allowed (still limited to productType 1 by
        // updateCheckBox).
        setData(productType,userOrder, insuranceApplicantList, recommendProductInsurance, insuranceFee, needSelectInfo,true)
    }

    /**
     * method setInsuranceProductItemStatus: 设置view状态

     * @param status
     */
    fun setInsuranceProductItemStatus(status: InsuranceProductItemStatus){
        this.status = status
        // Before setData only the status is stored; the next setData applies it through
        // refreshViews.
        if(this.userOrder != null && this.recommendProduct != null)
            refreshViews()
    }

    // Steps guarded by recommendProduct do nothing while it is null, but the detail-button
    // visibility and the checkbox enabled flag are still applied.
    private fun refreshViews(){
        //刷新产品名称
        updateProductName()
        //刷新最高理赔金额
        updateClaimAmount()
        //刷新显示价格的View
        updatePriceVisibility()
        //刷新费用描述
        updateFeeDescList()
        //刷新checkBox
        updateCheckBox()
        //刷新SignImage
        updateSignImage()
        //刷新查看详情按钮
        updateLookDetailVisibility()
    }

    private fun updateLookDetailVisibility() {
        if(productType == 3)
            look_detail_btn.visibility = View.GONE
        else
            look_detail_btn.visibility = View.VISIBLE
    }


    /**
     * method updatePriceVisibility: 判断showStatus
     */
    private fun updatePriceVisibility() {
        // The price text is rebuilt only in ForSelect, since ForView never shows it.
        when(status){
            InsuranceProductItemStatus.ForView -> {
                insurance_price_top_show_tv.visibility = View.GONE
                insurance_price_show_tv.visibility = View.GONE
            }
            InsuranceProductItemStatus.ForSelect -> {
                insurance_price_top_show_tv.visibility = View.GONE
                insurance_price_show_tv.visibility = View.VISIBLE
                updatePriceText()
            }
        }
    }

    /**
     * method updateProductName: 更新保险产品名称

     */
    private fun updateProductName() {
        recommendProduct?.let {
            insurance_product_name.text = it.insuranceName
        }
    }

    private fun updateClaimAmount() {
        recommendProduct?.let {
            // INVISIBLE keeps the row's space in the layout for type 3, unlike the GONE used for
            // the detail button.
            if(productType == 3){
                claim_amount_price.visibility = View.INVISIBLE
            }else{
                claim_amount_price.visibility = View.VISIBLE
                claim_amount_price.text = ResourceUtils.getFormattedString(R.string.max_claim_amount_price,it.maxClaimShow)
            }
        }
    }

    /**
     * method updateSignImage: 更新某些特征产品的角标显示

     */
    private fun updateSignImage() {
        recommendProduct?.let {
            // The mark is shown only for products whose default field is 1. A productType other
            // than 1, 2 or 3 makes the mark visible without setting an image here, so it keeps
            // whatever image it already had.
            if(it.default == 1){
                sign_img.visibility = View.VISIBLE
                when(productType){
                    1 -> {
                        sign_img.setImageResource(R.drawable.icon_sign_mark_recommend)
                    }
                    2, 3 -> {
                        sign_img.setImageResource(R.drawable.icon_sign_mark_free)
                    }
                }
            }else{
                sign_img.visibility = View.GONE
            }
        }
    }

    /**
     * method updatePriceText: 设置价格显示

     */
    private fun updatePriceText() {
        recommendProduct?.let {
            val spannableString = SpannableStringBuilder()
            val priceStr: String
            // Fees are in hundredths. For example, insuranceFee 1250 on a selected product formats
            // 12.5. An unselected product, or a fee of 0, falls back to the product's minFee.
            if(insuranceFee != 0 && recommendProduct!!.select){
                priceStr = ResourceUtils.getFormattedString(R.string.price_show, FloatUtils.format(insuranceFee/100.0f))
            }else{
                priceStr = ResourceUtils.getFormattedString(R.string.price_show,FloatUtils.format(it.minFee/100.0f))
            }
            insurance_price_show_tv.text = priceStr
            if (needSelectInfo) {
                it.select
            }
            // Shows the applicant count, e.g. three applicants give "×3". A null list gives "×0".
            val size: String = "×" + if (insuranceApplicants != null) insuranceApplicants!!.size else 0
            insurance_size_show_tv.text = size
        }
    }

    /**
     * method updateFeeDescList: feeDescList赋值给keyValueItems

     */
    private fun updateFeeDescList() {
        // Rows are cleared before the null check, so a missing product or a missing feeDescList
        // leaves the container empty rather than stale.
        fee_desc.removeAllViews()
        recommendProduct?.let {
            val feeDescList = it.feeDescList
            if(feeDescList != null){
                // The cache is created on first use and kept across refreshes, so row views are
                // reused instead of rebuilt.
                if(keyValueItems == null)
                    keyValueItems = ArrayList<KeyValueInsuranceItem>()
                (0 until feeDescList.size).forEach {
                    val item: KeyValueInsuranceItem
                    // Index it is below the cache size: reuse cached row it. For example, with 3
                    // cached rows and 5 entries, rows 0–2 are reused and 2 new rows are created.
                    if(keyValueItems!!.size > it){
                        //复用之前创建的item
                        item = keyValueItems!![it]
                        // A reused row is detached from any parent before addView, which rejects a
                        // view that already has a parent.
                        ViewUtils.removeFromParent(item)
                    }else{
                        //超出缓存范围创建新的item
                        item = KeyValueInsuranceItem(context)
                        // Only newly created items are appended, so the cache grows to the
                        // longest list seen.
                        keyValueItems!!.add(item)
                    }
                    // Padding and texts are set again on each refresh, so a reused row shows only
                    // the current entry.
                    item.setItemPaddingTop(SizeUtils.dp2px(12f))
                    item.setKeyText(feeDescList[it].key)
                    item.setValueText(feeDescList[it].value)
                    fee_desc.addView(item)
                }
            }
        }
    }

    /**
     * method updateCheckBox: 处理checkBox的显示 以及 是否可以点击

     */
    private fun updateCheckBox() {
        recommendProduct?.let {
            if(status == InsuranceProductItemStatus.ForView){
                //ForView模式下，只显示fee_desc，只显示选中
                setSelectedBackground()
                fee_desc_container.visibility = View.VISIBLE
                insurance_product_checkbox.visibility = View.GONE
            }else{
                insurance_product_checkbox.visibility = View.VISIBLE
                // In ForSelect the product's select flag drives the background, the fee-detail
                // visibility and the checked state together.
                if(it.select){
                    setSelectedBackground()
                    fee_desc_container.visibility = View.VISIBLE
                    insurance_product_checkbox.isChecked = true
                }else{
                    setUnselectedBackground()
                    fee_desc_container.visibility = View.GONE
                    insurance_product_checkbox.isChecked = false
                }
            }
        }
        // This runs even when recommendProduct is null. For example, checkboxEnabled true with
        // productType 2 gives false, and only true with type 1 gives true.
        insurance_product_checkbox.isEnabled = if(checkboxEnabled)
            (productType == 1)
        else false
    }

    /**
     * method setUnselectedBackground: 设置未选中背景

     */
    private fun setUnselectedBackground() {
        insurance_product_item_bg.setBackgroundResource(R.drawable.shape_rec_8conner_fafafa_stoke_insurance_bg)
    }

    /**
     * method setSelectedBackground: 设置选中背景

     */
    private fun setSelectedBackground() {
        insurance_product_item_bg.setBackgroundResource(R.drawable.shape_rec_8conner_e3e3e3_stoke_ff4b4d_bg)
    }

    companion object {
        /**
         * Log tag built from the class name.
         */
        private val tag = InsuranceProductItemView::class.java.simpleName
    }

    /**
     * method performLookDetail: 点击查看详情

     */
    private fun performLookDetail() {
        // Clicking before setData only logs the event and opens nothing.
        if(recommendProduct == null){
            LogUtils.i(tag,"lookDetail: 请调用setData(...)设置数据")
            return
        }
        BridgeWebViewActivity.startWithUrlAndTitle(context,recommendProduct!!.insuranceDetailUrl,ResourceUtils.getString2(R.string.insurance_detail))
    }
}
