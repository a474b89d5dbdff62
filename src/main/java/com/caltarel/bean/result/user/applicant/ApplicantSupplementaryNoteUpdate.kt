/*
 * Result type with no fields, so Gson ignores any body the note update returns.
 */
package com.caltarel.bean.result.user.applicant

import java.io.Serializable

class ApplicantSupplementaryNoteUpdate : Serializable {
}
