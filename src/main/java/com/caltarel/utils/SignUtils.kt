package com.caltarel.utils

import com.blankj.utilcode.util.LogUtils
import com.caltarel.R
import com.caltarel.mvp.datamanager.DataManager

/**
 * MD5 signature utility.
 */
object SignUtils {
    private val TAG = SignUtils::class.java.simpleName
    /**
     * Changing the field order or separators changes the resulting signature.
     */
    fun buildSignature(): String {
        // Built from the version, the nonce, the platform and the secret key
        val key = "version=" + DataManager.getAppVersion() + "&noncestr=" + DataManager.nonceStr + "&platform=" + DataManager.platformType + "&secretkey=" + ResourceUtils.getString2(R.string.secretkey)
        // Logs only the text before the secret key, keeping the key out of logs.
        LogUtils.d(TAG, "key:" + key.substringBefore("&secretkey="))
        // Throws if Md5 returns null. The uppercase hex is lowercased, so the result is lowercase.
        return Md5.md5HexUpper(key)!!.toLowerCase()
    }

    fun buildOcrSignature(): String {
        // Built from the OCR version, the nonce, the platform and the OCR secret key
        val key = "version=" + ResourceUtils.getString2(R.string.ocr_version) + "&noncestr=" + DataManager.nonceStr + "&platform=" + DataManager.platformType + "&secretkey=" + ResourceUtils.getString2(R.string.ocr_secretkey)
        LogUtils.d(TAG, "key:" + key.substringBefore("&secretkey="))
        return Md5.md5HexUpper(key)!!.toLowerCase()
    }

}
