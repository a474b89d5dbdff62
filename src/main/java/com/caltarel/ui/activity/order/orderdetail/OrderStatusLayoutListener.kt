/*
 * Once the order detail screen has laid out, this listener sizes the header pieces from the status
 * bar height plus the title bar height. The placeholder line takes that height, and the refresh
 * icon sits 20 dp above its bottom. The pull-to-zoom header and its zoom view take that height
 * plus the header container's measured height, at full screen width. The listener then unregisters
 * itself through removeGlobalLayoutListener.
 */
package com.caltarel.ui.activity.order.orderdetail

import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.ecloud.pulltozoomview.PullToZoomRelativeScrollViewEx
import com.caltarel.R
import com.caltarel.kotlin.extend.removeGlobalLayoutListener
import com.caltarel.ui.view.RefreshImageView
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.StatusBarUtils

/**
 * <pre>
 * Describe:布局完成后按状态栏和标题栏高度调整占位线、刷新图标和头部缩放视图
 * </pre>
 */
class OrderStatusLayoutListener(private val view: View, private val activity: OrderDetailActivity) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Example: a 72 px status bar and a 144 px title bar give top = 216, since toInt()
        // truncates the summed dimension.
        var top = (StatusBarUtils.getStatusBarHeight(activity) + ResourceUtils.getDimen(R.dimen.titleBarHeight)).toInt()
        val statusLineParams = view.findViewById<View>(R.id.hold_line).layoutParams
        if (statusLineParams != null) {
            statusLineParams.height = top
            view.findViewById<View>(R.id.hold_line).layoutParams = statusLineParams
        }
        val refreshLp = activity.findViewById<RefreshImageView>(R.id.order_detail_refresh_iv)
            ?.layoutParams
        if (refreshLp is RelativeLayout.LayoutParams) {
            refreshLp.topMargin = top - SizeUtils.dp2px(20f)
            activity.findViewById<RefreshImageView>(R.id.order_detail_refresh_iv)
                ?.layoutParams = refreshLp
        }

        // measuredHeight is only meaningful after layout, which is why this runs in
        // onGlobalLayout. With a 400 px header container, top becomes 616 for both the header and
        // the zoom view.
        top += activity.findViewById<PullToZoomRelativeScrollViewEx>(R.id.content_pull_view)
            .headerView.findViewById<View>(R.id.header_container).measuredHeight
        activity.findViewById<PullToZoomRelativeScrollViewEx>(R.id.content_pull_view)
            .setHeaderLayoutParams(ScreenUtils.getScreenWidth(), top)
        val zoomLp = activity.findViewById<PullToZoomRelativeScrollViewEx>(R.id.content_pull_view)
            .zoomView
            .layoutParams
        if (zoomLp != null) {
            zoomLp.height = top
            activity.findViewById<PullToZoomRelativeScrollViewEx>(R.id.content_pull_view)
                .zoomView
                .layoutParams = zoomLp
        }

        removeGlobalLayoutListener(this, view)
    }
}
