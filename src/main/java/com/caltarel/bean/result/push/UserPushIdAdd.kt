/*
 * A Serializable result type with no fields, so it keeps no response data.
 */
package com.caltarel.bean.result.push

import java.io.Serializable

class UserPushIdAdd : Serializable
