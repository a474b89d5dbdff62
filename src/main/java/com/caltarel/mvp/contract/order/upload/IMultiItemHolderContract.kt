/*
 * Declares a view that adds nothing to BaseView and a presenter with three binding calls. The
 * presenter binds an Upload within a BaseVpAct, binds a CameraButton to an Upload with a debounce
 * flag, or binds a MaterialObj.
 */
package com.caltarel.mvp.contract.order.upload

import com.caltarel.base.basevp.BaseVpAct
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.bean.result.user.applicant.material.Upload
import com.caltarel.mvp.BaseView
import com.caltarel.ui.view.CameraButton

/**
 * 功能：一般上传页面的合约
 *
 */
interface IMultiItemHolderContract {
    interface IView :  BaseView

    interface Presenter {
        /**绑定上传数据*/
        fun bindUpload(activity: BaseVpAct, upload: Upload)

        fun bindCameraUpload(activity: BaseVpAct, cameraButton: CameraButton, upload: Upload, debounce: Boolean)

        fun bindMaterial(material: MaterialObj)
    }
}
