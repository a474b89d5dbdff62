package com.caltarel.bean.viewbean

import com.caltarel.bean.result.user.applicant.material.Material

class Item {
    /**
     * Defaults are zero, false and empty strings, and material stays null until assigned.
     */
    var type: Int = 0
    var index: Int = 0
    var checked: Boolean = false
    var enabled: Boolean = false
    var material: Material? = null
    var name: String = ""
    var hint: String = ""
}
