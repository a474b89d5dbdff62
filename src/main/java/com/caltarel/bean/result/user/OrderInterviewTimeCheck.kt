/*
 * Gson-read result with one integer, invalid, zero by default; not Serializable.
 */
package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName

class OrderInterviewTimeCheck  {

    @SerializedName("invalid")
    val invalid = 0

}
