/*
 * ID photo quality check view: a checking dialog while the check runs, then an error dialog or the
 * photo with its results.
 */
package com.caltarel.mvp.contract.order.upload.idphoto

import com.caltarel.bean.result.Photo
import com.caltarel.mvp.BaseView

/**
 * 证件照质量检测页面合约
 */
interface IIdPhotoCheckContract {

    interface IView : BaseView {

        fun showCheckingDialog()

        fun hideCheckingDialog()

        fun showErrorDialog(error: String)

        fun loadResultImage(qualityCheckResult: List<String>, photo: Photo)
    }
}
