/*
 * Wraps the update key in SysConfig's Update type; it stays null when the key is absent.
 */
package com.caltarel.bean.result.sys

import com.google.gson.annotations.SerializedName

class AppVersionCheck {

    @SerializedName(value = "update")
    val update: SysConfig.Update? = null
}
