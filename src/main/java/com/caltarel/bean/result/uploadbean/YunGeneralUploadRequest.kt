/*
 * Serializable request body carrying a single url, empty by default.
 */
package com.caltarel.bean.result.uploadbean

import java.io.Serializable

class YunGeneralUploadRequest : Serializable {

    /**
     * {"url":"..."}
     */

    var url: String = ""
}
