/*
 * Mutable view bean pairing display text and check/enable flags with an optional Material.
 */
package com.caltarel.bean.viewbean

import com.caltarel.bean.result.user.applicant.material.Material

class Item {
    var type: Int = 0
    var index: Int = 0
    var isChecked: Boolean = false
    var isEnabled: Boolean = false
    var material: Material? = null
    var name: String = ""
    var hint: String = ""
}
