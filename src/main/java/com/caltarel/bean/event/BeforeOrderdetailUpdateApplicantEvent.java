/*
 * Carries a single UserOrder in a public field, which is null until it is assigned.
 */
package com.caltarel.bean.event;

import com.caltarel.bean.result.user.UserOrder;

public class BeforeOrderdetailUpdateApplicantEvent {
    public UserOrder order;
}
