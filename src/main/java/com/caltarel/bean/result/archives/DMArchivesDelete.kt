package com.caltarel.bean.result.archives

import java.io.Serializable

/**
 * delete applicant档案信息model
 */
class DMArchivesDelete : Serializable
