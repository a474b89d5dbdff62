/*
 * Builds and caches resubmission and document-upload fragments keyed by FragType. A caller gets a
 * factory from obtainInstance, asks createFragment to reuse or build a fragment, and uses
 * removeFragment or clearFragments to drop cached ones. The map is created lazily on the first
 * createFragment and discarded by clearFragments, so the next call starts with an empty cache.
 */
package com.caltarel.factory

import com.caltarel.base.fragment.BaseFragment
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.ui.activity.cancelvisa.ResubmitVisaCancellationElecDataFrag
import com.caltarel.ui.fragment.afterpay.ReSubmitApplicantFormFrag
import com.caltarel.ui.fragment.afterpay.ReSubmitElecDataUploadFrag
import com.caltarel.ui.fragment.afterpay.ReSubmitExpressDataFrag
import com.caltarel.ui.fragment.afterpay.ResubmitFrag
import com.caltarel.ui.fragment.dataupload.IdentityCardFrag
import com.caltarel.ui.fragment.dataupload.MarriageProofFrag
import com.caltarel.ui.fragment.dataupload.MultiDataUploadFrag
import com.caltarel.ui.fragment.dataupload.PassportFragment
import com.caltarel.ui.fragment.dataupload.PhotoFragment
import com.caltarel.ui.fragment.dataupload.SingleDataUploadFrag

/**
 * Fragment工厂类，用于复用Fragment
 */
class ReSubmitFragmentFactory private constructor() {
    /**
     * Null until the first createFragment. It holds at most one fragment per FragType, and only
     * for the seven types not excluded by the caching check.
     */
    private var fragments: MutableMap<FragType, BaseFragment>? = null

    companion object {
        private var instance: ReSubmitFragmentFactory? = null

        /**
         * Each call assigns a new factory to instance, so the cache belongs to the returned object
         * and is not shared with factories from earlier calls.
         */
        fun obtainInstance(): ReSubmitFragmentFactory {
            instance = ReSubmitFragmentFactory()
            return instance!!
        }
    }

    @JvmOverloads
    fun createFragment(position: FragType, obj: MaterialObj? = null): BaseFragment? {
        if (fragments == null) {
            fragments = HashMap()
        } else {
            // A cached fragment is returned as it is and obj is ignored, so a second
            // FRAG_REJECT_FRAG_SINGLE call with another MaterialObj still yields the fragment
            // built from the first one.
            val baseFragment = fragments!![position]
            if (baseFragment != null) {
                return baseFragment
            }
        }
        val fragment: BaseFragment = when (position) {
            FragType.FRAG_ELEC_DATA_UPLOAD -> ReSubmitElecDataUploadFrag()
            FragType.FRAG_APPLICANT_FORM -> ReSubmitApplicantFormFrag()
            FragType.FRAG_MAIL -> ReSubmitExpressDataFrag()
            FragType.FRAG_VISA_CANCELLATION_ELEC_DATA -> ResubmitVisaCancellationElecDataFrag()
            FragType.FRAG_RESUBMIT -> ResubmitFrag()
            // Material-based types need obj. When obj is null the method returns null without
            // building or caching anything.
            FragType.FRAG_REJECT_FRAG_SINGLE -> SingleDataUploadFrag.newInstance(obj ?: return null)
            FragType.FRAG_REJECT_FRAG_MULTI -> MultiDataUploadFrag.newInstance(obj ?: return null)
            FragType.FRAG_MARRIAGE_PROOF -> MarriageProofFrag.newInstance(obj ?: return null)
            FragType.FRAG_PASSPORT -> PassportFragment.newInstance(obj ?: return null)
            FragType.FRAG_IDENTITY_CARD -> IdentityCardFrag.newInstance(obj ?: return null)
            FragType.FRAG_PHOTO -> PhotoFragment.newInstance(obj ?: return null)
            FragType.FRAG_SINGLE_UPLOAD -> SingleDataUploadFrag.newInstance(obj ?: return null)
            FragType.FRAG_MULTI_UPLOAD -> MultiDataUploadFrag.newInstance(obj ?: return null)
        }
        // Six material types are never stored. Two FRAG_PASSPORT calls give two PassportFragment
        // objects, while two FRAG_MAIL calls give the same ResubmitExpressDataFrag.
        if (position != FragType.FRAG_MULTI_UPLOAD && position != FragType.FRAG_SINGLE_UPLOAD && position != FragType.FRAG_PHOTO && position != FragType.FRAG_IDENTITY_CARD && position != FragType.FRAG_PASSPORT && position != FragType.FRAG_MARRIAGE_PROOF) {
            fragments!![position] = fragment
        }
        return fragment
    }

    /**
     * Only drops the cache entry, so the next createFragment for this type builds a new fragment.
     */
    fun removeFragment(fragType: FragType) {
        if (fragments != null) {
            fragments!!.remove(fragType)
        }
    }

    fun clearFragments() {
        if (fragments != null) {
            fragments!!.clear()
            fragments = null
        }
    }

    /**
     * The when in createFragment covers every value without an else, so a new value needs a
     * matching branch there.
     */
    enum class FragType {
        FRAG_RESUBMIT, FRAG_ELEC_DATA_UPLOAD, FRAG_APPLICANT_FORM, FRAG_MAIL, FRAG_VISA_CANCELLATION_ELEC_DATA, FRAG_REJECT_FRAG_SINGLE,

        FRAG_REJECT_FRAG_MULTI, FRAG_MARRIAGE_PROOF, FRAG_PASSPORT, FRAG_IDENTITY_CARD, FRAG_PHOTO, FRAG_SINGLE_UPLOAD, FRAG_MULTI_UPLOAD
    }
}
