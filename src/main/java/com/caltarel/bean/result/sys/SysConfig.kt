/*
 * Models the system configuration response that Gson fills from JSON, with nested Serializable
 * groups for updates, web page URLs, prices, coupons, customer service, the startup page and photo
 * quality checks. Every field has a starting value, so a missing key leaves an empty string, 0 or
 * null. Most nested groups start null; qualityCheck alone starts as an empty QualityCheck. Update
 * is also reused by AppVersionCheck.
 */
package com.caltarel.bean.result.sys

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 系统配置的Bean类
 */
open class SysConfig : Serializable {

    @SerializedName("addr_download_url")
    // 地址数据压缩包下载地址
    var addrZipUrl: String = ""

    @SerializedName("upload_secret_key")
    // 上传密钥
    var uploadSecretKey: String = ""

    /**
     * Also the type behind AppVersionCheck.update; null when the response has no update key.
     */
    @SerializedName("update")
    // 更新方案
    var update: Update? = null

    // 是否开屏广告
    @SerializedName("android_ad")
    var advertising: Int = 0

    @SerializedName("h5_url")
    var h5Url: H5Url? = null

    @SerializedName("price")
    var price: Price? = null


    @SerializedName("coupon")
    var coupon: Coupon? = null

    @SerializedName("startup")
    var startUp: StartUp? = null

    @SerializedName("customer_service")
    var customerService: CustomerService? = null

    // 保单购买提示
    @SerializedName("insurance_hint")
    var insuranceHint: String = ""

    // 证件照质检
    @SerializedName("quality_check")
    var qualityCheck: QualityCheck = QualityCheck()

    /**
     * Version fields default to an empty string and 0 flags, while android stays null without its
     * key, so it must be null-checked before its download details are read.
     */
    open class Update : Serializable {

        @SerializedName("latest_version")
        var latestVersion: String = ""

        @SerializedName("need_update")
        var needUpdate: Int = 0

        @SerializedName("force_update")
        var forceUpdate: Int = 0

        @SerializedName("android")
        var android: Android? = null

        class Android : Serializable {
            @SerializedName("update_content")
            var updateContent: String = ""

            @SerializedName("download_url")
            var downloadUrl: String = ""

            @SerializedName("md5")
            var md5: String = ""

            @SerializedName("size")
            var size: String = ""

            companion object {
                /**
                 * A fixed serialVersionUID keeps Java deserialization matching after edits to
                 * Android; classes here without one get a value the JVM derives from their shape.
                 */
                private const val serialVersionUID = 887422643848374767L
            }
        }

        companion object {
            private const val serialVersionUID = 887422643848374766L
        }
    }

    /**
     * Four optional min/max ranges for photo checks; each stays null until the JSON supplies its
     * key, so readers must handle a missing check.
     */
    class QualityCheck : Serializable {


        @SerializedName("head_pos")
        var headPos: PhotoCheckConfig? = null

        // 衣服
        @SerializedName("clothes")
        var clothes: PhotoCheckConfig? = null

        // 光线
        @SerializedName("light")
        var light: PhotoCheckConfig? = null

        // 亮度
        @SerializedName("brightness")
        var brightness: PhotoCheckConfig? = null

        /**
         * The template puts a backslash and n between entries rather than a line break; with only
         * headPos set to max 80 and min 20 it yields head_pos:max:80
         * min:20\nclothes:null\nlight:null\nbrightness:null on one line.
         */
        override fun toString(): String {
            return "head_pos:$headPos\\nclothes:$clothes\\nlight:$light\\nbrightness:$brightness"
        }

        /**
         * max and min both default to 0, so a range missing from the JSON reads as 0 to 0.
         */
        class PhotoCheckConfig : Serializable {
            @SerializedName("max")
            var max: Int = 0

            @SerializedName("min")
            var min: Int = 0

            override fun toString(): String {
                return "max:$max   min:$min"
            }

            companion object {
                private const val serialVersionUID = 887422643848370169L
            }
        }

        /**
         * Storage key names: brightness has separate MAX and MIN keys while the other checks have
         * one each, and SP_LIGHT alone is lowercase, so stored values are found only under these
         * exact strings.
         */
        companion object {

            const val SP_HEAD_POS = "HEAD_POS"

            /**
             * 证件照SP
             */
            const val SP_CLOTH = "CLOTH"
            const val SP_LIGHT = "light"
            const val SP_BRIGHTNESS_MAX = "BRIGHTNESS_MAX"
            const val SP_BRIGHTNESS_MIN = "BRIGHTNESS_MIN"
            private const val serialVersionUID = 887422643848370168L
        }
    }

    /**
     * Each web page address defaults to an empty string, so an absent key yields "" rather than
     * null and callers should test for emptiness.
     */
    class H5Url : Serializable {
        //余额使用说明
        @SerializedName("balance_usage")
        var balanceUsage: String = ""

        //优惠券使用说明
        @SerializedName("coupon_usage")
        var couponUsage: String = ""

        //添加建议
        @SerializedName("advice_add")
        var adviceAdd: String = ""

        //面签通知
        @SerializedName("interview_notify")
        var interviewNotify: String = ""


        //常见问题
        @SerializedName("qa_detail")
        var qaDetail: String = ""

        @SerializedName("invite_friend")
        var inviteFriend: String = ""

        @SerializedName("invite_download")
        var inviteDownload: String = ""

        @SerializedName("product_share")
        var productShare: String = ""

        @SerializedName("m_product_share")
        var mProductShare: String = ""

        @SerializedName("balance_share")
        var balanceShare: String = ""

        @SerializedName("material_share")
        var materialShare: String = ""

        @SerializedName("invite_reward")
        var inviteReward: String = ""
    }

    /**
     * Amounts are Int and default to 0 when the key is missing, so a 0 price cannot be told apart
     * from an absent one.
     */
    class Price : Serializable {
        //发票金额
        @SerializedName("invoice_price")
        var invoicePrice: Int = 0

        //面签更改的价格
        @SerializedName("interview_change_price")
        var interviewChangePrice: Int = 0

        @SerializedName("pickup_service_price")
        var pickupServicePrice: Int = 0
    }

    /**
     * Limits and amounts default to 0 when absent; shareOption is an Int switch whose values are
     * left to its readers.
     */
    class Coupon : Serializable {

        //可分享的最大优惠值
        @SerializedName("max_reduce")
        var maxReduce: Int = 0

        //邀请好友可获得优惠券金额
        @SerializedName("invite_balance")
        var inviteBalance: Int = 0

        //邀请好友可获得最大数量
        @SerializedName("invite_max_times")
        var inviteMaxTimes: Int = 0

        //注册用户可获取优惠券
        @SerializedName("register_balance")
        var registerBalance: Int = 0

        //可获取最大优惠券数
        @SerializedName("register_max_times")
        var registerMaxTimes: Int = 0

        //分享所得优惠券金额
        @SerializedName("share_reduce")
        var shareReduce: Int = 0

        //优惠券分享上限开关
        @SerializedName("share_option")
        var shareOption: Int = 0

        @SerializedName("invite_friend_popup")
        var inviteFriendPopup: String = ""
    }

    class CustomerService : Serializable {
        @SerializedName("customer_phone")
        var customerPhone: String = ""

        @SerializedName("working_time")
        var workingTime: String = ""
    }

    /**
     * 启动页配置
     */
    class StartUp : Serializable {

        @SerializedName("img")
        var img: String = ""

        @SerializedName("jump")
        var jump: Int = 0

        @SerializedName("url")
        var url: String = ""

        /**
         * Left as a raw JsonObject, like PushInfo.args, so whoever reads it decides its shape.
         */
        @SerializedName("args")
        var args: JsonObject? = null

        override fun toString(): String {
            return "StartUp(img='$img', jump=$jump, url='$url', args=$args)"
        }
    }
}
