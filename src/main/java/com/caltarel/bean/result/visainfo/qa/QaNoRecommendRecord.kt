package com.caltarel.bean.result.visainfo.qa

import java.io.Serializable

/**
 * 对问题不推荐历史记录
 */
class QaNoRecommendRecord: Serializable
