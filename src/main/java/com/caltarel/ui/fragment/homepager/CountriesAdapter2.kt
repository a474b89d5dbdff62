/*
 * Binds a list holding two item types for the countries of one continent. Type 2 is a country card
 * with a rounded, center-cropped background image, the country name and a centered row of
 * visa-type labels. Type 3 is a "more" tile. Clicks are not passed back into the adapter: each one
 * posts a CountryClickEvent or a MoreCountryClickEvent on the default EventBus. The continent
 * field must be set before a "more" tile is tapped, because it is first read inside that click
 * handler.
 */
package com.caltarel.ui.fragment.homepager

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.bean.result.visainfo.Continent
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.ui.view.gragwithflowlayout.CenterFlowLayout
import com.caltarel.utils.ResourceUtils
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import org.greenrobot.eventbus.EventBus

/**
 * 签证国家adapter2 全球签证使用
 *
 */
public class CountriesAdapter2 protected constructor() : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {
    /**
     * 当前显示的全球签证所属大洲
     *
     * @return 返回当前列表所属大洲
     */
    lateinit var continent: Continent

    /**
     * These ids must equal the values returned by getItemType in CountryMultiItem and
     * MoreMultiItem, since the base adapter picks each row's layout by this id.
     */
    init {
        addItemType(2, R.layout.item_country)
        addItemType(3, R.layout.item_horizontal_more)
    }

    /**
     * Binding is delegated to bindItem, which skips a null holder or item.
     */
    public override fun convert(holder: BaseViewHolder?, o: MultiItemEntity?) {
        bindItem(holder, o)
    }

    /**
     * 根据类型填充数据
     *
     * @param helper 填充视图持有者
     * @param item   填入的数据
     */
    protected fun bindItem(helper: BaseViewHolder?, item: MultiItemEntity?) {
        if (helper == null || item == null) {
            return
        }
        // The branch is chosen by the item's class, so any other MultiItemEntity gets no binding.
        when (item) {
            is CountryMultiItem -> {
                val backgroundImageView: ImageView
                backgroundImageView = helper.getView(R.id.country_bg_img_view)
                // The same gradient drawable is shown while loading and when the load fails.
                val builder = Glide.with(BaseApplication.getContext()).load(item.country2.backgroundImg)
                        .placeholder(R.drawable.shape_rec_270angle_797979_c7c7c7gradient)
                        .error(R.drawable.shape_rec_270angle_797979_c7c7c7gradient)

                // The image is center-cropped first, then its corners are rounded with a 5 dp
                // radius and no margin.
                builder.bitmapTransform(CenterCrop(mContext), RoundedCornersTransformation(mContext, SizeUtils.dp2px(5f), 0))
                        .into(backgroundImageView)
                backgroundImageView.setOnClickListener(object :View.OnClickListener{
                    public override fun onClick(v:View) {
                        val country = item.country2
                        // The tapped image view travels with the country so that the subscriber
                        // can reach that view.
                        val passItem = CountryClickEvent(country, backgroundImageView)
                        EventBus.getDefault().post(passItem)
                    }
                })
                helper.setText(R.id.country_name_text_view, item.country2.country)
                var container : FrameLayout
                container = helper.getView(R.id.type_name_container)
                // An empty visa type hides the whole label container instead of leaving an empty
                // strip.
                if(TextUtil.isEmpty(item.country2.visaType)){
                    container.setVisibility(View.GONE)

                } else {
                    container.setVisibility(View.VISIBLE)

                    val centerFlowLayout = CenterFlowLayout(mContext)
                    // The text is split on single spaces, and empty trailing tokens are dropped,
                    // so "A  B " gives A, "", B; the empty middle token is skipped below.
                    for (type in item.country2.visaType.split(" ".toRegex()).dropLastWhile({(it.isEmpty()) } ).toTypedArray()) {
                        // Tokens that TextUtil.isEmpty flags get no label.
                        if (TextUtil.isEmpty(type)) {
                            continue
                        }
                        val textView = TextView(mContext)
                        textView.setTextColor(ResourceUtils.getColor2(R.color.white))
                        textView.text = type
                        centerFlowLayout.addView(textView)
                    }
                    // Rows are recycled, so the previous flow layout is removed first; otherwise
                    // labels from an earlier country would pile up.
                    container.removeAllViews()
                    container.addView(centerFlowLayout)
                }
                }

            is MoreMultiItem ->
                helper.getView<View>(R.id.click_area).setOnClickListener(object:View.OnClickListener{
                    public override fun onClick(view: View) {
                        // The continent is read when the tap happens, not when the row is bound.
                        EventBus.getDefault().post(MoreCountryClickEvent(continent))
                    }
                })
            }
        }

    /**
     * 国家多类型视图Item
     * 用于产生不同类型的视图
     */
    public class CountryMultiItem: MultiItemEntity{
        /**
         * Must be assigned before binding, or the lateinit read in bindItem throws.
         */
        lateinit var country2: Country
        public override fun getItemType(): Int {
            return 2
        }
    }

    /**
     * 更多多类型视图Item
     * 用于产生不同类型的视图
     */
    public class MoreMultiItem: MultiItemEntity{

        public override fun getItemType(): Int {
            return 3
        }
    }

    /**
     * 国家点击事件
     */
    class CountryClickEvent(val country: Country, val imgView: ImageView) {}

    /**
     * 更多国家点击事件
     */
    class MoreCountryClickEvent(val continent: Continent) {}

    companion object
}
