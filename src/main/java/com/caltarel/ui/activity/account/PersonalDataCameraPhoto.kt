package com.caltarel.ui.activity.account

import com.caltarel.bean.result.Photo

/**
 * 拍摄头像事件
 */
class PersonalDataCameraPhoto(val photo: Photo)
