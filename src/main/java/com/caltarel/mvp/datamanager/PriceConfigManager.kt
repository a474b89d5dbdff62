/*
 * Copies the price and coupon sections of a SysConfig into shared preferences and reads them back
 * with fixed fallbacks for keys never written. Until saveConfig has run with those sections, every
 * getter returns its fallback rather than a server value.
 */
package com.caltarel.mvp.datamanager

import com.caltarel.R
import com.caltarel.bean.result.sys.SysConfig
import com.caltarel.utils.SPUtil

object PriceConfigManager {
    fun saveConfig(config: SysConfig) {
        // A null section writes nothing, so values saved by an earlier config stay in place.
        config.price?.run {
            SPUtil.getInstance().putIntByResId(R.string.sp_interview_time_change_fee, this.interviewChangePrice)
            SPUtil.getInstance().putIntByResId(R.string.sp_invoice_price, this.invoicePrice)
            SPUtil.getInstance().putIntByResId(R.string.sp_pickup_service_price, this.pickupServicePrice)
        }

        config.coupon?.run {
            SPUtil.getInstance().putIntByResId(R.string.sp_invite_balance, this.inviteBalance)
            SPUtil.getInstance().putIntByResId(R.string.sp_share_reduce, this.shareReduce)
            SPUtil.getInstance().putIntByResId(R.string.sp_max_reduce, this.maxReduce)
            SPUtil.getInstance().putStringByResId(R.string.sp_invite_friend_popup, this.inviteFriendPopup)
            SPUtil.getInstance().putIntByResId(R.string.sp_register_balance, this.registerBalance)
            SPUtil.getInstance().putIntByResId(R.string.sp_register_max_times, this.registerMaxTimes)
            SPUtil.getInstance().putIntByResId(R.string.sp_invite_max_times, this.inviteMaxTimes)
        }
    }

    fun getInvoicePrice(): Int {
        return SPUtil.getInstance().getIntByResId(R.string.sp_invoice_price, 1000)
    }

    fun getInterviewTimeChangeFee(): Int {
        // The invoice price and the interview change fee have nonzero fallbacks, 1000 and 10_000;
        // every other int getter here falls back to 0. The two fees therefore return a usable
        // price before any config is saved.
        return SPUtil.getInstance().getIntByResId(R.string.sp_interview_time_change_fee, 10_000)
    }

    fun getInviteFriendPopup(): String {
        return SPUtil.getInstance().getStringByResId(R.string.sp_invite_friend_popup, "")
    }

    /** Balance a user is awarded per friend invited (the coupon section's inviteBalance). */
    fun getAwardBalance(): Int {
        return SPUtil.getInstance().getIntByResId(R.string.sp_invite_balance, 0)
    }

    /** How often the user may still redeem their own invite code; 0 until set. */
    val selfInviteCount: Int
        get() = SPUtil.getInstance().getIntByResId(R.string.sp_self_invite_count, 0)

    fun getShareReduce(): Int {
        return SPUtil.getInstance().getIntByResId(R.string.sp_share_reduce, 0)
    }

    fun getMaxReduce(): Int {
        return SPUtil.getInstance().getIntByResId(R.string.sp_max_reduce, 0)
    }

    fun getRegisterTotal(): Int {
        // Multiplies the stored per-registration balance by the stored maximum count: with 500 and
        // 3 saved it returns 1500, and if either was never saved the result is 0.
        return SPUtil.getInstance().getIntByResId(R.string.sp_register_balance, 0) * SPUtil.getInstance().getIntByResId(R.string.sp_register_max_times, 0)
    }
}
