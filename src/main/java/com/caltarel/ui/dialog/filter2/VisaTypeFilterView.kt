/*
 * Shows a list of visa filter conditions with a header, an optional footer and a bottom confirm
 * button, and reports the user's choice through a FilterConditionCallback. setData connects the
 * RecyclerView to a lazily built adapter on first use and reloads its data on every call. The
 * adapter's item-click listener changes each condition's selected flag in place. It either reports
 * one item at once or, in multi-select lists, gathers several until the confirm button sends all
 * selected ones. The "没有以下情况" entry excludes the others: picking it clears the rest, and picking
 * any other item clears it.
 */
package com.caltarel.ui.dialog.filter2

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TextUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.visainfo.VisaFilterCondition
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * 签证类型选择弹窗
 *
 */

class VisaTypeFilterView : RelativeLayout {

    interface FilterConditionCallback {
        /**
         * The list's result: each picked condition is selected; a multi-select list then
         * confirms, while a single pick moves on through select.
         */
        fun filter(resultConditions: List<VisaFilterCondition>) {
            resultConditions.forEach { select(it) }
            // Example: a list holding one single-select item gives just select(item); if any item
            // is multi-select, one confirm(null) follows after all the select calls; an empty list
            // does nothing.
            if (resultConditions.any { it.multiSelect }) confirm(null)
        }

        fun select(condition: VisaFilterCondition)

        fun unSelect(condition: VisaFilterCondition)

        fun showMore(arrowView: AppCompatImageView, textView: TextView)

        fun foldMore(arrowView: AppCompatImageView, textView: TextView)

        fun confirm(condition: VisaFilterCondition?)

        fun next(condition: VisaFilterCondition?)

        fun skip()
    }

    /**
     * This is null until setClickCallback is called; while it is null, clicks still change the
     * selection but nothing is reported.
     */
    private var mCallback: FilterConditionCallback? = null

    constructor(context: Context?) : super(context) {
        View.inflate(getContext(), R.layout.dialog_visa_filter_view, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(getContext(), R.layout.dialog_visa_filter_view, this)
    }

    /**
     * @param headerTitle 标题
     * @param headerTip 右边的提示
     * @param visaFilterConditionList
     */
    fun setData(
        headerTitle: SpannableStringBuilder,
        visaFilterConditionList: List<VisaFilterCondition>,
        onlyOne: String,
        headerTip: String
    ) {
        // A null adapter marks the first call. The layout manager, header and adapter are set only
        // then, so later calls keep the first header title and tip.
        if (findViewById<RecyclerView>(R.id.dialog_visa_filter_rv).adapter == null) {
            findViewById<RecyclerView>(R.id.dialog_visa_filter_rv).layoutManager =
                LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
            visaTypeFilterAdapter.setHeaderView(getHeaderView(headerTitle, headerTip))
            findViewById<RecyclerView>(R.id.dialog_visa_filter_rv).adapter = visaTypeFilterAdapter
        }
        // The given objects become the adapter's list, and clicks later change their selected
        // flags in place.
        visaTypeFilterAdapter.setNewData(visaFilterConditionList)
        val haveMultiSelect =
            visaFilterConditionList.any { it.multiSelect }
        // Keeps the current bottom padding when any condition is multi-select, and sets it to 0
        // otherwise.
        findViewById<RecyclerView>(R.id.dialog_visa_filter_rv).setPadding(
            findViewById<RecyclerView>(R.id.dialog_visa_filter_rv).paddingLeft,
            findViewById<RecyclerView>(R.id.dialog_visa_filter_rv).paddingTop,
            findViewById<RecyclerView>(R.id.dialog_visa_filter_rv).paddingRight,
            if (haveMultiSelect) findViewById<RecyclerView>(R.id.dialog_visa_filter_rv).paddingBottom else 0
        )
        // A new listener is set on each call and replaces the previous one. It sends every
        // condition currently marked selected, in list order, to filter.
        findViewById<Button>(R.id.dialog_visa_filter_confirm_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mCallback?.filter(visaTypeFilterAdapter.data
                    .mapNotNull { if (it.selected) it else null })
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        // 设置footer
        if (visaFilterConditionList.size == 1 && !TextUtil.isEmpty(onlyOne)) {
            // The footer holding onlyOne appears only when there is exactly one condition and the
            // TextUtil.isEmpty check on onlyOne fails.
            val footView = View.inflate(context, R.layout.filter_item_title, null)
            footView.findViewById<TextView>(R.id.title_tv).text = onlyOne
            visaTypeFilterAdapter.setFooterView(footView)
        } else {
            // Drops a footer left over from an earlier call when the new list does not qualify for
            // one.
            visaTypeFilterAdapter.removeAllFooterView()
        }

        // Button visibility is worked out again only for lists whose first entry is multi-select;
        // for other lists the container keeps whatever visibility it had.
        if (visaFilterConditionList.isNotEmpty() && visaFilterConditionList[0].multiSelect){
            val isShow = isShowBtn(visaFilterConditionList)
            findViewById<FrameLayout>(R.id.btm_btn_container).visibility = if (isShow) View.VISIBLE else View.GONE
        }
    }

    /**
     * 是否展示底部按钮
     * true -- 展示
     */
    private fun isShowBtn(data :List<VisaFilterCondition>): Boolean {
        // These are the same exceptions the click handler uses to leave multi-select mode: a
        // single condition, or two conditions led by the special entry, never show the button.
        // Example: three items with only the special one selected give false; selecting any other
        // item gives true.
        if (data.size == 1) {
            return false
        }
        if (data.size == 2 && TextUtil.equals(data[0].title, "没有以下情况")) {
            return false
        }
        for (d in data) {
            if (d.selected && !TextUtil.equals(d.title, "没有以下情况")) {
                return true
            }
        }
        return false
    }

    /**
     * 清除“没有以下情况”选项的选中状态
     */
    private fun clearNoSpecialItem() {
        // Gathers every entry with the special title and clears its flag; the list built by
        // mapNotNull is used only for this loop.
        visaTypeFilterAdapter.data
            .mapNotNull {
                if (TextUtil.equals(it.title, "没有以下情况")) {
                    return@mapNotNull it
                } else {
                    return@mapNotNull null
                }
            }
            .apply {
                forEach {
                    LogUtils.d("clearNoSpecialItem>>$it")
                    it.selected = false
                }
            }
    }

    /**
     * 清除所有签证类型的选中状态
     */
    private fun clearOtherSelected() {
        // Clears every item, the special one included; callers set the clicked item's flag
        // afterwards.
        visaTypeFilterAdapter.data.apply {
            forEach {
                LogUtils.d("clearOtherSelected>>$it")
                it.selected = false
            }
        }
    }

    /**
     * Shows every condition (expand) or only the first three, with the arrow and text to match.
     */
    fun changeExceptionViewHeight(expand: Boolean, conditions: List<VisaFilterCondition>, arrowView: AppCompatImageView, textView: TextView) {
        // take(3) returns the whole list when it has three items or fewer. The arrow is turned 180
        // degrees while the list is expanded.
        visaTypeFilterAdapter.setNewData(if (expand) conditions else conditions.take(3))
        arrowView.rotation = if (expand) 180f else 0f
        textView.text = if (expand) "收起" else "展开更多"
    }

    fun setClickCallback(callback: FilterConditionCallback) {
        this.mCallback = callback
    }

    private val visaTypeFilterAdapter: VisaTypeFilterAdapter by lazy {
        VisaTypeFilterAdapter()
            .apply {
                setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<*, *>?,
                        view: View?,
                        position: Int
                    ) {
                        val item = adapter?.data?.get(position)
                        if (item is VisaFilterCondition) {
                            // Multi-select mode needs the item's multiSelect flag and a list that
                            // is neither a lone item nor a pair led by the special entry; every
                            // other click is handled as a single selection.
                            if (item.multiSelect && data.size != 1 && !(data.size == 2 && TextUtil.equals(data[0].title, "没有以下情况"))) {
                                LogUtils.d("item  :$item")
                                val isSpecial = TextUtil.equals(item.title, "没有以下情况")
                                // Picking the special entry deselects all others, hides the button
                                // and reports the entry at once. With the default filter, select
                                // and then confirm(null) run, since the item is multi-select. A
                                // second tap turns the flag off and reports the item again.
                                if (isSpecial) {
                                    clearOtherSelected()
                                    item.selected = !item.selected
                                    findViewById<FrameLayout>(R.id.btm_btn_container).visibility = View.GONE
                                    adapter.notifyDataSetChanged()
                                    mCallback?.let {
                                        it.filter(arrayListOf(item))
                                    }
                                }else {
                                    // Any other item first clears the special entry, then toggles
                                    // its own flag. Nothing is reported here; the confirm button
                                    // sends the gathered set. The button shows while at least one
                                    // item is selected.
                                    clearNoSpecialItem()
                                    item.selected = !item.selected
                                    val isShow = data.any {  it.selected }
                                    findViewById<FrameLayout>(R.id.btm_btn_container).visibility = if (isShow) View.VISIBLE else View.GONE
                                    adapter.notifyDataSetChanged()
                                }
                                LogUtils.d("item2  :$item")
                            } else {
                                // Single select leaves exactly one item selected and reports it at
                                // once. Tapping the same item again keeps it selected and reports
                                // it again.
                                clearOtherSelected()
                                item.selected = true
                                adapter.notifyDataSetChanged()
                                mCallback?.let {
                                    it.filter(arrayListOf(item))
                                }
                            }
                        }
                    }
                })
            }
    }

    /**
     * Binds one condition per row. Each optional part is set to shown or hidden in both branches,
     * because recycled rows would otherwise keep a previous item's visibility.
     */
    inner class VisaTypeFilterAdapter :
        BaseQuickAdapter<VisaFilterCondition, BaseViewHolder>(R.layout.item_visa_type_filter) {
        override fun convert(helper: BaseViewHolder, item: VisaFilterCondition) {
            helper.getView<TextView>(R.id.filter_tip_title_tv).text = item.title
            val contentTV = helper.getView<TextView>(R.id.filter_tip_des_tv)
            if (TextUtil.isEmpty(item.content)) {
                contentTV.visibility = View.GONE
            } else {
                contentTV.visibility = View.VISIBLE
                contentTV.text = ("${item.content}")
            }
            val rightIconIv = helper.getView<ImageView>(R.id.filter_tip_icon_iv)
            // A resource id of 0 means no icon, so the view is hidden instead of loading an image.
            if (item.rightIconRes == 0) {
                rightIconIv.visibility = View.GONE
            } else {
                rightIconIv.visibility = View.VISIBLE
                rightIconIv.setImageResource(item.rightIconRes)
            }

            val leftIconIv = helper.getView<ImageView>(R.id.visa_type_left_line)
            if (item.leftIconRes == 0) {
                leftIconIv.visibility = View.GONE
            } else {
                leftIconIv.visibility = View.VISIBLE
                leftIconIv.setImageResource(item.leftIconRes)
            }
            isSelected(helper, item)
        }

        private fun isSelected(holder: BaseViewHolder, item: VisaFilterCondition) {
            // The tick is the only sign of selection, so notifyDataSetChanged after a flag change
            // is what makes it appear or disappear.
            holder.getView<View>(R.id.selected_iv).visibility = if (item.selected) View.VISIBLE else View.GONE
        }
    }

    /**
     * The view is inflated without a parent so the adapter can attach it as its header; an empty
     * tip hides the tip view.
     */
    private fun getHeaderView(title: SpannableStringBuilder, tip: String): View {
        val headerView = View.inflate(getContext(), R.layout.header_visa_type_filter, null)
        headerView.findViewById<TextView>(R.id.title_tv).text = title
        val tipView = headerView.findViewById<TextView>(R.id.tip_tv)
        if (TextUtil.isEmpty(tip)) {
            tipView.visibility = View.GONE
        } else {
            tipView.visibility = View.VISIBLE
            tipView.text = tip
        }
        return headerView
    }
}
