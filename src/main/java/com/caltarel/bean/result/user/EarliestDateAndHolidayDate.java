/*
 * Bundles a holiday-date query, an earliest-date result and a user order into one object.
 */
package com.caltarel.bean.result.user;

public class EarliestDateAndHolidayDate {
    public VisaCountryHolidayDateQuery visaCountryHolidayDateQuery;
    public VisaProductEarliestDate visaProductEarliestDate;
    public UserOrder userOrder;
}
