/*
 * Domain settings from Gson; httpdns starts at OPEN_HTTPDNS, which is 1, so an absent key keeps it
 * 1.
 */
package com.caltarel.bean.result.sys

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 域名解析配置
 */
class SysDomainNameGet : Serializable {
    /**
     * 获取用户的域名
     */
    @SerializedName("domain_name")
    var domainName: String = ""

    /**
     * 0不开启httpdns 1开启httpdns
     */
    @SerializedName("httpdns")
    var httpdns: Int = OPEN_HTTPDNS

    companion object {
        private const val FORBIDDEN_HTTPDNS = 0
        /**
         * A var, unlike FORBIDDEN_HTTPDNS; it supplies the starting httpdns value of each new
         * instance.
         */
        private var OPEN_HTTPDNS = 1
    }

}
