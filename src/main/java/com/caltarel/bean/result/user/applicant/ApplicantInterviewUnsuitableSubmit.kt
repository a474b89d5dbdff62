package com.caltarel.bean.result.user.applicant

import java.io.Serializable

/**
 * 申请人面签时间不合适提交
 */
class ApplicantInterviewUnsuitableSubmit : Serializable
