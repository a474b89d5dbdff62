/*
 * Empty serializable type with no fields, so only its type carries meaning.
 */
package com.caltarel.bean.result.upload

import java.io.Serializable

class ApplicantRejectVisaElecSubmit : Serializable
