/*
 * Runs an onboarding screen in which a ViewPager builds pages from a title and a hint string
 * array, a circle indicator tracks the pages, and a page transformer slides and fades each page's
 * text and image as it moves. Three frame-animation views sit outside the pager, and each page
 * selection, and each resume after the first, shows and starts only the view that matches the page
 * index. After the views are bound, a policy dialog appears unless a stored flag says it was
 * already accepted. When the last page is selected, the entry button becomes visible; tapping it
 * opens the main activity and finishes this one.
 */
package com.caltarel.ui.activity.appstart

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.base.BaseApplication
import com.caltarel.ui.activity.MainActivity
import com.caltarel.ui.activity.webview.BridgeWebViewActivity
import com.caltarel.ui.dialog.PdvPolicyDialog
import com.caltarel.ui.indicator.CirclePageIndicator
import com.caltarel.ui.view.frameanimation.FrameAnimationView
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SPUtil
import com.caltarel.utils.StatusBarUtils
import kr.co.namee.permissiongen.PermissionGen
import org.androidannotations.annotations.AfterInject
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

/**
 * 引导页页面
 */
@EActivity(R.layout.act_guide_pager)
@SuppressLint("Registered")
open class GuidePagerAct : BaseActivity() {
    @ViewById(R.id.guide_vp)
    protected lateinit var mGuideVp: ViewPager
    @ViewById(R.id.entry_app)
    protected lateinit var mEntryApp: Button
    @ViewById(R.id.anim_img1)
    protected lateinit var mAnimImg1: FrameAnimationView
    @ViewById(R.id.anim_img2)
    protected lateinit var mAnimImg2: FrameAnimationView
    @ViewById(R.id.anim_img3)
    protected lateinit var mAnimImg3: FrameAnimationView

    /**
     * Built only on first access, which happens inside showPolicyDialog, so no dialog is created
     * once the stored flag is false. The button lambdas refer to policyDialog itself, which is
     * safe to use because they only run after create has returned.
     */
    private val policyDialog: PdvPolicyDialog by lazy {
        PdvPolicyDialog
                .PdvDialogBuilder(this)
                .title("欢迎使用示例应用")
                .content("", true)
                .setLinkClickListener {
                    // The link opens a web view whose URL comes from a string resource.
                    BridgeWebViewActivity.startWithUrl(this, ResourceUtils.getString2(R.string.secret_url))
                }
                .cancelClickListener("关闭应用") {
                    // Closing dismisses the dialog, sets the exit transition and finishes, so the
                    // user cannot reach the pager without agreeing.
                    policyDialog.dismiss()
                    this.overridePendingTransition(R.anim.alpha_entry, R.anim.bottom_translate_exit)
                    finish()
                }
                .confirmClickListener("同意并继续") {
                    // Writing false makes showPolicyDialog return early on every later launch; SDK
                    // initialization runs only after this agreement.
                    SPUtil.getInstance().putBooleanByResId(R.string.sp_policy_show, false)
                    BaseApplication.getInstance().initSdks()
                    return@confirmClickListener
                }
                .create()
    }

    /**
     * Results go only to PermissionGen, which matches them by requestCode to its own callbacks.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    @AfterInject
    protected fun initWindow() {
        StatusBarUtils.with(this).setMeizuDarkFont(true).setMiuiDarkFont(false).isKitKatOrBelow()
        // The first-open flag is cleared every time this screen is created, not when the user
        // finishes the guide.
        SPUtil.getInstance().putBoolean(ResourceUtils.getString2(R.string.sp_is_first_open_app), false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window = window
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * hasFocus is not checked, so this runs on both gaining and losing focus. Each call sets 33 ms
     * per frame (about 30 frames per second), turns off gestures, sets play-once mode and restarts
     * the first animation.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        mAnimImg1.frameDuration = 33
        mAnimImg1.setFingerGestureEnable(false)
        mAnimImg1.isRepeat = false

        mAnimImg2.frameDuration = 33
        mAnimImg2.setFingerGestureEnable(false)
        mAnimImg2.isRepeat = false

        mAnimImg3.frameDuration = 33
        mAnimImg3.setFingerGestureEnable(false)
        mAnimImg3.isRepeat = false

        startFrames(mAnimImg1)
    }

    @AfterViews
    protected fun initViews() {
        // Only the first animation view is visible initially, which matches page 0.
        mAnimImg2.visibility = View.GONE
        mAnimImg3.visibility = View.GONE
        // The adapter reads its page count and texts from these two array resources.
        val adapter = ViewPagerAdapter(R.array.titles, R.array.hints)
        mGuideVp.adapter = adapter
        initIndicator()

        //设置ViewPager切换的动画
        mGuideVp.setPageTransformer(true, CustomPageTransformer())
        //监听ViewPager的滚动,主要是控制开始App按钮的消隐
        mGuideVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            // Page 0 maps to the first view, page 1 to the second, and any higher index to the
            // third. For example, with five titles, pages 2, 3 and 4 all show the third view.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        mAnimImg1.visibility = View.VISIBLE
                        mAnimImg2.visibility = View.GONE
                        mAnimImg3.visibility = View.GONE
                        startFrames(mAnimImg1)
                    }
                    1 -> {
                        mAnimImg1.visibility = View.GONE
                        mAnimImg2.visibility = View.VISIBLE
                        mAnimImg3.visibility = View.GONE
                        startFrames(mAnimImg2)
                    }
                    else -> {
                        mAnimImg3.visibility = View.VISIBLE
                        mAnimImg2.visibility = View.GONE
                        mAnimImg1.visibility = View.GONE
                        startFrames(mAnimImg3)
                    }
                }

                // With a count of 3, only position 2 shows the entry button; INVISIBLE keeps its
                // layout space on other pages.
                if (position == adapter.count - 1) {
                    mEntryApp.visibility = View.VISIBLE
                } else {
                    mEntryApp.visibility = View.INVISIBLE
                }
            }
        })
        //显示隐私政策弹窗
        showPolicyDialog()
    }

    /**
     * 显示隐私政策弹窗
     */
    private fun showPolicyDialog() {
        // The default of true shows the dialog on the first run, until the confirm button stores
        // false.
        if (!SPUtil.getInstance().getBooleanByResId(R.string.sp_policy_show, true)) {
            return
        }
        // Back presses and outside touches cannot close the dialog, so one of its two buttons must
        // be chosen.
        policyDialog.setCancelable(false)
        policyDialog.setCanceledOnTouchOutside(false)
        policyDialog.show()
    }

    /**
     * 初始化Indicator
     */
    private fun initIndicator() {
        // The styling is applied before setViewPager binds the indicator to the pager, which must
        // already have its adapter.
        val indicator = findViewById<View>(R.id.appstart_guide_pager_indicator) as CirclePageIndicator
        indicator.setCentered(true)
        indicator.setFillColor(ResourceUtils.getColor2(R.color.white))
        indicator.setStrokeColor(ResourceUtils.getColor2(R.color.white))
        indicator.setPageColor(ResourceUtils.getColor2(R.color.transparent))
        indicator.setStrokeWidth(1f)
        // The 3 dp radius is converted to pixels for the current screen density.
        indicator.setRadius(SizeUtils.dp2px(3f).toFloat())
        indicator.setViewPager(mGuideVp)
    }

    /**
     * All three animations are stopped whether or not they ever ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAnimImg1.stop()
        mAnimImg2.stop()
        mAnimImg3.stop()
    }

    private fun startFrames(animView: FrameAnimationView) {
        animView.start()
    }

    /**
     * The first onResume is skipped because onWindowFocusChanged starts the first animation. Later
     * resumes, such as returning from the policy web page, restart the animation for the pager's
     * current item.
     */
    private var firstResume = true
    override fun onResume() {
        super.onResume()
        val currectIndex = mGuideVp.currentItem
        if (firstResume) {
            firstResume = false
        } else {
            // This uses the same index-to-view mapping as onPageSelected.
            when (currectIndex) {
                0 -> {
                    mAnimImg1.visibility = View.VISIBLE
                    mAnimImg2.visibility = View.GONE
                    mAnimImg3.visibility = View.GONE
                    startFrames(mAnimImg1)
                }
                1 -> {
                    mAnimImg1.visibility = View.GONE
                    mAnimImg2.visibility = View.VISIBLE
                    mAnimImg3.visibility = View.GONE
                    startFrames(mAnimImg2)
                }
                else -> {
                    mAnimImg3.visibility = View.VISIBLE
                    mAnimImg2.visibility = View.GONE
                    mAnimImg1.visibility = View.GONE
                    startFrames(mAnimImg3)
                }
            }
        }
    }

    @Click(R.id.entry_app)
    protected fun enterApp() {
        // An enter animation of 0 means no enter animation; this screen fades out as it finishes.
        MainActivity.start(this)
        overridePendingTransition(0, R.anim.alpha_exit_300)
        finish()
    }

    /**
     * 处理ViewPager的引导视图的显示
     */
    inner class ViewPagerAdapter(private val textTitleArrayId: Int, private val textHintArrayId: Int) : PagerAdapter() {

        /**
         * The count is the length of the titles array. The hints array needs at least as many
         * entries, because instantiateItem indexes both arrays by position.
         */
        override fun getCount(): Int {
            return resources.getIntArray(textTitleArrayId).size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val title = resources.getStringArray(textTitleArrayId)[position]
            val hint = resources.getStringArray(textHintArrayId)[position]
            val itemView = layoutInflater.inflate(R.layout.item_appstart_guide_pager_view, container, false)
            val titleView = itemView.findViewById<View>(R.id.landing_txt_title) as TextView
            val hintView = itemView.findViewById<View>(R.id.landing_txt_hint) as TextView
            titleView.text = title
            hintView.text = hint
            // The inflated view is both added to the container and returned as the page key, which
            // isViewFromObject compares by identity.
            container.addView(itemView)
            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The cast requires the item layout's root to be a RelativeLayout, otherwise removal
            // throws ClassCastException.
            container.removeView(`object` as RelativeLayout)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
    }

    /**
     * 设置ViewPager的切换动画
     */
    private inner class CustomPageTransformer : ViewPager.PageTransformer {

        /**
         * position is the page's offset in page widths: -1 is one page to the left, 0 is centred
         * and 1 is one page to the right.
         */
        override fun transformPage(view: View, position: Float) {
            val pageWidth = view.width
            val hintView = view.findViewById<View>(R.id.landing_txt_hint)
            val imgSlide = view.findViewById<View>(R.id.landing_img_slide)
            val txtTitle = view.findViewById<View>(R.id.landing_txt_title)
            // Pages further left are only logged and keep their last transform; positions above 1
            // fall through untouched.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                LogUtils.i(TAG, "transformPage:position错误")
            } else if (position <= 0) { // [-1,0]
                // Shifting the page by -position*width cancels the pager's scroll, so the page
                // itself stays still. The title and hint are shifted back by position*width, so
                // they move at normal scroll speed. For example, at -0.5 on a 1080 px page, the
                // page shifts +540, the text shifts -540 and both fade to 0.5 alpha.
                translateX(view, -position * pageWidth)
                // Only the hint's presence is checked before the title is used too, so the item
                // layout is expected to contain both or neither.
                if (hintView != null) {
                    translateX(hintView, position * pageWidth)
                    translateX(txtTitle, position * pageWidth)
                    fadeView(hintView, 1 + position)
                    fadeView(txtTitle, 1 + position)
                }
                // The slide image only fades and keeps still with the page.
                if (imgSlide != null) {
                    fadeView(imgSlide, 1 + position)
                }
            } else if (position <= 1) { // (0,1]
                // The incoming page mirrors the left case with alpha 1 - position, so at 0.25 the
                // text is at 0.75 alpha.
                translateX(view, -position * pageWidth)
                if (hintView != null) {
                    translateX(hintView, position * pageWidth)
                    translateX(txtTitle, position * pageWidth)
                    fadeView(hintView, 1 - position)
                    fadeView(txtTitle, 1 - position)
                }
                if (imgSlide != null) {
                    fadeView(imgSlide, 1 - position)
                }
            }
        }

    }

    /**
     * Alpha is applied only on API 16 and above, and only while sliderAnimationSaving is false.
     */
    private fun fadeView(view: View, alpha: Float) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !sliderAnimationSaving) {
            view.alpha = alpha
        }
    }

    /**
     * Translation is applied only on API 11 and above, under the same sliderAnimationSaving gate
     * as fadeView.
     */
    @SuppressLint("ObsoleteSdkInt")
    private fun translateX(view: View, position: Float) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !sliderAnimationSaving) {
            view.translationX = position
        }
    }

    /**
     * When true, fadeView and translateX do nothing. It changes only through
     * onRestoreInstanceState.
     */
    private var sliderAnimationSaving = false

    /**
     * The flag is saved under a fixed key before super, and restored from that key below.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        if (outState != null) {
            outState.putBoolean("SliderAnimationSavingState", sliderAnimationSaving)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // A missing key restores false, which keeps the transitions enabled.
            sliderAnimationSaving = savedInstanceState.getBoolean("SliderAnimationSavingState", false)
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    companion object {
        private val TAG = GuidePagerAct::class.java.simpleName

        fun start(context: Context) {
            // Targets the generated GuidePagerAct_ subclass, which performs the annotation-driven
            // layout, view binding and click wiring; launching GuidePagerAct directly would skip
            // them.
            val intent = Intent(context, GuidePagerAct_::class.java)
            context.startActivity(intent)
        }
    }
}
