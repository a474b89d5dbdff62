/*
 * A rotating notice bar that shows one Notice's content at a time and swaps to the next on a
 * timer. Setting a list resets both text rows and schedules a TipTask at once. Each task, on the
 * UI thread, writes the current notice and advances the index, then queues the next task after
 * switchInterval when there is more than one notice. The second row slides in over the first with
 * a shared animator. The timer, index fields and both text rows are shared state that only that
 * UI-thread path changes while tips run.
 */
package com.caltarel.ui.view.visaTpye

import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.support.annotation.DrawableRes
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.bean.result.visainfo.Notice
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.ThreadUtils
import java.util.Timer
import java.util.TimerTask

/**
 * Description:小贴士view
 */


class TipView : RelativeLayout {

    /**
     * The list that setTextList last assigned; scheduleTask and startAnimation read it, and a null
     * or empty list stops any new task from being scheduled.
     */
    var mTipCharSequenceList: ArrayList<Notice>? = null
    private var timer: Timer? = null
    private var animator: ValueAnimator? = null
    /**
     * The height of the first text row in pixels, measured when the first animation runs; it sets
     * how far each row slides.
     */
    private var itemHeight = 0
    private var switchInterval = defaultSwitchInterval
    private var animDuration = defaultAnimDuration
    var currentTipIndex = 0
    var showCurrentTipIndex = 0 //currentTipIndex是准备显示的tip等，所以需要一个字段代表正在显示的。

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // In the layout editor the layout is not inflated, so the findViewById calls in the public
        // methods would find nothing there.
        if (isInEditMode) return
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // Inflation must come first because every attribute below is applied to child views of
        // this layout.
        View.inflate(context, R.layout.tip_view, this)
        if (attrs != null) {
            val typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TipView)
            // Styleable entries are read by index: 0 is animation duration, 1 is switch interval,
            // 2 is left icon, 3 is right icon, 4 is right text and 5 is text color.
            val leftIcon = typedArray.getResourceId(2, 0)
            if (leftIcon != 0) {
                setLeftIcon(leftIcon)
            }
            switchInterval = typedArray.getInteger(1, defaultSwitchInterval.toInt()).toLong()
            animDuration = typedArray.getInteger(0, defaultAnimDuration.toInt()).toLong()
            val tipRightIcon = typedArray.getResourceId(3, 0)

            if (tipRightIcon != 0) {
                // The relative variant places the icon at the end edge, so it follows
                // right-to-left layouts; older platforms get a fixed right-side drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    findViewById<TextView>(R.id.tipRightIconTv)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                                    tipRightIcon, 0)
                } else {
                    findViewById<TextView>(R.id.tipRightIconTv)
                            .setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(tipRightIcon), null)
                }
            }
            val tipRightText = typedArray.getString(4)
            if (!TextUtil.isEmpty(tipRightText)) {
                findViewById<TextView>(R.id.tipRightIconTv).text = tipRightText
            } else {
                findViewById<TextView>(R.id.tipRightIconTv).text = ""
            }

            // The color is read as a resource id, so a literal color value in XML yields 0 here
            // and leaves the text color unchanged.
            val tipTextColor = typedArray.getResourceId(5, 0)
            if (tipTextColor != 0) {
                val textColor = ResourceUtils.getColor2(tipTextColor)
                findViewById<AppCompatTextView>(R.id.calendarTipItemTv1).setTextColor(textColor)
                findViewById<AppCompatTextView>(R.id.calendarTipItemTv2).setTextColor(textColor)
            }

            typedArray.recycle()
        }
    }

    /**
     * Clearing both rows makes the next setText write directly into the first row with no slide,
     * and a delay of 0 restarts the timer so the first tip shows almost at once.
     */
    fun setTextList(textList: ArrayList<Notice>?) {
        this.mTipCharSequenceList = textList
        findViewById<AppCompatTextView>(R.id.calendarTipItemTv1).text = ""
        findViewById<AppCompatTextView>(R.id.calendarTipItemTv2).text = ""
        currentTipIndex = 0
        showCurrentTipIndex = 0
        scheduleTask(0)
    }

    private fun scheduleTask(delay: Long) {

        /**
         * 当传进来为0时，重置定时器
         */
        val textList = mTipCharSequenceList
        if (textList == null || textList.isEmpty()) return
        // A delay of 0 throws away the old Timer, so tasks still queued on it are cancelled, and
        // any that already fired fail TipTask's timer check.
        if (delay == 0L) {
            timer?.cancel()
            timer = null
        }
        if (timer == null) {
            timer = Timer()
        }

        // The task is built after timer is assigned, so it captures this timer as the one it
        // belongs to.
        timer?.schedule(TipTask(textList, this), delay)
    }

    fun scheduleNextTip() {
        scheduleTask(switchInterval)
    }

    fun setLeftIcon(@DrawableRes leftIcon: Int) {
        findViewById<ImageView>(R.id.tipLeftIconIv).setImageResource(leftIcon)
    }

    /**
     * Nulling the field as well as cancelling lets the next scheduleTask create a fresh Timer,
     * since a cancelled Timer cannot accept new tasks.
     */
    fun stopTipTimer() {
        timer?.cancel()
        timer = null
    }

    fun getText(): CharSequence {

        return findViewById<AppCompatTextView>(R.id.calendarTipItemTv1).text.toString()
    }

    private fun setText(text: CharSequence) {

        val tv1 = findViewById<AppCompatTextView>(R.id.calendarTipItemTv1)
        // With an empty first row the text is shown directly. Otherwise it goes to the second row,
        // which then slides up to replace the first.
        if (TextUtil.isEmpty(tv1.text.toString())) {
            findViewById<AppCompatTextView>(R.id.calendarTipItemTv1).text = text
        } else {
            findViewById<AppCompatTextView>(R.id.calendarTipItemTv2).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.calendarTipItemTv2).text = text
            startAnimation()
        }
    }

    private fun startAnimation() {

        // If the row has not been measured yet this stays 0 and is measured again on the next
        // call.
        if (itemHeight == 0) {
            itemHeight = findViewById<AppCompatTextView>(R.id.calendarTipItemTv1).measuredHeight
        }
        if (animator == null) {
            // The value runs from 0 to -1. At -0.5 with a 40 px row, the first row sits at -20 and
            // the second at 20, so they move up together.
            animator = ValueAnimator.ofFloat(0f, -1f).apply {
                duration = animDuration
                addUpdateListener {
                    val value = it.animatedValue as Float
                    if (value > -1) {
                        findViewById<AppCompatTextView>(R.id.calendarTipItemTv1).translationY = itemHeight * value
                        findViewById<AppCompatTextView>(R.id.calendarTipItemTv2).translationY = itemHeight * (value + 1)
                    } else {
                        val text = findViewById<AppCompatTextView>(R.id.calendarTipItemTv2).text.toString()
                        findViewById<AppCompatTextView>(R.id.calendarTipItemTv1).text = text
                        findViewById<AppCompatTextView>(R.id.calendarTipItemTv1).translationY = 0f
                        findViewById<AppCompatTextView>(R.id.calendarTipItemTv2).translationY = 0f
                        findViewById<AppCompatTextView>(R.id.calendarTipItemTv2).visibility = View.INVISIBLE
                    }
                }
            }
        }

        val textList = mTipCharSequenceList
        // With a single notice the text is still written to the second row, but it never slides
        // in.
        if (textList != null && textList.size > 1) {
            animator?.start()
        }
    }

    /**
     * 内部任务类
     */
    private inner class TipTask
    /**
     * 构造器
     *
     * @param tipContentList 内容列表
     * @param tipView     view
     */
    (var tipContentList: List<Notice>, var tipView: TipView) : TimerTask() {

        // The timer this task was scheduled on; a replaced or cancelled timer ends this chain.
        private val scheduledTimer = tipView.timer

        override fun run() {
            ThreadUtils.runOnUiThread(Runnable({
                // A task from a replaced or cancelled timer does nothing, so it cannot reschedule
                // onto the current timer.
                if (tipView.timer !== scheduledTimer) {
                    return@Runnable
                }

                // An index past the end of the list this task holds stops the timer rather than
                // throwing.
                if (tipView.currentTipIndex >= tipContentList.size) {
                    tipView.stopTipTimer()
                    return@Runnable
                }
                tipView.setText(tipContentList[tipView.currentTipIndex].content)
                showCurrentTipIndex = tipView.currentTipIndex
                advanceIndex()
                if (tipContentList.size > 1) {
                    tipView.scheduleNextTip()
                }
            }))
        }

        /**
         * 变更索引
         */
        private fun advanceIndex() {
            // Wraps around: with 3 notices the index goes 0, 1, 2, 0.
            if (tipView.currentTipIndex == tipContentList.size - 1) {
                tipView.currentTipIndex = 0
            } else {
                tipView.currentTipIndex++
            }
        }
    }

    companion object {
        /**
         * 5000 ms between tips and 500 ms per slide, used when the XML gives no value.
         */
        private var defaultSwitchInterval = 5 * 1000L
        private var defaultAnimDuration = 500L
    }
}
