/*
 * Shows a one-wheel dialog listing day counts built from a FeeDesc's min, step and max, and
 * reports the chosen count as an Int. setGuaranteedData fills currentInputDaysList and installs it
 * as the wheel adapter. onChanged keeps currentProvinceSelect in step with the wheel, and
 * setCurrentGuaranteedDaysInput can preset it. confirmClick parses the string at that index and
 * hands it to the WeelSelectCallback before dismissing, so data must be set before a selection
 * means anything.
 */
package com.caltarel.ui.dialog.insurance

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.caltarel.R
import com.caltarel.bean.result.insurance.FeeDesc
import com.caltarel.ui.dialog.SelectProvinceDialog
import com.caltarel.ui.dialog.base.WeelDialog
import com.caltarel.ui.widget.OnWheelChangedListener
import com.caltarel.ui.widget.WheelView
import com.caltarel.ui.widget.adapters.ListWheelAdapter

import java.util.ArrayList

class GuaranteedDaysInputSelectDialog : WeelDialog, DialogInterface.OnDismissListener, OnWheelChangedListener {

    private var mWeelSelectCallback: WeelSelectCallback? = null

    //ui
    private lateinit var mCancel: Button
    private lateinit var mConfirm: Button
    private lateinit var mWheelView: WheelView
    private lateinit var mTitle: TextView

    /**
     * Day labels as decimal strings in ascending order, rebuilt in place by each setGuaranteedData
     * call that has a positive step.
     */
    private var currentInputDaysList: ArrayList<String>? = null
    /**
     * Wheel row index read by confirmClick, written by onChanged and
     * setCurrentGuaranteedDaysInput.
     */
    private var currentProvinceSelect: Int = 0

    companion object {
        private val TAG = SelectProvinceDialog::class.java.simpleName
    }

    interface WeelSelectCallback {
        fun weelSelect(days: Int)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, theme: Int) : super(context, theme) {
        init()
    }

    /**
     * Called by both constructors, so the lateinit views are bound before any setter runs.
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
    fun setGuaranteedData(feeDescs: FeeDesc?, maxRange: Int) {
        if (feeDescs != null) {
            if (feeDescs.step > 0) {
                if (currentInputDaysList == null) {
                    currentInputDaysList = ArrayList()
                } else {
                    currentInputDaysList!!.clear()
                }
                // Days run from min+step-1 up to but excluding endDay: with min 1, step 7 and
                // endDay 30 the list is 7, 14, 21, 28.
                var startDay = feeDescs.min + feeDescs.step - 1
                // A max of -1 or below, or one above maxRange, falls back to maxRange as the
                // limit.
                val endDay = if (feeDescs.max > -1 && feeDescs.max <= maxRange) {
                    feeDescs.max
                } else {
                    maxRange
                }
                while (startDay < endDay) {
                    currentInputDaysList!!.add(startDay.toString() + "")
                    startDay += feeDescs.step
                }
            }
            mWheelView.addChangingListener(this)
            // With a step of 0 or less nothing is generated, so the wheel shows the previous days
            // or an empty list.
            if (currentInputDaysList == null) currentInputDaysList = ArrayList()
            mWheelView.viewAdapter = ListWheelAdapter(context, currentInputDaysList!!)
            mWheelView.visibleItems = 7
        }
    }

    // 点击确认按钮
    fun confirmClick() {
        // The callback fires only once an adapter, a callback and a selected row exist; the dialog
        // closes either way.
        val day = currentInputDaysList?.getOrNull(currentProvinceSelect)
        if (mWheelView.viewAdapter != null && mWeelSelectCallback != null && day != null) {
            mWeelSelectCallback!!.weelSelect(
                Integer.valueOf(day))
        }
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {

    }

    override fun onChanged(wheel: WheelView, oldValue: Int, newValue: Int) {
        this.currentProvinceSelect = newValue
    }

    // 设置当前被选中
    fun setCurrentGuaranteedDaysInput(days: Int) {

        if (currentInputDaysList != null) {
            // Matches the decimal text of days; an absent value selects row 0, and a null list
            // leaves the earlier index for the wheel.
            val index = currentInputDaysList!!.indexOf(days.toString() + "")
            currentProvinceSelect = if (index < 0) 0 else index
        }
        mWheelView.currentItem = currentProvinceSelect
    }

    fun clearCallback() {
        if (mWeelSelectCallback != null) {
            mWeelSelectCallback = null
        }
    }

    fun setWeelSelectCallback(weelSelectCallback: WeelSelectCallback) {
        mWeelSelectCallback = weelSelectCallback
    }
}
