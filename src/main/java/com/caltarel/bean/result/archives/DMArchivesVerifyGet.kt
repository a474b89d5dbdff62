package com.caltarel.bean.result.archives

import java.io.Serializable

/**
 * 查询添加此身份是否可用 model
 */
class DMArchivesVerifyGet : Serializable
