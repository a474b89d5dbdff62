/*
 * Mutable serializable upload settings: host, bucket, callback body and url, object key and key
 * pair, all empty by default.
 */
package com.caltarel.bean.result.uploadbean

import java.io.Serializable

class UploadRequest : Serializable {

    var host: String = ""

    var bucket: String = ""

    var callbackbody: String = ""

    var callbackurl: String = ""

    var key: String = ""

    var access_key: String = ""

    var secret_key: String = ""
}
