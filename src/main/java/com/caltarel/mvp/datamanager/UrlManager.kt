/*
 * Holds the app's server addresses: a fixed list of API hosts, and fixed base, website and mapi
 * addresses. It also holds H5 page links that saveH5Urls copies from SysConfig into shared
 * preferences. Page getters read those saved links and fall back to a string resource or an empty
 * string, while a few links come only from resources. The selected host is stored as an index, and
 * a mode view sits over it.
 */
package com.caltarel.mvp.datamanager

import com.caltarel.R
import com.caltarel.bean.result.sys.SysConfig
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SPUtil

object UrlManager {
    /**
     * Filled on the first getApiHosts call and kept for the object's lifetime.
     */
    private var apiHostsCache: ArrayList<String>? = null

    /**
     * The list runs in pairs, https before http, for development, test and production, at indexes
     * 0 to 5. The same list instance is returned each time, so a caller's changes to it persist.
     */
    fun getApiHosts(): ArrayList<String> {
        if (apiHostsCache == null) {
            apiHostsCache = arrayListOf("https://devapi.service.example"
                    , "http://devapi.service.example"
                    , "https://testapi.service.example"
                    , "http://testapi.service.example"
                    , "https://api.service.example"
                    , "http://api.service.example")
        }
        return apiHostsCache!!
    }

    fun saveH5Urls(url: SysConfig.H5Url?) {
        // A null argument writes nothing; otherwise all eleven links are overwritten with whatever
        // the config holds.
        url?.run {
            SPUtil.getInstance().putStringByResId(R.string.sp_balance_share, this.balanceShare)
            SPUtil.getInstance().putStringByResId(R.string.sp_balance_usage, this.balanceUsage)
            SPUtil.getInstance().putStringByResId(R.string.sp_coupon_usage, this.couponUsage)
            SPUtil.getInstance().putStringByResId(R.string.sp_interview_notify, this.interviewNotify)
            SPUtil.getInstance().putStringByResId(R.string.sp_invite_download, this.inviteDownload)
            SPUtil.getInstance().putStringByResId(R.string.sp_invite_reward, this.inviteReward)
            SPUtil.getInstance().putStringByResId(R.string.sp_product_share, this.mProductShare)
            SPUtil.getInstance().putStringByResId(R.string.sp_material_share, this.materialShare)
            SPUtil.getInstance().putStringByResId(R.string.sp_invite_friend, this.inviteFriend)
            SPUtil.getInstance().putStringByResId(R.string.sp_advice_add_url, this.adviceAdd)
            SPUtil.getInstance().putStringByResId(R.string.sp_qa_detail_url, this.qaDetail)
        }
    }

    /**
     * Returns the fixed production address with a trailing slash, whatever net host is stored.
     */
    fun getApiBaseUrl(): String {
        return "https://api.service.example" + ("/")
    }

    fun setNetHost(host: Int) {
        SPUtil.getInstance().putIntByResId(R.string.sp_net_host, host)
    }

    fun getNetHost(): Int {
        return SPUtil.getInstance().getIntByResId(R.string.sp_net_host, 2)
    }

    /** Settings' host mode: 1 development, 2 test, 3 production, each on its https host. */
    fun getMode(): Int = getNetHost() / 2 + 1

    /**
     * Inverse of getMode: modes 1, 2 and 3 store 0, 2 and 4, the https entries of getApiHosts.
     * getMode halves the stored value with integer division and adds 1, so a stored 5 still reads
     * as mode 3, and the unset fallback 2 reads as mode 2.
     */
    fun setMode(mode: Int) {
        setNetHost((mode - 1) * 2)
    }

    /**
     * Reads the saved link and passes the url_balance_usage resource string to SPUtil as the
     * fallback. The product share, invite reward and invite download getters follow the same
     * pattern.
     */
    fun getBalanceUsageUrl(): String {
        return SPUtil.getInstance().getStringByResId(R.string.sp_balance_usage,
                ResourceUtils.getString2(R.string.url_balance_usage))
    }

    fun getRefundExplainUrl(): String {
        return ResourceUtils.getString2(R.string.refund_explain_url)
    }

    fun getCouponUsageUrl(): String {
        return SPUtil.getInstance().getStringByResId(R.string.sp_coupon_usage,
                ResourceUtils.getString2(R.string.url_coupon_usage))
    }

    /**
     * The invite friend, material share, advice and QA getters fall back to an empty string
     * instead of a resource.
     */
    fun getInviteFriendUrl(): String {
        return SPUtil.getInstance().getStringByResId(R.string.sp_invite_friend, "")
    }

    fun getMaterialShareUrl(): String {
        return SPUtil.getInstance().getStringByResId(R.string.sp_material_share, "")
    }

    fun getProductShareUrl(): String {
        return SPUtil.getInstance().getStringByResId(R.string.sp_product_share,
                ResourceUtils.getString2(R.string.url_product_share))
    }

    fun getInviteRewardUrl(): String {
        return SPUtil.getInstance().getStringByResId(R.string.sp_invite_reward,
                ResourceUtils.getString2(R.string.url_invite_reward))
    }

    fun getInviteDownloadUrl(): String {
        return SPUtil.getInstance().getStringByResId(R.string.sp_invite_download,
                ResourceUtils.getString2(R.string.url_share_and_reduce))
    }

    fun getAdviceAddUrl(): String {
        return SPUtil.getInstance().getStringByResId(R.string.sp_advice_add_url, "")
    }

    fun getQaDetailUrl(): String {
        return SPUtil.getInstance().getStringByResId(R.string.sp_qa_detail_url, "")
    }

    /** The country visa guide page; saveH5Urls has no field for it, so it comes from resources. */
    fun getVisaStrategyUrl(): String {
        return ResourceUtils.getString2(R.string.url_visa_strategy)
    }

    /**
     * websiteUrl and mapiUrl are computed getters that return fixed addresses, not stored ones.
     */
    val websiteUrl
        get() = "http://www.service.example/"

    val mapiUrl
        get() = "https://mapi.mobile.example/"
}
