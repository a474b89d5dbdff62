package com.caltarel.bean.result.user

import java.io.Serializable

/**
 * Description： 上传资料check
 * <p>
 */
class OrderUploadCheck : Serializable {
}
