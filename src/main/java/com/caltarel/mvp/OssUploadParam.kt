/*
 * Carries the path of the local file that both OssUploadModel.upload overloads send.
 */
package com.caltarel.mvp

data class OssUploadParam(val localFilePath:String)
