package com.caltarel.bean.viewbean

/**
 * 自定义简单键值bean
 */
class KeyValueInfo(
        val key: String,
        val value: String
)
