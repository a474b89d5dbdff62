/*
 * Carries a chosen CityDate and a changed flag that starts as false.
 */
package com.caltarel.bean.event;

import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGetV2;

public class ModifyTravelCityEvent {
    public boolean changed = false;
    public OrderAppointmentEarliestDateGetV2.CityDate cityDate;
}
