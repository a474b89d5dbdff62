/*
 * Loads an order's tracking information and hands it to the view. getDataType picks the request: 2
 * asks for the pickup route by tracking number, 0 for the return shipment and 1 for the supplier
 * shipment. Types 0 and 1 are both keyed by userOrderId and expressId. Each shown path starts with
 * showQueryLoading and ends either with a show call followed by hideLoading4, or with
 * showQueryError. Each subscription is passed to addDisposable2.
 */
package com.caltarel.mvp.presenter.express

import com.blankj.utilcode.util.TextUtil
import com.caltarel.bean.param.ExpressQueryParam
import com.caltarel.bean.result.express.Express
import com.caltarel.bean.result.express.ExpressQuery
import com.caltarel.bean.result.express.PickupRouteQuery
import com.caltarel.bean.result.user.OrderPickup
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.expressquery.OrderReturnExpressQueryProtocol
import com.caltarel.http.protocol.expressquery.OrderSupplierExpressQueryProtocol
import com.caltarel.http.protocol.expressquery.PickupRouteQueryProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.express.IExpressQueryContract

/**
 * desc:订单物流查询presenter
 */
class ExpressQueryPresenter(view: IExpressQueryContract.View) : BasePresenter<IExpressQueryContract.View>(view), IExpressQueryContract.IPresenter {

    /**
     * 获取数据，路由数据==>签收扫描点，退件、发件物流
     */
    override fun fetchData(getDataType: Int, orderPickup: OrderPickup?, express: Express?,userOrderId:Int) {
        rootView.showQueryLoading()
        // This branch does not return after subscribing, so control goes on into the express code
        // below. With type 2 neither express branch matches, so nothing more is sent.
        if (getDataType == 2) {
            // Without an order, or when TextUtil.isEmpty(trackingNumber) holds, no request is made and
            // the view goes straight to the error state.
            if (orderPickup == null || TextUtil.isEmpty(orderPickup.trackingNumber)) {
                rootView.showQueryError()
                return
            }
            val disposable = PickupRouteQueryProtocol(orderPickup.trackingNumber).executeWithLifecycle()
                    .subscribeWith(object : CommonSubscriber<PickupRouteQuery>(rootView, false) {
                        override fun success(data: PickupRouteQuery) {
                            showRoute(data)

                        }

                        private fun showRoute(data: PickupRouteQuery) {
                            rootView.showPickupRoute(data)
                            rootView.hideLoading4()
                        }

                        override fun failure(apiError: ApiErrorModel) {
                            rootView.showErrorToast(apiError.message)
                            rootView.showQueryError()
                        }

                        // When the request leads to the login dialog, the query area is still put
                        // into its error state, but no toast is shown here.
                        override fun onAfterShowLoginDialog(error: ApiErrorModel) {
                            rootView.showQueryError()
                        }
                    })
            addDisposable2(disposable)
        }





        //退件签收物流
        if (express == null) {
            // A null express is an error only for types 0 and 1. For type 2 the route request
            // above already controls the view, so this just returns.
            if (getDataType == 0 || getDataType == 1) {
                rootView.showQueryError()
            }
            return
        }
        // Both express queries send the same parameter, for example userOrderId 15 together with
        // this express's expressId. They differ only in the protocol used.
        val param = ExpressQueryParam()
        param.userOrderId = userOrderId
        param.expressId = express.expressId
        if (getDataType == 0) {
            // Type 0 asks for the return shipment's tracking. A result goes to showExpressQuery; a
            // failure toasts the API message and then shows the error state.
            val disposable = OrderReturnExpressQueryProtocol(param).executeWithLifecycle()
                    .subscribeWith(object : CommonSubscriber<ExpressQuery>(rootView, false) {
                        override fun success(data: ExpressQuery) {
                            handleSuccess(data)

                        }

                        private fun handleSuccess(data: ExpressQuery) {
                            rootView.showExpressQuery(data)
                            rootView.hideLoading4()
                        }

                        override fun failure(apiError: ApiErrorModel) {
                            rootView.showErrorToast(apiError.message)
                            rootView.showQueryError()
                        }

                    })
            addDisposable2(disposable)
            //发件快递
        } else if (getDataType == 1) {

            // This mirrors the branch above but uses the supplier-shipment protocol. Unlike the
            // route subscriber, neither express subscriber overrides onAfterShowLoginDialog.
            val disposable = OrderSupplierExpressQueryProtocol(param).executeWithLifecycle()
                    .subscribeWith(object : CommonSubscriber<ExpressQuery>(rootView, false) {
                        override fun success(data: ExpressQuery) {
                            handleSuccess(data)
                        }

                        private fun handleSuccess(data: ExpressQuery) {
                            rootView.showExpressQuery(data)
                            rootView.hideLoading4()
                        }

                        override fun failure(apiError: ApiErrorModel) {
                            rootView.showErrorToast(apiError.message)
                            rootView.showQueryError()
                        }

                    })
            addDisposable2(disposable)
        }
    }

}
