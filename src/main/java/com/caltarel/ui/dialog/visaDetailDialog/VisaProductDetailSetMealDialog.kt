/*
 * Shows a full-width, bottom-anchored dialog that lists set-meal products in a RecyclerView and
 * tells a listener when the user taps a product that is not the current one. The constructors
 * inflate the layout, style the window and wire the close and outside-touch handlers. setData
 * first rewrites each product's isSetMealSelect flag against the given id, then builds the adapter
 * on the first call or swaps its data on later calls. MultiSetMealAdapter picks a row layout from
 * FilterItem.itemType. Title rows show text only; product rows show name, description, price,
 * selection state and a tag strip.
 */
package com.caltarel.ui.dialog.visaDetailDialog

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.ui.adapter.visacountryshow.FilterItem
import com.caltarel.ui.view.gragwithflowlayout.FlowLayout
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.ScreenUtil

class VisaProductDetailSetMealDialog : Dialog {
    /**
     * Created on the first setData call and reused after that, so the RecyclerView setup and click
     * wiring happen once.
     */
    private var mSetMealAdapter: MultiSetMealAdapter? = null
    /**
     * Stays null until setSetMealClickListener is called; while null, product taps do nothing.
     */
    private var mSetMealClickListener: SetMealClickListener? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        init(context)
    }

    private fun init(context: Context?) {
        // Both constructors pass a non-null context, but a null one would leave the dialog with no
        // content and no handlers.
        context ?: return
        // Android needs window features requested before content is added, so this must stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(View.inflate(context, R.layout.dialog_view_set_meal_product_list, null))
        initDialogAnim()
        initClick()
    }

    private fun initDialogAnim() {
        val dialogWindow = window
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(R.color.transparent)
            dialogWindow.setWindowAnimations(R.style.dialogWindowAnim)//添加动画
            val lp = dialogWindow.attributes
            // Screen width in pixels makes the dialog span edge to edge, and bottom gravity pins
            // it to the bottom like a sheet.
            lp.width = ScreenUtil.getInstance().getScreenWidth()
            lp.gravity = Gravity.BOTTOM
            dialogWindow.attributes = lp
        }
    }

    private fun initClick() {
        findViewById<ImageView>(R.id.close_iv).setOnClickListener {
            dismiss()
        }
        // Returning true consumes every touch on view_bg, so taps on the panel are swallowed
        // instead of producing a click that dismisses through dialog_root_view.
        findViewById<RelativeLayout>(R.id.view_bg).setOnTouchListener { _, _ ->
            return@setOnTouchListener true
        }
        findViewById<FrameLayout>(R.id.dialog_root_view).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Selection flags are set on the same FilterItem objects before they reach the adapter, so
     * binding reads the new selection.
     */
    fun setData(originSetMealItemList: ArrayList<FilterItem>?, visaProductId: Int) {
        handleProductList(originSetMealItemList, visaProductId)
        refreshSetMealList(originSetMealItemList)
    }

    private fun handleProductList(originSetMealItemList: List<FilterItem>?, visaProductId: Int) {
        originSetMealItemList ?: return
        // Type 0 rows are titles and carry no product to mark.
        val setMealItemList = originSetMealItemList.filter {
            return@filter it.type != 0
        }
        // filter never returns null, so this only stops on an empty list.
        if (setMealItemList.isNullOrEmpty()) return
        setMealItemList.forEach {
            // Each product flag is rewritten, which clears the old selection. Example: rows
            // [title, A id 5, B id 7] with visaProductId 7 leave A false and B true. Rows sharing
            // the id would all be true.
            it.visaProduct?.let { visaProduct ->
                visaProduct.isSetMealSelect = it.visaProduct?.visaProductId == visaProductId
            }
        }
    }

    private fun refreshSetMealList(originSetMealItemList: List<FilterItem>?) {
        if (mSetMealAdapter == null) {
            mSetMealAdapter = MultiSetMealAdapter(originSetMealItemList)
            findViewById<RecyclerView>(R.id.set_meal_product_rv).layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.set_meal_product_rv).adapter = mSetMealAdapter
            // Registered only when the adapter is created, so it stays in place across later
            // setData calls.
            mSetMealAdapter?.setOnItemClickListener { adapter, view, position ->
                adapter ?: return@setOnItemClickListener
                val item = adapter.getItem(position)
                item ?: return@setOnItemClickListener
                if (item is FilterItem) {
                    // Title rows and the already-selected product are ignored. Only a different
                    // product reaches the listener, together with this dialog so the listener can
                    // dismiss it or call setData again.
                    if (item.type == 0) return@setOnItemClickListener
                    item.visaProduct ?: return@setOnItemClickListener
                    if (item.visaProduct!!.isSetMealSelect) return@setOnItemClickListener
                    mSetMealClickListener?.productItemClick(this, item.visaProduct!!)
                }
            }
        } else {
            mSetMealAdapter!!.setNewData(originSetMealItemList)
        }
    }

    fun setSetMealClickListener(l: SetMealClickListener) {
        this.mSetMealClickListener = l
    }

    interface SetMealClickListener {
        fun productItemClick(dialog: VisaProductDetailSetMealDialog, product: VisaProduct)
    }

    /**
     * Binds a flat list of VisaProduct into one layout. It uses the short product name and also
     * toggles the name's selected state, which MultiSetMealAdapter does not do.
     */
    class SetMealAdapter(dataList: List<VisaProduct>?) : BaseQuickAdapter<VisaProduct, BaseViewHolder>(R.layout.item_visa_detail_product_list, dataList) {
        override fun convert(holder: BaseViewHolder?, product: VisaProduct?) {
            holder ?: return
            product ?: return
            val productSelectIconView = holder.getView<ImageView>(R.id.product_select_iv)
            val productNameTv = holder.getView<TextView>(R.id.product_name_tv)
            val sellPriceTv = holder.getView<TextView>(R.id.sell_price_tv)
            val itemBg = holder.getView<View>(R.id.item_bg)
            productNameTv.text = product.productNameShot
            // realSellPrice is divided by 100 before formatting. For example, 12900 becomes
            // 129.0f, goes through FloatUtils.format, and is inserted into the price_show string.
            sellPriceTv.text = ResourceUtils.getFormattedString(R.string.price_show,
                    FloatUtils.format(product.realSellPrice.toFloat() / 100))
            // isSelected puts the views into the selected state, so any state-based colors or
            // backgrounds in the row layout follow the product's flag.
            productNameTv.isSelected = product.isSetMealSelect
            sellPriceTv.isSelected = product.isSetMealSelect
            itemBg?.isSelected = product.isSetMealSelect
            if (product.isSetMealSelect) {
                productSelectIconView?.visibility = View.VISIBLE
            } else {
                productSelectIconView?.visibility = View.GONE
            }
        }
    }

    /**
     * Maps FilterItem.itemType to layouts. Only type 0 gets the title layout; types 1, 2 and 3
     * share the product row layout.
     */
    class MultiSetMealAdapter(data: List<FilterItem>?) : BaseMultiItemQuickAdapter<FilterItem, BaseViewHolder>(data) {
        // item types: 0 title, 1 no match, 2 selected, 3 normal
        init {
            addItemType(0, R.layout.filter_item_title)
            addItemType(2, R.layout.item_visa_detail_product_list)
            addItemType(1, R.layout.item_visa_detail_product_list)
            addItemType(3, R.layout.item_visa_detail_product_list)
        }

        override fun convert(helper: BaseViewHolder, item: FilterItem) {
            // An itemType outside 0 to 3 binds nothing, so the row keeps whatever a recycled
            // holder last showed.
            when (item.itemType) {
                0 -> {
                    refreshTitle(helper, item)
                }
                3 -> {
                    refreshNormal(helper, item)
                }
                2 -> {
                    refreshSelected(helper, item)
                }
                1 -> {
                    refreshNoMatch(helper, item)
                }
            }
        }

        private fun refreshTitle(holder: BaseViewHolder, item: FilterItem) {
            val titleTv = holder.getView<TextView>(R.id.title_tv)
            titleTv.text = item.title
        }

        /**
         * Binds the same fields as refreshSelected and refreshNormal. The check icon and highlight
         * follow isSetMealSelect, not the item type.
         */
        private fun refreshNoMatch(holder: BaseViewHolder, item: FilterItem) {
            val product = item.visaProduct
            product ?: return
            val productSelectIconView = holder.getView<ImageView>(R.id.product_select_iv)
            val productNameTv = holder.getView<TextView>(R.id.product_name_tv)
            val sellPriceTv = holder.getView<TextView>(R.id.sell_price_tv)
            val specialTv = holder.getView<TextView>(R.id.special_tv)
            val itemBg = holder.getView<View>(R.id.item_bg)
            productNameTv.text = product.productNameWithVisaTypeAndEntryCount
            specialTv.text = product.productSpecialDesc
            sellPriceTv.text = ResourceUtils.getFormattedString(R.string.price_show,
                    FloatUtils.format(product.realSellPrice.toFloat() / 100))
            sellPriceTv.isSelected = product.isSetMealSelect
            itemBg?.isSelected = product.isSetMealSelect
            if (product.isSetMealSelect) {
                productSelectIconView?.visibility = View.VISIBLE
            } else {
                productSelectIconView?.visibility = View.GONE
            }
            refreshTagContainer(holder, product)
        }

        /**
         * Same binding as the other product types. Type 2 alone does not show the row as selected;
         * the check icon still depends on isSetMealSelect.
         */
        private fun refreshSelected(holder: BaseViewHolder, item: FilterItem) {
            val product = item.visaProduct
            product ?: return
            val productSelectIconView = holder.getView<ImageView>(R.id.product_select_iv)
            val productNameTv = holder.getView<TextView>(R.id.product_name_tv)
            val sellPriceTv = holder.getView<TextView>(R.id.sell_price_tv)
            val specialTv = holder.getView<TextView>(R.id.special_tv)
            val itemBg = holder.getView<View>(R.id.item_bg)
            productNameTv.text = product.productNameWithVisaTypeAndEntryCount
            specialTv.text = product.productSpecialDesc
            sellPriceTv.text = ResourceUtils.getFormattedString(R.string.price_show, FloatUtils.format(product.realSellPrice.toFloat() / 100))
            sellPriceTv.isSelected = product.isSetMealSelect
            itemBg?.isSelected = product.isSetMealSelect
            if (product.isSetMealSelect) {
                productSelectIconView?.visibility = View.VISIBLE
            } else {
                productSelectIconView?.visibility = View.GONE
            }
            refreshTagContainer(holder, product)
        }

        /**
         * Ordinary product rows get the same fields and tag strip as the other product types.
         */
        private fun refreshNormal(holder: BaseViewHolder, item: FilterItem) {
            val product = item.visaProduct
            product ?: return
            val productSelectIconView = holder.getView<ImageView>(R.id.product_select_iv)
            val productNameTv = holder.getView<TextView>(R.id.product_name_tv)
            val sellPriceTv = holder.getView<TextView>(R.id.sell_price_tv)
            val specialTv = holder.getView<TextView>(R.id.special_tv)
            val itemBg = holder.getView<View>(R.id.item_bg)
            productNameTv.text = product.productNameWithVisaTypeAndEntryCount
            specialTv.text = product.productSpecialDesc
            sellPriceTv.text = ResourceUtils.getFormattedString(R.string.price_show,
                    FloatUtils.format(product.realSellPrice.toFloat() / 100))
            sellPriceTv.isSelected = product.isSetMealSelect
            itemBg?.isSelected = product.isSetMealSelect
            if (product.isSetMealSelect) {
                productSelectIconView?.visibility = View.VISIBLE
            } else {
                productSelectIconView?.visibility = View.GONE
            }
            refreshTagContainer(holder, product)
        }

        private fun refreshTagContainer(holder: BaseViewHolder, product: VisaProduct) {
            val tagContainer = holder.getView<FrameLayout>(R.id.tag_container)
            // Rows are recycled, so clearing first stops a reused holder from keeping another
            // product's tags. A null or empty tag list then leaves the container empty.
            tagContainer.removeAllViews()
            val tagList = product.tagList ?: return
            if (tagList.isEmpty()) return
            // A new FlowLayout and new tag views are built on every bind.
            val tagListLayout = FlowLayout(mContext)
            tagListLayout.setSpacing(SizeUtils.dp2px(6F), SizeUtils.dp2px(10F))
            // The flow layout is asked to use at most one line, so a long tag list should not grow
            // the row's height.
            tagListLayout.setMaxLines(1)
            tagList.forEach {
                val tagView = TextView(mContext)
                tagView.textSize = 10F
                tagView.setTextColor(ResourceUtils.getColor2(R.color.app_ffa8ab))
                // 5dp of horizontal padding and no vertical padding, because the height is fixed
                // at 15dp below.
                tagView.setPadding(SizeUtils.dp2px(5F), SizeUtils.dp2px(0F), SizeUtils.dp2px(5F), SizeUtils.dp2px(0F))
                tagView.setBackgroundResource(R.drawable.shape_rec_6conner_ffa8ab_stoke_tran_bg_normal)
                tagView.text = it
                tagView.gravity = Gravity.CENTER
                // Width wraps the tag text, and the height is a fixed 15dp converted to pixels.
                tagView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(15F))
                tagListLayout.addView(tagView)
            }
            tagContainer.addView(tagListLayout)
        }
    }


}
