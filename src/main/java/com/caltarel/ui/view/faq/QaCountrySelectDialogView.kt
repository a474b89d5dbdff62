/*
 * Shows a two-pane country picker, with a vertical continent list driving a three-column grid of
 * that continent's countries. setData stores the type and query, then refresh installs or
 * refreshes both adapters. The first install also edits the query's own lists in place, adding a
 * "热门" group. Tapping a continent moves the isSelected flag and swaps the grid data. Tapping a
 * country either posts a QaCountrySelectEvent (type 1) or toggles isSelectForQa on every copy of
 * that country and notifies the listener (type 2); both lazy adapters read query when first
 * touched, so setData should come first.
 */
package com.caltarel.ui.view.faq

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.blankj.utilcode.util.TextUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.bean.result.visainfo.ContinentVisaCountryQuery
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.QaContinent

import kotlinx.android.synthetic.main.dialog_qa_country_selected.view.*

import org.greenrobot.eventbus.EventBus

class QaCountrySelectDialogView : LinearLayout {

    /**
     * With 1, country taps post an event; with 2, taps toggle a multi-selection. Any other value
     * makes country taps do nothing and takes the type-2 setup branch.
     */
    private var selectType = 1

    private var query: ContinentVisaCountryQuery? = null

    private var listener: QaCountryItemCheckListener? = null

    /**
     * Gathers every country flagged isSelectForQa across all continents, one entry per
     * visaCountryId. Example: 热门 [A(id 5, selected)] and Asia [A(id 5, selected), B(id 7)] give
     * [A] with size 1, since the Asia copy of A is skipped.
     */
    val selectCountryList: List<Country>
        get() {
            val countries = ArrayList<Country>()

            query?.continentList?.forEach {
                it.countryList?.let { countryList ->
                    // countries already collected are skipped by visaCountryId
                    (0 until countryList.size).filter { index ->
                        countryList[index].isSelectForQa &&
                                !countries.any { item -> item.visaCountryId == countryList[index].visaCountryId }
                    }.mapTo(countries) { index -> countryList[index] }
                }
            }

            return countries
        }

    /**
     * Built on first access with whatever continent list query holds at that moment; later data
     * reaches it only through setNewData.
     */
    private val mQaCountryDialogContinentRecyclerViewAdapter by lazy {
        QaCountryDialogContinentRecyclerViewAdapter(query?.continentList).apply {
            onItemClickListener = mContinentOnAdapterItemClickListener
        }
    }

    private val mQaCountryDialogCountriesRecyclerViewAdapter by lazy {
        QaCountryDialogCountriesRecyclerViewAdapter(selectedContinentCountryList).apply {
            onItemClickListener = mCountryOnAdapterItemClickListener
        }
    }

    constructor(context: Context?) : this(context, null)

    /**
     * Inflation is skipped in the layout editor or with a null context, which is why the synthetic
     * views are accessed with ?. below.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode && context != null) {
            setupViews(context)
        }
    }

    private fun setupViews(context: Context) {
        View.inflate(context, R.layout.dialog_qa_country_selected, this)

        qaCountryDialogContinentRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        qaCountryDialogCountriesRecyclerView?.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
    }

    fun setData(type: Int, continentVisaCountryQuery: ContinentVisaCountryQuery) {
        this.selectType = type
        this.query = continentVisaCountryQuery

        refresh()
    }

    fun setQaCountryItemCheckListener(qaCountryItemCheckListener: QaCountryItemCheckListener) {
        this.listener = qaCountryItemCheckListener
    }

    private fun refresh() {
        query?.let {
            setupContinentAdapter(it)
            setupCountryAdapter()
        }

        // Pushes the grid data on every refresh, including the first, where setupCountryAdapter
        // only attached the adapter.
        mQaCountryDialogCountriesRecyclerViewAdapter.setNewData(selectedContinentCountryList)
        mQaCountryDialogContinentRecyclerViewAdapter.notifyDataSetChanged()
    }

    private fun setupContinentAdapter(query: ContinentVisaCountryQuery) {
        // The 热门 group is added only on the first install, and the name check at index 0 also
        // stops a second insert when the same query object comes back.
        if (qaCountryDialogContinentRecyclerView.adapter == null) {
            if (selectType == 1) {
                if (query.continentList.isNotEmpty() && !TextUtil.equals(query.continentList[0].continentName, "热门")) {
                    val hotContinent = QaContinent()
                    hotContinent.continentName = "热门"
                    // Shares the hotCountryList object itself, so the 全部 entry added below also
                    // appears inside this group.
                    hotContinent.countryList = query.hotCountryList

                    // Type 1 only: a preselected 全部 entry with id -1 goes at the front of the hot
                    // list unless one is already there, and the group is added even when the hot
                    // list was empty.
                    val qaContinent = Country(-1, country = "全部")
                    qaContinent.isSelectForQa = true

                    if (query.hotCountryList.isEmpty()) {
                        query.hotCountryList.add(qaContinent)
                    } else if (!TextUtil.equals(query.hotCountryList[0].country, "全部")) {
                        query.hotCountryList.add(0, qaContinent)
                    }

                    query.continentList.add(0, hotContinent)
                }
            } else {
                if (query.continentList.isNotEmpty() && !TextUtil.equals(query.continentList[0].continentName, "热门")) {
                    // Type 2 adds the group only when there are hot countries, and adds no 全部
                    // entry.
                    if (query.hotCountryList.isNotEmpty()) {
                        val hotContinent = QaContinent()
                        hotContinent.continentName = "热门"
                        hotContinent.countryList = query.hotCountryList
                        query.continentList.add(0, hotContinent)
                    }
                }
            }

            // Ensures at least one continent is selected so the grid has a list to show; with none
            // flagged, index 0, often 热门, gets the flag.
            var selectedFlag = false
            query.continentList.forEach {
                if (it.isSelected) selectedFlag = true
            }
            if (!selectedFlag && query.continentList.isNotEmpty()) {
                query.continentList[0].isSelected = true
            }

            qaCountryDialogContinentRecyclerView.adapter = mQaCountryDialogContinentRecyclerViewAdapter
        } else {
            // Later refreshes keep the existing adapter and only replace its data.
            mQaCountryDialogContinentRecyclerViewAdapter.setNewData(query.continentList as List<Any>)
            mQaCountryDialogContinentRecyclerViewAdapter.notifyDataSetChanged()
        }
    }

    private fun setupCountryAdapter() {
        if (qaCountryDialogCountriesRecyclerView.adapter == null) {
            qaCountryDialogCountriesRecyclerView.adapter = mQaCountryDialogCountriesRecyclerViewAdapter
        } else {
            mQaCountryDialogCountriesRecyclerViewAdapter.setNewData(selectedContinentCountryList)
            mQaCountryDialogCountriesRecyclerViewAdapter.notifyDataSetChanged()
        }

    }

    /**
     * Country list of the first continent flagged isSelected, else of the first continent; null
     * when query or its continent list is null, or the list is empty.
     */
    private val selectedContinentCountryList: List<Country>?
        get() {
            val continents = query?.continentList ?: return null

            // the first selected continent wins, else the first continent
            continents.filter { it.isSelected }.forEach {
                return it.countryList
            }
            if (continents.isNotEmpty()) {
                return continents[0].countryList
            }

            return null
        }

    //region InnerAdapterOnItemClickListener
    private val mCountryOnAdapterItemClickListener: BaseQuickAdapter.OnItemClickListener by lazy {
        object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val mCountryAdapter = mQaCountryDialogCountriesRecyclerViewAdapter
                if (selectType == 1) {
                    // Single pick: nothing is marked locally, and the tapped Country is posted on
                    // the default EventBus for its subscribers.
                    val country = mCountryAdapter.data[position] as Country
                    EventBus.getDefault().post(QaCountrySelectEvent(country))
                } else if (selectType == 2) {
                    val country = mCountryAdapter.data[position] as Country
                    val selected = country.isSelectForQa
                    // A new pick is allowed only while fewer than 8 distinct countries are
                    // selected, while unselecting is always allowed. Example: with 8 selected,
                    // tapping a selected country clears it, and tapping an unselected one shows
                    // the error toast.
                    if (selectCountryList.size < 8 || country.isSelectForQa) {
                        // One country can exist as separate objects in the hot list and in
                        // continents, so each copy with the same visaCountryId gets the inverse of
                        // the tapped copy's old flag.
                        query?.hotCountryList?.forEach {

                            if (country.visaCountryId == it.visaCountryId) {
                                it.isSelectForQa = !selected
                            }
                        }
                        query?.continentList?.forEach {
                            it.countryList?.forEach {

                                if (it.visaCountryId == country.visaCountryId) {
                                    it.isSelectForQa = !selected
                                }

                            }
                        }
                        mCountryAdapter.notifyDataSetChanged()
                        query?.let {
                            // The listener receives the whole mutated query, not only the tapped
                            // country.
                            listener?.onCountryChecked(this@QaCountrySelectDialogView, it)
                        }
                    } else {
                        (context as BaseActivity).showErrorToast(R.string.faq_max_select_country_for_tag)
                    }
                }
            }
        }
    }

    private val mContinentOnAdapterItemClickListener: BaseQuickAdapter.OnItemClickListener by lazy {
        object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val mContinentAdapter = mQaCountryDialogContinentRecyclerViewAdapter
                // Clears every continent's flag so only the tapped one stays selected, which
                // selectedContinentCountryList then reads to refill the grid.
                mContinentAdapter.data.forEach {
                    (it as QaContinent).isSelected = false
                }
                (mContinentAdapter.data[position] as QaContinent).isSelected = true
                mContinentAdapter.notifyDataSetChanged()
                mQaCountryDialogCountriesRecyclerViewAdapter.setNewData(selectedContinentCountryList)
            }
        }
    }

    //endregion

    companion object
}
