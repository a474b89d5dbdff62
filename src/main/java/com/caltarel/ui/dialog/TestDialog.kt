/*
 * Bottom-anchored dialog as wide as the screen, with a transparent background and a window
 * animation style; nothing is set up until initView is called, which sets the content layout and
 * then the window attributes.
 */
package com.caltarel.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import com.caltarel.R
import com.caltarel.utils.ScreenUtil

class TestDialog: Dialog {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, themeResId: Int) : super(context, themeResId)

    fun initView() {
        setContentView(R.layout.dialog_test)
        window?.apply {
            setBackgroundDrawableResource(R.color.transparent)
            setWindowAnimations(R.style.dialogWindowAnim) // 添加动画
            val wl = attributes
            wl.width = ScreenUtil.getInstance().screenWidth
            wl.gravity = Gravity.BOTTOM
            attributes = wl
        }
    }
}
