/*
 * Keeps one process-wide starting version for newest-data queries, which begins at 1.
 */
package com.caltarel.bean.result.visainfo.qa

/**
 * 查询最新数据的起始版本号
 */
class QaQuestionAnsweredQuery {

    companion object {

        private var queryVersion = 1

        /**
         * 获取更新版本号
         */
        fun getQueryVersion() = queryVersion
    }
}
