/*
 * Forwards each page-change callback of a LazyViewPager to a MagicIndicator, so the indicator
 * tracks the scroll state, the drag offset and the selected page.
 */
package com.caltarel.kotlin.extend

import com.caltarel.ui.view.LazyViewPager
import net.lucode.hackware.magicindicator.MagicIndicator

object KotlinExtends {
    object ViewPagerHelper {
        // 把 LazyViewPager 的翻页事件转发给 MagicIndicator
        fun bind(magicIndicator: MagicIndicator, viewPager: LazyViewPager) {
            // Calling bind once is all the set-up needed; the three overrides pass their arguments
            // through unchanged, with no filtering or translation.
            viewPager.setOnPageChangeListener(object : LazyViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    magicIndicator.onPageScrollStateChanged(state)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    magicIndicator.onPageSelected(position)
                }
            })
        }
    }
}
