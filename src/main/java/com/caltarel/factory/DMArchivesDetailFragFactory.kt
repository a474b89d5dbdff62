/*
 * Turns an integer type code into a fragment. Codes 0 and 100 build archive screens that are
 * cached and returned again on later calls. Codes 2 to 7 wrap the given material in a new upload
 * fragment every time, and any other code gives null. getInstance builds a fresh factory on each
 * call, so the cache is only shared by callers holding the same factory.
 */
package com.caltarel.factory

import com.caltarel.base.fragment.BaseFragment
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.ui.fragment.archives.DMApplicantArchivesDetailFrag
import com.caltarel.ui.fragment.archives.DMArchivesElecFrag
import com.caltarel.ui.fragment.dataupload.IdentityCardFrag
import com.caltarel.ui.fragment.dataupload.MarriageProofFrag
import com.caltarel.ui.fragment.dataupload.MultiDataUploadFrag
import com.caltarel.ui.fragment.dataupload.PassportFragment
import com.caltarel.ui.fragment.dataupload.PhotoFragment
import com.caltarel.ui.fragment.dataupload.SingleDataUploadFrag

import java.util.HashMap

class DMArchivesDetailFragFactory {

    /**
     * Created on the first createFragment call, and only ever holds entries for codes 0 and 100.
     */
    private var fragmentCache: MutableMap<Int, BaseFragment>? = null

    @JvmOverloads
    fun createFragment(type: Int, material: MaterialObj? = null): BaseFragment? {
        val fragment: BaseFragment?
        if (fragmentCache == null) {
            fragmentCache = HashMap<Int, BaseFragment>()
        } else {
            // Only codes 0 and 100 can be found here; for example, a second createFragment(0)
            // returns the first DMArchivesElecFrag.
            val cacheFrag = fragmentCache!![type]
            if (cacheFrag != null) return cacheFrag
        }
        // Codes 2 to 7 need a non-null material, since the !! throws NullPointerException when it
        // is missing.
        fragment = when (type) {
            //档案页面
            0 -> {
                val k = DMArchivesElecFrag()
                fragmentCache!!.put(type, k)
                k
            }
            //文书详情
            100 -> {
                val k = DMApplicantArchivesDetailFrag()
                fragmentCache!!.put(type, k)
                k
            }
        /*************以下为单数据和多数据Fragment******************/
        //结婚证
            2 -> MarriageProofFrag.newInstance(material!!)
        //护照
            3 -> PassportFragment.newInstance(material!!)
        //身份证
            4 -> IdentityCardFrag.newInstance(material!!)
        //照片
            5 -> PhotoFragment.newInstance(material!!)
        //单个数据上传框
            6 -> SingleDataUploadFrag.newInstance(material!!)
        //多个数据上传框
            7 -> MultiDataUploadFrag.newInstance(material!!)
            else -> null
        }
        return fragment
    }


    companion object {
        private var instance: DMArchivesDetailFragFactory? = null

        fun getInstance(): DMArchivesDetailFragFactory {
            // Replaces the stored factory on every call, so a cache filled through an earlier
            // factory is not reused.
            instance = DMArchivesDetailFragFactory()
            return instance as DMArchivesDetailFragFactory
        }
    }
}
