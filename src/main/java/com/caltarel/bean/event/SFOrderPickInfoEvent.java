/*
 * Carries one OrderPickup, without the position that OrderDetailSfPickupInfoEvent adds.
 */
package com.caltarel.bean.event;

import com.caltarel.bean.result.user.OrderPickup;

public class SFOrderPickInfoEvent {
    public OrderPickup pickup;
}
