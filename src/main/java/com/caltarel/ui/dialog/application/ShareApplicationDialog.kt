/*
 * Shows a bottom-anchored, screen-wide dialog with an applicant's name, identity and verification
 * code, and hands share taps to a listener. Construction inflates the layout, styles the window
 * and wires the clicks. setData fills the three text views and stores the listener. Every show()
 * makes the dialog its own show listener, so each time it appears the code in its text view is
 * copied to the clipboard.
 */
package com.caltarel.ui.dialog.application

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.utils.ScreenUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ShareApplicationDialog : Dialog, DialogInterface.OnShowListener {

    private var mContext: Context? = null
    private var mShareL: ApplicationShareListener? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, theme: Int) : super(context, theme) {
        init(context)
    }

    /**
     * requestWindowFeature must run before setContentView, or Android throws; the window styling
     * and click wiring then rely on the inflated views.
     */
    private fun init(context: Context?) {
        if (context == null) {
            return
        }
        mContext = context
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(View.inflate(context, R.layout.dialog_share_application, null))
        initDialogAnim()
        initClick()
    }

    private fun initClick() {
        findViewById<FrameLayout>(R.id.dialog_root_view).setOnClickListener{
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener{
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Returning true consumes every touch on this panel, so it is not passed on.
        findViewById<LinearLayout>(R.id.bg_view).setOnTouchListener { _, _ -> true }
        findViewById<LinearLayout>(R.id.copy_verification_code_ll).setOnClickListener {
            copyVerificationCode()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<LinearLayout>(R.id.application_share_wx_ll).setOnClickListener {
            mShareL?.weixin()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Copies whatever the code view holds, which is the layout's text until setData has run; the
     * toast appears only when the context is a BaseActivity.
     */
    private fun copyVerificationCode() {
        val clipboardManager =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.text = findViewById<TextView>(R.id.application_verification_code_tv).text
        if (mContext is BaseActivity) {
            (mContext as BaseActivity).showSuccessToast("验证码复制成功")
        }
    }

    private fun initDialogAnim() {
        val dialogWindow = window
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(R.color.transparent)
            dialogWindow.setWindowAnimations(R.style.dialogWindowAnim)
            val lp = dialogWindow.attributes
            lp.width = ScreenUtil.getInstance().screenWidth
            lp.gravity = Gravity.BOTTOM
            dialogWindow.attributes = lp
        }
    }

    /**
     * Expects name, identity and code at indices 0, 1 and 2; an empty list leaves the texts
     * unchanged but still sets the listener.
     */
    fun setData(verificationCodeAndOther: List<String>, applicationShareListener: ApplicationShareListener) {
        if(verificationCodeAndOther.size > 0){
            findViewById<TextView>(R.id.tv_applicant_name).text = verificationCodeAndOther[0]
            findViewById<TextView>(R.id.tv_identity).text = verificationCodeAndOther[1]
            findViewById<TextView>(R.id.application_verification_code_tv).text = verificationCodeAndOther[2]
        }
        if (mShareL != applicationShareListener) {
            mShareL = applicationShareListener
        }
    }

    override fun show() {
        setOnShowListener(this)
        super.show()
    }

    /**
     * Because copying happens here, setData must be called before show() for the new code to reach
     * the clipboard.
     */
    override fun onShow(di: DialogInterface?) {
        copyVerificationCode()
    }

    interface ApplicationShareListener{
        fun weixin()
        fun qq()
    }
}
