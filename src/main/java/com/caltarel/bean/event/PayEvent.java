/*
 * Serializable payment message. event holds a code such as the three WX_PAY constants, and mT
 * holds an optional payload. The nested PayFunc enum has seven constants.
 */
package com.caltarel.bean.event;

import java.io.Serializable;

/**
 * 支付事件.<br>
 *
 */

public class PayEvent<T> implements Serializable {
    private static final long serialVersionUID = 697740011384753L;
    public int event;
    /**
     * The event can be serialized only if this payload is Serializable or null.
     */
    public T mT;

    /**
     * WX_PAY_ERROR:支付状态：失败
     */
    public static final int WX_PAY_ERROR = 97;

    /**
     * WX_PAY_SUCCESS:支付状态：成功
     */
    public static final int WX_PAY_SUCCESS = 98;
    /**
     * WX_PAY_START:微信支付事件：唤起微信支付
     */
    public static final int WX_PAY_START = 99;


    /**
     * Leaves mT null; use the two-argument constructor to attach a payload.
     */
    public PayEvent(int event) {
        super();
        this.event = event;
    }

    public PayEvent(int event, T t) {
        super();
        this.event = event;
        this.mT = t;
    }

    public enum PayFunc {sPayForOrder,
        sPayForChangeInterviewTime,
        sPayForInvoice,
        sPayForChangeInsuranceDate,
        sPayForFeePayDiff,
        sPayForInsurancePay,
        sPayForSfService;
    }
}
