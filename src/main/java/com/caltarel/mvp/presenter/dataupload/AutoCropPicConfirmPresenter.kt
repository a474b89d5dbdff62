/*
 * Finishes a crop-confirm screen. After the user confirms recognised passport or ID card data, it
 * opens the matching info screen with that data and the bitmap cache path, posts ResultEvent(12)
 * on the default EventBus, and reports onCropSaved(0) to the view. Going back also reports
 * onCropSaved(0), but it opens no screen and posts no event.
 */
package com.caltarel.mvp.presenter.dataupload

import com.blankj.utilcode.util.TextUtil
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.result.PassportInfo
import com.caltarel.bean.result.archives.IdCardInfo
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.img.IAutoCropPicConfirmContract
import com.caltarel.ui.activity.dataupload.IdCardBackInfoActivity
import com.caltarel.ui.activity.dataupload.IdCardFrontInfoActivity
import com.caltarel.ui.activity.dataupload.PassportInfoActivity
import org.greenrobot.eventbus.EventBus

class AutoCropPicConfirmPresenter(baseView: IAutoCropPicConfirmContract.View) : BasePresenter<IAutoCropPicConfirmContract.View>(baseView) {

    /**
     * Holds the same view that is passed to the base class, so its context and onCropSaved can be
     * reached directly.
     */
    private var view: IAutoCropPicConfirmContract.View = baseView

    fun confirmPassport(passportInfo: PassportInfo) {
        PassportInfoActivity.start(view.context, passportInfo, Model.getInstance().bitmapCachePath)
        // The event is posted after start is called, so subscribers hear of it once the next
        // screen has been requested.
        EventBus.getDefault().post(ResultEvent<Any>(12))
        view.onCropSaved(0)
    }

    fun onBackPressed() { view.onCropSaved(0) }

    /**
     * function selects the screen, "functionIdCardFront" or "functionIdCardBack", compared via
     * TextUtil.equals. Any other value opens nothing, yet the event and onCropSaved(0) still follow.
     */
    fun confirmIdCard(idCardInfo: IdCardInfo, function: String) {
        when {
            TextUtil.equals(function, "functionIdCardFront") -> IdCardFrontInfoActivity.start(view.context, idCardInfo, Model.getInstance().bitmapCachePath)
            TextUtil.equals(function, "functionIdCardBack") -> IdCardBackInfoActivity.start(view.context, idCardInfo, Model.getInstance().bitmapCachePath)
        }
        EventBus.getDefault().post(ResultEvent<Any>(12))
        view.onCropSaved(0)
    }
}
