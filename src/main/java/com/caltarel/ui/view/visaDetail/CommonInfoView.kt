/*
 * Rebuilds one CommonInfoItem per CommonInfo entry each time setInfoList runs, dropping all
 * previous children first. Each entry's title becomes the item's content text, getCommonInfo()
 * becomes its title, and memo becomes the dialog text.
 */
package com.caltarel.ui.view.visaDetail

import android.content.Context
import android.support.v7.widget.LinearLayoutCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import com.caltarel.bean.result.visainfo.CommonInfo
import com.caltarel.utils.ViewUtils

/**
 * 多行条目的布局
 */
class CommonInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayoutCompat(context, attrs) {
    private val addedViews = arrayListOf<View>()

    fun setInfoList(list: List<CommonInfo>?, hideIcon: Boolean) {
        removeAllViews()
        clearAddedViews()
        // A null or empty list leaves the view with no children.
        if (list != null && !list.isEmpty()) {
            for (i in list.indices) {
                val info = list[i]
                val k = CommonInfoItem(context)
                k.setCommonContent(info.title)
                k.setSummaryTitle(info.getCommonInfo(), info.memo, hideIcon)
                addView(k)
                setLayoutParam(k)

                // Children were cleared first, so childCount equals list.size only after the last
                // item is added. With three entries, only the third item hides its divider.
                if (childCount == list.size) {
                    k.setCommonLineVisible(View.GONE)
                }
            }
        }
    }

    private fun setLayoutParam(item: CommonInfoItem) {
        // The cast relies on addView having given the item LinearLayoutCompat.LayoutParams;
        // assigning them back applies the new gravity.
        val params = item.layoutParams as LinearLayoutCompat.LayoutParams
        params.gravity = Gravity.LEFT
        item.layoutParams = params
    }

    private fun clearAddedViews() {
        addedViews.forEach(ViewUtils::removeFromParent)
    }

    companion object {

        private val TAG = CommonInfoView::class.java.simpleName
    }
}
