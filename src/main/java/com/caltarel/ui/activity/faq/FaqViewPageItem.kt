/*
 * Pairs a display name with the fragment for one page.
 */
package com.caltarel.ui.activity.faq

import com.caltarel.base.fragment.BaseViewPageFragment

class FaqViewPageItem(val itemName: String, val frag: BaseViewPageFragment)
