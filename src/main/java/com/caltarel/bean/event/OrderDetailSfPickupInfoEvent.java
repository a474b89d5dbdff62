/*
 * Pairs an OrderPickup with an int position; both fields are public and mutable.
 */
package com.caltarel.bean.event;

import com.caltarel.bean.result.user.OrderPickup;

public class OrderDetailSfPickupInfoEvent {
    public OrderPickup pickup;
    public int position;
}
