/*
 * Shows a centered, screen-wide dialog of the steps that follow an order payment, in one of two
 * text variants. Setup matches the order detail dialog: the constructors set the layout, bind with
 * ButterKnife and then size the window. setData(true) fills the views through
 * refreshViewToInterview with the _1 strings, and setData(false) fills them through
 * refreshViewToDelivery with the _2 strings. Both refreshers write the same four views, so a later
 * setData call replaces the earlier variant. Root-view taps dismiss the dialog, while list and
 * title taps are absorbed.
 */
package com.caltarel.ui.dialog.process

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.OnClick

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.caltarel.R
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.ScreenUtil

/**
 * @className OrderPayResultProcessDialog
 *
 * @packageName com.caltarel.ui.dialog.process
 */
class OrderPayResultProcessDialog : Dialog {
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        initView()
    }

    private fun initView() {
        setContentView(R.layout.dialog_order_pay_result_process)
        // ButterKnife binding has to follow setContentView so that the @OnClick targets exist.
        ButterKnife.bind(this)
        setDialogFullScreen()
    }

    private fun setDialogFullScreen() {
        val dialogWindow = this.window
        // With a null window the sizing is skipped and the dialog keeps its current width.
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource((R.color.transparent))
            val lp = dialogWindow.attributes
            // The width becomes the full screen width from ScreenUtil; the height is left
            // unchanged.
            lp.width = ScreenUtil.getInstance().screenWidth
            lp.gravity = Gravity.CENTER
            // Reassigning the attributes is what makes the window apply the new width and gravity.
            dialogWindow.attributes = lp
        }
    }

    fun setData(isInterview: Boolean) {
        if (isInterview) {
            refreshViewToInterview()
        } else {
            refreshViewToDelivery()
        }
    }

    /**
     * Only titles 2, 4 and 5 and content 2 are set, so every other text keeps what the layout
     * gives it.
     */
    private fun refreshViewToDelivery() {
        findViewById<TextView>(R.id.order_pay_result_title_2_tv).text = ResourceUtils.getString2(R.string.order_pay_result_title_2_2)
        findViewById<TextView>(R.id.order_pay_result_title_4_tv).text = ResourceUtils.getString2(R.string.order_pay_result_title_4_2)
        findViewById<TextView>(R.id.order_pay_result_title_5_tv).text = ResourceUtils.getString2(R.string.order_pay_result_title_5_2)
        // These sizes are converted from dp to pixels for the bullets and line height; at a
        // density of 3, for example, 20 dp becomes 60 px.
        val colorSpanSpace = SizeUtils.dp2px(2F)
        val margin = SizeUtils.dp2px(4F)
        val lineHeight = SizeUtils.dp2px(20F)
        // Three strings are appended, each given a bullet in the app main color and a 20 dp line
        // height. Only the middle string is variant-specific: _2_2_2 here and _2_2_1 for the
        // interview variant.
        findViewById<TextView>(R.id.order_pay_result_content_2_tv).text = SpanUtils()
                .append(ResourceUtils.getString2(R.string.order_pay_result_content_2_1))
                .setBullet(ResourceUtils.getColor2(R.color.app_main_color), colorSpanSpace, margin).setLineHeight(lineHeight)
                .append(ResourceUtils.getString2(R.string.order_pay_result_content_2_2_2))
                .setBullet(ResourceUtils.getColor2(R.color.app_main_color), colorSpanSpace, margin).setLineHeight(lineHeight)
                .append(ResourceUtils.getString2(R.string.order_pay_result_content_2_3))
                .setBullet(ResourceUtils.getColor2(R.color.app_main_color), colorSpanSpace, margin).setLineHeight(lineHeight)
                .create()
    }

    /**
     * Mirrors refreshViewToDelivery but uses the _1 titles and the _2_2_1 middle string. The first
     * and last content strings are shared by both variants.
     */
    private fun refreshViewToInterview() {
        findViewById<TextView>(R.id.order_pay_result_title_2_tv).text = ResourceUtils.getString2(R.string.order_pay_result_title_2_1)
        findViewById<TextView>(R.id.order_pay_result_title_4_tv).text = ResourceUtils.getString2(R.string.order_pay_result_title_4_1)
        findViewById<TextView>(R.id.order_pay_result_title_5_tv).text = ResourceUtils.getString2(R.string.order_pay_result_title_5_1)
        val colorSpanSpace = SizeUtils.dp2px(2F)
        val margin = SizeUtils.dp2px(4F)
        val lineHeight = SizeUtils.dp2px(20F)
        findViewById<TextView>(R.id.order_pay_result_content_2_tv).text = SpanUtils()
                .append(ResourceUtils.getString2(R.string.order_pay_result_content_2_1))
                .setBullet(ResourceUtils.getColor2(R.color.app_main_color), colorSpanSpace, margin).setLineHeight(lineHeight)
                .append(ResourceUtils.getString2(R.string.order_pay_result_content_2_2_1))
                .setBullet(ResourceUtils.getColor2(R.color.app_main_color), colorSpanSpace, margin).setLineHeight(lineHeight)
                .append(ResourceUtils.getString2(R.string.order_pay_result_content_2_3))
                .setBullet(ResourceUtils.getColor2(R.color.app_main_color), colorSpanSpace, margin).setLineHeight(lineHeight)
                .create()
    }

    /**
     * A tap on the root view outside the absorbing children closes the dialog.
     */
    @OnClick(R.id.root_view)
    protected fun rootViewClick() {
        this@OrderPayResultProcessDialog.dismiss()
    }

    /**
     * This handler and the title handler consume their views' clicks, so taps there leave the
     * dialog open.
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
