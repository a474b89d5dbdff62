/*
 * Base for JSON POST requests. A subclass fills the shared JSONObject in fillJson and builds its
 * Retrofit call in createObservable, where buildRequestBody can turn that object into an
 * application/json body. executeWithLifecycle applies the network schedulers and, when the
 * instance was built with a BaseActivity, ends the stream on that activity's DESTROY.
 */
package com.caltarel.http.base

import android.content.Context

import com.caltarel.base.BaseActivity
import com.caltarel.http.network.BaseResponse
import com.caltarel.http.network.NetworkScheduler
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

abstract class BaseProtocol2<T> {
    private var context:Context?=null

    /**
     * Created once per instance, so repeated buildRequestBody calls keep keys set earlier that
     * fillJson does not overwrite.
     */
    val json by lazy {
        JSONObject()
    }

    constructor() {}

    constructor(context:Context?) {
        this.context=context
    }

    fun buildRequestBody(): RequestBody {
        fillJson(json)
        val jsonStr = json.toString()
        return RequestBody.create(MediaType.parse("application/json"), jsonStr)
    }

    /**
     * 填充json
     */
    abstract fun fillJson(json: JSONObject)

    /**
     * 获取Observable
     */
    abstract fun createObservable(): Observable<BaseResponse<T>>

    fun executeWithLifecycle(): Observable<BaseResponse<T>> {
        var observable = createObservable()
                .compose(NetworkScheduler.applySchedulers())
        // Any other Context, or none, leaves the Observable unbound to a lifecycle.
        if (null != context && context is BaseActivity) { //增加Rx生命周期
            observable = observable.compose((context as BaseActivity).bindUntilEvent<BaseResponse<T>>(ActivityEvent.DESTROY))
        }
        return observable
    }
}
