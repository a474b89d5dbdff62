package com.caltarel.mvp.contract.product

import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.VisaProductEarliestDate
import com.caltarel.bean.result.user.order.VisaProductOrderQuery
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.mvp.BaseView
import com.caltarel.ui.dialog.transactionorderdialog.TransactionOrderDialog
import java.util.ArrayList

/**
 * 签证产品详情的MVP
 */
interface IVisaProductDetailContract {

    /**
     * Product detail view. Clicks in the order dialog are reported
     * through the supplied TransactionOrderDialog listener.
     */
    interface IView : BaseView {

        //生成产品的分享图片，返回图片路径
        fun createShareImage(): String

        //展示产品
        fun showProductDetail(visaProduct: VisaProduct)

        //展示产品的图片
        fun showProductImages(urls: ArrayList<String>)

        //展示产品最早的日期
        fun showEarliestDate(visaProductEarliestDate: VisaProductEarliestDate)

        //展示用户订单
        fun showUserOrder(userOrder: UserOrder)

        //显示弹窗
        fun showOrderDialog(orderQuery: VisaProductOrderQuery, listener: TransactionOrderDialog.TransactionOrderDialogClickListener)

        //显示Loading
        fun showDetailLoading()

        //结束Loading
        fun hideDetailLoading()
    }
}
