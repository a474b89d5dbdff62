/*
 * Shows a centered, screen-wide dialog of process steps whose five titles, five contents and two
 * icons switch between two resource sets. Each constructor inflates the layout, binds click
 * handlers with ButterKnife and then sizes the window, in that order, so the views exist before
 * any handler or setIsInterview reaches them. Callers then call setIsInterview to pick a set.
 * Tapping the root view dismisses the dialog, while taps on the list and the title do nothing.
 */
package com.caltarel.ui.dialog.process

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.OnClick

import com.caltarel.R
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.ScreenUtil

/**
 * @className OrderDetailProcessDialog
 *
 * @packageName com.caltarel.ui.dialog.process
 */
class OrderDetailProcessDialog : Dialog {
    /**
     * Both constructors run the same setup; the themed one only passes themeResId on to Dialog.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        initView()
    }

    private fun initView() {
        setContentView(R.layout.dialog_order_interview_process)
        // Binding must come after setContentView, because the @OnClick view ids are resolved in
        // the inflated layout.
        ButterKnife.bind(this)
        setDialogFullScreen()
    }

    private fun setDialogFullScreen() {
        val dialogWindow = this.window
        // window can be null, and then sizing is skipped, so the dialog keeps the width it already
        // has.
        if (dialogWindow != null) {
            // A transparent window background leaves only what the layout itself draws.
            dialogWindow.setBackgroundDrawableResource((R.color.transparent))
            val lp = dialogWindow.attributes
            // Only width and gravity change: the width is the full screen width that ScreenUtil
            // reports, and the height stays as it is.
            lp.width = ScreenUtil.getInstance().screenWidth
            lp.gravity = Gravity.CENTER
            // The changed attributes are assigned back so that the window applies them.
            dialogWindow.attributes = lp
        }
    }

    /**
     * Every call overwrites all ten texts and both icons, so a second call fully switches sets.
     * true picks the unsuffixed resources and false picks the _2 ones. Icons 1, 2 and 5 are never
     * set here and keep their layout images in both cases.
     */
    fun setIsInterview(isInterview: Boolean) {
        if (isInterview) {
            findViewById<TextView>(R.id.process_title_1).text = ResourceUtils.getString2(R.string.first_title)
            findViewById<TextView>(R.id.process_title_2).text = ResourceUtils.getString2(R.string.second_title)
            findViewById<TextView>(R.id.process_title_3).text = ResourceUtils.getString2(R.string.third_title)
            findViewById<TextView>(R.id.process_title_4).text = ResourceUtils.getString2(R.string.fourth_title)
            findViewById<TextView>(R.id.process_title_5).text = ResourceUtils.getString2(R.string.fifth_title)
            findViewById<TextView>(R.id.process_content_1).text = ResourceUtils.getString2(R.string.first_content)
            findViewById<TextView>(R.id.process_content_2).text = ResourceUtils.getString2(R.string.second_content)
            findViewById<TextView>(R.id.process_content_3).text = ResourceUtils.getString2(R.string.third_content)
            findViewById<TextView>(R.id.process_content_4).text = ResourceUtils.getString2(R.string.fourth_content)
            findViewById<TextView>(R.id.process_content_5).text = ResourceUtils.getString2(R.string.fifth_content)

            findViewById<ImageView>(R.id.third_process_icon).setImageResource(R.drawable.icon_process_order_interview_3)
            findViewById<ImageView>(R.id.fourth_process_icon).setImageResource(R.drawable.icon_process_order_interview_4)
        } else {
            findViewById<TextView>(R.id.process_title_1).text = ResourceUtils.getString2(R.string.first_title_2)
            findViewById<TextView>(R.id.process_title_2).text = ResourceUtils.getString2(R.string.second_title_2)
            findViewById<TextView>(R.id.process_title_3).text = ResourceUtils.getString2(R.string.third_title_2)
            findViewById<TextView>(R.id.process_title_4).text = ResourceUtils.getString2(R.string.fourth_title_2)
            findViewById<TextView>(R.id.process_title_5).text = ResourceUtils.getString2(R.string.fifth_title_2)
            findViewById<TextView>(R.id.process_content_1).text = ResourceUtils.getString2(R.string.first_content_2)
            findViewById<TextView>(R.id.process_content_2).text = ResourceUtils.getString2(R.string.second_content_2)
            findViewById<TextView>(R.id.process_content_3).text = ResourceUtils.getString2(R.string.third_content_2)
            findViewById<TextView>(R.id.process_content_4).text = ResourceUtils.getString2(R.string.fourth_content_2)
            findViewById<TextView>(R.id.process_content_5).text = ResourceUtils.getString2(R.string.fifth_content_2)

            findViewById<ImageView>(R.id.third_process_icon).setImageResource(R.drawable.icon_process_order_interview_3_2)
            findViewById<ImageView>(R.id.fourth_process_icon).setImageResource(R.drawable.icon_process_order_interview_4_2)
        }
    }

    /**
     * A tap anywhere on the root view, outside the handled children, closes the dialog.
     */
    @OnClick(R.id.root_view)
    protected fun rootViewClick() {
        this@OrderDetailProcessDialog.dismiss()
    }

    /**
     * This empty handler and the one on the title make those views take their own clicks, so
     * tapping them does not dismiss the dialog.
     */
    @OnClick(R.id.dialog_process_list)
    protected fun dialogProcessListClick() {
        //NOOP
    }

    @OnClick(R.id.title_tv)
    protected fun titleTvClick() {
        //NOOP
    }
}
