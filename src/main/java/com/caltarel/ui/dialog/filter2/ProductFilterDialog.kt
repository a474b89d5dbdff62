/*
 * Drives a full-screen, step-by-step product filter with up to three steps: visa type, entry count
 * and special situations. Each step is a VisaTypeFilterView page in a ViewPager, with a row of
 * title items above it. setData stores the product query and any earlier selections, counts the
 * steps, and rebuilds the titles, the per-step option lists and the pages. Each step's callback
 * writes the shared selection fields, refilters filterProductList and the next step's options,
 * then either moves the pager on or reports through ConfirmCallback and dismisses. init has to
 * create the pager before setData runs, because setData and every refilter use it and the title
 * container.
 */
package com.caltarel.ui.dialog.filter2

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatImageView
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.bean.result.visainfo.VisaFilterCondition
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.bean.result.visainfo.VisaProductBriefQuery
import com.caltarel.ui.dialog.base.BaseFullScreenDialog
import com.caltarel.utils.ResourceUtils

/**
 * 产品过滤窗
 */
class ProductFilterDialog : BaseFullScreenDialog {
    /**
     * NO_SPECIAL is an exclusive option, matched by string equality in the special step. It is
     * added at index 0 of visaSpecialDes when some filtered product has no special description.
     */
    companion object {
        const val NO_SPECIAL = "没有以下情况"
    }

    // 最大类型数，最多只有三种：签证类型、入境次数、特殊情况
    private var maxTypes: Int = 0
    // 当前选择的类型索引
    private var currentIndex: Int = 0

    /**
     * 选中后的条件
     */
    // 签证类型
    internal var selectedVisaType: VisaFilterCondition? = null
    // 入境次数
    internal var selectedEntryCountType: VisaFilterCondition? = null
    // 特殊情况
    internal var selectedSpecialType: List<VisaFilterCondition>? = null

    /**
     * 可以控制是否滑动的ViewPager
     */
    internal var canControlScrollLazyViewPager: ViewPager? = null

    /**
     * 顶部UI显示带箭头的item
     */
    private val productFilterDialogTitleItemList by lazy { mutableListOf<ProductFilterDialogTitleItem>() }

    /**
     * 页面UI显示数据过滤条件列表
     */
    private val visaTypeFilterList by lazy { mutableListOf<VisaTypeFilterView>() }
    /**
     * ViewPager的Adapter
     */
    internal val visaFilterViewPagerAdapter by lazy { VisaFilterViewPagerAdapter() }

    /**
     * 全部签证类型筛选条件
     */
    private val visaTypeList by lazy { mutableListOf<VisaFilterCondition>() }

    /**
     * 入境次数筛选条件
     */
    private val visaEntryCountDesList by lazy { mutableListOf<VisaFilterCondition>() }

    /**
     * 特殊情况筛选条件
     */
    private val visaSpecialDes by lazy { mutableListOf<VisaFilterCondition>() }

    /**
     * 过滤后的签证列表
     */
    internal val filterProductList by lazy { mutableListOf<VisaProduct>() }
    /**
     * 界面回调
     */
    interface ConfirmCallback {
        /**
         * @param filterProductList 满足条件的产品列表
         * @param selectedVisaType 签证类型
         */
        fun confirm(filterProductList: MutableList<VisaProduct>, selectedVisaType: VisaFilterCondition?,
                    selectedEntryCountType: VisaFilterCondition?, selectedSpecialType: List<VisaFilterCondition>?)
    }

    /**
     * Set through setFilterDialogCallback. When it is null, the finishing paths still dismiss the
     * dialog but report nothing.
     */
    internal var confirmCallback: ConfirmCallback? = null

    /**
     * Source of every product list the filters read. It is null until setData, and the filters
     * read it through ?., so with no query the option lists and filterProductList stay empty.
     */
    internal var visaProductBriefQuery: VisaProductBriefQuery? = null

    /**
     * Only onPageSelected does any work here. It keeps currentIndex, the bound page and the title
     * states in step with swipes and with programmatic currentItem changes.
     */
    private val pageChangeL = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(p0: Int) {
        }

        override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
        }

        // ViewPager calls this only when the selected position actually changes. Setting
        // currentItem to the page already shown does not reach refreshViewByIndex.
        override fun onPageSelected(p0: Int) {
            LogUtils.d("pageChangeL listener index:" + p0)
            refreshViewByIndex(p0)
        }
    }

    /**
     * 筛选条件点击回调
     */
    private val visaTypeFilterConditionCallback: VisaTypeFilterView.FilterConditionCallback by lazy {
        // Callback for step 0. A selection is written to selectedVisaType, the pager is put back
        // on page 0 before the refilter, and then the step either advances or finishes.
        object : VisaTypeFilterView.FilterConditionCallback {
            override fun select(condition: VisaFilterCondition) {
                LogUtils.d("index:" + canControlScrollLazyViewPager?.currentItem)
                // Looks up the list's own entry by filterStr, so the flag is set on the instance
                // the page shows. A condition that is not in visaTypeList is ignored.
                var existCondition: VisaFilterCondition? = visaTypeList.find { it.isMatch(condition.filterStr) }
                if (existCondition != null) {
                    existCondition.isSelected = true
                    //设为选中的签证类型
                    selectedVisaType = existCondition
                    //重新赋值index，置为最小
                    canControlScrollLazyViewPager?.currentItem = 0
                    // Rebuilds filterProductList for the chosen type, refills the entry-count
                    // options, empties the special options and recreates the pages from index 1
                    // on. judgeIsNext… below depends on this, because it checks
                    // visaEntryCountDesList.
                    filterProductListAndFilterEntryCountConditionList()

                    //判断是否下一步
                    judgeIsNextOrConfirmConditionByVisaTypeSelected()
                }
            }

            /**
             * visaTypeList holds one entry per title, so normally at most one entry matches. Each
             * match clears the flag and selectedVisaType, returns to page 0 and refilters.
             */
            override fun unSelect(condition: VisaFilterCondition) {
                visaTypeList.forEach { everyCondition ->
                    if (everyCondition.isMatch(condition.filterStr)) {
                        everyCondition.isSelected = false
                        selectedVisaType = null
                        canControlScrollLazyViewPager?.currentItem = 0
                        //清空选项
                        filterProductListAndFilterEntryCountConditionList()
                    }
                }
            }

            /**
             * showMore and foldMore act on the page at currentIndex. refreshViewByIndex keeps that
             * index equal to the selected pager page.
             */
            override fun showMore(arrowView: AppCompatImageView, textView: TextView) {
                visaTypeFilterList[currentIndex].changeExceptionViewHeight(true, visaTypeList, arrowView, textView)
            }

            override fun foldMore(arrowView: AppCompatImageView, textView: TextView) {
                visaTypeFilterList[currentIndex].changeExceptionViewHeight(false, visaTypeList, arrowView, textView)
            }

            /**
             * Confirming at this step reports null for entry count and special situations,
             * whatever those fields hold, then dismisses. It does not refilter, so
             * filterProductList is the one left by the last refilter.
             */
            override fun confirm(condition: VisaFilterCondition?) {
                LogUtils.d("confirm")
                condition?.apply {
                    visaTypeList.forEach { everyCondition ->
                        if (everyCondition.isMatch(condition.filterStr)) {
                            everyCondition.isSelected = true
                            selectedVisaType = everyCondition
                        }
                    }
                }
                confirmCallback?.confirm(filterProductList, selectedVisaType, null, null)
                dismiss()
            }

            /**
             * next(null) comes from skip: it keeps the current selection and only decides whether
             * to advance. With a condition, it marks it, resets the page and refilters before
             * deciding.
             */
            override fun next(condition: VisaFilterCondition?) {
                LogUtils.d("next")
                condition?.apply {
                    visaTypeList.forEach { everyCondition ->
                        if (everyCondition.isMatch(condition.filterStr)) {
                            everyCondition.isSelected = true
                            selectedVisaType = everyCondition
                        }
                    }
                    //重新赋值index，置为最小
                    canControlScrollLazyViewPager?.currentItem = 0
                    filterProductListAndFilterEntryCountConditionList()
                }
                //判断是否下一步
                judgeIsNextOrConfirmConditionByVisaTypeSelected()
            }

            /**
             * Skipping is next with no condition.
             */
            override fun skip() {
                next(null)
            }
        }
    }

    /**
     * Callback for step 1, mirroring step 0. It writes selectedEntryCountType and refilters the
     * special options instead of the entry-count ones.
     */
    private val entryCountFilterConditionCallback: VisaTypeFilterView.FilterConditionCallback by lazy {
        object : VisaTypeFilterView.FilterConditionCallback {
            override fun select(condition: VisaFilterCondition) {
                LogUtils.d("index:" + canControlScrollLazyViewPager?.currentItem)
                var existCondition: VisaFilterCondition? = visaEntryCountDesList.find { it.isMatch(condition.filterStr) }
                if (existCondition != null) {
                    existCondition.isSelected = true
                    //设为选中的入境次数
                    selectedEntryCountType = existCondition
                    //重新赋值index，保持在入境次数页
                    canControlScrollLazyViewPager?.currentItem = currentIndex
                    // Recomputes filterProductList from both selections and rebuilds
                    // visaSpecialDes and the page at index 2.
                    // judgeIsNextOrConfirmConditionByEntryCountSelected then checks visaSpecialDes
                    // to decide whether to advance.
                    filterProductListAndFilterSpecialConditionList()

                    //判断是否下一步
                    judgeIsNextOrConfirmConditionByEntryCountSelected()
                }
            }

            /**
             * Unlike select, clearing an entry count sends the pager back to page 0 before the
             * special list is rebuilt.
             */
            override fun unSelect(condition: VisaFilterCondition) {
                visaEntryCountDesList.forEach { everyCondition ->
                    if (everyCondition.isMatch(condition.filterStr)) {
                        everyCondition.isSelected = false
                        selectedEntryCountType = null
                        canControlScrollLazyViewPager?.currentItem = 0
                        //清空选项
                        filterProductListAndFilterSpecialConditionList()
                    }
                }
            }

            override fun showMore(arrowView: AppCompatImageView, textView: TextView) {
                visaTypeFilterList[currentIndex].changeExceptionViewHeight(true, visaEntryCountDesList, arrowView, textView)
            }

            override fun foldMore(arrowView: AppCompatImageView, textView: TextView) {
                visaTypeFilterList[currentIndex].changeExceptionViewHeight(false, visaEntryCountDesList, arrowView, textView)
            }

            override fun confirm(condition: VisaFilterCondition?) {
                LogUtils.d("confirm")
                condition?.apply {
                    visaEntryCountDesList.forEach { everyCondition ->
                        if (everyCondition.isMatch(condition.filterStr)) {
                            everyCondition.isSelected = true
                            selectedEntryCountType = everyCondition
                        }
                    }
                }
                // Reports the visa type and entry count with null special situations, then closes.
                confirmCallback?.confirm(filterProductList, selectedVisaType, selectedEntryCountType, null)
                dismiss()
            }

            override fun next(condition: VisaFilterCondition?) {
                LogUtils.d("next")
                condition?.apply {
                    visaEntryCountDesList.forEach { everyCondition ->
                        if (everyCondition.isMatch(condition.filterStr)) {
                            everyCondition.isSelected = true
                            selectedEntryCountType = everyCondition
                        }
                    }
                    //重新赋值index，置为最小
                    canControlScrollLazyViewPager?.currentItem = 0
                    filterProductListAndFilterSpecialConditionList()
                }
                //判断是否下一步
                judgeIsNextOrConfirmConditionByEntryCountSelected()
            }

            /**
             * Skipping is next with no condition.
             */
            override fun skip() {
                next(null)
            }
        }
    }

    /**
     * Callback for step 2. The helper lambdas below are built first, because the multi-select list
     * needs shared add, remove and finish logic.
     */
    private val specialFilterConditionCallback: VisaTypeFilterView.FilterConditionCallback by lazy {
        // Returns the pager to its first page.
        val existAfterSelect = {
            //重新赋值index，置为最小
            canControlScrollLazyViewPager?.currentItem = 0
        }

        // Finishing action, and every path that reaches it closes the dialog. When no special
        // situation is selected, it first resets the page and rebuilds the special list, then
        // reports all three selections and dismisses.
        val nextOrSkipSubExistAction = {
            if (selectedSpecialType == null) {
                existAfterSelect()
                //清空选项
                filterProductListAndFilterSpecialConditionList()
            }

            confirmCallback?.confirm(filterProductList, selectedVisaType, selectedEntryCountType, selectedSpecialType)
            dismiss()
        }

        // Adds the list's matching entry to selectedSpecialType, creating a new list on the first
        // pick. It then finishes through nextOrSkipSubExistAction, so one tap on a special option
        // closes the dialog.
        val selectCondition = fun(condition: VisaFilterCondition) {
            var existCondition: VisaFilterCondition? = visaSpecialDes.find { it.isMatch(condition.filterStr) }
            if (existCondition != null) {
                if (selectedSpecialType == null) {
                    selectedSpecialType = mutableListOf(existCondition)
                } else {
                    (selectedSpecialType as MutableList).add(existCondition)
                }

                existAfterSelect()

                //判断是否下一步
                nextOrSkipSubExistAction()
            }
        }

        // Iterates a copy because the refilter inside the loop clears and refills visaSpecialDes.
        // Walking the live list would throw ConcurrentModificationException. If the selection
        // becomes empty, the field is set back to null, which nextOrSkipSubExistAction treats as
        // no choice.
        val unSelectCondition = fun(condition: VisaFilterCondition) {
            visaSpecialDes.toList().forEach { everyCondition ->
                if (everyCondition.isMatch(condition.filterStr)) {
                    (selectedSpecialType as? MutableList)?.remove(everyCondition)
                    if (selectedSpecialType?.isNotEmpty() == true) {
                        existAfterSelect()
                    } else {
                        selectedSpecialType = null
                    }
                    //清空选项
                    filterProductListAndFilterSpecialConditionList()
                    nextOrSkipSubExistAction()
                }
            }
        }

        // Clears and refilters only when something was selected, then finishes. With nothing
        // selected, it goes straight to the report and dismiss.
        val unSelectAllCondition = fun() {
            if (selectedSpecialType?.isNotEmpty() == true) {
                selectedSpecialType = null
                filterProductListAndFilterSpecialConditionList()
            }

            nextOrSkipSubExistAction()
        }

        object : VisaTypeFilterView.FilterConditionCallback {
            /**
             * select keeps NO_SPECIAL and the real options mutually exclusive before appending the
             * tapped one.
             */
            override fun select(condition: VisaFilterCondition) {
                LogUtils.d("index:" + canControlScrollLazyViewPager?.currentItem)
                //排它
                if (TextUtil.equals(NO_SPECIAL, condition.filterStr)) {
                    selectedSpecialType?.apply {
                        visaSpecialDes.forEach { everyCondition ->
                            if (any { matchCondition ->
                                everyCondition.isMatch(matchCondition.filterStr)
                            }) {
                                (this as? MutableList<VisaFilterCondition>)?.removeAll { matchCondition ->
                                    everyCondition.isMatch(matchCondition.filterStr)
                                }
                            }
                        }
                    }
                    selectCondition(condition)
                } else {
                    // Picking a real situation removes any NO_SPECIAL entry from the selection
                    // first.
                    selectedSpecialType?.apply {
                        if (isNotEmpty() && any { matchCondition ->
                            TextUtil.equals(NO_SPECIAL, matchCondition.filterStr)
                            }) {
                            (this as? MutableList<VisaFilterCondition>)?.removeAll { matchCondition ->
                                TextUtil.equals(NO_SPECIAL, matchCondition.filterStr)
                            }
                        }
                    }
                    selectCondition(condition)
                }
            }

            /**
             * Delegates to unSelectCondition, which refilters and then closes the dialog.
             */
            override fun unSelect(condition: VisaFilterCondition) {
                unSelectCondition(condition)
            }

            override fun showMore(arrowView: AppCompatImageView, textView: TextView) {
                visaTypeFilterList[currentIndex].changeExceptionViewHeight(true, visaSpecialDes, arrowView, textView)
            }

            override fun foldMore(arrowView: AppCompatImageView, textView: TextView) {
                visaTypeFilterList[currentIndex].changeExceptionViewHeight(false, visaSpecialDes, arrowView, textView)
            }

            /**
             * With a condition, selection goes through selectCondition, which already runs the
             * finishing action. Without one, the current selection is reported as it is.
             */
            override fun confirm(condition: VisaFilterCondition?) {
                LogUtils.d("confirm")
                condition?.apply {
                    selectCondition(condition)
                }

                nextOrSkipSubExistAction()
            }

            /**
             * A null condition (from skip) clears all special selections and finishes. A non-null
             * one is added to the selection.
             */
            override fun next(condition: VisaFilterCondition?) {
                LogUtils.d("next")
                if (condition == null) {
                    unSelectAllCondition()
                }else{
                    condition.apply {
                        selectCondition(condition)
                    }

                    //判断是否下一步
                    nextOrSkipSubExistAction()
                }
            }

            /**
             * Skipping is next with no condition.
             */
            override fun skip() {
                next(null)
            }
        }
    }

    /**
     * Both constructors only forward to BaseFullScreenDialog.
     */
    constructor(context: Context?) : super(context)
    constructor(context: Context?, themeResId: Int) : super(context, themeResId)

    /**
     * Builds the pager in code and puts it into vp_container. The close icon dismisses without
     * calling confirmCallback.
     */
    override fun init(context: Context?) {
        val rootView = View.inflate(context, R.layout.dialog_product_filter, null)
        canControlScrollLazyViewPager = ViewPager(mContext)
        rootView.findViewById<ViewGroup>(R.id.vp_container).addView(canControlScrollLazyViewPager)
        setContentView(rootView)
        findViewById<View>(R.id.close_dialog_iv).setOnClickListener {
            dismiss()
        }
    }

    /**
     * The order matters here. The selections are stored before calMaxTypes, because the
     * entry-count and special checks filter by them. refreshTitle needs the new maxTypes, and the
     * page list is emptied before it is rebuilt step by step.
     */
    fun setData(visaProductBriefQuery: VisaProductBriefQuery, selectedVisaType: VisaFilterCondition?,
                selectedEntryCountType: VisaFilterCondition?, selectedSpecialType: List<VisaFilterCondition>?) {
        this.visaProductBriefQuery = visaProductBriefQuery
        this.selectedVisaType = selectedVisaType
        this.selectedEntryCountType = selectedEntryCountType
        this.selectedSpecialType = selectedSpecialType
        // Also rebuilds visaTypeList as a side effect of the visa-type check.
        calMaxTypes(visaProductBriefQuery)
        refreshTitle()
        // Empties the pages so each calculate call below appends its step in order.
        visaTypeFilterList.clear()
        // The adapter and listener are attached on the first call only. Later calls reuse them and
        // rely on notifyDataSetChanged.
        if (null == canControlScrollLazyViewPager?.adapter) {
            canControlScrollLazyViewPager?.adapter = visaFilterViewPagerAdapter
            canControlScrollLazyViewPager?.setOnPageChangeListener(pageChangeL)
        }
        // Runs while the page list is empty, so only the title states and labels change here.
        refreshViewByIndex(canControlScrollLazyViewPager?.currentItem ?: 0)
        // Example with three steps and non-empty option lists: this call leaves one page, the next
        // call two, and the one after three.
        calculateVisaTypeFilterListView(0)
        // Also empties visaSpecialDes and trims the pages back to index 1. That is why the special
        // list is rebuilt right after.
        filterProductListAndFilterEntryCountConditionList()
        filterProductListAndFilterSpecialConditionList()
        // POSITION_NONE in the adapter makes this re-create every page from the rebuilt lists.
        visaFilterViewPagerAdapter.notifyDataSetChanged()
    }

    /**
     * Recreates one title item per counted step. Each item then gets weight 1, so for example
     * three steps split the row into thirds.
     */
    internal fun refreshTitle() {
        findViewById<LinearLayout>(R.id.title_container).removeAllViews()
        productFilterDialogTitleItemList.clear()
        (0 until maxTypes).forEachIndexed { index, _ ->
            val titleItem = getTitleItem()
            findViewById<LinearLayout>(R.id.title_container).addView(titleItem)
            productFilterDialogTitleItemList.add(titleItem)
        }
        changeTitleLayoutParam()
    }

    /**
     * 计算一共需要展现几个类型
     */
    internal fun calMaxTypes(visaProductBriefQuery: VisaProductBriefQuery) {
        // Starts from zero, and each check below that finds usable products adds one step.
        // Example: products with visa types but no counted entry counts and no special
        // descriptions give maxTypes = 1.
        maxTypes = 0

        //判断是否具有签证类型筛选
        if (filterVisaTypeConditions(visaProductBriefQuery)) {
            maxTypes++
        }

        //判断是否具有入境次数筛选
        if (filterEntryCountConditions(visaProductBriefQuery)) {
            // Counts entry count as a step when any product of the selected visa type (or any
            // product, with none selected) has a usable entry count.
            maxTypes++
        }

        // The special step depends on both stored selections, so its result can change between
        // setData calls.
        if (filterSpecialConditions(visaProductBriefQuery)) {
            maxTypes++
        }

    }

    /**
     * Indexes at or above maxTypes are ignored. The explicit refresh covers the case where the
     * pager is already on that page and fires no page-change event.
     */
    fun setCurrentIndex(index: Int) {
        if (index < maxTypes) {
            canControlScrollLazyViewPager?.apply {
                currentItem = index
            }
            currentIndex = index
            refreshViewByIndex(currentIndex)
        }
    }

    /**
     * Sets weight 1 on each child that has LinearLayout params, so the title items share the row
     * width equally.
     */
    private fun changeTitleLayoutParam() {
        val count = findViewById<LinearLayout>(R.id.title_container).childCount
        for (i in 0 until count) {
            val view = findViewById<LinearLayout>(R.id.title_container).getChildAt(i)
            if (view.layoutParams is LinearLayout.LayoutParams) {
                val layoutParams = view.layoutParams as LinearLayout.LayoutParams
                layoutParams.weight = 1f
                view.layoutParams = layoutParams
            }
        }
    }

    /**
     * Records the step index, rebinds that page and recomputes each title's state. Earlier steps
     * get 1, the current step 0 and later steps 2. For example, currentIndex 1 with three titles
     * gives states 1, 0, 2.
     */
    internal fun refreshViewByIndex(index: Int) {
        currentIndex = index
        // The page is rebound only when it exists. During setData the list can still be empty.
        if (visaTypeFilterList.size > currentIndex) {
            refreshVisaTypeFilterView(currentIndex, visaTypeFilterList[currentIndex])
        }
        // Titles are not updated when currentIndex is past the last title item.
        if (productFilterDialogTitleItemList.size > currentIndex) {
            for (i in 0 until productFilterDialogTitleItemList.size) {
                val item = productFilterDialogTitleItemList[i]
                val state = when {
                    i < currentIndex -> 1
                    i == currentIndex -> 0
                    else -> 2
                }

                // Steps 0 and 1 show the chosen condition's title, or a default label when none is
                // chosen. The third label is fixed and does not show the special selections.
                val title = when (i) {
                // 签证种类
                    0 -> if (TextUtil.isEmpty(selectedVisaType?.title)) "签证种类" else selectedVisaType?.title ?: ""

                // 入境次数
                    1 -> if (TextUtil.isEmpty(selectedEntryCountType?.title)) "入境次数" else selectedEntryCountType?.title ?: ""

                // 其他类型
                    else -> "其他情况"
                }
                // maxTypes is passed with the index so the item can know its position in the row.
                item.setState(state, i, maxTypes, title)
                // Listeners are replaced on every refresh. A title jumps back to its step only
                // when that step already has a selection, and for step 2 the selection list must
                // also be non-empty. The val captures this iteration's index.
                item.setOnClickListener(object : View.OnClickListener {
                    val index = i
                    override fun onClick(v: View?) {
                        when (index) {
                            0 -> selectedVisaType?.apply {
                                canControlScrollLazyViewPager?.currentItem = index
                            }

                            1 -> selectedEntryCountType?.apply {
                                canControlScrollLazyViewPager?.currentItem = index
                            }

                            2 -> selectedSpecialType?.apply {
                                if (isNotEmpty()) {
                                    canControlScrollLazyViewPager?.currentItem = index
                                }
                            }
                        }
                    }

                })
            }
        }
    }

    /**
     * 获取选择的特殊情况，多个特殊情况放在一起
     */
    private fun getSpecialTitle(): String {
        // Joins the selected titles with "、" between them. Example: A, B, C give "A、B、C", and a
        // null or empty selection gives "".
        val builder = StringBuilder()
        selectedSpecialType?.forEachIndexed { i, visaFilterCondition ->
            builder.apply {
                append(visaFilterCondition.title)
                // The separator is added after every title except the last.
                if ((i+1) < (selectedSpecialType?.size ?: 0)){
                    append("、")
                }
            }
        }

        return builder.toString()
    }
    /**
     * True when a product passes the stored visa-type and entry-count selections and has
     * filterSpecialDesc 1 with a non-empty description. A null selection lets every product
     * through that check.
     */
    private fun filterSpecialConditions(visaProductBriefQuery: VisaProductBriefQuery): Boolean {
        // A null product list means the step is not counted.
        val productList = visaProductBriefQuery.visaProductList ?: return false
        val visaTypeFilterCondition = selectedVisaType
        val enTryFilterCondition = selectedEntryCountType
        return productList.filter { product ->
            !((visaTypeFilterCondition != null && !TextUtil.equals(visaTypeFilterCondition.title?:"", product.visaType)) ||
                    (enTryFilterCondition != null && !TextUtil.equals(enTryFilterCondition.title?:"",
                            product.entryCountFilterStr)))
        }.any {
            it.filterSpecialDesc == 1 && !TextUtil.isEmpty(it.productSpecialDesc)
        }
    }
    /**
     * A product counts when entryCountUnit is 0 with entryCountN above 0, or when the unit is 1 or
     * 2. Example: unit 0 with N 0 does not count.
     */
    private fun filterEntryCountConditions(visaProductBriefQuery: VisaProductBriefQuery): Boolean {
        val productList = visaProductBriefQuery.visaProductList ?: return false
        val visaTypeFilterCondition = selectedVisaType
        return productList.filter { product ->
            // 已选签证类型时，过滤掉签证类型不一致的产品
            !(visaTypeFilterCondition != null && !TextUtil.equals(visaTypeFilterCondition.title?:"", product.visaType))
        }.any { (it.entryCountUnit == 0 && it.entryCountN > 0) || it.entryCountUnit == 1 || it.entryCountUnit == 2}
    }

    /**
     * Rebuilds visaTypeList from products with a non-empty visaType, keeping the first product
     * seen for each title. Each entry gets its selected flag, icon pair and sort key. It returns
     * true when any such product exists, and false when the list is null or none qualifies.
     */
    private fun filterVisaTypeConditions(visaProductBriefQuery: VisaProductBriefQuery): Boolean {
        visaTypeList.clear()
        visaProductBriefQuery.visaProductList?.apply {
            val visaTypeProductList = filter { visaType -> !TextUtil.isEmpty(visaType.visaType) }
            // The all(...) check skips titles already in visaTypeList, so each visa type appears
            // once.
            visaTypeProductList.forEach { everyVisaProduct ->
                if (visaTypeList.all { !TextUtil.equals(it.title, everyVisaProduct.visaType) }) {
                    // 是否选中，根据已选签证类型
                    var isSelected = !TextUtil.isEmpty(everyVisaProduct.visaType) && !TextUtil.isEmpty(selectedVisaType?.title)
                            && TextUtil.equals(everyVisaProduct.visaType, selectedVisaType?.title)
                    // 获取图标
                    val icon = getLeftIconRes(everyVisaProduct.visaType)
                    // The flag is true only when both the product's type and the stored selection
                    // title are non-empty and equal. This restores the earlier choice after a
                    // rebuild.
                    visaTypeList.add(VisaFilterCondition(isSelected, everyVisaProduct.visaType,
                            everyVisaProduct.getVisaTypeContentByVisaType(everyVisaProduct.visaType),
                            1, icon.first, icon.second))

                    // The sort key is set after construction because the constructor call here
                    // does not take it. The sort below then uses VisaFilterCondition's own
                    // comparison.
                    visaTypeList.last().apply {
                        compareObj = everyVisaProduct.getVisaTypeIndexByVisaType(everyVisaProduct.visaType)
                    }
                }
            }

            //排序
            visaTypeList.sort()

            // This checks the filtered product list, not visaTypeList, but both are non-empty in
            // the same cases.
            if (visaTypeProductList.isNotEmpty()) {
                return true
            }
        }

        return false
    }

    /**
     * Picks a background and icon pair by substring, and the first matching branch wins. A type
     * containing both the travel and business words gets the travel pair, and an empty string
     * falls to the default pair.
     */
    private fun getLeftIconRes(visaType: String): Pair<Int, Int> {
        return when {
            visaType.contains("旅游") -> Pair(R.drawable.shape_left_traval, R.drawable.icon_product_filter_travel)
            visaType.contains("商务") -> Pair(R.drawable.shape_left_buss, R.drawable.icon_product_filter_business)
            visaType.contains("探亲") || visaType.contains("访友") ->
                Pair(R.drawable.shape_left_home, R.drawable.icon_product_filter_friend)
            else -> Pair(R.drawable.shape_left_other, R.drawable.icon_product_filter_other)
        }
    }

    /** 设置回调 */
    fun setFilterDialogCallback(confirmCallback: ConfirmCallback) {
        // Replaces any earlier callback. Every confirm and finish path reports through it.
        this.confirmCallback = confirmCallback
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * The pages are the VisaTypeFilterView instances held in visaTypeFilterList, so the page count
     * follows that list.
     */
    inner class VisaFilterViewPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return visaTypeFilterList.size
        }

        override fun isViewFromObject(view: View, objectView: Any): Boolean {
            return view == objectView
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Every instantiation rebinds the view with its position's question, options and
            // callback before adding it.
            val view = visaTypeFilterList[position]
            refreshVisaTypeFilterView(position, view)
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        /**
         * Returning POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every
         * page. That is how rebuilt lists and replaced views reach the screen.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }

    /**
     * 获取UI顶部标题栏
     */
    private fun getTitleItem(): ProductFilterDialogTitleItem {
        // Creates a new title view each time. refreshTitle keeps these in
        // productFilterDialogTitleItemList.
        return ProductFilterDialogTitleItem(context)
    }

    /**
     * 根据入境次数的选择，判断是进入下一步还是确认并关闭界面
     */
    internal fun judgeIsNextOrConfirmConditionByEntryCountSelected() {
        LogUtils.d("is true:"+!visaSpecialDes.isEmpty())
        // Advances when a page exists after the current one and special options exist. Example:
        // currentItem 1, three pages and a non-empty visaSpecialDes move the pager to page 2.
        // Otherwise the dialog reports with special null and closes.
        canControlScrollLazyViewPager?.apply {
            val nextIndex = currentItem + 1
            if (visaTypeFilterList.size > nextIndex && !visaSpecialDes.isEmpty()) {
                currentItem = nextIndex
            } else {
                confirmCallback?.confirm(filterProductList, selectedVisaType, selectedEntryCountType, null)
                //已经过滤到最后一级
                dismiss()
            }
        }
    }

    /**
     * 根据签证条件，过滤掉签证列表
     */
    internal fun filterProductListAndFilterEntryCountConditionList() {
        // visaSpecialDes is cleared here too, because the special options depend on the entry
        // count that is about to change.
        filterProductList.clear()
        visaEntryCountDesList.clear()
        visaSpecialDes.clear()
        visaProductBriefQuery?.visaProductList?.apply {
            filterProductList.addAll(filter {
                // Keeps products whose visaType equals the selected title. The entry-count options
                // are built from this set.
                TextUtil.equals(it.visaType, selectedVisaType?.title)
            })
        }

        //入境条件过滤
        filterProductList.forEach {
            // Products with an empty filter string add no option. Others are kept once per title.
            val filterStr = it.entryCountFilterStr
            if (!TextUtil.isEmpty(filterStr)) {
                //不重复
                if (visaEntryCountDesList.all { !TextUtil.equals(it.title, filterStr) }) {
                    // 是否选中，根据已选入境次数
                    var isSelected = !TextUtil.isEmpty(it.visaType) && !TextUtil.isEmpty(selectedEntryCountType?.title)
                            && TextUtil.equals(selectedEntryCountType?.title, filterStr)
                    // 排序值
                    val compareObj = when {
                        // Sort keys: unit 2 gets Int.MAX_VALUE, unit 1 one less, and anything else
                        // its entryCountN. Example: N 1, N 3 and unit 1 get keys 1, 3 and MAX-1.
                        it.entryCountUnit == 2 -> Int.MAX_VALUE
                        it.entryCountUnit == 1 -> Int.MAX_VALUE - 1
                        else -> it.entryCountN
                    }
                    // All entry-count options use the selected visa type's background, and the
                    // icon is passed as 0.
                    val icon = getLeftIconRes(selectedVisaType?.title ?: "")
                    visaEntryCountDesList.add(VisaFilterCondition(isSelected, filterStr, "",
                            1, icon.first, 0, false))

                    //设置排序对象
                    visaEntryCountDesList.last().apply {
                        this.compareObj = compareObj
                    }

                    //排序
                    visaEntryCountDesList.sort()
                }
            }
        }

        // Drops pages from index 1 on and adds the entry-count page back when options exist.
        calculateVisaTypeFilterListView(1)
    }

    /**
     * 根据入境条件筛选符合条件的特殊情况
     */
    internal fun filterProductListAndFilterSpecialConditionList() {
        // Keeps products matching both selected titles. The special options and the reported
        // product list come from this set.
        filterProductList.clear()
        visaSpecialDes.clear()
        visaProductBriefQuery?.visaProductList?.apply {
            filterProductList.addAll(filter {
                TextUtil.equals(it.visaType, selectedVisaType?.title) && TextUtil.equals(it.entryCountFilterStr, selectedEntryCountType?.title)
            })
        }

        // Every special option shares the visa type's background.
        val icon = getLeftIconRes(selectedVisaType?.title?:"")
        // One option per distinct productSpecialDesc among products with filterSpecialDesc 1. An
        // option is marked selected when a stored selection has the same title, so picks survive
        // rebuilds by title.
        filterProductList.forEach { everyProduct: VisaProduct ->
            if (everyProduct.filterSpecialDesc == 1 && !TextUtils.isEmpty(everyProduct.productSpecialDesc)) {
                if (visaSpecialDes.all { !TextUtil.equals(it.title, everyProduct.productSpecialDesc) }) {
                    val productSpecialDesc = everyProduct.productSpecialDesc
                    val isSelected = selectedSpecialType?.any {
                        TextUtil.equals(it.title, everyProduct.productSpecialDesc)
                    }?:false
                    val filterCondition = VisaFilterCondition(isSelected, productSpecialDesc, "", 1, icon.first, 0, true)
                    LogUtils.d("filterStr:$productSpecialDesc       isSelected:$isSelected")
                    visaSpecialDes.add(filterCondition)
                }
            }
        }

        // NO_SPECIAL is added only when real options exist and some filtered product has no
        // description or filterSpecialDesc 0. Example: two products with "A" and one without give
        // [NO_SPECIAL, A].
        val checkForNoHas = {
            if (filterProductList.any { TextUtils.isEmpty(it.productSpecialDesc) || it.filterSpecialDesc == 0 } &&
                    visaSpecialDes.isNotEmpty()) {
                visaSpecialDes.add(0, VisaFilterCondition(selectedSpecialType?.any {
                    TextUtil.equals(it.title, NO_SPECIAL)
                }?:false, NO_SPECIAL, "", 1, icon.first, 0, true))
            }
        }
        checkForNoHas()
        // Rebuilds the page at index 2 from the new special list.
        calculateVisaTypeFilterListView(2)
    }
    /**
     *
     * @param position 表示第几个，0开始，之后的去除掉
     */
    private fun calculateVisaTypeFilterListView(position: Int) {
        // Removes the pages from position up to maxTypes - 1, then adds at most one page for step
        // position when its list is non-empty and room remains. Example: maxTypes 3, three pages
        // and position 1 leave one page, then add one, for two.
        val removeList = mutableListOf<VisaTypeFilterView>()
        // maxType 表示展示type总数，position 表示从第几个开始
        for (i in position until maxTypes) {
            if (i < visaTypeFilterList.size) {
                removeList.add(visaTypeFilterList[i])
            }
        }
        visaTypeFilterList.removeAll(removeList)

        // Each position check pairs the step's index with its own option list, so pages are
        // appended in step order.
        if (visaTypeFilterList.size < maxTypes) {
            if (position == 0 && !visaTypeList.isEmpty()) {
                visaTypeFilterList.add(VisaTypeFilterView(context))
            }
            if (position == 1 && !visaEntryCountDesList.isEmpty()) {
                visaTypeFilterList.add(VisaTypeFilterView(context))
            }
            if (position == 2 && !visaSpecialDes.isEmpty()) {
                visaTypeFilterList.add(VisaTypeFilterView(context))
            }
        }
        // the pager is told of its new pages before anything moves it
        visaFilterViewPagerAdapter.notifyDataSetChanged()

    }

    /**
     * Advances when a next page exists and entry-count options exist. Otherwise it reports the
     * visa type alone and closes the dialog.
     */
    internal fun judgeIsNextOrConfirmConditionByVisaTypeSelected() {
        canControlScrollLazyViewPager?.apply {
            val nextIndex = currentItem + 1
            if (visaTypeFilterList.size > nextIndex && !visaEntryCountDesList.isEmpty()) {
                currentItem = nextIndex
            } else {
                confirmCallback?.confirm(filterProductList, selectedVisaType, null, null)
                //已经过滤到最后一级
                dismiss()
            }
        }
    }

    /**
     * Binds a page by position: question text, click callback, option list, empty-state text and
     * footnote. Any position from 2 up is treated as the special step.
     */
    private fun refreshVisaTypeFilterView(position: Int, view: VisaTypeFilterView) {
        val span: SpannableStringBuilder
        when (position) {
            0 -> {
                span = SpanUtils().append("您的签证种类或出行目的？")
                        .create()
                view.setClickCallback(visaTypeFilterConditionCallback)
                LogUtils.d("refresh view for visaType list show")
                view.setData(span, visaTypeList, "暂无其他签证类别", "")
            }
            1 -> {
                span = SpanUtils().append("您计划的入境次数？").create()
                view.setClickCallback(entryCountFilterConditionCallback)
                view.setData(span, visaEntryCountDesList, "暂无其他入境次数类别", "")
            }
            else -> {
                val containSpecial = SpanUtils().append("您有以下情况吗？")
                        .setFontSize(SizeUtils.dp2px(18f))
                // The multi-select hint shows with more than two options, or with two where the
                // first is not NO_SPECIAL. Example: [NO_SPECIAL, A] has one real option, so no
                // hint.
                if (visaSpecialDes.size > 2 || (visaSpecialDes.size == 2 &&
                                !TextUtil.equals(visaSpecialDes[0].title, NO_SPECIAL))){
                    containSpecial.append("（可多选）").setFontSize(SizeUtils.dp2px(12f))
                            .setForegroundColor(ResourceUtils.getColor2(R.color.app_third_text_light_gray_color))
                }
                // The first entry is not NO_SPECIAL exactly when every filtered product carries a
                // special description. The footnote then says one of the shown situations is
                // required.
                val showMore = !visaSpecialDes.isEmpty() && !TextUtil.equals(visaSpecialDes[0].title, NO_SPECIAL)
                view.setClickCallback(specialFilterConditionCallback)
                span = containSpecial.create()

                view.setData(span, visaSpecialDes, "", if (showMore)
                    "* 根据您的选择，需满足下列任意一种情况才能办理。若无下列情况，请修改签证类型/入境次数。" else "")
            }
        }
    }
}
