/*
 * Declares the camera view contract, an empty extension of BaseView.
 */
package com.caltarel.mvp.contract.camera

import com.caltarel.mvp.BaseView

interface ICameraContract {
    interface View : BaseView {
    }
}
