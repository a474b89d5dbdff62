package com.caltarel.bean.result.user

/**
 * des:提交有效期为空数组
 */
class OrderEffectDateSubmit {

}
