/*
 * Shows a caller-supplied view inside a dialog inflated from dialog_custom_content_2, which also
 * has a title bar, a close image and a right-hand title text. init runs its setup in a fixed
 * order: request no title, find the views and insert the content view, attach touch listeners,
 * size and fill the window, then blank the title. The window is 80% of screen width, full height
 * and transparent, while mHideView is stretched to the full screen width. A short tap on mHideView
 * dismisses the dialog, and the content frame and title consume their own touches.
 */
package com.caltarel.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.support.annotation.ColorRes
import android.support.v7.widget.LinearLayoutCompat
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.ScreenUtil
import kotlin.math.abs

/**
 * 自定义弹框
 */
class CustomContentDialog2 : Dialog {

    /**
     * Kept so alertDialog can check whether the host is a BaseActivity in the foreground.
     */
    private lateinit var mContext: Context

    private lateinit var mTop: LinearLayoutCompat
    private lateinit var mTitle: TextView

    //用于在不同的时机添加自定义view
    private lateinit var mLayout: FrameLayout
    private lateinit var mContentView: View
    private lateinit var mHideView: RelativeLayout
    private lateinit var mCloseImage: ImageView
    private lateinit var mTitleContainer: ViewGroup
    private lateinit var mRightTv: TextView

    constructor(context: Context, themeResId: Int, view: View) : super(context, themeResId) {
        this.mContext = context
        mContentView = view
        init(context)
    }

    constructor(context: Context, view: View) : super(context) {
        this.mContext = context
        mContentView = view
        init(context)

    }

    private fun init(context: Context) {
        // Must come before initWindow, because a window accepts feature requests only before its
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = View.inflate(context, R.layout.dialog_custom_content_2, null) as RelativeLayout
        // Fills every lateinit view field, so it must run before initListener and calculateSize,
        // which read them.
        initView(root)
        initListener()
        initWindow(root)
        compatibleWithOldDialogTitle(context)
        calculateSize()
        setTitle("")
        initTop()
    }

    private fun initTop() {

    }

    private fun calculateSize() {
        val params = mHideView.layoutParams
        params.width = ScreenUtil.getInstance().getScreenWidth()
        mHideView.layoutParams = params
    }

    private fun initWindow(root: RelativeLayout) {
        val dialogWindow = window
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(R.color.transparent)
            dialogWindow.setWindowAnimations(R.style.dialogWindowAnim)
            val lp = dialogWindow.attributes
            // Adding 0.5 before truncating rounds to the nearest pixel: a 1080px screen gives
            // 864.5, which is stored as 864.
            lp.width = (ScreenUtil.getInstance().getScreenWidth() * 0.8f + 0.5f).toInt()
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            dialogWindow.attributes = lp
            dialogWindow.setContentView(root)
        }
    }

    private fun initListener() {
        mLayout.setOnTouchListener(onContentTouchListener)
        mHideView.setOnTouchListener(touchListener)
        mTitle.setOnTouchListener(onContentTouchListener)
    }

    private fun initView(root: RelativeLayout) {
        mTop = root.findViewById(R.id.top)
        //在一开始需要有默认的contentView
        mLayout = root.findViewById(R.id.dialog_content)
        mLayout.addView(mContentView)
        mHideView = root.findViewById<View>(R.id.hide) as RelativeLayout
        mCloseImage = root.findViewById<View>(R.id.close_image) as ImageView
        mTitle = root.findViewById<View>(R.id.custom_title) as TextView
        mTitleContainer = root.findViewById(R.id.title_container)
        mRightTv = root.findViewById<View>(R.id.title_right_tv) as TextView
    }

    private fun compatibleWithOldDialogTitle(context: Context) {
        //兼容老的弹框的style
        val titleDividerId = context.resources.getIdentifier("android:id/titleDivider", null, null)
        // Looks up the platform title divider by name and makes it transparent when the current
        // window contains one.
        val titleDivider = findViewById<View>(titleDividerId)
        titleDivider?.setBackgroundColor(ResourceUtils.getColor2(R.color.transparent))
    }

    private val touchListener = object : View.OnTouchListener {
        private var mRawX = 0f
        private var mRawY = 0f
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Every branch returns true. Returning true on down is what lets this view receive the
            // rest of the gesture.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mRawX = event.rawX
                    mRawY = event.rawY
                    return true
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    val x = event.rawX
                    val y = event.rawY
                    // A gesture counts as a tap only when it moved less than 10px on both axes.
                    // Down at (100, 200) and up at (105, 209) dismisses, while up at (100, 215)
                    // does not. Cancel is treated the same as up.
                    if (abs(mRawX - x) < 10 && abs(mRawY - y) < 10) {
                        hideDialog()
                    }
                    return true
                }
                else -> return true
            }
        }
    }

    /**
     * Returning true consumes each touch on the content frame and title, so the touch is not
     * passed up to their parents.
     */
    private val onContentTouchListener: View.OnTouchListener = View.OnTouchListener { _, _ -> true }

    /**
     * 兼容版本背景颜色设置
     *
     * @param colorID
     */
    fun setBackColor(@ColorRes colorID: Int) {
        // window!! throws if the dialog has no window. The status bar color is set only on
        // Lollipop and later.
        window.run {
            this!!.let {
                it.setBackgroundDrawableResource(colorID)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    it.statusBarColor = ResourceUtils.getColor2(R.color.black_overlay)
                }
            }
        }
    }

    fun getCustomDialogContentView(): View {
        return this.mContentView
    }

    fun getRightTv(): TextView {
        return mRightTv
    }

    fun alertDialog() {
        // With a BaseActivity host, the dialog shows only while isShowInFront is true, and
        // otherwise the call does nothing. Any other context always shows it.
        if (mContext is BaseActivity) {
            if ((mContext as BaseActivity).isShowInFront) {
                show()
            }
        } else {
            show()
        }
    }

    /**
     * 设置自定义标题
     * @param title
     */
    fun setCustomTitle(title: CharSequence) {
        mTitle.text = title
    }

    fun hideDialog() {
        dismiss()
    }

    fun setTitleTextSize(size: Float) {
        mTitle.textSize = size
    }

    /**
     * 设置内容区域的上下间距  单位px
     */
    fun setContentMargin(top: Int, bottom: Int) {
        // mTop's layout params must be FrameLayout.LayoutParams, or the cast throws. The margins
        // are raw pixels.
        val param = mTop.layoutParams as FrameLayout.LayoutParams
        param.bottomMargin = bottom
        param.topMargin = top
        mTop.layoutParams = param
    }

    fun setHideViewIcon(resId: Int) {
        mCloseImage.setImageResource(resId)
    }

    fun hideCloseIcon() {
        // INVISIBLE keeps the icon's space in the layout, unlike GONE.
        mCloseImage.visibility = View.INVISIBLE
    }

    fun setDialogContentView(view: View) {
        // Adds the view on top of whatever the frame already holds, including the constructor's
        // view, which getCustomDialogContentView still returns.
        mLayout.addView(view)
    }

    fun noTitle() {
        // GONE removes the whole title area from layout, and showTitle restores it.
        mTitleContainer.visibility = View.GONE
    }

    fun showTitle() {
        mTitleContainer.visibility = View.VISIBLE
    }

}
