/*
 * Extends the shared carrier fields with a goods type, a shipping status and a shipping type for a
 * mailed item. The companion constants give the codes for goodsType and expressStatus, and
 * expressStatus starts as not sent.
 */
package com.caltarel.bean.result.express

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Describe:
 */

class ReturnExpress : Express(), Serializable {
    /**
     * 邮寄包裹标记类型：0 = 物品；1 = 发票；2 = 面试通知书
     */
    @SerializedName("goods_type")
    var goodsType: Int = 0

    /**
     * 快递状态:0 = 未寄送;1 = 已寄送
     */
    @SerializedName("express_status")
    var expressStatus: Int = EXPRESS_SATUTS_NO_GET

    /**
     * 快递类型
     */
    @SerializedName("express_type")
    var expressType: Int = 0

    companion object {

        /**
         * Codes for goodsType: 0 is an item, 1 an invoice, 2 an interview notice.
         */
        const val GOODS_TYPE_GOODS = 0
        const val GOODS_TYPE_INVOICE = 1
        const val GOODS_TYPE_INTERVIEW = 2

        /**
         * Codes for expressStatus: 0 means not sent, 1 means sent.
         */
        const val EXPRESS_SATUTS_NO_GET = 0
        const val EXPRESS_SATUTS_GET = 1
    }
}
