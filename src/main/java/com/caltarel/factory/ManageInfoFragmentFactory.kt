/*
 * Maps each FragType to a fragment for the applicant information flow. Application list, order
 * pay, interview date, data upload list and manage info fragments are cached and reused.
 * Application form, upload detail and the six material upload fragments are built anew on every
 * call, and those six need a non-null MaterialObj. removeFragment drops one cached entry and clear
 * drops the whole map, after which getFragment starts from an empty cache. getInstance returns a
 * new factory on every call, so fragments are only reused through the same factory reference.
 */
package com.caltarel.factory

import com.blankj.utilcode.util.LogUtils
import com.caltarel.base.fragment.BaseFragment
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.ui.fragment.beforepay.ApplicantApplicationListFrag
import com.caltarel.ui.fragment.beforepay.ApplicationFormFrag
import com.caltarel.ui.fragment.beforepay.DataUpLoadListFrag
import com.caltarel.ui.fragment.beforepay.DataUploadDetailFrag
import com.caltarel.ui.fragment.beforepay.ManageInfoFrag
import com.caltarel.ui.fragment.beforepay.NewInterviewDateSelectFrag
import com.caltarel.ui.fragment.beforepay.OrderPayFrag
import com.caltarel.ui.fragment.dataupload.IdentityCardFrag
import com.caltarel.ui.fragment.dataupload.MarriageProofFrag
import com.caltarel.ui.fragment.dataupload.MultiDataUploadFrag
import com.caltarel.ui.fragment.dataupload.PassportFragment
import com.caltarel.ui.fragment.dataupload.PhotoFragment
import com.caltarel.ui.fragment.dataupload.SingleDataUploadFrag

import java.util.HashMap

class ManageInfoFragmentFactory private constructor() {
    /**
     * Null until the first getFragment and again after clear; getFragment recreates it when
     * needed.
     */
    private var fragmentCache: MutableMap<FragType, BaseFragment>? = null

    @JvmOverloads
    fun getFragment(position: FragType, material: MaterialObj? = null): BaseFragment? {
        if (fragmentCache == null) {
            fragmentCache = HashMap()
        }
        // A hit returns before material is read; no type that gets cached uses material.
        var fragment: BaseFragment? = fragmentCache!![position]
        if (fragment != null) {
            return fragment
        }
        // Exhaustive over FragType, so fragment is never null here; the material branches throw
        // NullPointerException when material is null.
        fragment = when (position) {
            FragType.FRAG_APPLICATION_FORM_LIST -> ApplicantApplicationListFrag()
            FragType.FRAG_ORDER_PAY -> OrderPayFrag()
            FragType.FRAG_INTERVIEW_DATE_SELECT -> NewInterviewDateSelectFrag()
            FragType.FRAG_DATA_UPLOAD -> DataUpLoadListFrag()
            FragType.FRAG_DATA_UPLOAD_DETAIL -> DataUploadDetailFrag()
            FragType.FRAG_APPLICATION_FORM -> ApplicationFormFrag()
            FragType.FRAG_MANAGE_INFO -> ManageInfoFrag()
          /*************以下为单数据和多数据Fragment******************/
            //结婚证
            FragType.FRAG_MARRIAGE_PROOF -> MarriageProofFrag.newInstance(material!!)
            //护照
            FragType.FRAG_PASSPORT -> PassportFragment.newInstance(material!!)
            //身份证
            FragType.FRAG_IDENTITY_CARD -> IdentityCardFrag.newInstance(material!!)
            //照片
            FragType.FRAG_PHOTO -> PhotoFragment.newInstance(material!!)
            //单个数据上传框
            FragType.FRAG_SINGLE_UPLOAD -> SingleDataUploadFrag.newInstance(material!!)
            //多个数据上传框
            FragType.FRAG_MULTI_UPLOAD -> MultiDataUploadFrag.newInstance(material!!)
        }
        //以下类型每次新建，不放入缓存
        if (position != FragType.FRAG_MULTI_UPLOAD
                && position != FragType.FRAG_SINGLE_UPLOAD
                && position != FragType.FRAG_APPLICATION_FORM
                && position != FragType.FRAG_PHOTO
                && position != FragType.FRAG_IDENTITY_CARD
                && position != FragType.FRAG_PASSPORT
                && position != FragType.FRAG_MARRIAGE_PROOF
                && position != FragType.FRAG_DATA_UPLOAD_DETAIL) {
            // Reached for the five cached types only: FRAG_ORDER_PAY requested twice returns one
            // instance, while FRAG_PASSPORT requested twice gives two. A new enum constant is
            // cached unless it is added to the list above.
            fragmentCache!!.put(position, fragment)
        }
        return fragment
    }

    fun removeFragment(fragId: FragType) {
        if (fragmentCache == null) return
        // Does nothing when the map is absent or lacks the entry; the next getFragment for that
        // type builds a new fragment.
        if (fragmentCache!![fragId] != null)
            fragmentCache!!.remove(fragId)
    }

    fun clear() {
        if (fragmentCache != null) {
            LogUtils.d(tag, "清空了ManageInfoFragmentFactory中存放的数据")
            fragmentCache!!.clear()
            // Setting the map to null as well as clearing it makes the next getFragment create a
            // new map.
            fragmentCache = null
        }
    }


    enum class FragType {
        FRAG_DATA_UPLOAD,
        FRAG_APPLICATION_FORM_LIST,
        FRAG_INTERVIEW_DATE_SELECT,
        FRAG_ORDER_PAY,
        FRAG_DATA_UPLOAD_DETAIL,
        FRAG_MARRIAGE_PROOF,
        FRAG_PASSPORT,
        FRAG_IDENTITY_CARD,
        FRAG_PHOTO,
        FRAG_APPLICATION_FORM,
        FRAG_SINGLE_UPLOAD,
        FRAG_MULTI_UPLOAD,
        FRAG_MANAGE_INFO
    }

    companion object {
        private var instance: ManageInfoFragmentFactory? = null

        private val tag = ManageInfoFragmentFactory::class.java.simpleName

        fun getInstance(): ManageInfoFragmentFactory {
            // Each call makes a new factory with an empty cache and replaces the one stored
            // before.
            instance = ManageInfoFragmentFactory()
            return instance!!
        }
    }


}
