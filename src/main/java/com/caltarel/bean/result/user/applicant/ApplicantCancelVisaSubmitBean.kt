/*
 * Serializable class with no members, carrying no data of its own.
 */
package com.caltarel.bean.result.user.applicant

import java.io.Serializable

class ApplicantCancelVisaSubmitBean : Serializable
