/*
 * Holds one insurance product that Gson fills from snake_case JSON keys. maxClaimShow formats
 * maxClaim for display, and two lookups pick a FeeDesc rule from feeDescList by a day count, each
 * falling back to the list's first entry and returning null when the list is null or empty.
 */
package com.caltarel.bean.result.insurance

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** 投保单-保险接口-保险产品-列表-价格方案-产品对象
 */
class RecommendProductInsurance : Serializable {

    // 保险公司名称
    @SerializedName("company_name")
    var companyName: String = ""
    // 保险产品名称
    @SerializedName("insurance_name")
    var insuranceName: String = ""
    // 保险公司图标
    @SerializedName("company_logo")
    var companyLogo: String = ""
    // 是否是这个保险公司的默认产品
    @SerializedName("is_default")
    var default: Int = 0
    // 保障产品序号
    var index = 0
    // 保障最大赔付金额，单位分
    @SerializedName("max_claim")
    var maxClaim: Int = 0
    // 保障时最小费用，单位分
    @SerializedName("min_fee")
    var minFee: Int = 0
    // 保险能保障的最大天数
    @SerializedName("max_protect_days")
    var maxProtectDays: Int = 0

    /**
     * 获取格式化后的最大理赔金额
     */
    val maxClaimShow: String
        get() = if (maxClaim <= 0) {
            // Non-positive amounts show as "0"; below 1000000 the value is divided by 100, e.g.
            // 500000 gives "5000"; otherwise it is divided by 1000000 with integer truncation and
            // suffixed 万, e.g. 2500000 gives "2万".
            0.toString()
        } else if (maxClaim < 1000000) {
            (maxClaim / 100).toString() + ""
        } else {
            (maxClaim / 1000000).toString() + "万"
        }
    // 投保单号
    @SerializedName("case_code")
    var caseCode: String = ""
    // 保险详情页地址
    @SerializedName("insurance_detail_url")
    var insuranceDetailUrl: String = ""
    // 保险保单地址
    @SerializedName("clause_url")
    var clauseUrl: String = ""
    // 投保声明
    @SerializedName("declare_url")
    var declareUrl: String = ""
    // 保险理赔需要资料
    @SerializedName("claim_url")
    var claimUrl: String = ""
    // 动态规则产品具有的规则
    @SerializedName("fee_desc")
    var feeDescList: ArrayList<FeeDesc>? = null

    // 是否已经被选择了
    var select: Boolean = false

    /**
     * 找到对应可供选择的天数的保费
     */
    fun getFreeDaysFeeDesc(closeFinishDays: Int): FeeDesc? {
        if (feeDescList != null && !feeDescList!!.isEmpty()) {
            var feeDesc: FeeDesc? = feeDescList!![0]
            for (j in feeDescList!!.indices) {
                //如果是包含关系(0)，当结束日在这个列表中，之间跳出
                if (feeDescList!![j].step == 0 && (feeDescList!![j].min <= closeFinishDays) && (feeDescList!![j].max >= closeFinishDays)) {
                    // A step-0 entry whose inclusive min..max holds the day count is taken at
                    // once.
                    feeDesc = feeDescList!![j]
                    break
                } else if (feeDescList!![j].step != 0) {
                    if (feeDescList!![j].min <= closeFinishDays) {
                        // Nonzero-step entries with min at or below the day count keep replacing
                        // the choice, so with mins 1 and 5 and 7 days the second wins.
                        feeDesc = feeDescList!![j]
                    }
                } else {
                    // A step-0 entry that misses the day count ends the scan, keeping the choice
                    // so far.
                    break
                }
            }
            return feeDesc
        }
        return null
    }

    /**
     * 通过天数找到对应的feeDesp规则
     */
    fun findProtectDaysFeeDesc(protectDays: Int): FeeDesc? {
        if (feeDescList != null && !feeDescList!!.isEmpty()) {
            var desp: FeeDesc? = feeDescList!![0]
            // A step-0 entry outside the range is skipped here rather than ending the scan.
            for (j in feeDescList!!.indices) {
                //如果是包含关系(0)，当结束日在这个列表中，之间跳出
                if (feeDescList!![j].step == 0) {
                    //当结束日，小于等于这个大的天数，并且大于这个最小的天数
                    if (protectDays in feeDescList!![j].min..feeDescList!![j].max) {
                        desp = feeDescList!![j]
                        break
                    }
                } else {
                    // The first nonzero-step entry reached is returned without checking its min or
                    // max.
                    desp = feeDescList!![j]
                    break
                }
            }
            return desp
        }
        return null
    }

    override fun toString(): String {
        // Company name, logo and most URLs are left out.
        return "RecommendProductInsurance(default=$default, " +
                "insuranceName='$insuranceName', " +
                "maxClaim=$maxClaim, " +
                "minFee=$minFee, " +
                "maxProtectDays=$maxProtectDays, " +
                "caseCode='$caseCode', " +
                "insuranceDetailUrl=$insuranceDetailUrl, " +
                "feeDesc=$feeDescList)"
    }
}
