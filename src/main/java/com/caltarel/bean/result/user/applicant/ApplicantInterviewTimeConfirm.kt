package com.caltarel.bean.result.user.applicant

import java.io.Serializable

/**
 * 申请人面签时间确认
 */
class ApplicantInterviewTimeConfirm : Serializable
