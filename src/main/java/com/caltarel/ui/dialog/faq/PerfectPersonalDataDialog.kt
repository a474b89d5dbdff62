/*
 * A full-screen prompt asking the user to complete their profile. Only its own views can close it,
 * because init turns off back-key and outside-tap cancelling. Each show() rebuilds the tip text
 * from whether DataManager's avatar and nickname are empty. The main button opens
 * PersonalDataActivity and dismisses; a background tap first tells the optional cancel listener,
 * then dismisses.
 */
package com.caltarel.ui.dialog.faq

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.ui.activity.account.PersonalDataActivity
import com.caltarel.ui.dialog.base.BaseFullScreenDialog
import com.caltarel.utils.ResourceUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * Description: 完善个人资料弹框
 */
class PerfectPersonalDataDialog : BaseFullScreenDialog {

    private var cancelListener: OnPerfectPersonalDataDialogCancelListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    override fun init(context: Context) {
        setContentView(View.inflate(context, R.layout.dialog_perfect_personal_data, null))
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initClick()
    }

    override fun show() {
        super.show()
        // If the avatar is empty and the nickname is set, this gives 头像 and 设置头像; the final else
        // covers both a missing nickname and nothing missing, giving 昵称 and 完善的昵称.
        val name = if (TextUtil.isEmpty(DataManager.avatar) && TextUtil.isEmpty(DataManager.nickname)) {
            "头像和昵称"
        } else if (TextUtil.isEmpty(DataManager.avatar)) {
            "头像"
        } else
            "昵称"
        val operation = if (TextUtil.isEmpty(DataManager.avatar) && TextUtil.isEmpty(DataManager.nickname)) {
            "完善的资料"
        } else if (TextUtil.isEmpty(DataManager.avatar)) {
            "设置头像"
        } else
            "完善的昵称"
        findViewById<TextView>(R.id.perfect_data_tip_tv).text = ResourceUtils.getFormattedString(R.string.account_perfect_personal_data_content, name, operation)
    }

    private fun initClick() {
        findViewById<TextView>(R.id.perfect_data_now_btn).setOnClickListener{
            PersonalDataActivity.start(context)
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<RelativeLayout>(R.id.perfect_personal_data_bg).setOnClickListener{
            cancelListener?.cancel(this@PerfectPersonalDataDialog)
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // A handler that only tracks makes the container clickable, so taps on it are handled here
        // and not by the background's dismiss handler.
        findViewById<LinearLayout>(R.id.dialog_container).setOnClickListener{
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

    }

    fun setOnPerfectPersonalDataDialogCancelListener(l : OnPerfectPersonalDataDialogCancelListener){
        cancelListener = l
    }

}
