/*
 * Binds each BannerV3 theme item to a home-page list row: it loads the item's image,
 * center-cropped with 6dp rounded corners, into the row's image view and sends taps to the
 * presenter. The gradient drawable shows while the image loads and if loading fails.
 */
package com.caltarel.ui.fragment.homepager

import android.widget.ImageView

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.bean.result.visainfo.BannerV3
import com.caltarel.mvp.presenter.home.HomePresenter

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * @class intro: 首页v3版本-主题适配器
 *
 */
class ThemeAdapter(val mPresenter: HomePresenter, list: List<BannerV3>?) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_home_v3_theme, list) {
    /**
     * Items are typed Any, so an item that is not a BannerV3 makes this cast throw
     * ClassCastException.
     */
    override fun convert(helper: BaseViewHolder, item: Any) {
        bindBanner(helper, item as BannerV3)
    }

    protected fun bindBanner(helper: BaseViewHolder, item: BannerV3) {
        // Glide gets the application context, so the load is not tied to the hosting screen's
        // lifecycle. The image is cropped before its corners are rounded, so the corners are cut
        // on the filled frame.
        Glide.with(BaseApplication.getAppContext())
            .load(item.imgUrl)
            .bitmapTransform(
                CenterCrop(BaseApplication.getAppContext()),
                RoundedCornersTransformation(
                    BaseApplication.getAppContext(),
                    SizeUtils.dp2px(6f), 0
                )
            )
            .placeholder(R.drawable.shape_rec_6conner_270angle_797979_c7c7c7gradient)
            .error(R.drawable.shape_rec_6conner_270angle_797979_c7c7c7gradient)
            .into(helper.getView<ImageView>(R.id.theme_bg_iv))
        // Each rebind replaces the row's listener, so a recycled row reports the item it now
        // shows.
        helper.itemView.setOnClickListener {
            mPresenter.onThemeClick(item)
        }
    }
}
