/*
 * Serializable request body pairing a url with an integer elec_id, which defaults to 0.
 */
package com.caltarel.bean.result.uploadbean

import java.io.Serializable

class YunElecUploadRequest : Serializable {

    /**
     * {"url":"...",
     * "elec_id":333}
     */
    var elec_id: Int = 0

    var url: String = ""
}
