/*
 * Serializable message made of an event code, such as the three constants below, plus a generic
 * payload.
 */
package com.caltarel.bean.event;

import java.io.Serializable;

/**
 * 优惠券Event
 */

public class CouponEvent<T> implements Serializable {
    public static final int COUPON_SELECTED = 1;
    public static final int COUPON_SIZE_CHANGE = 2;//用来通知更新列表
    public static final int REFRESH = 3;//用来刷新优惠券列表



    private static final long serialVersionUID = 6948374753L;


    public int event;
    /**
     * The event can be serialized only if obj is Serializable or null.
     */
    public T obj;

    public CouponEvent(int type){
        this.event = type;
    }

    public CouponEvent(){
    }

}
