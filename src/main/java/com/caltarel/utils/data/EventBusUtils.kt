package com.caltarel.utils.data

import com.caltarel.base.basevp.BaseVpAct
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.param.ElecUploadRequestParam
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.bean.result.user.applicant.material.MaterialOptional
import com.caltarel.bean.result.user.applicant.material.MaterialRequired
import org.greenrobot.eventbus.EventBus

/**
 * Sticky EventBus posts the presenters make before they start the next screen.
 */
object EventBusUtils {

    /** The order being paid, for the pay result screen (as the Alipay result handler posts it). */
    @JvmStatic
    fun postResultEvent(userOrderId: Int) {
        EventBus.getDefault().postSticky(ResultEvent<Any>(ResultEvent.PAY_ORDER_INFO).apply { obj = userOrderId })
    }

    /** Upload parameters of an order applicant's material for the camera screen started next; the resubmit step travels with the screen, not here. */
    @JvmStatic
    fun postElecUploadForOrder(userOrderId: Int, orderApplicantId: Int, materialObj: MaterialObj?, pos: Int, step: Int) {
        val param = elecUploadParam(BaseVpAct.UiType.uiTypeUserOrder, materialObj, pos)
        param.userOrderId = userOrderId
        param.orderApplicantId = orderApplicantId
        EventBus.getDefault().postSticky(param)
    }

    /** Upload parameters of a saved archive's material for the camera screen started next. */
    @JvmStatic
    fun postElecUploadForArchives(archivesId: Int, materialObj: MaterialObj?, pos: Int) {
        val param = elecUploadParam(BaseVpAct.UiType.uiTypeArchives, materialObj, pos)
        param.archivesId = archivesId
        EventBus.getDefault().postSticky(param)
    }

    private fun elecUploadParam(uiType: BaseVpAct.UiType, materialObj: MaterialObj?, pos: Int): ElecUploadRequestParam {
        val param = ElecUploadRequestParam()
        param.mUiType = uiType
        param.elecId = materialObj?.elecId ?: 0
        param.elecName = materialObj?.name ?: ""
        when (materialObj) {
            is MaterialRequired -> param.materialType = 0
            is MaterialOptional -> param.materialType = 1
        }
        param.pos = pos
        param.suffix = "jpg"
        return param
    }
}
