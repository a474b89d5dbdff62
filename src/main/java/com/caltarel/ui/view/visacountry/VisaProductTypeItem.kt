/*
 * A card that shows one visa type's name over a rounded background image, plus an icon and a
 * shadow frame. setData writes the name and then picks the drawables from visaTypeId: five ids map
 * to fixed images. Any other id takes numbered "other" drawables from a counter in the companion
 * object, which every instance shares, so successive cards of unlisted types cycle through
 * different backgrounds. Child views are found through findCachedView, which remembers each lookup
 * for the card's lifetime.
 */
package com.caltarel.ui.view.visacountry

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.bean.result.visainfo.VisaType
import com.caltarel.utils.ResourceUtils
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * 功能详细描述：签证商品列表不同签证类型item
 */

class VisaProductTypeItem :RelativeLayout{

    /**
     * Created on first use by findCachedView and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context?):super(context){
        inflateView(context)
    }
    constructor(context: Context?,attrs:AttributeSet?):super(context,attrs){
        inflateView(context)
    }

    /**
     * With a null context or inside the layout editor nothing is inflated, so the child views
     * exist only at runtime.
     */
    private fun inflateView(context: Context?){
        if (context != null && !isInEditMode){
            View.inflate(context,R.layout.item_visa_prodcut_type,this)
        }
    }

    /**
     * The name is written first; applyTypeStyle then sets the background image, the icon, the
     * shadow frame and the icon size.
     */
    fun setData(visaType: VisaType){
        setTypeName(visaType)
        applyTypeStyle(visaType)
    }

    private fun applyTypeStyle(visaType:VisaType) {
        // Each listed id loads its own background through Glide with 3dp rounded corners, and sets
        // a matching icon and shadow drawable.
        if (visaType.visaTypeId == 4) {
            //旅游
            Glide.with(BaseApplication.getAppContext()).load(R.drawable.bg_visabg_travel)
                    .bitmapTransform(RoundedCornersTransformation(BaseApplication.getAppContext(), SizeUtils.dp2px(3f), 0))
                    .into(this.findCachedView(R.id.product_type_bg_iv) as ImageView)
            (this.findCachedView(R.id.type_name_selected_iv) as ImageView).setImageResource(R.drawable.icon_visa_travel)
            (this.findCachedView(R.id.visa_type_card_view) as FrameLayout).setBackgroundResource(R.drawable.shadow_travel)
        } else if (visaType.visaTypeId == 5) {
            //商务
            Glide.with(BaseApplication.getAppContext()).load(R.drawable.bg_visabg_business)
                    .bitmapTransform(RoundedCornersTransformation(BaseApplication.getAppContext(), SizeUtils.dp2px(3f), 0))
                    .into(this.findCachedView(R.id.product_type_bg_iv) as ImageView)
            (this.findCachedView(R.id.type_name_selected_iv) as ImageView).setImageResource(R.drawable.icon_visa_business)
            (this.findCachedView(R.id.visa_type_card_view) as FrameLayout).setBackgroundResource(R.drawable.shadow_business)
        } else if (visaType.visaTypeId == 6) {
            //探亲
            Glide.with(BaseApplication.getAppContext()).load(R.drawable.bg_visabg_friend)
                    .bitmapTransform(RoundedCornersTransformation(BaseApplication.getAppContext(), SizeUtils.dp2px(3f), 0))
                    .into(this.findCachedView(R.id.product_type_bg_iv) as ImageView)
            (this.findCachedView(R.id.type_name_selected_iv) as ImageView).setImageResource(R.drawable.icon_visa_friend)
            (this.findCachedView(R.id.visa_type_card_view) as FrameLayout).setBackgroundResource(R.drawable.shadow_home_friend)
        } else if (visaType.visaTypeId == 12) {
            //医疗
            Glide.with(BaseApplication.getAppContext()).load(R.drawable.bg_visabg_medical)
                    .bitmapTransform(RoundedCornersTransformation(BaseApplication.getAppContext(), SizeUtils.dp2px(3f), 0))
                    .into(this.findCachedView(R.id.product_type_bg_iv) as ImageView)
            (this.findCachedView(R.id.type_name_selected_iv) as ImageView).setImageResource(R.drawable.icon_visa_medical)
            (this.findCachedView(R.id.visa_type_card_view) as FrameLayout).setBackgroundResource(R.drawable.shadow_medical)
        } else if (visaType.visaTypeId == 11) {
            //学习
            Glide.with(BaseApplication.getAppContext()).load(R.drawable.bg_visabg_study)
                    .bitmapTransform(RoundedCornersTransformation(BaseApplication.getAppContext(), SizeUtils.dp2px(3f), 0))
                    .into(this.findCachedView(R.id.product_type_bg_iv) as ImageView)
            (this.findCachedView(R.id.type_name_selected_iv) as ImageView).setImageResource(R.drawable.icon_visa_study)
            (this.findCachedView(R.id.visa_type_card_view) as FrameLayout).setBackgroundResource(R.drawable.shadow_study)
        } else {
            //其它签证类型
            Glide.with(BaseApplication.getAppContext()).load(ResourceUtils.getDrawableId(context, "bg_visabg_other0" + otherBgIndex))
                    .bitmapTransform(RoundedCornersTransformation(BaseApplication.getAppContext(), SizeUtils.dp2px(3f), 0))
                    .into(findCachedView(R.id.product_type_bg_iv) as ImageView)
            (this.findCachedView(R.id.visa_type_card_view) as FrameLayout).setBackgroundResource(
                    ResourceUtils.getDrawableId(context, "shadow_other" + otherBgIndex))
            (this.findCachedView(R.id.type_name_selected_iv) as ImageView).setImageResource(R.drawable.icon_visa_other)
            // The counter advances on every bind of an unlisted type, including a rebind of the
            // same card, and resets to 1 when it reaches 6, so it cycles 1 to 5. For example, at 3
            // the card loads "bg_visabg_other03" and "shadow_other3", and the next such card gets
            // 4.
            otherBgIndex++
            if (otherBgIndex >= 6) {
                otherBgIndex = 1
            }
        }

        // isShowFront controls only the icon size: 25dp square when true and 0dp when false, so a
        // hidden icon takes up no space in the layout.
        if (visaType.isShowFront) {
            val imageView = this.findCachedView(R.id.type_name_selected_iv) as ImageView
            val params = imageView.layoutParams
            // When the icon has no layout params yet, its size is left unchanged.
            if (params != null) {
                params.width = SizeUtils.dp2px(25f)
                params.height = SizeUtils.dp2px(25f)
                imageView.layoutParams = params
            }
        } else {
            val imageView = this.findCachedView(R.id.type_name_selected_iv) as ImageView
            val params = imageView.layoutParams
            if (params != null) {
                params.width = SizeUtils.dp2px(0f)
                params.height = SizeUtils.dp2px(0f)
                imageView.layoutParams = params
            }
        }
    }

    /**
     * Only the name text is set here; all styling is done in applyTypeStyle.
     */
    private fun setTypeName(visaType: VisaType) {
        val name = this.findCachedView(R.id.type_name_tv) as TextView
        name.text = visaType.visaTypeName
    }

    /**
     * 查找ViewId对应的view,查过一次缓存下来，下次查询直接返回
     * @param id view id
     * @return view
     */
    fun findCachedView(id: Int): View? {
        // The map is created lazily, so a card whose views are never looked up never allocates it.
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view = viewCache!![id]
        // A cached null also lands here, so an id that findViewById could not resolve is searched
        // again on every call.
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }


    companion object {
        /**
         * Kept in the companion object, so this counter is shared by every instance rather than
         * held per card; it begins at 1 for the first unlisted type.
         */
        private var otherBgIndex = 1

    }
}
