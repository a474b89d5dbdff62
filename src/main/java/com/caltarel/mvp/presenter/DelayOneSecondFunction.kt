/*
 * An RxJava Function that shifts each emission of the given Observable by one second. The private
 * constructor leaves the companion's instance as the only object, shared by all callers.
 */
package com.caltarel.mvp.presenter

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 * @desc 缓冲一秒处理器
 */
class DelayOneSecondFunction private constructor() : Function<Observable<Any>, Observable<Any>> {

    override fun apply(t: Observable<Any>): Observable<Any> {
        return delayOneSecond(t)
    }

    fun delayOneSecond(t: Observable<Any>): Observable<Any> {
        return t.delay(1, TimeUnit.SECONDS)
    }

    companion object {
        @JvmField
        val instance = DelayOneSecondFunction()
    }
}
