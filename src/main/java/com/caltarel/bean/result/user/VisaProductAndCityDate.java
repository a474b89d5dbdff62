/*
 * Pairs an earliest-appointment-date result with a visa product in one object.
 */
package com.caltarel.bean.result.user;

import com.caltarel.bean.result.visainfo.VisaProduct;

public class VisaProductAndCityDate {
    public OrderAppointmentEarliestDateGetV2 orderAppointmentEarliestDate;
    public VisaProduct visaProduct;
}
