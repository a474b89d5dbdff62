package com.caltarel.bean.result.archives

import java.io.Serializable

/**
 * 档案已用电子材料特殊处理 model
 */
class DMArchivesElecSpecialHandle : Serializable
