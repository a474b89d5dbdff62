/*
 * Holds an immutable integer code and a Type for payment or time-submit success.
 */
package com.caltarel.mvp.presenter

class PlaceAnSfOrderEvent {
    enum class Type {
        PAY_SUCCESS, SUBMIT_TIME_SUCCESS
    }

    val code: Int
    val type: Type

    constructor(code: Int, type: Type) {
        this.code = code
        this.type = type
    }
}
