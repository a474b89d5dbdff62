/*
 * Lets a downward pull on an AppBarLayout at its full laid-out height enlarge a header image and
 * push the bar's bottom edge down, then puts everything back when the gesture ends. onLayoutChild
 * finds the toolbar, zoom view and header container and caches their heights. onNestedPreScroll
 * sends qualifying touch scrolls to applyOverScroll, which turns the running dragOffset into a
 * scale, a translation and a new bottom. Stopping or fast flinging calls animateReset, which
 * animates or snaps back depending on isNestedScrolling, while isAnimating blocks new over-scroll
 * until the reset finishes.
 */
package com.caltarel.ui.activity.visacountryshow.behavior

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.view.ViewCompat
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.caltarel.R

/**
 * 用于国家详情页的Behavior
 */
class AppBarLayoutOverScrollViewBehavior : AppBarLayout.Behavior {

    constructor() : super()

    /**
     * CoordinatorLayout uses this two-argument constructor when the behavior is named in a
     * layout's layout_behavior attribute.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    //用来标识 zoom 的 View
    private var zoomView: View? = null
    //头部容器的View
    private var headerContainer: View? = null
    // 顶部初始高度
    private var collapsedHeight: Int = 0
    // 头部缩放高度
    private var zoomViewHeight: Int = 0
    //头部容器高度
    private var headerContainerHeight: Int = 0
    // 下拉拖动距离
    private var dragOffset: Float = 0F
    // 缩放比例
    private var scale: Float = 0F
    //当前AppBarLayout的底部Y值
    private var currentBottom: Int = 0
    //是否正在进行嵌套滑动(自由滑动)
    private var isNestedScrolling: Boolean = false
    //ToolBar
    private var toolbar: Toolbar? = null
    //是否正在执行动画
    private var isAnimating: Boolean = false
    //TAG
    private val TAG = AppBarLayoutOverScrollViewBehavior::class.java.simpleName
    //缩放阈值，为0-1之间的数值
    private val progressThreshold = 0.2f
    //进度监听器
    private var progressListener: OnProgressChangeListener? = null

    /**
     * The flag is set on every nested-scroll start, whatever super returns; animateReset reads it
     * to choose the animated reset over the instant one.
     */
    override fun onStartNestedScroll(parent: CoordinatorLayout, child: AppBarLayout, directTargetChild: View, target: View, nestedScrollAxes: Int, type: Int): Boolean {
        isNestedScrolling = true
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type)
    }

    /**
     * 主要实现上拉和下拉滚动事件
     */
    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // 当未处在动画期间、类型为触摸滑动、zoomView和headerContainer不为空、并且底部不低于初始高度时处理缩放
        if (!isAnimating && type == ViewCompat.TYPE_TOUCH && zoomView != null && headerContainer != null &&
                ((dy < 0 && child.bottom >= collapsedHeight) ||
                        (dy > 0 && child.bottom > collapsedHeight))) {
            // Pulling down (dy < 0) only zooms once the bar's bottom has reached collapsedHeight,
            // and pushing up (dy > 0) first shrinks an existing zoom until the bottom is back at
            // collapsedHeight. Non-touch (fling) scrolls and calls during a reset never reach
            // here.
            applyOverScroll(child, target, dy)
        } else {
            // All other cases fall through to the normal AppBarLayout collapse and expand
            // handling.
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        }
    }

    /**
     * 手指停止滑动后倾向于自由滑动时
     */
    override fun onNestedFling(coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return handleNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed)
    }

    /**
     * A downward fling velocity above 100 clears isNestedScrolling, so the reset called here takes
     * the instant snap-back branch rather than the 200 ms animation.
     */
    fun handleNestedFling(coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        if (velocityY > 100) {
            //自由滑动时在这里处理归位动画
            isNestedScrolling = false
            animateReset(child)
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed)
    }

    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View, velocityX: Float, velocityY: Float): Boolean {
        return handleNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
    }

    /**
     * Only clears the flag, so a following onStopNestedScroll snaps back instead of animating.
     */
    fun handleNestedPreFling(coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View, velocityX: Float, velocityY: Float): Boolean {
        LogUtils.d("velocityY>>" + velocityY)
        if (velocityY > 100) {
            isNestedScrolling = false
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
    }

    /**
     * Runs at the end of every nested scroll; animateReset returns without effect when dragOffset
     * is not positive.
     */
    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, abl: AppBarLayout, target: View, type: Int) {
        //停止滑动时归位
        animateReset(abl)
        super.onStopNestedScroll(coordinatorLayout, abl, target, type)
    }

    override fun onLayoutChild(parent: CoordinatorLayout, abl: AppBarLayout, layoutDirection: Int): Boolean {
        // Super lays the bar out first, so the heights cached below are measured values rather
        // than zero.
        val handled = super.onLayoutChild(parent, abl, layoutDirection)
        if (toolbar == null) {
            //初始化ToolBar
            toolbar = parent.findViewWithTag("toolbar") as Toolbar
        }
        //初始化zoomView
        if (zoomView == null) {
            //通过ID获取zoomView
            zoomView = parent.findViewById(R.id.visa_country_det_card_img_head)
            // 如果获取的zoomView不为空的话
            if (zoomView != null) {
                // Heights are cached only the first time the zoom view is found, so
                // collapsedHeight stays the bar's original resting height even after bottom has
                // been moved.
                cacheLayoutHeights(abl)
            }
        }
        //缓存头部容器高度
        if (headerContainer == null) {
            // The header container is matched by the HEADER_VIEW_CONTAINER tag, not by id.
            headerContainer = parent.findViewWithTag(HEADER_VIEW_CONTAINER)
            if (headerContainer != null) {
                cacheHeaderContainerHeight()
            }
        }
        return handled
    }

    private fun cacheHeaderContainerHeight() {
        headerContainerHeight = headerContainer!!.height
    }

    /**
     * 处理滚动
     */
    private fun applyOverScroll(layout: AppBarLayout, view: View, dy: Int) {
        //整体上滑的距离 = 移动的距离
        dragOffset += (-dy).toFloat()
        //设置上拉距离的阈值
        dragOffset = Math.min(dragOffset, 1500f) //最大指定到1500
        //最大缩放2倍
        scale = Math.max(1f, dragOffset / 1500 + 1)
        //缩放设置
        ViewCompat.setScaleX(zoomView, scale)
        // Offsets accumulate as negated dy and are capped at 1500, so scale runs from 1 to 2 and
        // never drops below 1. Example: 300 px pulled gives scale 1 + 300/1500 = 1.2.
        ViewCompat.setScaleY(zoomView, scale)
        //高度变化量 = zoomView高度的一半 * （缩放比 -1）
        val delta = zoomViewHeight / 2 * (scale - 1)
        //头部容器向下移动一半的缩放高度
        ViewCompat.setTranslationY(headerContainer, delta.toInt().toFloat())
        //重新设置Bottom，使整个AppBarLayout的Bottom下移
        currentBottom = collapsedHeight + delta.toInt()
        // With zoomViewHeight 600, the integer half 300 times 0.2 gives delta 60, so the bottom
        // moves to collapsedHeight + 60 and the header container shifts down by 60.
        layout.bottom = currentBottom
        // The consumed array is never filled here, so resetting the target's scroll keeps its
        // content from moving while the header zooms.
        view.scrollY = 0  //消耗滚动事件
        if (progressListener != null) {
            //根据缩放阈值来处理缩放进度
            val progress = Math.min((scale - 1) / progressThreshold, 1f)
            // Progress reaches 1 once scale exceeds 1 + progressThreshold (1.2). Example: scale
            // 1.1 gives 0.1 / 0.2 = 0.5.
            progressListener!!.onProgressChanged(progress, false)
        }
    }

    /**
     * 处理归位动画
     */
    private fun animateReset(layout: AppBarLayout) {
        // The lock is the class object, so it is shared by every instance of this behavior.
        synchronized(AppBarLayoutOverScrollViewBehavior::class.java) {
            //不为动画中
            if (!isAnimating) {
                //如果拉动缩放的距离> 0的话
                if (dragOffset > 0) {
                    // Set before either branch, so onNestedPreScroll ignores touches until the
                    // reset completes.
                    isAnimating = true
                    //并将整体滚动距离归零

                    dragOffset = 0f
                    //根据嵌套滑动判断
                    if (isNestedScrolling) {
                        //设置属性动画的滑动过程
                        LogUtils.d("----------------1")
                        // Runs scale from its current value down to 1 over 200 ms.
                        val resetAnim = ValueAnimator.ofFloat(scale, 1f).setDuration(200)
                        resetAnim.addUpdateListener { animation ->
                            val value = animation.animatedValue as Float
                            //缩放
                            ViewCompat.setScaleX(zoomView, value)
                            ViewCompat.setScaleY(zoomView, value)
                            //设置头部容器的位移
                            ViewCompat.setTranslationY(headerContainer, (currentBottom - (currentBottom - collapsedHeight) * animation.animatedFraction - collapsedHeight).toInt().toFloat())
                            //设置AppbarLayout的高度属性
                            layout.bottom = (currentBottom - (currentBottom - collapsedHeight) * animation.animatedFraction).toInt()
                            if (progressListener != null) {
                                //根据阈值来变化缩放进度
                                val progress = Math.min((value - 1) / progressThreshold, 1f)
                                // Progress falls as the animated scale falls, with resetting
                                // passed as true.
                                progressListener!!.onProgressChanged(progress, true)
                            }
                        }
                        //动画接口
                        resetAnim.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {

                            }

                            override fun onAnimationEnd(animation: Animator) {
                                // Clearing the flag here re-enables over-scroll handling.
                                isAnimating = false
                            }

                            override fun onAnimationCancel(animation: Animator) {

                            }

                            override fun onAnimationRepeat(animation: Animator) {

                            }

                        })

                        resetAnim.start()
                    } else {
                        LogUtils.d("----------------2")
                        //不处在嵌套滑动中，直接归位
                        ViewCompat.setScaleX(zoomView, 1f)
                        ViewCompat.setScaleY(zoomView, 1f)
                        // Snaps straight back to the cached resting values without any animation.
                        layout.bottom = collapsedHeight
                        ViewCompat.setTranslationY(headerContainer, 0f)
                        isAnimating = false
                        if (progressListener != null) {
                            // Sends a single progress of 0 so listeners see the reset as finished.
                            progressListener!!.onProgressChanged(0f, true)
                        }
                    }
                }
            }
        }
    }

    /**
     * 缓存layout的各个高度值
     */
    private fun cacheLayoutHeights(appBarLayout: AppBarLayout) {
        // Turning off clipping lets the enlarged zoom view draw beyond the AppBarLayout's bounds.
        appBarLayout.clipChildren = false
        collapsedHeight = appBarLayout.height
        zoomViewHeight = zoomView!!.height
    }

    /**
     * Progress runs from 0 to 1 and reaches 1 when the zoom scale hits 1.2.
     */
    interface OnProgressChangeListener {
        /**
         * 处理缩放进度
         * @param progress 缩放进度
         * @param resetting 是否处于归位过程中
         */
        fun onProgressChanged(progress: Float, resetting: Boolean)
    }

    /**
     * HEADER_VIEW_CONTAINER must match the tag set on the header container view in the layout, or
     * no translation is applied.
     */
    companion object {
        //头部容器的Tag
        const val HEADER_VIEW_CONTAINER = "headerViewContainer"
    }
}
