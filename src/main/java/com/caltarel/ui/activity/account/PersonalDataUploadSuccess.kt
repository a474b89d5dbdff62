package com.caltarel.ui.activity.account

/**
 * 个人资料上传成功事件
 */
class PersonalDataUploadSuccess(private val nickName: String, private val avatarUrl: String) {
}
