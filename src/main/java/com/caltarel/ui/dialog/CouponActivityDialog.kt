/*
 * Shows a full-screen promotional dialog whose image is loaded from the price configuration. Its
 * taps lead to the balance screen or, for a logged-out user, to the login chooser. Showing the
 * dialog plays a one-second overshoot rotation on animationView. While it runs, isAnim is true and
 * blocks taps on the button and the background, but not taps on the activity content. Views are
 * looked up once in init, so show and setActivityImg rely on init having run first.
 */
package com.caltarel.ui.dialog

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.bumptech.glide.Glide
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.mvp.Model
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.ui.activity.account.SelectLoginTypeAct
import com.caltarel.ui.activity.my.GetBalanceActivity
import com.caltarel.ui.dialog.base.BaseFullScreenDialog
import com.caltarel.utils.ScreenUtil
import com.caltarel.utils.StatusBarUtils
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class CouponActivityDialog : BaseFullScreenDialog {
    /**
     * 活动图片
     */
    private lateinit var activityImg: ImageView
    /**
     * 水平线
     */
    private lateinit var line: View

    lateinit var animationView: View

    private lateinit var iconBg: View

    private lateinit var inviteToGetRewardBtn: Button
    private var isAnim = false

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    override fun init(context: Context) {
        val view = View.inflate(context, R.layout.dialog_coupon_acitivty, null)
        activityImg = view.findViewById(R.id.activity_img)
        line = view.findViewById(R.id.line)
        view.findViewById<View>(R.id.activity_content).setOnClickListener {
            entryGetBalance(context)
        }
        animationView = view.findViewById(R.id.animation_view)
        iconBg = view.findViewById(R.id.icon_bg)
        inviteToGetRewardBtn = view.findViewById(R.id.invite_to_get_reward_btn)
        inviteToGetRewardBtn.setOnClickListener {
            if (isAnim) return@setOnClickListener
            entryGetBalance(context)
        }
        view.findViewById<View>(R.id.dialog_bg).setOnClickListener {
            if (isAnim) return@setOnClickListener
            this@CouponActivityDialog.dismiss()
        }
        // Rounds only the top corners, by 9dp with no margin, for the image loaded at creation.
        val roundedCornersTransformation = RoundedCornersTransformation(this.context,
                SizeUtils.dp2px(9f),
                0, RoundedCornersTransformation.CornerType.TOP)
        Glide.with(BaseApplication.getAppContext())
                .load(DataManager.priceConfigManager.getInviteFriendPopup())
                .bitmapTransform(roundedCornersTransformation)
                .into(activityImg)

        setContentView(view)
        // Taps outside the window do not cancel the dialog; the dialog_bg listener handles closing
        // instead.
        setCanceledOnTouchOutside(false)
    }

    /**
     * Dismisses first, then starts the balance screen or the login chooser depending on the login
     * state held by Model.
     */
    private fun entryGetBalance(context: Context) {
        dismiss()
        if (Model.getInstance().isLoggedIn) {
            GetBalanceActivity.start(context)
        } else {
            SelectLoginTypeAct.startDefault(context)
        }
    }

    override fun show() {
        super.show()
        // Posted so the pivot is computed after layout, when iconBg.top holds its real position.
        iconBg.post {
        val pivotXValue = SizeUtils.dp2px(30f).toFloat() / ScreenUtil.getInstance().screenWidth
        // Both pivots are fractions of the parent, not pixels. Example: at 3x density 30dp is
        // 90px, so on a 1080px-wide screen pivotX is 90/1080 ≈ 0.083. pivotY divides iconBg.top
        // plus 20dp by the screen height minus the status bar height.
        val pivotYValue = (iconBg.top + SizeUtils.dp2px(20f)).toFloat() /
                (ScreenUtil.getInstance().screenHeight - + StatusBarUtils.getStatusBarHeight(context))
        val rotateAnimation = RotateAnimation(-90f, 0f,
                Animation.RELATIVE_TO_PARENT, pivotXValue,
                Animation.RELATIVE_TO_PARENT, pivotYValue)
        rotateAnimation.duration = 1000
        rotateAnimation.interpolator = OvershootInterpolator()
        rotateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Clearing the finished animation leaves the view in its own unrotated position
                // and re-enables the guarded taps.
                isAnim = false
                animationView.clearAnimation()
            }

            override fun onAnimationStart(animation: Animation?) {
                isAnim = true
            }

        })
        animationView.startAnimation(rotateAnimation)
        }
    }

    /**
     * An empty URL keeps the current image. A non-empty one replaces it without the rounded-corner
     * transformation used in init.
     */
    fun setActivityImg(urlPath: String) {
        if (!TextUtil.isEmpty(urlPath)) {
            Glide.with(BaseApplication.getAppContext())
                    .load(urlPath)
                    .into(activityImg)
        }
    }
}
