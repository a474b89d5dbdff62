package com.caltarel.http.network

/**
 *
 * @描述 服务器返回异常
 *
 *
 */

class ServerRetException(val ret: Int, msg: String) : RuntimeException(msg)
