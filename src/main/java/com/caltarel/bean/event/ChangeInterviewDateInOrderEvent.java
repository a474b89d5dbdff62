/*
 * Carries an Interview with an applicant index and a change type, both defaulting to 0.
 */
package com.caltarel.bean.event;

import com.caltarel.bean.result.user.applicant.Interview;

public class ChangeInterviewDateInOrderEvent {
    public int applicantIndex = 0;
    public Interview interview;
    public int changeType = 0;
}
