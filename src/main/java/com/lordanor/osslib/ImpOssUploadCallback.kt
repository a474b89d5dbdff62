/*
 * Upload callback base that logs progress to Logcat; failure and success stay abstract.
 */
package com.lordanor.osslib

import android.util.Log

abstract class ImpOssUploadCallback : OssUploadCallback {
    override fun updateProgress(currentSize: Long, totalSize: Long) {
        Log.i("PutObject", "currentSize: $currentSize totalSize: $totalSize")
    }
}
