/*
 * Shows a one-wheel dialog whose rows are the key strings of a list of FeeDesc objects, and
 * returns the FeeDesc behind the chosen row. setGuaranteedData keeps the FeeDesc list and builds
 * mGuaranteedDaysList from it in the same order, so a wheel index addresses both lists. onChanged
 * and setCurrentGuaranteedDay update currentProvinceSelect, which confirmClick uses to pick the
 * FeeDesc for the WeelSelectCallback before dismissing.
 */
package com.caltarel.ui.dialog.insurance

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.bean.result.insurance.FeeDesc
import com.caltarel.ui.dialog.SelectProvinceDialog
import com.caltarel.ui.dialog.base.WeelDialog
import com.caltarel.ui.widget.OnWheelChangedListener
import com.caltarel.ui.widget.WheelView
import com.caltarel.ui.widget.adapters.ListWheelAdapter

import java.util.ArrayList

class GuaranteedDaysSelectDialog : WeelDialog, DialogInterface.OnDismissListener, OnWheelChangedListener {

    private var mWeelSelectCallback: WeelSelectCallback? = null

    //ui
    private lateinit var mCancel: Button
    private lateinit var mConfirm: Button
    private lateinit var mWheelView: WheelView
    private lateinit var mTitle: TextView

    /**
     * Labels shown on the wheel, index-aligned with mFeeDescList.
     */
    private var mGuaranteedDaysList: ArrayList<String>? = null
    private var mFeeDescList: ArrayList<FeeDesc>? = null

    private var currentProvinceSelect: Int = 0

    companion object {
        private val TAG = SelectProvinceDialog::class.java.simpleName
    }

    interface WeelSelectCallback {
        fun weelSelect(feeDesc: FeeDesc)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, theme: Int) : super(context, theme) {
        init()
    }

    /**
     * Called by both constructors, so the lateinit views exist before setTitleName or the data
     * setters are used.
     */
    override fun init() {
        val view = View.inflate(context, R.layout.dialog_one_wheel, null)
        mCancel = view.findViewById<View>(R.id.cancel) as Button
        mConfirm = view.findViewById<View>(R.id.confirm) as Button
        mWheelView = view.findViewById<View>(R.id.first_wheel) as WheelView
        mTitle = view.findViewById<View>(R.id.wheel_title) as TextView
        initClickListener()
        setContentView(view)
        setOnDismissListener(this)
    }

    private fun initClickListener() {
        mCancel.setOnClickListener {
            dismiss()
        }
        mConfirm.setOnClickListener {
            confirmClick()
        }
    }

    // 设置标题
    fun setTitleName(s: CharSequence) {
        mTitle.text = s
    }

    // 设置数据源
    fun setGuaranteedData(data: ArrayList<FeeDesc>?) {
        // Stores the caller's list reference, so confirmClick reads later changes to it while the
        // wheel labels stay as built here.
        this.mFeeDescList = data
        if (mFeeDescList != null) {
            if (mGuaranteedDaysList == null) {
                mGuaranteedDaysList = ArrayList()
            } else {
                mGuaranteedDaysList!!.clear()
            }
            // map is used only to append each key in order; its result is discarded.
            mFeeDescList!!.map { mGuaranteedDaysList!!.add(it.key) }
            mWheelView.addChangingListener(this)
            mWheelView.viewAdapter = ListWheelAdapter(context, mGuaranteedDaysList!!)
            mWheelView.visibleItems = 7
        }
    }

    // 点击确认按钮
    fun confirmClick() {
        if (mWheelView.viewAdapter != null && mWeelSelectCallback != null) {
            // Relies on the two lists sharing order: wheel row n yields mFeeDescList[n].
            mWeelSelectCallback!!.weelSelect(mFeeDescList!![currentProvinceSelect])
        }
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {

    }

    override fun onChanged(wheel: WheelView, oldValue: Int, newValue: Int) {
        // Keeps the wheel's new row for confirmClick.
        this.currentProvinceSelect = newValue
    }

    // 设置当前被选中
    fun setCurrentGuaranteedDay(current: String) {
        // When TextUtil.isEmpty(current) holds, only the wheel moves to the first row, and
        // currentProvinceSelect keeps its earlier value.
        if (TextUtil.isEmpty(current)) {
            mWheelView.currentItem = 0
            return
        }
        // Requires setGuaranteedData to have run first; a key not in the list selects the last
        // row, so with three keys an unknown value picks index 2.
        val index = mGuaranteedDaysList!!.indexOf(current)
        currentProvinceSelect = if (index < 0) mGuaranteedDaysList!!.size - 1 else index
        mWheelView.currentItem = currentProvinceSelect
    }

    /**
     * Once the callback is dropped, a later confirm only dismisses the dialog.
     */
    fun clearCallback() {
        if (mWeelSelectCallback != null) {
            mWeelSelectCallback = null
        }
    }

    fun setWeelSelectCallback(weelSelectCallback: WeelSelectCallback) {
        mWeelSelectCallback = weelSelectCallback
    }
}
