/*
 * Wraps one Upload, which starts as a fresh empty instance so deleteUpload is never null.
 */
package com.caltarel.bean.result.user.applicant

import com.caltarel.bean.result.user.applicant.material.Upload

import java.io.Serializable

class ElecDelete: Serializable{
    var deleteUpload: Upload = Upload()
}
