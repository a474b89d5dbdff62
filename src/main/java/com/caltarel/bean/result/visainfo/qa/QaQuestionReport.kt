package com.caltarel.bean.result.visainfo.qa

import java.io.Serializable

/**
 * 已提交到服务器收集的问题反馈。
 */
class QaQuestionReport: Serializable
