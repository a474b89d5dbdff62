/*
 * Declares an empty Serializable type with no fields or behaviour.
 */
package com.caltarel.bean.result.insurance

import java.io.Serializable

class InsuranceCancel : Serializable {
}
