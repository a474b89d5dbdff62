/*
 * Carries a single flag, checked, which is true unless it is set otherwise.
 */
package com.caltarel.bean.event;

public class CheckedAllApplicantEvent {
    public boolean checked = true;
}
