/*
 * Builds data for the application form screen from the order activity's applicant and order. It
 * creates share parameters, applies signature updates received as JSON, reads the form URL and
 * makes a three-line applicant summary. A null activity gives empty or default values and does not
 * throw.
 */
package com.caltarel.mvp.presenter

import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.base.basevp.BaseUserOrderAct
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.applicant.IApplicationFormContract
import com.caltarel.utils.GetAssetsFileUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.ShareParam
import com.caltarel.utils.data.ApplicantUtils
import org.json.JSONObject

/**
 * describe：申请表Presenter
 */
class ApplicationFormPresenter(view: IApplicationFormContract.View) : BasePresenter<IApplicationFormContract.View>(view) {

    fun buildShareParam(act: BaseUserOrderAct?): ShareParam {
        val shareParam = ShareParam()
        val applicant = act?.applicant

        // For example, name "Li" and country "US" give "Li的US签证资料". Missing values become empty
        // strings.
        shareParam.title = (applicant?.applicantName ?: "")+ '的' + (act?.userOrder?.country ?: "")+"签证资料"
        // The share image is an asset, named by a string resource, that is copied to a file so its
        // path can be shared.
        shareParam.imagePath = GetAssetsFileUtils.copyAssetToFile(BaseApplication.appContext, ResourceUtils.getString2(R.string.icon_small_code_share));
        shareParam.type = ShareParam.ShareType.TEXT
        shareParam.url = applicant?.shareLink?.url
        shareParam.miniProgramPath = applicant?.shareLink?.wxaPath
        return shareParam
    }

    fun refreshSignature(s: String?, act: BaseUserOrderAct?) {
        // When TextUtil.isEmpty(s) holds, nothing is parsed and the application is left unchanged.
        if (TextUtil.isEmpty(s)) {
            return
        }
        LogUtils.d("refresh s>>$s")
        try {
            val jsonObject = JSONObject(s)
            // Both keys are read before anything is assigned. If either key is missing, the JSON
            // exception is caught and the application stays unchanged.
            val status = jsonObject.getInt("application_status")
            val signature = jsonObject.getString("signature")
            act?.applicant?.application?.let {
                it.applicationStatus = status
                it.signature = signature
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getApplicationUrl(act: BaseUserOrderAct?): String {

        return act?.applicant?.application?.applicationUrl ?: ""
    }

    fun getApplicantSummary(act: BaseUserOrderAct?): MutableList<String> {
        val applicantSummary = mutableListOf<String>()
        act?.let {
            val applicant = it.applicant
            // The summary has three entries: the name, the identity name and a short code. Empty
            // values are kept as "" so the positions stay fixed.
            val applicantId = applicant.orderApplicantId
            applicant.applicantName.let {
                applicantSummary.add(if (TextUtils.isEmpty(it)) "" else it)
            }
            ApplicantUtils.getIdentityName(applicant.identityId).let {
                applicantSummary.add(if (TextUtils.isEmpty(it)) "" else it)
            }
            val orderId = it.userOrder.userOrderId
            // last digit of each id, then the last two digits of their sum
            val s = (applicantId + orderId).toString()
            // For orderId 1234 and applicantId 567, the digits are 4 and 7 and the sum is 1801, so
            // the result is "4701".
            val str = "" + (orderId - orderId / 10 * 10) + (applicantId - applicantId / 10 * 10) + s.substring(s.length - 2, s.length)
            applicantSummary.add(if (TextUtils.isEmpty(str)) "" else str)
            // Returns from the method inside let. The return after the block is reached only when
            // act is null, and it gives an empty list.
            return applicantSummary
        }
        return applicantSummary
    }

    fun hasSignature(applicant: Applicant): Boolean {
        // True only when the application exists and TextUtil.isEmpty reports its signature as
        // non-empty.
        return !TextUtil.isEmpty(applicant.application?.signature)
    }
}
