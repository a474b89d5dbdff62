/*
 * Wraps a caller-supplied view in a dialog whose window is transparent and 80% of the screen wide,
 * with a title bar, a close icon and a content frame. Each constructor runs init, which inflates
 * the layout, finds the child views, wires the touch listeners, sets up the window and widens the
 * hide area to the full screen. The content frame and title swallow touches, while a tap on the
 * hide area dismisses the dialog. Public setters change the title, margins, icon and background
 * after construction.
 */
package com.caltarel.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.support.annotation.ColorRes
import android.support.v7.widget.LinearLayoutCompat
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.ScreenUtil

class CustomContentDialog : Dialog {

    // 吞掉内容区域的触摸事件，避免触发关闭
    private val onContentTouchListener = View.OnTouchListener { _, _ -> true }
    private lateinit var mContentView: View
    private lateinit var mLayout: FrameLayout
    private lateinit var mContext: Context

    /**
     * Records raw screen coordinates on ACTION_DOWN and compares them on UP or CANCEL. For
     * example, down at (100,200) and up at (105,208) differ by 5 and 8, both under 10, so
     * hideDialog runs; up at (100,215) differs by 15 and the dialog stays. Every event returns
     * true, so the hide area keeps receiving the rest of the gesture.
     */
    private val touchListener = object : View.OnTouchListener {
        private var mRawX: Float = 0.toFloat()
        private var mRawY: Float = 0.toFloat()
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mRawX = event.rawX
                    mRawY = event.rawY
                    return true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val moveRawX = event.rawX
                    val moveRawY = event.rawY

                    // 按下与抬起位置几乎不变时视为点击，关闭弹框
                    if (Math.abs(mRawX - moveRawX) < 10 && Math.abs(mRawY - moveRawY) < 10) {
                        hideDialog()
                    }

                    return true
                }
            }
            return true
        }
    }

    /**
     * mRightTv is assigned in initView during construction, so this never meets an uninitialised
     * lateinit field.
     */
    fun getRightTv(): TextView {
        return mRightTv
    }

    private lateinit var mHideView: RelativeLayout
    private lateinit var mTop: LinearLayoutCompat
    private lateinit var mTitle: TextView
    private lateinit var mTitleContainer: ViewGroup
    private lateinit var mRightTv: TextView
    private lateinit var mCloseImage: ImageView

    /**
     * The context and view are stored before init because initView adds mContentView to the
     * content frame.
     */
    constructor(context: Context, themeResId: Int, view: View) : super(context, themeResId) {
        mContext = context
        mContentView = view
        init(context)
    }

    constructor(context: Context, view: View) : super(context) {
        mContext = context
        mContentView = view
        init(context)

    }

    /**
     * The order matters: Android requires requestWindowFeature before content is set, and
     * initWindow sets it. initView must also run before initListener and calculateSize, which read
     * the lateinit views it assigns.
     */
    private fun init(context: Context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val layout = View.inflate(context, R.layout.dialog_custom_content, null) as RelativeLayout
        initView(layout)
        initListener()
        initWindow(layout)
        compatibleWithOldDialogTitle(context)
        calculateSize()
        // An empty platform title leaves the custom title view as the only visible heading.
        setTitle("")
        initTop()
    }

    private fun initTop() {

    }

    private fun calculateSize() {
        val relativeParams = mHideView.layoutParams
        // The hide area gets the full screen width even though the window itself is narrower.
        relativeParams.width = ScreenUtil.getInstance().screenWidth
        mHideView.layoutParams = relativeParams
    }

    private fun initWindow(layout: RelativeLayout) {
        val window = window

        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent)
            window.setWindowAnimations(R.style.dialogWindowAnim)
            val wl = window.attributes
            // The width is 80% of the screen, rounded to the nearest pixel. A 1080 px screen gives
            // 864.5, which truncates to 864.
            wl.width = (ScreenUtil.getInstance().screenWidth * 0.8f + 0.5f).toInt()
            wl.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = wl

            window.setContentView(layout)

        }
    }

    private fun initListener() {
        mLayout.setOnTouchListener(onContentTouchListener)
        mHideView.setOnTouchListener(touchListener)
        mTitle.setOnTouchListener(onContentTouchListener)
    }

    private fun initView(layout: RelativeLayout) {
        mTop = layout.findViewById(R.id.top) as LinearLayoutCompat
        mLayout = layout.findViewById(R.id.dialog_content) as FrameLayout
        mLayout.addView(mContentView)
        mHideView = layout.findViewById(R.id.hide) as RelativeLayout
        mCloseImage = layout.findViewById(R.id.close_image) as ImageView
        mTitle = layout.findViewById(R.id.custom_title) as TextView
        mTitleContainer = layout.findViewById(R.id.title_container)
        mRightTv = layout.findViewById(R.id.title_right_tv)
    }

    /**
     * Looks up the platform title divider by resource name. When no such view is found, the null
     * check leaves everything unchanged.
     */
    private fun compatibleWithOldDialogTitle(context: Context) {

        // 设置title分割线的背景色
        val titleDivider = findViewById<View>(context.resources
                .getIdentifier("android:id/titleDivider", null, null))
        if (titleDivider != null) {

            titleDivider.setBackgroundColor(ResourceUtils.getColor2(R.color.transparent))
        }
    }

    fun setBackColor(@ColorRes colorRes: Int) {
        // The `!!` throws if the dialog has no window.
        val mWindow = window!!
        mWindow.setBackgroundDrawableResource(colorRes)

        // 5.0及以上设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWindow.statusBarColor = ResourceUtils.getColor2(R.color.black_overlay)
        }
    }

    fun getCustomDialogContentView(): View {
        return mContentView
    }

    /**
     * 显示弹出框
     */
    fun alertDialog() {

        // A BaseActivity host shows the dialog only while isShowInFront is true; any other context
        // shows it without a check.
        if (mContext is BaseActivity) {
            if ((mContext as BaseActivity).isShowInFront) {
                show()
            }
        } else {
            show()
        }

    }

    /**
     * 设置title的文字
     */
    fun setCustomTitle(title: CharSequence) {
        mTitle.text = title
    }

    /**
     * 隐藏窗口
     */
    fun hideDialog() {
        dismiss()
    }

    /**
     * 设置title的大小
     */
    fun setTitleTextSize(size: Float) {
        mTitle.textSize = size
    }

    /**
     * 设置title和content的空白
     */
    fun setContentMargin(topMargin: Int, bottomMargin: Int) {
        // This cast assumes mTop sits inside a FrameLayout; any other parent throws
        // ClassCastException.
        val layoutParams = mTop.layoutParams as FrameLayout.LayoutParams
        layoutParams.bottomMargin = bottomMargin
        layoutParams.topMargin = topMargin
        mTop.layoutParams = layoutParams
    }

    fun setHideViewIcon(resource: Int) {
        mCloseImage.setImageResource(resource)
    }

    fun hideCloseIcon() {
        // INVISIBLE keeps the icon's space in the layout, unlike the GONE used by noTitle.
        mCloseImage.visibility = View.INVISIBLE
    }

    fun setDialogContentView(v: View) {
        // Adds the view next to the constructor's view instead of replacing it, and
        // getCustomDialogContentView still returns the original view.
        mLayout.addView(v)
    }

    fun noTitle() {
        mTitleContainer.visibility = View.GONE
    }

    fun showTitle() {
        mTitleContainer.visibility = View.VISIBLE
    }
}
