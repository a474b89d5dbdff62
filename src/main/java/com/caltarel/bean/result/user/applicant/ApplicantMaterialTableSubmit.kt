/*
 * Result type with no fields, so Gson ignores any body the table submission returns.
 */
package com.caltarel.bean.result.user.applicant

import java.io.Serializable

class ApplicantMaterialTableSubmit : Serializable {

}
