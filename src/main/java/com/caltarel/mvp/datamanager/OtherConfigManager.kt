/*
 * A singleton that keeps app settings in SPUtil preferences: server system config with bundled
 * defaults, per-country visa holiday caches, two 24-hour display gates and several form flags.
 * saveSysConfig stores what the server sends, and initDefaultConfig only fills keys that are still
 * empty. Holiday data is cached as JSON under a key made from a resource prefix and the country
 * id. The ids cached so far are kept in a dash-joined list, which lets clearHolidayCache blank
 * each entry. Both gates store epoch milliseconds as strings and compare them with the current
 * time.
 */
package com.caltarel.mvp.datamanager

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TextUtil
import com.google.gson.Gson
import com.caltarel.R
import com.caltarel.bean.result.sys.SysConfig
import com.caltarel.bean.result.user.VisaCountryHolidayDateQuery
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.visa.VisaCountryHolidayDateQueryProtocol
import com.caltarel.mvp.AddressUpdateManager
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SPUtil
import com.caltarel.utils.ThreadUtils
import java.util.Date

/**
 * 有关系统配置的管理类
 */

object OtherConfigManager {

    /**
     * The upload key and address URL are written even when empty, which overwrites older values.
     * The address update only starts for a non-empty URL, and the hotline and working time are
     * kept only when customerService is present.
     */
    fun saveSysConfig(config: SysConfig) {
        SPUtil.getInstance().putStringByResId(R.string.sp_upload_secret_key, config.uploadSecretKey)
        SPUtil.getInstance().putStringByResId(R.string.sp_addr_zip_url, config.addrZipUrl)
        if (!TextUtil.isEmpty(config.addrZipUrl)) {
            AddressUpdateManager.getInstance().update(config.addrZipUrl)
        }
        val customerService = config.customerService
        if (customerService != null) {
            SPUtil.getInstance().putStringByResId(R.string.sp_consumer_hotline, customerService.customerPhone)
            SPUtil.getInstance().putStringByResId(R.string.sp_working_time, customerService.workingTime)
        }
    }

    /** The upload secret saved from the system config (or its bundled default). */
    fun getOssAccessKeySecret(): String = SPUtil.getInstance().getStringByResId(R.string.sp_upload_secret_key, "")

    /**
     * 配置项保存初始化默认值
     */
    fun initDefaultConfig() {
        // Only empty values are replaced, so values already saved from the server survive.
        if (TextUtil.isEmpty(SPUtil.getInstance().getStringByResId(R.string.sp_upload_secret_key, ""))) {
            SPUtil.getInstance().putStringByResId(R.string.sp_upload_secret_key, ResourceUtils.getString2(R.string.upload_secret_key))
        }
        if (TextUtil.isEmpty(SPUtil.getInstance().getStringByResId(R.string.sp_consumer_hotline, ""))) {
            SPUtil.getInstance().putStringByResId(R.string.sp_consumer_hotline, ResourceUtils.getString2(R.string.consumer_hotline))
        }
    }

    /**
     * @return 获取上传加密用到的秘钥
     */
    val uploadSecretKey: String
        get() {
            // The bundled resource is used only when the key is absent; getOssAccessKeySecret
            // reads the same key but falls back to "".
            return SPUtil.getInstance().getStringByResId(R.string.sp_upload_secret_key, ResourceUtils.getString2(R.string.upload_secret_key))
        }

    /**
     * @return 获取工作时间
     */
    val workingTime: String
        get() {
            return SPUtil.getInstance().getStringByResId(R.string.sp_working_time, ResourceUtils.getString2(R.string.please_call_our))
        }

    /**
     * @return 获取客服电话
     */
    val consumerHotline: String
        get() {
            // With no stored hotline, this returns "".
            return SPUtil.getInstance().getStringByResId(R.string.sp_consumer_hotline, "")
        }

    fun clearHolidayCache() {
        // The list reads like "-12-34", because each append adds a leading "-"; the empty first
        // piece is filtered out below.
        var countryIdList = SPUtil.getInstance().getStringByResId(R.string.sp_cache_country_id_list, "")
        if (TextUtil.isEmpty(countryIdList)) {
            return
        }
        countryIdList.split('-').filter { !TextUtil.isEmpty(it) }.forEach {
            // Entries are blanked rather than removed, which makes the next lookup for that
            // country fetch again. The id list itself stays.
            SPUtil.getInstance().putString(it.toInt().holidayDataKey(), "")
        }
    }

    /**
     * 根据国家 id 获取节假日接口
     */
    fun getVisaCountryHolidayByCountryCode(cnt: Context, countryId: Int, callback: VisaCountryHolidayCallback, forceRefresh: Boolean) {
        // The preference read runs on the default pool. The cached result is delivered on the UI
        // thread, and the network request is subscribed from the pool thread.
        ThreadUtils.postToDefaultPool(object : Runnable {
            override fun run() {
                var vcHoliday: String? = SPUtil.getInstance().getString(countryId.holidayDataKey(), "")
                // forceRefresh skips a valid cache and always goes to the network.
                if (!TextUtil.isEmpty(vcHoliday) && !forceRefresh) {
                    ThreadUtils.runOnUiThread(object : Runnable {
                        override fun run() {
                            val vcHolidayDateQuery = Gson().fromJson<VisaCountryHolidayDateQuery>(vcHoliday, VisaCountryHolidayDateQuery::class.java)
                            callback.success(vcHolidayDateQuery.holidayDateList)
                        }
                    })
                } else {
                    VisaCountryHolidayDateQueryProtocol(countryId).executeWithLifecycle()
                        .subscribe(object : CommonSubscriber<VisaCountryHolidayDateQuery>(cnt, false) {
                            override fun success(data: VisaCountryHolidayDateQuery) {
                                val holidayStr = Gson().toJson(data)
                                // Only a successful response updates the cache; a failure leaves
                                // the old entry as it was.
                                SPUtil.getInstance().putString(countryId.holidayDataKey(), holidayStr)
                                val countryIdList = SPUtil.getInstance().getStringByResId(R.string.sp_cache_country_id_list, "")
                                // The split check keeps ids unique: with "-12" stored, id 34 gives
                                // "-12-34", while 12 again changes nothing.
                                if (!countryIdList.split('-').contains(countryId.toString())) {
                                    SPUtil.getInstance().putStringByResId(R.string.sp_cache_country_id_list, countryIdList + "-" + countryId)
                                }
                                callback.success(data.holidayDateList)
                            }

                            override fun failure(apiError: ApiErrorModel) {
                                // Failures go to netError with the API message only.
                                callback.netError(apiError.message)
                            }
                        })
                }
            }
        })
    }

    /**
     * The key is the resource prefix, "_" and the id, so country 34 gets prefix + "_34".
     */
    private fun Int.holidayDataKey(): String {
        return ResourceUtils.getString2(R.string.sp_visa_country_holiday_data) + "_" + this
    }

    /**
     * Stored as an int that defaults to 0; reset writes 0 back.
     */
    var location: Int
        set(location) {
            SPUtil.getInstance().putIntByResId(R.string.sp_location, location)
        }
        get() = SPUtil.getInstance().getIntByResId(R.string.sp_location, 0)

    var expired: Int
        set(value) {
            // Stored as an int that defaults to 0; getApplicantTip returns this same value.
            SPUtil.getInstance().putIntByResId(R.string.is_expired, value)
        }
        get() = SPUtil.getInstance().getIntByResId(R.string.is_expired, 0)

    /** Run at each start: the located province is looked up again. */
    fun reset() {
        location = 0
    }

    /** 1 shows the red dot on "My" applicants: the archives' stored expiry status. */
    fun getApplicantTip(): Int = expired

    /** Settings' cache clearing: the profession and charges prompts and the invite-trip count start over. */
    fun resetNeedProfession() {
        SPUtil.getInstance().putBooleanByResId(R.string.sp_need_profession, true)
    }

    fun resetNeedUpdateCharges() {
        SPUtil.getInstance().putBooleanByResId(R.string.sp_need_update_charges, true)
    }

    /**
     * The count is stored exactly as given, with no range check.
     */
    fun setInviteTripNum(num: Int) {
        SPUtil.getInstance().putIntByResId(R.string.sp_invite_trip_num, num)
    }

    /** The user has told why no answer helped; kept once the server accepted it. */
    fun markNoRecommendSubmitted() {
        SPUtil.getInstance().putBooleanByResId(R.string.sp_qa_no_recommend_submitted, true)
    }

    /**
     * 记录个人资料弹窗的展示时间
     */
    fun recordPersonalDataDialogTime() {
        // The current time is stored as epoch milliseconds in string form, which
        // shouldShowPersonalDataDialog parses back.
        SPUtil.getInstance().putStringByResId(R.string.sp_show_personal_data_dialog_time, "" + Date().time)
    }

    /**
     * 24小时内只显示一次个人资料弹窗
     */
    fun shouldShowPersonalDataDialog(): Boolean {
        val showTime = SPUtil.getInstance().getStringByResId(R.string.sp_show_personal_data_dialog_time, "")
        // With no time recorded, the dialog is shown.
        var isShow = TextUtil.isEmpty(showTime)
        if (isShow) {
            return true
        } else {
            val saveDate = showTime.toLongOrNull()
            if (saveDate != null) {
                val currentData = Date().time
                LogUtils.d("currentData:" + currentData + "    saveDate" + saveDate)
                // The gap must be strictly more than 86,400,000 ms: a dialog shown at t is allowed
                // again from t + 86,400,001.
                isShow = currentData - saveDate > 24 * 60 * 60 * 1000
                return isShow
            } else {
                // A value that does not parse as a long is cleared and treated as "show".
                clearPersonalDataDialogTime()
                return true
            }
        }
    }

    fun clearPersonalDataDialogTime() {
        SPUtil.getInstance().putStringByResId(R.string.sp_show_personal_data_dialog_time, "")
    }

    /**
     * 记录签证问答随机模块关闭时间
     */
    fun recordQaRandomModuleCloseTime() {
        SPUtil.getInstance().putStringByResId(R.string.sp_close_qa_random_module_time, "" + Date().time)
    }

    /**
     * 24小时内签证问答随机模块关闭后不再显示
     */
    fun isQaRandomModuleClosed(): Boolean {
        val closeTime = SPUtil.getInstance().getStringByResId(R.string.sp_close_qa_random_module_time, "")
        // With nothing recorded, this returns true.
        var isClosed = TextUtil.isEmpty(closeTime)
        if (isClosed) {
            return true
        } else {
            val saveDate = closeTime.toLongOrNull()
            if (saveDate != null) {
                val currentData = Date().time
                LogUtils.d("currentData:" + currentData + "    saveDate" + saveDate)
                // The result is true once more than 86,400,000 ms have passed since the recorded
                // close, and false within that window.
                isClosed = currentData - saveDate > 24 * 60 * 60 * 1000
                return isClosed
            } else {
                // A value that does not parse is cleared, and the method returns true.
                clearQaRandomModuleCloseTime()
                return true
            }
        }
    }

    fun clearQaRandomModuleCloseTime() {
        SPUtil.getInstance().putStringByResId(R.string.sp_close_qa_random_module_time, "")
    }

    /**
     * 保存护照签发地是否是用户手动选择的
     */
    fun setPassportSignAndIssuePlaceByUser(value: Int) {
        // The value is stored as an int, and its getter returns 0 when nothing was saved.
        SPUtil.getInstance().putIntByResId(R.string.sp_passport_sign_and_issue_place_by_user, value)
    }

    fun getPassportSignAndIssuePlaceByUser(): Int {
        return SPUtil.getInstance().getIntByResId(R.string.sp_passport_sign_and_issue_place_by_user, 0)
    }

    /**
     * 保存是否有长期居留签证
     */
    fun setLongTermResidence(data: Int) {
        // The value is stored as an int that defaults to 0 when read back.
        SPUtil.getInstance().putIntByResId(R.string.sp_long_term_residence, data)
    }

    fun getLongTermResidence(): Int {
        return SPUtil.getInstance().getIntByResId(R.string.sp_long_term_residence, 0)
    }

    /**
     * 保存是否有户口所在地
     */
    fun setDomicileLocation(data: Int) {
        // The value is stored as an int that defaults to 0 when read back.
        SPUtil.getInstance().putIntByResId(R.string.sp_domicile_location, data)
    }

    fun getDomicileLocation(): Int {
        return SPUtil.getInstance().getIntByResId(R.string.sp_domicile_location, 0)
    }

    /**
     * 保存用户点击查询过的国家列表
     */
    fun saveSearchCountryRecord(recordCountry: String) {
        // The whole record is one string that replaces the previous one; its format is up to the
        // caller.
        SPUtil.getInstance().putStringByResId(R.string.sp_search_country_record, recordCountry)
    }

    fun getSearchCountryRecord(): String {
        return SPUtil.getInstance().getStringByResId(R.string.sp_search_country_record, "")
    }

    /**
     * Results from the holiday lookup: success receives the date strings from holidayDateList, and
     * netError receives the API error message.
     */
    interface VisaCountryHolidayCallback {
        fun success(holidayDates: ArrayList<String>)

        fun netError(message: String)
    }
}
