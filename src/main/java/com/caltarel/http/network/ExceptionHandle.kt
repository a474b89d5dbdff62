/*
 * Maps any throwable from a request into an ApiErrorModel, trying the cases in order. A
 * ServerRetException keeps its ret and message as a SERVER_ERROR. Host and connection failures
 * become HTTP_ERROR 409, and timeouts become 408. A Retrofit HttpException keeps its HTTP status,
 * with a fixed message for the listed codes and the exception's own message otherwise. Anything
 * else becomes HTTP_ERROR 700.
 */
package com.caltarel.http.network

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import retrofit2.HttpException

class ExceptionHandle {
    companion object {
        fun toApiErrorModel(t: Throwable): ApiErrorModel {
            return when (t) {
                is ServerRetException -> ApiErrorModel(ApiErrorModel.ErrorType.SERVER_ERROR, t.ret, t.message ?: "")
                is UnknownHostException -> ApiErrorModel(ApiErrorModel.ErrorType.HTTP_ERROR, 409, "网络未连接")
                is ConnectException -> ApiErrorModel(ApiErrorModel.ErrorType.HTTP_ERROR, 409, "网络未连接")
                is SocketTimeoutException -> ApiErrorModel(ApiErrorModel.ErrorType.HTTP_ERROR, 408, "连接超时")
                is HttpException -> {
                    // Example: a 401 reply yields HTTP_ERROR 401, which CommonSubscriber may
                    // intercept to show the login dialog. A 502 reply falls to else and keeps
                    // Retrofit's message.
                    val code = t.code()
                    when (code) {

                        /**
                         * 请求参数错误
                         */
                        400 -> ApiErrorModel(ApiErrorModel.ErrorType.HTTP_ERROR, code, "请求参数错误")
                        /**
                         * 未授权
                         */
                        401 -> ApiErrorModel(ApiErrorModel.ErrorType.HTTP_ERROR, code, "未授权")
                        /**
                         * 服务器接受请求，但是被拒绝处理
                         */
                        403 -> ApiErrorModel(ApiErrorModel.ErrorType.HTTP_ERROR, code, "服务器接受请求，但是被拒绝处理")
                        /**
                         * 服务器找不到任何匹配Request-URI的资源
                         */
                        404 -> ApiErrorModel(ApiErrorModel.ErrorType.HTTP_ERROR, code, "服务器找不到任何匹配Request-URI的资源")
                        /**
                         * 请求超时
                         */
                        408 -> ApiErrorModel(ApiErrorModel.ErrorType.HTTP_ERROR, code, "连接超时")
                        /**
                         * 网络未连接
                         */
                        409 -> ApiErrorModel(ApiErrorModel.ErrorType.HTTP_ERROR, code, "网络未连接")
                        /**
                         * 服务器遇到错误，无法完成请求
                         */
                        500 -> ApiErrorModel(ApiErrorModel.ErrorType.HTTP_ERROR, code, "服务器遇到错误，无法完成请求")
                        /**
                         * 因为临时文件超载导致服务器不能处理当前请求
                         */
                        503 -> ApiErrorModel(ApiErrorModel.ErrorType.HTTP_ERROR, code, "因为临时文件超载导致服务器不能处理当前请求")
                        /**
                         * 网络未连接
                         */
                        504 -> ApiErrorModel(ApiErrorModel.ErrorType.HTTP_ERROR, code, "网络未连接")

                        else -> ApiErrorModel(ApiErrorModel.ErrorType.HTTP_ERROR, code, t.message())
                    }
                }
                else -> ApiErrorModel(ApiErrorModel.ErrorType.HTTP_ERROR, 700, "网络错误~")
            }
        }
    }
}
