/*
 * Verification-code result; Gson fills isRegister from the same-named key, default false.
 */
package com.caltarel.bean.result.login

import java.io.Serializable

class VerifyCode : Serializable {


    var isRegister: Boolean = false


}
