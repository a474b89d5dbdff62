package com.caltarel.bean.result.user.applicant

import java.io.Serializable

/**
 * 申请人重新审核
 */
class ApplicantReverify : Serializable
