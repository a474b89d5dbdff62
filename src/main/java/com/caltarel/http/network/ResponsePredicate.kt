/*
 * Filters responses in an RxJava stream: one passes only when its ret is 0 and the subclass's
 * checkData then accepts its possibly null data.
 */
package com.caltarel.http.network

import io.reactivex.functions.Predicate

/**
 *
 * @描述 网络响应判断处理类
 *
 */

abstract class ResponsePredicate<T> : Predicate<BaseResponse<T>> {

    abstract fun checkData(t:T?):Boolean

    override fun test(t: BaseResponse<T>): Boolean {
        if (t.ret != 0) {
            return false
        }
        return checkData(t.data)
    }

}
