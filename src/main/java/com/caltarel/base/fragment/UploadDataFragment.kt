/*
 * Fragment base for uploading applicant material. It keeps one MaterialObj, saves it under
 * "outStateMaterialObj" and restores it from that key. After the view is created it calls
 * initView, so subclasses can act once the parent has marked the view created and started the
 * presenter.
 */
package com.caltarel.base.fragment

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.caltarel.base.basevp.BaseVpAct
import com.caltarel.bean.result.user.applicant.material.MaterialObj

abstract class UploadDataFragment : BaseMvpSuccessFragment() {

    companion object {}

    /**
     * 会员中心申请资料类
     */
    var loadView: MaterialObj? = null
        private set

    /**
     * This is null when there is no host activity. A host that is not a BaseVpAct throws at the
     * cast.
     */
    val fragHandler: BaseVpAct?
        get() = if (hostActivity == null) null else hostActivity as BaseVpAct

    /**
     * 校验的mode
     */
    private var validationMode = true

    fun updateMaterialObj(obj: MaterialObj) {
        loadView = obj
    }

    /**
     * While validationMode is true the superclass decides. Otherwise popping is always allowed.
     */
    override fun canPopBackStack(): Boolean {

        if (validationMode) {
            return super.canPopBackStack()
        }

        return true
    }


    /**
     * Only a non-null loadView is saved, under the same key restoreViewState reads.
     */
    override fun onSaveState(outState: Bundle?) {
        super.onSaveState(outState)
        LogUtils.d("baseFrag>>", "保存数据")
        loadView?.let {
            LogUtils.d("baseFrag>>", "保存数据--1")
            outState?.putSerializable("outStateMaterialObj", it)
        }
    }

    override fun restoreViewState(savedInstanceState: Bundle?) {
        super.restoreViewState(savedInstanceState)
        LogUtils.d("baseFrag>>", "恢复数据")
        savedInstanceState?.let {
            LogUtils.d("baseFrag>>", "恢复数据---1")
            val serializable = it.getSerializable("outStateMaterialObj")
            // A missing or non-MaterialObj value leaves the current loadView unchanged.
            if (serializable != null && serializable is MaterialObj) {
                LogUtils.d("baseFrag>>", "恢复数据---2")
                loadView = serializable
            }
        }
    }

    /** Once the view exists, subclasses hand the current material to their presenter here. */
    open fun initView() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super.onViewCreated, so viewCreated is already true and presenter.onCreate
        // has been called.
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
