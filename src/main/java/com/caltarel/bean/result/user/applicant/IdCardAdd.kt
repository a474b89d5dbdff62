/*
 * Declares an empty Serializable class with no fields or behavior.
 */
package com.caltarel.bean.result.user.applicant

import java.io.Serializable

class IdCardAdd : Serializable {
}
