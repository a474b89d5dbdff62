/*
 * Shows a full-screen dialog that lists continents, marks each row from its isSelected flag, and
 * reports the tapped continent through a callback before closing. setContinentList supplies the
 * rows. On its first call it installs the layout manager and the lazily built adapter, which stays
 * tied to the first list passed, and later calls copy into that list and refresh. A missing
 * callback is skipped silently and the dialog still closes, so the callback should be registered
 * before any row can be tapped.
 */
package com.caltarel.ui.dialog

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.visainfo.QaContinent
import com.caltarel.ui.dialog.base.BaseFullScreenDialog

class ContinentSelectDialog : BaseFullScreenDialog {

    private var continentList: MutableList<QaContinent>? = null
    private var callback: ContinentSelectedCallback? = null

    /**
     * Built on first access with whatever continentList holds at that moment. setContinentList
     * assigns the list before it touches the adapter, so the adapter is not built around null.
     */
    private val continentAdapter: ContinentAdapter by lazy {
        ContinentAdapter(continentList)
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, themeResId: Int) : super(context, themeResId)

    override fun init(context: Context?) {
        context ?: return
        setContentView(R.layout.dialog_continent_select)
    }

    override fun afterInitView() {
        super.afterInitView()
        setCanceledOnTouchOutside(true)
        findViewById<View>(R.id.bg).setOnTouchListener(touchListener)
        findViewById<ImageView>(R.id.close_iv).setOnClickListener {
            this@ContinentSelectDialog.dismiss()
        }
    }

    /**
     * The first list is kept by reference. A different later list has its contents copied into
     * that first list, which also changes the caller's original list object. Passing the same list
     * again only triggers a refresh.
     */
    fun setContinentList(continentList: MutableList<QaContinent>) {
        if (this.continentList == null) {
            this.continentList = continentList
        } else if (this.continentList !== continentList) {
            this.continentList?.clear()
            this.continentList?.addAll(continentList)
        }
        // A null adapter marks the first call, so the layout manager is attached only once.
        if (findViewById<RecyclerView>(R.id.continent_select_rv).adapter == null) {
            findViewById<RecyclerView>(R.id.continent_select_rv).layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.continent_select_rv).adapter = continentAdapter

        } else {
            continentAdapter.notifyDataSetChanged()
        }
    }

    inner class ContinentAdapter(continentList: MutableList<QaContinent>?) : BaseQuickAdapter<QaContinent, BaseViewHolder>(R.layout.item_dialog_contitnent_select, continentList) {
        /**
         * Only reads isSelected and never updates it on tap, so any change of selection is left to
         * the callback's receiver.
         */
        override fun convert(helper: BaseViewHolder, item: QaContinent) {
            helper.getView<ImageView>(R.id.selected_icon_iv).visibility = if (item.isSelected) View.VISIBLE else View.GONE
            helper.getView<CheckBox>(R.id.item_continent_select_tv).text = item.continentName
            helper.getView<CheckBox>(R.id.item_continent_select_tv).isChecked = item.isSelected

            helper.itemView.setOnClickListener {
                this@ContinentSelectDialog.callback?.continentSelected(item)
                this@ContinentSelectDialog.dismiss()
            }
        }
    }

    fun setContinentSelectedCallback(callback: ContinentSelectedCallback) {
        this.callback = callback
    }

    interface ContinentSelectedCallback {
        fun continentSelected(continent: QaContinent)
    }
}
