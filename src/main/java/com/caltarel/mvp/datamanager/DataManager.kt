/*
 * A process-wide singleton that lazily builds the app version, a random nonce and a request
 * signature, and hands out the config managers. It reads user values from SharedPreferences
 * through SPUtil and caches answers per question as JSON. initAppInfo is the only place that fills
 * APP_VERSION and oData. sign and getAppVersion call it when their value is empty or the text
 * "null", and every run also stores a fresh noncestr. The answer cache is one SpAnswerInfoList
 * JSON string under a single key, which is read, edited and rewritten whole.
 */
package com.caltarel.mvp.datamanager

import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TextUtil
import com.google.gson.Gson
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.bean.result.sys.SysConfig
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import com.caltarel.bean.sp.SpAnswerInfo
import com.caltarel.bean.sp.SpAnswerInfoList
import com.caltarel.bean.sp.SpQuizInfo
import com.caltarel.utils.ApkUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SPUtil
import com.caltarel.utils.SignUtils
import com.caltarel.utils.StringUtils
import java.util.ArrayList

/**
 * function:全局数据管理类，功能包括：
 *  1.管理全局配置（无后端请求）
 *  2.对上提供简单的数据获取接口
 */
object DataManager {

    private val TAG = DataManager::class.java.simpleName
    private var APP_VERSION = ""
    /** 平台类型：Android=1  */
    private var PLATFORM_TYPE = 1
    private var oData = ""


    val nonceStr: String
        get() = SPUtil.getInstance().getString("noncestr", "")
    val sign: String
        get() {
            // When TextUtil.isEmpty(oData) holds or oData is the text "null", this rebuilds everything
            // and regenerates noncestr. Read nonceStr after sign so both come from the same run.
            if (TextUtil.isEmpty(oData) || TextUtils.equals(oData, "null")) {
                initAppInfo()
            }
            return oData
        }

    val platformType: Int
        get() = PLATFORM_TYPE

    /**
     * 获取Url管理
     */
    val urlManager: UrlManager = UrlManager

    /**
     * 获取质检配置管理
     */
    val qualityCheckConfigManager: QualityCheckConfigManager = QualityCheckConfigManager

    /**
     * 获取所有价格管理
     */
    val priceConfigManager: PriceConfigManager = PriceConfigManager

    /**
     * 升级管理
     */
    private val updateManager: UpdateManager = UpdateManager

    val otherConfigManager: OtherConfigManager = OtherConfigManager

    val bindWx
        get() = SPUtil.getInstance().getIntByResId(R.string.sp_bind_wx, 0)

    val wxNickname
        get() = SPUtil.getInstance().getStringByResId(R.string.sp_wx_nickname, "")


    val extraParams = HashMap<String, String>()

    /** The user's coupons as the home search bar shows them (its coupon icon shows while count > 0). */
    val couponInfo = CouponInfo()

    class CouponInfo {
        var count: Int = 0
    }

    /**
     * Empty until applySysConfig runs. It is held only in memory, so in a new process it stays
     * empty until the config is applied again.
     */
    val insuranceHint: String
        get() = _insuranceHint
    private  var _insuranceHint = ""

    /**
     * 初始化appVersion、noncestr和签名
     */
    fun initAppInfo() {
        APP_VERSION = ApkUtils.getVersionName(BaseApplication.getAppContext())
        PLATFORM_TYPE = 1
        // A new 16-letter nonce is stored before buildSignature runs, so anything that reads
        // noncestr during signing sees this run's value.
        SPUtil.getInstance().putString("noncestr", StringUtils.getRandomString(16, StringUtils.TYPE.LETTER))
        oData = SignUtils.buildSignature()
        otherConfigManager.initDefaultConfig()
        LogUtils.d(TAG, "appver=" + APP_VERSION + "   platform=" + PLATFORM_TYPE)
    }

    /**
     * The initAppInfo fallback also regenerates the nonce and signature, so the first read while
     * the version is empty replaces any earlier noncestr.
     */
    fun getAppVersion(): String {
        if (TextUtil.isEmpty(APP_VERSION) || TextUtils.equals(APP_VERSION, "null")) {
            initAppInfo()
        }
        return APP_VERSION
    }


    /**
     * These user getters read SharedPreferences on every access and return 0 or an empty string
     * when the key is absent.
     */
    val token: String
        get() = SPUtil.getInstance().getStringByResId(R.string.sp_token, "")

    val userAccountId2: Int
        get() = SPUtil.getInstance().getIntByResId(R.string.sp_user_account_id, 0)

    val userCode: String
        get() = SPUtil.getInstance().getString(ResourceUtils.getString2(R.string.sp_user_code), "")

    /**
     * 获取推送注册ID
     */
    val jpushRegistrationId: String
        get() = SPUtil.getInstance().getString(ResourceUtils.getString2(R.string.jpush_registration_id), "")

    val nickname: String
        get() = SPUtil.getInstance().getStringByResId(R.string.sp_nickname, "")

    val avatar: String
        get() = SPUtil.getInstance().getStringByResId(R.string.sp_avatar, "")

    val loginPhone: String
        get() = SPUtil.getInstance().getStringByResId(R.string.sp_user_login_phone, "")

    /**
     * 获取是否加入过营销活动
     */
    val advertising: Int
        get() = SPUtil.getInstance().getIntByResId(R.string.sp_advertising, 0)

    /**
     * 更新整个系统配置
     */
    fun applySysConfig(sysConfig: SysConfig) {
        // Only the insurance hint is kept in this object. Each other part goes to its manager, and
        // advertising is written to SharedPreferences, where the advertising getter reads it.
        _insuranceHint = sysConfig.insuranceHint
        otherConfigManager.saveSysConfig(sysConfig)
        priceConfigManager.saveConfig(sysConfig)
        updateManager.saveUpdateConfig(sysConfig)
        urlManager.saveH5Urls(sysConfig.h5Url)
        qualityCheckConfigManager.saveConfig(sysConfig.qualityCheck)
        SPUtil.getInstance().putIntByResId(R.string.sp_advertising, sysConfig.advertising)
    }

    /**
     * 获取资料过期时间
     */
    fun getArchivesExpire(): Int {
        return SPUtil.getInstance().getIntByResId(R.string.sp_archives_expire, 0)
    }

    /**
     * 设置资料过期时间
     */
    fun setArchivesExpire(time: Int) {
        SPUtil.getInstance().putInt(ResourceUtils.getString2(R.string.sp_archives_expire), time)
    }

    /**
     * 创建请求参数map
     */
    fun buildRequestParams(): HashMap<String, String> {
        // Builds a new map on each call. For account 42 it holds user_account_id "42",
        // platform_type "1" and the current version. With no stored account the id is "0".
        val params = HashMap<String, String>()
        val userId = userAccountId2
        params["user_account_id"] = userId.toString() + ""
        params["version"] = getAppVersion()
        params["platform_type"] = platformType.toString() + ""
        return params
    }

    fun saveQuizInfo(spQuizInfo: SpQuizInfo) {
        // Replaces the whole stored quiz entry, so only one quiz is kept.
        SPUtil.getInstance().putStringByResId(R.string.sp_cache_user_quiz, Gson().toJson(spQuizInfo))
    }

    /**
     * Keeps at most one cached answer per question, for a single account, in one JSON list.
     */
    fun saveAnswerInfo(spAnswerInfo: SpAnswerInfo) {
        var jsonString: String = SPUtil.getInstance().getStringByResId(R.string.sp_cache_user_answer, "")
        if (TextUtil.isEmpty(jsonString)) {
            val spAnswerInfoList: MutableList<SpAnswerInfo> = ArrayList<SpAnswerInfo>()
            spAnswerInfoList.add(spAnswerInfo)
            jsonString = Gson().toJson(SpAnswerInfoList(spAnswerInfoList))
            SPUtil.getInstance().putStringByResId(R.string.sp_cache_user_answer, jsonString)
            return
        }
        // Gson throws on malformed JSON, so a corrupted stored string makes this call fail instead
        // of resetting the list.
        val spAnswerInfoList: SpAnswerInfoList = Gson().fromJson<SpAnswerInfoList>(jsonString, SpAnswerInfoList::class.java!!)
        val infoList = spAnswerInfoList.spAnswerInfoList
        if (!infoList.isEmpty()) {
            // Only the first entry's account is compared, since the list holds one account.
            // Example: entries stored for account 7 while account 8 saves question 3 leaves just
            // [3].
            if (infoList.get(0).userAccountId != userAccountId2) {
                infoList.clear()
            } else {
                // Iterates over a copy so that removing from infoList cannot break the loop. The
                // same account saving question 2 again turns [1, 2] into [1, new 2].
                for (info in ArrayList(infoList)) {
                    if (info.questionId == spAnswerInfo.questionId) {
                        infoList.remove(info)
                    }
                }
            }
        }
        // A new or replaced answer always goes to the end of the list.
        infoList.add(spAnswerInfo)
        jsonString = Gson().toJson(spAnswerInfoList)
        SPUtil.getInstance().putStringByResId(R.string.sp_cache_user_answer, jsonString)
    }

    /**
     * Removes every entry for the question without checking the account, and rewrites the list
     * even when nothing matched. A null qaQuestion removes nothing.
     */
    fun removeAnswerInfo(qaQuestionAndAnswer: QaQuestionAndAnswer) {
        val jsonString: String = SPUtil.getInstance().getStringByResId(R.string.sp_cache_user_answer, "")
        if (TextUtil.isEmpty(jsonString)) {
            //Empty
            return
        }
        val spAnswerInfoList: SpAnswerInfoList = Gson().fromJson<SpAnswerInfoList>(jsonString, SpAnswerInfoList::class.java!!)
        val infoList = spAnswerInfoList.spAnswerInfoList
        if (infoList.isEmpty()) {
            return
        }
        for (info in ArrayList(infoList)) {
            val qaQuestion = qaQuestionAndAnswer.qaQuestion
            if (qaQuestion != null && info.questionId == qaQuestion.qaQuestionId) {
                infoList.remove(info)
            }
        }
        SPUtil.getInstance().putStringByResId(R.string.sp_cache_user_answer, Gson().toJson(spAnswerInfoList))
    }

    /**
     * Returns the first entry for questionId, or null when nothing is stored, the list is empty,
     * or the list belongs to another account.
     */
    fun findAnswerInfo(questionId: Int): SpAnswerInfo? {
        val jsonString: String = SPUtil.getInstance().getStringByResId(R.string.sp_cache_user_answer, "")
        //检查
        if (TextUtil.isEmpty(jsonString)) {
            return null
        }
        val spAnswerInfoList: SpAnswerInfoList = Gson().fromJson<SpAnswerInfoList>(jsonString, SpAnswerInfoList::class.java!!)
        val infoList = spAnswerInfoList.spAnswerInfoList
        if (infoList.isEmpty()) {
            return null
        }
        if (infoList[0].userAccountId != userAccountId2) {
            // This clears only the parsed copy. Nothing is written back, so the stored list stays
            // until saveAnswerInfo replaces it.
            infoList.clear()
            return null
        }
        for (answerInfo in infoList) {
            if (answerInfo.questionId == questionId) {
                return answerInfo
            }
        }
        return null
    }
}
