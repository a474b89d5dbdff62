/*
 * Serializable holder of an isOK flag and nullable title and content texts.
 */
package com.caltarel.bean.viewbean

import java.io.Serializable

class WarmingStrBean : Serializable {
    var isOK: Boolean = false
    var warmingTextTitle: String? = null
    var warmingTextContent: String? = null
}
