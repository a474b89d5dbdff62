/*
 * Turns each BaseResponse into a stream of its data. A ret other than 0 is thrown as a
 * ServerRetException carrying that ret and message, which RxJava delivers downstream as an error
 * instead of data.
 */
package com.caltarel.http.network

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 *
 * @描述 服务器异常处理Function
 *
 *
 */

class ServerExceptionFunction<T> : Function<BaseResponse<T>, ObservableSource<T>> {

    override fun apply(tBaseResponse: BaseResponse<T>): ObservableSource<T> {
        return toDataObservable(tBaseResponse)
    }

    /**
     * 处理非0情况，抛出异常
     */
    fun toDataObservable(t: BaseResponse<T>): ObservableSource<T> {
        if (t.ret != 0) {
            throw ServerRetException(t.ret, t.message)
        }
        return Observable.just(t.data)
    }
}
