/*
 * Empty serializable type with no fields, so only its type carries meaning.
 */
package com.caltarel.bean.result.user

import java.io.Serializable

class OrderApplicationCheck : Serializable
