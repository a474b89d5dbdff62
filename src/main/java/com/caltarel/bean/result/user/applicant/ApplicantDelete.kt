package com.caltarel.bean.result.user.applicant

import com.caltarel.bean.result.user.UserOrder

import java.io.Serializable

/**
 * 删除申请人的bean类
 */
class ApplicantDelete : UserOrder(), Serializable
