/*
 * Shows each chosen CalendarDay as a row with its date, weekday and period label, and lets the
 * user change the period in place. convert hands each item to bindDay, which fills the text and
 * sets a click listener on the period container. A click builds a PeriodSelectDialog titled with
 * the date and preset to the current label. When the dialog reports a choice, the string is parsed
 * back into day.period on that same CalendarDay object and the whole list is rebound, so the row
 * shows the new label.
 */
package com.caltarel.ui.adapter.calendar

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.base.config.constants.interview.InterviewStatus.Period
import com.caltarel.ui.dialog.dialgWheel.PeriodSelectDialog
import com.caltarel.ui.dialog.dialgWheel.WheelSelectDialog
import com.caltarel.utils.DateUtils

import java.util.Calendar

import me.lorsavia.base.CalendarDay

/**
 * 功能：已选择日期展示adapter
 */

class SelectDateShowAdapter: BaseQuickAdapter<CalendarDay, BaseViewHolder>{
  constructor(data: MutableList<CalendarDay>?): super(R.layout.item_select_date_show, data)

  override fun convert(holder: BaseViewHolder?,
                       item: CalendarDay?) {
    bindDay(holder, item)
  }

  /***************************************Bind***************************************/
  protected fun bindDay(holder: BaseViewHolder?,
                        day: CalendarDay?) {
    if (holder == null || day == null) {
      return
    }
    // MM月dd日 day
    val showText = DateUtils.formatDate(day.date.time, "MM月dd日") + " " + DateUtils.getWeekdayName(day.calendar.get(Calendar.DAY_OF_WEEK))
    // For a day on 5 March the text reads "03月05日", then a space, then DateUtils.getWeekdayName of
    // Calendar.DAY_OF_WEEK, which java.util.Calendar numbers from 1 for Sunday to 7 for Saturday.
    val showTextView = holder.getView<TextView>(R.id.show_textview)
    showTextView.text = showText

    // period
    val periodTv = holder.getView<TextView>(R.id.multi_date_select_period_tv)
    periodTv.text = Period.getLabelForType(day.period)

    // The listener is replaced on every bind, so a recycled row opens the dialog for the day it
    // now shows and not the one it showed before.
    holder.getView<View>(R.id.multi_date_select_period_container)
        .setOnClickListener(createClickListener(day))
  }

  /***************************************Util***************************************/
  private fun createClickListener(day: CalendarDay): View.OnClickListener {
    return View.OnClickListener {
      val periodSelectDialog = createPeriodDialog(day)
      val showText = DateUtils.formatDate(day.date.time, "MM月dd日")
      periodSelectDialog.setWheelDialogTitle(showText)
      periodSelectDialog.setPeriod(Period.getLabelForType(day.period))
      periodSelectDialog.show()
    }
  }

  private fun createPeriodDialog(day: CalendarDay): PeriodSelectDialog {
    val periodSelectDialog = PeriodSelectDialog(mContext)
    periodSelectDialog.setPeriodSelectDialogCallback(object: PeriodSelectDialog.PeriodSelectDialogCallback{
      override fun callback(wheelDialog: WheelSelectDialog?, periodStr: String) {
        // This writes to the CalendarDay captured when the row was bound. notifyDataSetChanged
        // rebinds every row because the position of that day is not tracked.
        day.period = Period.parsePeriodType(periodStr)
        notifyDataSetChanged()
      }

    })
    return periodSelectDialog
  }
}
