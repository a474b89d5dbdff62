/*
 * flatMap step that throws ServerRetException on a nonzero ret, which ExceptionHandle maps to
 * SERVER_ERROR. Otherwise it hands data to convert for the next request.
 */
package com.caltarel.http.network

import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * <p>
 *
 * 响应处理方法类
 */

abstract class ResponseFunction<T, E> : Function<BaseResponse<T>, ObservableSource<BaseResponse<E>>> {
    override fun apply(baseResponse: BaseResponse<T>): ObservableSource<BaseResponse<E>> {
        if (baseResponse.ret != 0) {
            throw ServerRetException(baseResponse.ret, baseResponse.message)
        }
        return convert(baseResponse.data)
    }

    abstract fun convert(data: T): ObservableSource<BaseResponse<E>>
}
