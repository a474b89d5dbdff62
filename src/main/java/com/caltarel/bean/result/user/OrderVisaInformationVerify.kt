package com.caltarel.bean.result.user

import java.io.Serializable

/**
 * Description：签证信息审核bean
 * <p>
 */
class OrderVisaInformationVerify : Serializable {
}
