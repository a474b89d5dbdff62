/*
 * Empty Serializable result for password reset with no fields.
 */
package com.caltarel.bean.result.login

import java.io.Serializable

class UserPasswdReset : Serializable
